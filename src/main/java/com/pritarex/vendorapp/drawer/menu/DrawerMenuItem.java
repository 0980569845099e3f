package com.pritarex.vendorapp.drawer.menu;

import android.graphics.Bitmap;

/**
 * One drawer row; MenuProvider sets these fields directly after construction.
 */
public class DrawerMenuItem {

	public String title;
	// Row kind: 0 profile header, 1 menu item, 2 help entry, 3 settings entry
	public int type;
	/**
	 * Not unique alone: 16 serves two rows, told apart by type.
	 */
	public int actionId;
	public Bitmap icon;
	public boolean hasToggle = false;
    
}
