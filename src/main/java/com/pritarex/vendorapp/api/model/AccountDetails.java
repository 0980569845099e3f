package com.pritarex.vendorapp.api.model;

/**
 * The account of the signed-in user (PostReadListActivity keeps a reference; no member is read yet).
 */
public class AccountDetails {
}
