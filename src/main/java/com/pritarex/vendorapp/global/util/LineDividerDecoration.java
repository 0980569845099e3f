/*
 * Draws a horizontal divider drawable between RecyclerView rows and picks the drawable from a
 * screen name. getItemOffsets pushes every row except the first down by the divider's height.
 * onDrawOver then paints the divider under each visible child, so the line under one row fills the
 * gap reserved above the next.
 */
package com.pritarex.vendorapp.global.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritarex.vendorapp.ecc.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private String screenName = "NA";

    public LineDividerDecoration(Resources resources, String screenName) {
        this.screenName = screenName;
        // These three screens use the notification-panel divider at its own opacity; every other
        // screen gets line_divider at alpha 60 out of 255.
        if (screenName.equals("NotificationPanelActivity") || screenName.equals("NewsFeed") || screenName.equals("IntercomPostActivity")) {
            divider = resources.getDrawable(R.drawable.notification_panel_line_divider);
        } else {
            divider = resources.getDrawable(R.drawable.line_divider);
            divider.setAlpha(60);
        }

    }

    // Leaves room for the divider above every item except the first
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                  RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns -1 for a view being removed, so such a view is offset as
        // well.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = divider.getIntrinsicHeight();
        }
    }

    // Draws the divider below each child
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and spans the parent's width
            // minus its left and right padding.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }

    }
}
