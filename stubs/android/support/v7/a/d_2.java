// Stand-in for the Android support library's android.support.v7.app.AlertDialog under its obfuscated
// (ProGuard) name android.support.v7.a.d_2: a framework AlertDialog; its Builder a_2 hands on to the framework
// builder (a/b(CharSequence) = title/message, a/b/c(text, listener) = positive/negative/neutral, c() = show).
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d_2 {
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) { super(context); }
        public a_2 a(CharSequence title) { setTitle(title); return this; }
        public a_2 b(CharSequence message) { setMessage(message); return this; }
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) { setPositiveButton(text, listener); return this; }
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) { setNegativeButton(text, listener); return this; }
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) { setNeutralButton(text, listener); return this; }
        public AlertDialog c() { return show(); }
    }
}
