// Stand-in for the Android support library's android.support.v7.app.AlertDialog: only its Builder, which hands
// on to the framework builder (show() gives the framework android.app.AlertDialog it built).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) { super(context); }
        @Override public Builder setTitle(CharSequence title) { super.setTitle(title); return this; }
        @Override public Builder setMessage(CharSequence message) { super.setMessage(message); return this; }
        @Override public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setPositiveButton(text, listener); return this; }
        @Override public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setNegativeButton(text, listener); return this; }
        @Override public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setNeutralButton(text, listener); return this; }
    }
}
