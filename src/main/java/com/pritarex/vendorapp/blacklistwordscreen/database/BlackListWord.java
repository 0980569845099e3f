package com.pritarex.vendorapp.blacklistwordscreen.database;

/*
* Black listed words model class
*
* */

public class BlackListWord {

    // This is word id
    public int wordId;

    // This is word, which we are black listing
    public String word;
}
