// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity under its obfuscated
// (ProGuard) name android.support.v7.a.e: the same class, all members live in its real-named twin.
package android.support.v7.a;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
