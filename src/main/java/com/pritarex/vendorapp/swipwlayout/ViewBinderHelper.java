package com.pritarex.vendorapp.swipwlayout;

import android.os.Bundle;

import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a swipe state per record id so that a recycled SwipeRevealLayout is opened or closed to
 * match the record it is bound to now, not the record it last showed.
 */
public class ViewBinderHelper {

    // swipe state per id
    private Map<String, Integer> swipeStates = Collections.synchronizedMap(new HashMap<String, Integer>());

    // layouts
    private Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());

    // locked swipe ids
    private Set<String> lockedIds = Collections.synchronizedSet(new HashSet<String>());

    // if the swiping is mutually exclusive
    private volatile boolean mutualExclusive = false;

    /**
     * Guards closeOthers so that two drag callbacks cannot reset the shared states at the same
     * time.
     */
    private final Object lock = new Object();

    /**
     * @return number of layouts in state 2 or 3
     */
    private int countOpenLayouts() {
        // Counts only states 2 and 3. bind opens a layout for these values, and also for any value
        // other than 0, 1 and 4.
        int count = 0;
        for (int status : swipeStates.values()) {
            if (status == SwipeRevealLayout.STATE_OPEN
                    || status == SwipeRevealLayout.STATE_OPENING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Close all other views and keep the given layout as it is
     *
     * @param id
     * @param openedLayout
     */
    private void closeOthers(String id, SwipeRevealLayout openedLayout) {
        synchronized (lock) {
            // With one open layout or none there is nothing else to close.
            if (countOpenLayouts() > 1) {
                // reset the state of every other id
                for (Map.Entry<String, Integer> entry : swipeStates.entrySet()) {
                    String otherId = entry.getKey();
                    if (!otherId.equals(id)) {
                        // Setting the value through the entry changes the map in place, so every
                        // other id is shown closed on its next bind.
                        entry.setValue(SwipeRevealLayout.STATE_CLOSE);
                    }
                }

                // close other layouts except current
                for (SwipeRevealLayout otherLayout : layouts.values()) {
                    // Compares by identity, so only the exact layout being dragged stays open.
                    if (otherLayout != openedLayout) {
                        otherLayout.close(true);
                    }
                }
            }
        }
    }

    /**
     * Save states to bundle
     *
     * @param outState
     */
    public void saveStates(Bundle outState) {
        if (outState == null) {
            return;
        }

        // save states
        Bundle statesBundle = new Bundle();
        for (Map.Entry<String, Integer> entry : swipeStates.entrySet()) {
            statesBundle.putInt(entry.getKey(), entry.getValue());
        }
        // The key must match the one read in restoreStates.
        outState.putBundle("ViewBinderHelper_Bundle_Map_Key", statesBundle);
    }


    /**
     * @param swipeRevealLayout The layout to bind.
     * @param entryRecord       The corresponding entry record for the layout.
     */
    public void bind(final SwipeRevealLayout swipeRevealLayout, final EntryRecord entryRecord) {

        // request a new layout pass if the layout asks for one
        if (swipeRevealLayout.shouldRequestLayout()) {
            swipeRevealLayout.requestLayout();
        }

        // map this layout to the record id
        layouts.values().remove(swipeRevealLayout);
        // The layout is first removed under any earlier id, so a recycled layout is mapped to at
        // most one id.
        layouts.put(String.valueOf(entryRecord.getId()), swipeRevealLayout);

        // stop any running animation and capture the drag state
        swipeRevealLayout.abort();
        // The listener is replaced on every bind, so drag changes are recorded under the current
        // record's id.
        swipeRevealLayout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int state) {
                swipeStates.put(String.valueOf(entryRecord.getId()), state);

                if (mutualExclusive) {
                    closeOthers(String.valueOf(entryRecord.getId()), swipeRevealLayout);
                }

            }
        });

        // get the state for the current id
        if (!swipeStates.containsKey(String.valueOf(entryRecord.getId()))) {
            // On the first bind of an id, state 0 is stored and the layout is shown closed without
            // animation.
            swipeStates.put(String.valueOf(entryRecord.getId()), SwipeRevealLayout.STATE_CLOSE);
            swipeRevealLayout.close(false);
        } else {
            int state = swipeStates.get(String.valueOf(entryRecord.getId()));
            // States 0, 1 and 4 show the layout closed. Any other stored value opens it, without
            // animation.
            if (state == SwipeRevealLayout.STATE_CLOSE
                    || state == SwipeRevealLayout.STATE_CLOSING
                    || state == SwipeRevealLayout.STATE_DRAGGING) {
                swipeRevealLayout.close(false);
            } else {
                swipeRevealLayout.open(false);
            }
        }

        // handle the locked swipe on bind
        swipeRevealLayout.setLockDrag(lockedIds.contains(String.valueOf(entryRecord.getId())));
    }


    /**
     * Restores the swipe states saved by {@link #saveStates(Bundle)}
     *
     * @param savedStates the bundle holding the saved states
     */
    public void restoreStates(Bundle savedStates) {
        // A null bundle leaves the current states as they are.
        if (savedStates == null) {
            return;
        }

        // restore the states
        if (savedStates.containsKey("ViewBinderHelper_Bundle_Map_Key")) {
            Map<String, Integer> restored = new HashMap<>();
            Bundle statesBundle = savedStates.getBundle("ViewBinderHelper_Bundle_Map_Key");
            Set<String> keySet = statesBundle.keySet();
            if (keySet != null) {
                for (String id : keySet) {
                    restored.put(id, statesBundle.getInt(id));
                }
            }

            // Saved states replace the current ones rather than merging with them. Layouts and
            // locked ids are kept.
            swipeStates = restored;
        }
    }

}
