// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity (obfuscated twin
// android.support.v7.a.e): a FragmentActivity (and so an android.support.v4.b.n); c_(int) =
// supportRequestWindowFeature, handed to the framework window.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public boolean supportRequestWindowFeature(int featureId) { return requestWindowFeature(featureId); }
    public boolean supportRequestWindowFeature(int featureId) { return supportRequestWindowFeature(featureId); }
}
