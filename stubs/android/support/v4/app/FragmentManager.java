// Stand-in for the Android support library's android.support.v4.app.FragmentManager: keeps the fragments of an
// activity (or of a parent fragment), moves them through the lifecycle with their host, puts their views in their
// containers and keeps a back stack of transactions.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * moveToState steps a fragment one level at a time, calls the matching callbacks and passes each
 * new state on to the fragment's child manager. dispatch records the manager's own state so that
 * fragments added later are brought up to it.
 */
public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    final FragmentActivity activity;
    final Fragment parent;
    final List<Fragment> fragments = new ArrayList<Fragment>();
    final List<FragmentTransaction> backStack = new ArrayList<FragmentTransaction>();
    int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
        if (parent != null) state = parent.state;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) if (fragments.get(i).containerId == id) return fragments.get(i);
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) if (tag != null && tag.equals(fragments.get(i).tag)) return fragments.get(i);
        return null;
    }

    public int getBackStackEntryCount() { return backStack.size(); }

    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) return false;
        backStack.remove(backStack.size() - 1).reverse();
        return true;
    }
    /**
     * Pops at once, unlike the real popBackStack, which is asynchronous and runs on a later pass
     * of the main looper. A name that is not on the stack pops nothing.
     */
    public void popBackStack(String name, int flags) {
        if (name == null) {
            if ((flags & POP_BACK_STACK_INCLUSIVE) != 0) while (popBackStackImmediate()) { }
            else popBackStackImmediate();
            return;
        }
        int index = -1;
        for (int i = backStack.size() - 1; i >= 0; i--) if (name.equals(backStack.get(i).name)) { index = i; break; }
        if (index < 0) return;
        int keep = (flags & POP_BACK_STACK_INCLUSIVE) != 0 ? index : index + 1;
        while (backStack.size() > keep) popBackStackImmediate();
    }

    // --- work done for transactions
    void addFragment(Fragment f) {
        if (!fragments.contains(f)) fragments.add(f);
        f.added = true;
        moveToState(f, state);
    }

    void removeFragment(Fragment f, boolean keepInstance) {
        fragments.remove(f);
        f.added = false;
        moveToState(f, keepInstance ? Fragment.CREATED : Fragment.INITIALIZING);
    }

    ViewGroup containerFor(Fragment f) {
        if (f.layoutParent != null) return f.layoutParent;
        if (f.containerId == 0) return null;
        View root = parent != null ? parent.view : null;
        View c = root != null ? root.findViewById(f.containerId) : activity.findViewById(f.containerId);
        return c instanceof ViewGroup ? (ViewGroup) c : null;
    }

    void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    if (f.host == null) f.performAttach(activity, this);
                    f.state = Fragment.CREATED;
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    f.performCreateView(containerFor(f));
                    f.state = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.state = Fragment.STARTED;
                    f.onStart();
                    break;
                default:
                    f.state = Fragment.RESUMED;
                    f.onResume();
                    break;
            }
            if (f.childManager != null) f.childManager.dispatch(f.state);
        }
        while (f.state > target) {
            if (f.childManager != null) f.childManager.dispatch(f.state - 1);
            switch (f.state) {
                case Fragment.RESUMED: f.state = Fragment.STARTED; f.onPause(); break;
                case Fragment.STARTED: f.state = Fragment.VIEW_CREATED; f.onStop(); break;
                case Fragment.VIEW_CREATED: f.state = Fragment.CREATED; f.performDestroyView(); break;
                default:
                    f.state = Fragment.INITIALIZING;
                    f.onDestroy();
                    f.onDetach();
                    f.host = null;
                    f.manager = null;
                    break;
            }
        }
    }

    /** A fragment declared by a <fragment> tag: made, created and given its view at once, for the inflater. */
    View inflateFragment(Fragment f, ViewGroup parent, int id, String tag) {
        f.containerId = id;
        f.tag = tag;
        f.layoutParent = parent;
        fragments.add(f);
        f.added = true;
        f.inflating = true;
        try {
            moveToState(f, Math.max(state, Fragment.VIEW_CREATED));
        } finally {
            f.inflating = false;
        }
        if (f.view != null && f.view.getId() == View.NO_ID) f.view.setId(id);
        return f.view;
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<Fragment>(fragments)) if (fragments.contains(f)) moveToState(f, newState);
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            f.onLowMemory();
            if (f.childManager != null) f.childManager.dispatchLowMemory();
        }
    }

    Fragment fragmentAt(int index) { return index >= 0 && index < fragments.size() ? fragments.get(index) : null; }
}
