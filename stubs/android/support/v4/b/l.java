// Stand-in for the Android support library's android.support.v4.app.DialogFragment under its obfuscated (ProGuard) name
// android.support.v4.b.l: the same class, all members live in its real-named twin.
package android.support.v4.b;

public class DialogFragment extends android.support.v4.app.DialogFragment {
    public DialogFragment() {}
}
