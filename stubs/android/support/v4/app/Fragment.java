// Stand-in for the Android support library's android.support.v4.app.Fragment: hosted by a FragmentActivity through
// a FragmentManager, which moves it through its lifecycle, gives it its view in its container and a child manager.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its FragmentManager drives every callback through moveToState and sets the state, host, manager
 * and container fields it reads. performCreateView adds the view to its container itself unless
 * the layout inflater will add it.
 */
public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    boolean added;
    ViewGroup layoutParent;   // set for a fragment declared by a <fragment> tag: its place in the layout
    boolean inflating;        // its view is being made for the layout inflater, which adds it itself
    int containerId;
    String tag;
    Bundle arguments;
    FragmentManager manager;
    FragmentActivity host;
    FragmentManager childManager;
    View view;
    ViewGroup container;

    public Fragment() {}

    // --- state helpers used by FragmentManager
    void performAttach(FragmentActivity activity, FragmentManager fm) {
        host = activity;
        manager = fm;
        onAttach((Context) activity);
    }

    FragmentManager child() {
        if (childManager == null) childManager = new FragmentManager(host, this);
        return childManager;
    }

    void performCreateView(ViewGroup parent) {
        container = parent;
        LayoutInflater inflater = LayoutInflater.from(host);
        // The saved state is always null here, so unlike the real library a fragment never gets a
        // Bundle back after its activity is made again.
        view = onCreateView(inflater, parent, null);
        if (view != null) {
            if (parent != null && view.getParent() == null && !inflating) parent.addView(view);
            onViewCreated(view, null);
        }
        onActivityCreated(null);
    }

    void performDestroyView() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        container = null;
    }

    // --- lifecycle
    public void onAttach(Context context) { if (context instanceof Activity) onAttach((Activity) context); }
    public void onAttach(Activity activity) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onDetach() {}
    public void onLowMemory() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    /**
     * Empty body: unlike the real Fragment, this stub does not store the hint.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {}

    // --- accessors
    public void setArguments(Bundle args) { arguments = args; }
    public final Bundle getArguments() { return arguments; }
    public final FragmentActivity getActivity() { return host; }
    public Context getContext() { return host; }
    /**
     * With no host this throws NullPointerException, where the real Fragment throws
     * IllegalStateException for a fragment not attached to an activity.
     */
    public final Resources getResources() { return host.getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public View getView() { return view; }
    public final FragmentManager getFragmentManager() { return manager; }
    public final Fragment getParentFragment() { return manager != null ? manager.parent : null; }
    public final FragmentManager getChildFragmentManager() { return child(); }
    public final String getTag() { return tag; }
    public final int getId() { return containerId; }
    public final boolean isAdded() { return host != null && added; }
    public final boolean isResumed() { return state >= RESUMED; }

    public void startActivity(Intent intent) { host.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host.startActivityFromFragment(this, intent, requestCode); }
    public final void requestPermissions(String[] permissions, int requestCode) { host.requestPermissionsFromFragment(this, permissions, requestCode); }
}
