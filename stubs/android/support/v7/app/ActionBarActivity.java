// Stand-in for the Android support library's android.support.v7.app.ActionBarActivity, the deprecated name of
// AppCompatActivity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
