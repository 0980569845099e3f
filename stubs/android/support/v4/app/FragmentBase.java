// Stand-in for the Android support library's fragment (android.support.v4.app.Fragment, obfuscated twin
// android.support.v4.b.m): the common base of both names (m extends it, Fragment extends m), hosted by a
// FragmentActivity through a FragmentManager. Each obfuscated lifecycle method defaults to its real twin.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentBase {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    boolean added, removing, hidden;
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
    boolean userVisibleHint = true;

    protected FragmentBase() {}

    // --- state helpers used by FragmentManager
    void performAttach(FragmentActivity activity, FragmentManager fm) {
        host = activity;
        manager = fm;
        onAttach((Context) activity);
    }

    FragmentManager child() {
        if (childManager == null) childManager = new FragmentManager(host, this);
        return (FragmentManager) childManager;
    }

    void performCreateView(ViewGroup parent) { createView(this, parent); }

    static void createView(FragmentBase f, ViewGroup parent) { f.createViewHere(parent); }

    private void createViewHere(ViewGroup parent) {
        container = parent;
        LayoutInflater inflater = LayoutInflater.from(host);
        view = onCreateView(inflater, parent, null);
        if (view != null) {
            if (parent != null && view.getParent() == null && !inflating) parent.addView(view);
            onViewCreated(view, null);
        }
        onActivityCreated((Bundle) null);
    }

    void performDestroyView() { destroyView(this); }

    static void destroyView(FragmentBase f) { f.destroyViewHere(); }

    private void destroyViewHere() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        container = null;
    }

    // --- lifecycle: real names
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
    public void setUserVisibleHint(boolean isVisibleToUser) { userVisibleHint = isVisibleToUser; }
    public boolean getUserVisibleHint() { return userVisibleHint; }

    // --- lifecycle: obfuscated names, each defaulting to its real twin
    public void onAttach(Context context) { onAttach(context); }
    public void onAttach(Activity activity) { onAttach(activity); }
    public void onCreate(Bundle savedInstanceState) { onCreate(savedInstanceState); }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return onCreateView(inflater, container, savedInstanceState); }
    public void onViewCreated(View view, Bundle savedInstanceState) { onViewCreated(view, savedInstanceState); }
    public void onActivityCreated(Bundle savedInstanceState) { onActivityCreated(savedInstanceState); }
    public void onStart() { onStart(); }
    public void onResume() { onResume(); }
    public void onPause() { onPause(); }
    public void onStop() { onStop(); }
    public void onDestroyView() { onDestroyView(); }
    public void onDestroy() { onDestroy(); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }
    public void setUserVisibleHint(boolean isVisibleToUser) { setUserVisibleHint(isVisibleToUser); }

    // --- accessors, both names
    public void setArguments(Bundle args) { arguments = args; }
    public void setArguments(Bundle args) { setArguments(args); }
    public final Bundle getArguments() { return arguments; }
    public Bundle getArguments() { return arguments; }
    public final FragmentActivity getActivity() { return host; }
    public FragmentActivity getActivity() { return (FragmentActivity) host; }
    public Context getContext() { return host; }
    public Context getContext() { return host; }
    public final Resources getResources() { return host.getResources(); }
    public Resources getResources() { return getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public String getString(int resId) { return getString(resId); }
    public final String getString(int resId, Object... args) { return getResources().getString(resId, args); }
    public View getView() { return view; }
    public View getView() { return view; }
    public final FragmentManager getFragmentManager() { return (FragmentManager) manager; }
    public FragmentManager getFragmentManager() { return (FragmentManager) manager; }
    public FragmentManager getChildFragmentManager() { return child(); }
    public FragmentManager getChildFragmentManager() { return child(); }
    public final String getTag() { return tag; }
    public final int getId() { return containerId; }
    public final boolean isAdded() { return host != null && added; }
    public boolean isAdded() { return isAdded(); }
    public final boolean isVisible() { return isAdded() && !hidden && view != null && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE; }
    public final boolean isResumed() { return state >= RESUMED; }
    public final boolean isDetached() { return host == null; }
    public final boolean isRemoving() { return removing; }
    public void setRetainInstance(boolean retain) {}
    public void setHasOptionsMenu(boolean hasMenu) {}

    public void startActivity(Intent intent) { host.startActivity(intent); }
    public void startActivity(Intent intent) { startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host.startActivityFromFragment(this, intent, requestCode); }
    public final void requestPermissions(String[] permissions, int requestCode) { host.requestPermissionsFromFragment(this, permissions, requestCode); }
}
