/*
 * The Builder stores a background, the button's own layout params and an optional content view.
 * build() applies them to a new FrameLayout. The params are set on the button itself, so
 * FloatingActionMenu.open can read its size before the button has a parent.
 */
package com.bratanor.library.cqx.view.floatingAction;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A button of a FloatingActionMenu: a background with a content view, sized by its layout params.
 */
public class SubActionButton extends FrameLayout {

    private SubActionButton(Builder builder) {
        super(builder.activity);
        setBackground(builder.background);
        // Set while the button has no parent, so these params carry its size until the menu adds
        // it with its own params.
        setLayoutParams(builder.layoutParams);
        if (builder.contentView != null) {
            // The content params are used as given; unlike FloatingActionButton, no gravity is
            // forced here.
            addView(builder.contentView, builder.contentParams);
        }
    }

    public static class Builder {

        private final Activity activity;
        private Drawable background;
        private FrameLayout.LayoutParams layoutParams;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        /**
         * Each call builds a new button from the current values.
         */
        public SubActionButton build() {
            return new SubActionButton(this);
        }
    }
}
