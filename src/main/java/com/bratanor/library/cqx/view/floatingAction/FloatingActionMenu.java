/*
 * The Builder collects the main view, radius, angles and sub-items; the constructor makes clicks
 * on the main view toggle open() and close(). open() reads the main view's current position, so it
 * must already be laid out. Each sub-view is added to the main view's parent with top-left margins
 * that centre it on its arc point. close() takes the sub-views back out.
 */
package com.bratanor.library.cqx.view.floatingAction;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A menu opened and closed by clicks on its main action view. Open, it shows the sub-action
 * views on an arc of the radius around the main view, from the start to the end angle (degrees,
 * clockwise from the right), in the main view's parent; closed, it removes them.
 */
public class FloatingActionMenu {

    public interface MenuStateChangeListener {

        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    public static class Item {

        public View view;

        Item(View view) {
            this.view = view;
        }
    }

    private final View mMainActionView;
    private final int mRadius;
    private final int mStartAngle;
    private final int mEndAngle;
    private final ArrayList<Item> mSubActionItems;
    /**
     * True between open() and close(); the click listener uses it to choose which to call.
     */
    private boolean mOpen;
    private MenuStateChangeListener mStateChangeListener;

    private FloatingActionMenu(Builder builder) {
        mMainActionView = builder.actionView;
        mRadius = builder.radius;
        mStartAngle = builder.startAngle;
        mEndAngle = builder.endAngle;
        mSubActionItems = builder.subActionItems;
        // Replaces any click listener the main view already had.
        mMainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpen) {
                    close(true);
                } else {
                    open();
                }
            }
        });
    }

    /** The sub-action items in the order they were added. */
    public ArrayList<Item> getSubActionItems() {
        // The Builder's own list, not a copy.
        return mSubActionItems;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    private void open() {
        ViewGroup parent = (ViewGroup) mMainActionView.getParent();
        // Centre of the main view in its parent's coordinates, which are also the coordinates of
        // the margins below.
        float centerX = mMainActionView.getLeft() + mMainActionView.getWidth() / 2f;
        float centerY = mMainActionView.getTop() + mMainActionView.getHeight() / 2f;
        int count = mSubActionItems.size();
        for (int i = 0; i < count; i++) {
            View view = mSubActionItems.get(i).view;
            // Items are spread evenly from start to end. With 3 items over 180..270, the angles
            // are 180, 225 and 270; a single item sits at the start angle. Since screen y grows
            // downward, 270 points straight up.
            double angle = Math.toRadians(mStartAngle + (count > 1 ? (mEndAngle - mStartAngle) * i / (count - 1.0) : 0));
            ViewGroup.LayoutParams size = view.getLayoutParams();
            // Width and height come from the view's own layout params, so these must be set before
            // open(). Halving them centres the view only when they are pixel sizes.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height, Gravity.TOP | Gravity.LEFT);
            // For example, centre x 500, radius 200 and angle 180 give 300 minus half the width.
            params.leftMargin = (int) (centerX + mRadius * Math.cos(angle) - size.width / 2f);
            params.topMargin = (int) (centerY + mRadius * Math.sin(angle) - size.height / 2f);
            // addView throws if the view still has a parent; close() removes every sub-view, so a
            // reopen starts clean.
            parent.addView(view, params);
        }
        mOpen = true;
        if (mStateChangeListener != null) {
            mStateChangeListener.onMenuOpened(this);
        }
    }

    /** Closes the menu if it is open; the change is immediate, animated or not. */
    public void close(boolean animated) {
        if (!mOpen) {
            return;
        }
        // Each view is removed from whatever parent it has now.
        for (Item item : mSubActionItems) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
        mOpen = false;
        if (mStateChangeListener != null) {
            mStateChangeListener.onMenuClosed(this);
        }
    }

    public static class Builder {

        private final ArrayList<Item> subActionItems = new ArrayList<>();
        private int radius;
        private int startAngle = 180;
        private int endAngle = 270;
        private View actionView;

        public Builder(Activity activity) {
            // Default radius: 100dp in pixels.
            radius = (int) (100 * activity.getResources().getDisplayMetrics().density);
        }

        public Builder addSubActionView(View subActionView) {
            subActionItems.add(new Item(subActionView));
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        /**
         * attachTo must have been called, because the constructor sets a click listener on the
         * action view.
         */
        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
