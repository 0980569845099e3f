// Stand-in for the Android support library's android.support.v7.app.AlertDialog under its obfuscated
// (ProGuard) name android.support.v7.a.d_2: a framework AlertDialog; its Builder a_2 hands on to the framework
// builder (a/b(CharSequence) = title/message, a/b/c(text, listener) = positive/negative/neutral, c() = show).
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) { super(context); }
        public Builder setTitle(CharSequence title) { setTitle(title); return this; }
        public Builder setMessage(CharSequence message) { setMessage(message); return this; }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { setPositiveButton(text, listener); return this; }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { setNegativeButton(text, listener); return this; }
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) { setNeutralButton(text, listener); return this; }
        public AlertDialog show() { return show(); }
    }
}
