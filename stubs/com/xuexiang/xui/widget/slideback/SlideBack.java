/*
 * Stand-in for XUI's SlideBack (the XUI library is not served): a swipe that starts at the left
 * edge of the activity and moves right by a third of its width calls the callback.
 */
package com.xuexiang.xui.widget.slideback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideBack {
    public interface SlideBackCallBack {
        void onSlideBack();
    }

    private final Activity activity;
    private SlideBackCallBack callBack;

    private SlideBack(Activity activity) {
        this.activity = activity;
    }

    public static SlideBack with(Activity activity) {
        return new SlideBack(activity);
    }

    /** Whether the page under the swipe may scroll; the edge swipe is taken either way. */
    public SlideBack haveScroll(boolean haveScroll) {
        return this;
    }

    public SlideBack callBack(SlideBackCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Lays a thin strip over the left edge of the activity's content that watches for the swipe. */
    public void register() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final float density = activity.getResources().getDisplayMetrics().density;
        View edge = new View(activity);
        edge.setOnTouchListener(new View.OnTouchListener() {
            private float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startX = event.getRawX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getRawX() - startX > content.getWidth() / 3f && callBack != null) {
                    callBack.onSlideBack();
                }
                return true;
            }
        });
        content.addView(edge, new FrameLayout.LayoutParams((int) (16 * density), -1));
    }
}
