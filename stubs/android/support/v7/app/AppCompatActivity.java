// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity: a FragmentActivity;
// supportRequestWindowFeature is handed to the framework window.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public boolean supportRequestWindowFeature(int featureId) { return requestWindowFeature(featureId); }
}
