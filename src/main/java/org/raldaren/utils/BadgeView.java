/*
 * A small white-on-red text badge pinned to the top right of a target group. The constructor
 * removes any earlier BadgeView from the target, adds this one hidden, and show() makes it
 * visible.
 */
package org.raldaren.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small count shown over the top right of a target layout. A new badge replaces the target's
 * earlier one; it stays hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setTextSize(12);
        setPadding(8, 2, 8, 2);
        setGravity(Gravity.CENTER);
        // Stays hidden until show(), so a badge whose text is never set does not appear.
        setVisibility(View.GONE);
        // The target must be a ViewGroup; the cast fails for any other view.
        ViewGroup group = (ViewGroup) target;
        // Walking backwards lets removeViewAt drop children without shifting the indexes still to
        // be checked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof BadgeView) {
                group.removeViewAt(i);
            }
        }
        // A RelativeLayout gets top and right rules; any other group gets FrameLayout params with
        // TOP | END gravity.
        if (group instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            group.addView(this, params);
        } else {
            group.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
