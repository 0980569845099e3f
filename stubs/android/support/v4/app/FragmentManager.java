// Stand-in for the Android support library's android.support.v4.app.FragmentManager (obfuscated twin
// android.support.v4.b.r): keeps the fragments of an activity (or of a parent fragment), moves them through the
// lifecycle with their host, puts their views in their containers and keeps a back stack of transactions.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    final FragmentActivity activity;
    final FragmentBase parent;
    final List<FragmentBase> fragments = new ArrayList<FragmentBase>();
    final List<FragmentTransaction> backStack = new ArrayList<FragmentTransaction>();
    int state = FragmentBase.INITIALIZING;

    protected FragmentManager(FragmentActivity activity, FragmentBase parent) {
        this.activity = activity;
        this.parent = parent;
        if (parent != null) state = parent.state;
    }

    public FragmentTransaction beginTransaction() { return beginTransaction(); }
    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) if (fragments.get(i).containerId == id) return (Fragment) fragments.get(i);
        return null;
    }
    public Fragment findFragmentById(int id) { return findFragmentById(id); }

    /** Under the real name only a real-named Fragment can be given (a fragment of the obfuscated name alone is not one). */
    public Fragment findFragmentByTag(String tag) {
        Fragment f = findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }
    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) if (tag != null && tag.equals(fragments.get(i).tag)) return (Fragment) fragments.get(i);
        return null;
    }

    public List<FragmentBase> getFragments() { return new ArrayList<FragmentBase>(fragments); }

    public int getBackStackEntryCount() { return backStack.size(); }
    public int getBackStackEntryCount() { return getBackStackEntryCount(); }

    public boolean executePendingTransactions() { return false; }
    public boolean executePendingTransactions() { return executePendingTransactions(); }

    public void popBackStack() { popBackStackImmediate(); }
    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) return false;
        backStack.remove(backStack.size() - 1).reverse();
        return true;
    }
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
    public void popBackStack(String name, int flags) { popBackStack(name, flags); }

    // --- work done for transactions
    void addFragment(FragmentBase f) {
        if (!fragments.contains(f)) fragments.add(f);
        f.added = true;
        f.removing = false;
        moveToState(f, state);
    }

    void removeFragment(FragmentBase f, boolean keepInstance) {
        f.removing = true;
        fragments.remove(f);
        f.added = false;
        moveToState(f, keepInstance ? FragmentBase.CREATED : FragmentBase.INITIALIZING);
    }

    ViewGroup containerFor(FragmentBase f) {
        if (f.layoutParent != null) return f.layoutParent;
        if (f.containerId == 0) return null;
        View root = parent != null ? parent.view : null;
        View c = root != null ? root.findViewById(f.containerId) : activity.findViewById(f.containerId);
        return c instanceof ViewGroup ? (ViewGroup) c : null;
    }

    void moveToState(FragmentBase f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case FragmentBase.INITIALIZING:
                    if (f.host == null) f.performAttach(activity, this);
                    f.state = FragmentBase.CREATED;
                    f.onCreate((Bundle) null);
                    break;
                case FragmentBase.CREATED:
                    f.performCreateView(containerFor(f));
                    f.state = FragmentBase.VIEW_CREATED;
                    break;
                case FragmentBase.VIEW_CREATED:
                    f.state = FragmentBase.STARTED;
                    f.onStart();
                    break;
                default:
                    f.state = FragmentBase.RESUMED;
                    f.onResume();
                    break;
            }
            if (f.childManager != null) f.childManager.dispatch(f.state);
        }
        while (f.state > target) {
            if (f.childManager != null) f.childManager.dispatch(f.state - 1);
            switch (f.state) {
                case FragmentBase.RESUMED: f.state = FragmentBase.STARTED; f.onPause(); break;
                case FragmentBase.STARTED: f.state = FragmentBase.VIEW_CREATED; f.onStop(); break;
                case FragmentBase.VIEW_CREATED: f.state = FragmentBase.CREATED; f.performDestroyView(); break;
                default:
                    f.state = FragmentBase.INITIALIZING;
                    f.onDestroy();
                    f.onDetach();
                    f.host = null;
                    f.manager = null;
                    break;
            }
        }
    }

    /** A fragment declared by a <fragment> tag: made, created and given its view at once, for the inflater. */
    View inflateFragment(FragmentBase f, ViewGroup parent, int id, String tag) {
        f.containerId = id;
        f.tag = tag;
        f.layoutParent = parent;
        fragments.add(f);
        f.added = true;
        f.inflating = true;
        try {
            moveToState(f, Math.max(state, FragmentBase.VIEW_CREATED));
        } finally {
            f.inflating = false;
        }
        if (f.view != null && f.view.getId() == View.NO_ID) f.view.setId(id);
        return f.view;
    }

    void dispatch(int newState) {
        state = newState;
        for (FragmentBase f : new ArrayList<FragmentBase>(fragments)) if (fragments.contains(f)) moveToState(f, newState);
    }

    void dispatchLowMemory() {
        for (FragmentBase f : new ArrayList<FragmentBase>(fragments)) {
            f.onLowMemory();
            if (f.childManager != null) f.childManager.dispatchLowMemory();
        }
    }

    FragmentBase fragmentAt(int index) { return index >= 0 && index < fragments.size() ? fragments.get(index) : null; }
}
