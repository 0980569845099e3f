// Stand-in for the Android support library's android.support.v4.app.FragmentActivity: a framework Activity that
// owns a support FragmentManager and carries its fragments through its own lifecycle, pops the back stack on Back
// and routes results to fragments.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

/**
 * Each lifecycle callback moves the fragment manager to the matching state. Request codes from a
 * fragment are packed with that fragment's position in the manager's list, so the result can be
 * routed back to it.
 */
public class FragmentActivity extends Activity {
    private FragmentManager fragments;

    FragmentManager fragments() {
        if (fragments == null) fragments = new FragmentManager(this, null);
        return fragments;
    }

    public FragmentManager getSupportFragmentManager() { return fragments(); }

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
        onResumeFragments();
    }

    /** Resumes the fragments, once the activity itself has resumed. */
    protected void onResumeFragments() { fragments().dispatch(Fragment.RESUMED); }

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

    /** Makes the support fragments that layouts declare with <fragment> tags; others go to the framework. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        String ns = "http://schemas.android.com/apk/res/android";
        String cls = attrs.getAttributeValue(null, "class");
        if (cls == null) cls = attrs.getAttributeValue(ns, "name");
        int id = attrs.getAttributeResourceValue(ns, "id", View.NO_ID);
        String tag = attrs.getAttributeValue(ns, "tag");
        Object f;
        try {
            f = Class.forName(cls, true, context.getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to instantiate fragment " + cls, e);
        }
        if (!(f instanceof Fragment)) return super.onCreateView(parent, name, context, attrs);
        return fragments().inflateFragment((Fragment) f, parent instanceof ViewGroup ? (ViewGroup) parent : null, id, tag);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragments().dispatchLowMemory();
    }

    @Override
    public void onBackPressed() {
        if (!fragments().popBackStackImmediate()) super.onBackPressed();
    }

    void startActivityFromFragment(Fragment f, Intent intent, int requestCode) {
        if (requestCode == -1) { startActivityForResult(intent, -1); return; }
        int index = f.manager == fragments ? fragments().fragments.indexOf(f) : -1;
        if (index < 0) { startActivityForResult(intent, requestCode); return; }
        // Bits of requestCode above the low 16 are masked off silently here, where the real
        // library throws IllegalArgumentException. For example, the fragment at index 2 asking
        // with code 7 sends (3 << 16) + 7 = 196615, which onActivityResult splits back into
        // fragmentAt(2) and code 7.
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    void requestPermissionsFromFragment(Fragment f, String[] permissions, int requestCode) {
        int index = f.manager == fragments ? fragments().fragments.indexOf(f) : -1;
        requestPermissions(permissions, index < 0 ? requestCode : ((index + 1) << 8) + (requestCode & 0xff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = (requestCode >> 16) != 0 ? fragments().fragmentAt((requestCode >> 16) - 1) : null;
        if (f != null) f.onActivityResult(requestCode & 0xffff, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = (requestCode >> 8) != 0 ? fragments().fragmentAt((requestCode >> 8) - 1) : null;
        if (f != null) f.onRequestPermissionsResult(requestCode & 0xff, permissions, grantResults);
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
