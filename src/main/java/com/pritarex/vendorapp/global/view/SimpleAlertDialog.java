package com.pritarex.vendorapp.global.view;

import android.content.Context;

/**
 * The one-button dialog of SingleButtonAlertDialog under the name that some screens use.
 */
public class SimpleAlertDialog extends SingleButtonAlertDialog {

    public SimpleAlertDialog(Context context) {
        super(context);
    }
}
