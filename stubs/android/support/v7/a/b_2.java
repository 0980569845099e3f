// Stand-in for the Android support library's android.support.v7.app.ActionBarActivity (the deprecated name of
// AppCompatActivity) under its obfuscated (ProGuard) name android.support.v7.a.b_2.
package android.support.v7.a;

public class ActionBarActivity extends AppCompatActivity {
}
