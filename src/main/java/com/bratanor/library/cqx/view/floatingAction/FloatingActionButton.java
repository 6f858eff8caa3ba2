package com.bratanor.library.cqx.view.floatingAction;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A round button laid over the activity's content view at one of eight positions, holding a
 * content view (an icon) in its centre.
 */
public class FloatingActionButton extends FrameLayout {

    /** Positions 1 to 8: top centre, top right, right centre, bottom right, bottom centre, bottom left, left centre, top left. */
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.LEFT};

    private FloatingActionButton(Builder builder) {
        super(builder.activity);
        setBackground(builder.background);
        setClickable(true);
        if (builder.contentView != null) {
            builder.contentParams.gravity = Gravity.CENTER;
            addView(builder.contentView, builder.contentParams);
        }
        builder.layoutParams.gravity = GRAVITIES[builder.position - 1];
        ((ViewGroup) builder.activity.findViewById(android.R.id.content)).addView(this, builder.layoutParams);
    }

    public static class Builder {

        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        private int position = 4;
        private Drawable background;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableId) {
            background = activity.getResources().getDrawable(drawableId);
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /** Builds the button and attaches it to the activity's content view. */
        public FloatingActionButton build() {
            return new FloatingActionButton(this);
        }
    }
}
