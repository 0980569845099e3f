/*
 * Callback for an action on a list item, given its position, view and action string.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.view.View;

public interface OnItemActionListener {
	public void onItemAction(int position, View view, String action);
}
