// Stand-in for the Android support library's android.support.v4.app.FragmentActivity under its obfuscated (ProGuard) name
// android.support.v4.b.n: the same class, all members live in its real-named twin.
package android.support.v4.b;

public class n extends android.support.v4.app.FragmentActivity {
    
}
