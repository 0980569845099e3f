// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction: records add/replace/remove
// operations and runs them on commit, at once; a transaction put on the back stack is reversed when the stack is
// popped.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Each op records a command and a fragment. run applies the ops through the manager and logs each
 * one it performs in done, which reverse undoes last to first.
 */
public class FragmentTransaction {
    private static final int ADD = 1, REMOVE = 2, REPLACE = 3;

    final FragmentManager manager;
    final List<Object[]> ops = new ArrayList<Object[]>();
    final List<Object[]> done = new ArrayList<Object[]>();
    boolean toBackStack;
    String name;

    FragmentTransaction(FragmentManager manager) { this.manager = manager; }

    private FragmentTransaction op(int cmd, int containerId, Fragment f, String tag) {
        if (tag != null) f.tag = tag;
        if (cmd != REMOVE) f.containerId = containerId;
        ops.add(new Object[] {cmd, f});
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment f) { return op(ADD, containerId, f, null); }
    public FragmentTransaction add(Fragment f, String tag) { return op(ADD, 0, f, tag); }
    public FragmentTransaction replace(int containerId, Fragment f) { return op(REPLACE, containerId, f, null); }
    public FragmentTransaction remove(Fragment f) { return op(REMOVE, 0, f, null); }
    public FragmentTransaction addToBackStack(String name) { toBackStack = true; this.name = name; return this; }
    /**
     * Both animations are ignored here, whereas the real transaction plays them.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) { return this; }

    /** Transactions committed while another one runs wait until it ends, as the real library posts them. */
    private static int running;
    private static final java.util.ArrayDeque<FragmentTransaction> waiting = new java.util.ArrayDeque<FragmentTransaction>();

    /**
     * Committing the same transaction a second time runs its ops again, where the real library
     * throws IllegalStateException.
     */
    public int commit() {
        if (running > 0) {
            waiting.add(this);
            return toBackStack ? manager.backStack.size() : -1;
        }
        running++;
        try {
            return run();
        } finally {
            running--;
            if (running == 0) {
                while (!waiting.isEmpty()) waiting.poll().commit();
            }
        }
    }

    public int commitAllowingStateLoss() { return commit(); }

    private int run() {
        for (Object[] o : ops) {
            int cmd = (Integer) o[0];
            Fragment f = (Fragment) o[1];
            if (cmd == REPLACE) {
                for (Fragment old : new ArrayList<Fragment>(manager.fragments)) {
                    if (old.containerId == f.containerId && old != f) {
                        manager.removeFragment(old, toBackStack);
                        done.add(new Object[] {REMOVE, old});
                    }
                }
                cmd = ADD;
            }
            if (cmd == ADD) manager.addFragment(f);
            else if (manager.fragments.contains(f)) manager.removeFragment(f, toBackStack);
            else continue;
            done.add(new Object[] {cmd, f});
        }
        if (toBackStack) manager.backStack.add(this);
        return toBackStack ? manager.backStack.size() - 1 : -1;
    }

    void reverse() {
        for (int i = done.size() - 1; i >= 0; i--) {
            Fragment f = (Fragment) done.get(i)[1];
            if ((Integer) done.get(i)[0] == ADD) manager.removeFragment(f, false);
            else manager.addFragment(f);
        }
    }
}
