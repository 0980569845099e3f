// Stand-in for the Android support library's android.support.design.widget.Snackbar: shows its text (and an
// optional action button) in a bar at the bottom of the screen's content frame for its duration. Its text view
// carries the app's id "snackbar_text" (and the action "snackbar_action") when the app's resources declare them.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2, LENGTH_SHORT = -1, LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final TextView text;
    private final Button action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence message, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF323232);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        int id = context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName());
        if (id != 0) text.setId(id);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        id = context.getResources().getIdentifier("snackbar_action", "id", context.getPackageName());
        if (id != 0) action.setId(id);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /**
     * The real Snackbar prefers a CoordinatorLayout and otherwise falls back to a FrameLayout,
     * throwing when it finds neither. This stub ignores CoordinatorLayout and also accepts a root
     * ViewGroup of any other kind.
     */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (ViewGroup) view;
                fallback = (ViewGroup) view;
            } else if (view instanceof ViewGroup && fallback == null && !(view.getParent() instanceof View)) {
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(parent, text, duration);
    }

    public Snackbar setAction(CharSequence label, final View.OnClickListener listener) {
        action.setText(label);
        action.setVisibility(listener != null && label != null ? View.VISIBLE : View.GONE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public View getView() { return bar; }

    /**
     * The real one queues through a manager so that one snackbar shows at a time, and animates in.
     * This stub adds the bar at once, so several can be visible together.
     */
    public void show() {
        if (bar.getParent() == null) {
            ViewGroup.LayoutParams lp;
            if (parent instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            parent.addView(bar, lp);
        }
        if (duration != LENGTH_INDEFINITE) {
            bar.postDelayed(new Runnable() {
                @Override
                public void run() { dismiss(); }
            }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        if (bar.getParent() == parent) parent.removeView(bar);
    }
}
