// Stand-in for the Android support library's android.support.v4.app.FragmentActivity (obfuscated twin
// android.support.v4.b.n): a framework Activity that owns a support FragmentManager and carries its fragments
// through its own lifecycle, pops the back stack on Back and routes results to fragments.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.r;

public class FragmentActivity extends Activity {
    private r fragments;

    r fragments() {
        if (fragments == null) fragments = new r(this, null);
        return fragments;
    }

    public r getSupportFragmentManager() { return fragments(); }
    public r e() { return fragments(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments().dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments().dispatch(Fragment.VIEW_CREATED);
        fragments().dispatch(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        b_();
    }

    /** onResumeFragments: resumes the fragments. */
    protected void b_() { fragments().dispatch(Fragment.RESUMED); }
    protected void onResumeFragments() { b_(); }

    @Override
    protected void onPause() {
        super.onPause();
        fragments().dispatch(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments().dispatch(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments().dispatch(Fragment.CREATED);
        fragments().dispatch(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (!fragments().popBackStackImmediate()) super.onBackPressed();
    }

    void startActivityFromFragment(Fragment f, Intent intent, int requestCode) {
        if (requestCode == -1) { startActivityForResult(intent, -1); return; }
        int index = f.manager == fragments ? fragments.fragments.indexOf(f) : -1;
        if (index < 0) { startActivityForResult(intent, requestCode); return; }
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    void requestPermissionsFromFragment(Fragment f, String[] permissions, int requestCode) {
        int index = f.manager == fragments ? fragments.fragments.indexOf(f) : -1;
        requestPermissions(permissions, index < 0 ? requestCode : ((index + 1) << 8) + (requestCode & 0xff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = (requestCode >> 16) != 0 ? fragments().fragmentAt((requestCode >> 16) - 1) : null;
        if (f != null) f.a(requestCode & 0xffff, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = (requestCode >> 8) != 0 ? fragments().fragmentAt((requestCode >> 8) - 1) : null;
        if (f != null) f.onRequestPermissionsResult(requestCode & 0xff, permissions, grantResults);
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
