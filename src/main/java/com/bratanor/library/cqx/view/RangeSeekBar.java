/*
 * setRules, setValue and drags all clamp mLeft and mRight so that min ≤ left, left + reserve ≤
 * right and right ≤ max, then call changed() to redraw and notify. Touch x is mapped to a value by
 * the inverse of toX, snapped when there are cells, and applied to the thumb chosen on
 * ACTION_DOWN.
 */
package com.bratanor.library.cqx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range [left, right] between min and max, at least reserve
 * apart. With more than one cell the values snap to the cell edges. The listener hears every
 * change, from a drag or from setValue.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMin = 0;
    private float mMax = 100;
    private float mReserve;
    /**
     * 0 or 1 means no snapping.
     */
    private int mCells;
    private float mLeft = mMin;
    private float mRight = mMax;
    /** True while the left thumb is dragged, false for the right one. */
    private boolean mDraggingLeft;
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRules(float min, float max, float reserve, int cells) {
        mMin = min;
        mMax = max;
        mReserve = reserve;
        mCells = cells;
        // Re-clamps the current thumbs to the new rules, which also notifies the listener.
        setValue(mLeft, mRight);
    }

    public void setValue(float left, float right) {
        // Left is clamped first, then right against it. With min 0, max 100 and reserve 10,
        // setValue(95, 50) gives left 90 and right 100.
        mLeft = Math.max(mMin, Math.min(left, mMax - mReserve));
        mRight = Math.min(mMax, Math.max(right, mLeft + mReserve));
        changed();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft, mRight);
        }
    }

    private float radius() {
        // A quarter of the height, which is 40dp unless the parent sets it.
        return getHeight() / 4f;
    }

    private float toX(float value) {
        // The track is inset by the radius so the thumbs stay inside the view. With width 400 and
        // radius 20, value 50 in 0..100 maps to 20 + 360 × 0.5 = 200.
        return radius() + (getWidth() - 2 * radius()) * (value - mMin) / (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(radius() / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(mMin), y, toX(mMax), y, mPaint);
        mPaint.setColor(0xFF1DB9A0);
        canvas.drawLine(toX(mLeft), y, toX(mRight), y, mPaint);
        canvas.drawCircle(toX(mLeft), y, radius(), mPaint);
        canvas.drawCircle(toX(mRight), y, radius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius()) {
            return false;
        }
        // The inverse of toX; x outside the track gives values beyond min or max, which the clamps
        // below catch.
        float value = mMin + (event.getX() - radius()) / (getWidth() - 2 * radius()) * (mMax - mMin);
        if (mCells > 1) {
            float cell = (mMax - mMin) / mCells;
            // With 0..100 and 4 cells, the cell is 25; value 37 gives round(1.48) = 1, which snaps
            // to 25.
            value = mMin + Math.round((value - mMin) / cell) * cell;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Picks the nearer thumb. Ties go to the right thumb, except that when the thumbs
            // coincide, a touch left of them takes the left one.
            mDraggingLeft = Math.abs(value - mLeft) < Math.abs(value - mRight)
                    || (mLeft == mRight && value < mLeft);
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mDraggingLeft) {
            mLeft = Math.max(mMin, Math.min(value, mRight - mReserve));
        } else {
            mRight = Math.min(mMax, Math.max(value, mLeft + mReserve));
        }
        // Runs for every event, including DOWN and UP, even when the value did not change.
        changed();
        return true;
    }
}
