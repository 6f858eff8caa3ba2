/*
 * Keeps a clear icon in the right drawable slot in step with focus and text: the text watcher and
 * onFocusChanged both call showClear, which shows the icon only while focused and not empty, and a
 * release over the right padding empties the field.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right, shown while it has focus and text; touching the icon
 * empties the field.
 */
public class ClearEditText extends EditText {

    private final Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon side is 1.5 times the text size, e.g. 32px text gives a 48px square.
        int size = (int) (getTextSize() * 1.5f);
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(hasFocus());
            }
        });
        // Covers text set from the layout attributes during super, before the watcher existed.
        showClear(hasFocus());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused);
    }

    private void showClear(boolean focused) {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the other three drawables are kept.
        setCompoundDrawables(d[0], d[1], focused && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon width, so the hit area is the icon column; the
        // reference check ignores a right drawable that is not mClear.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying fires the watcher, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
