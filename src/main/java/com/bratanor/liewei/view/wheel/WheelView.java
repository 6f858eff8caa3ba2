/*
 * Draws a vertical picker by hand rather than through child views. On every draw it asks the
 * adapter for a view per row around the current item, measures and lays each one out at the view's
 * width and one item height, and paints it translated into place. The drag offset mOffset shifts
 * all rows. Touch moves accumulate it and step mCurrentItem each time it passes half an item,
 * reporting through changeTo to every listener, and release animates the offset back to zero. The
 * item size comes from measuring all adapter items once and is cached until a new adapter is set;
 * optional gradient shadows cover the rows outside the centre band, and a foreground drawable
 * marks the band.
 */
package com.bratanor.liewei.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratanor.liewei.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows the adapter's item views around the current item, which sits in
 * the centre band; dragging scrolls it and snaps to the nearest item.
 */
public class WheelView extends View {

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    /**
     * Tallest measured item in px, 0 meaning not yet measured; itemHeight() fills it and
     * setViewAdapter resets it.
     */
    private int mItemHeight;
    /**
     * Widest measured item, set together with mItemHeight and read by onMeasure for the wanted
     * width.
     */
    private int mItemWidth;
    /** Drag offset of the items in px, positive when they move down. */
    private float mOffset;
    /**
     * Y of the previous touch event, so each move adds only its own delta to mOffset.
     */
    private float mLastY;
    /**
     * Release animation; cancelled on a new touch down or by setCurrentItem, so it cannot
     * overwrite the offset they set.
     */
    private ValueAnimator mSnap;
    /**
     * Per-row views handed back to the adapter as convertView; reallocated when the visible count
     * changes the number of drawn rows.
     */
    private View[] mItemViews = new View[0];
    private Drawable mCenterDrawable;
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;
    /**
     * Called from changeTo in registration order; the list accepts duplicates, which are then
     * called once per entry.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the cached item size and recycled views, since both came from the old adapter;
     * mCurrentItem is kept as it is.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemHeight = 0;
        mItemViews = new View[0];
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * A missing adapter or an out-of-range index is ignored. A valid index cancels any snap,
     * clears the drag offset and notifies listeners only if the index actually changes.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        if (mSnap != null) {
            mSnap.cancel();
        }
        mOffset = 0;
        changeTo(index);
        invalidate();
    }

    /**
     * No range check. onDraw draws count/2+1 rows on each side of the centre, e.g. 5 gives 3 per
     * side and 7 rows: one more than fits at each edge, so a dragged row can slide in.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * The same three colours run top-down in the upper shadow and bottom-up in the lower one, so
     * both fade the same way towards the centre band.
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        // Drawn last in onDraw, over the items and shadows, within the centre band's bounds.
        mCenterDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * Assigns and notifies only when the index differs, so moves within one item fire nothing;
     * listeners get the old and the new index.
     */
    private void changeTo(int index) {
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * Measures every adapter item unconstrained, reusing one probe view as convertView, and caches
     * the largest height and width. The loop only asks for valid indices, for which the adapter
     * returns a view. With no adapter, no items or only zero-height items, it returns 40 dp
     * without caching, so measuring is tried again on the next call.
     */
    private int itemHeight() {
        if (mItemHeight == 0 && mAdapter != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            View probe = null;
            mItemWidth = 0;
            for (int i = 0; i < mAdapter.getItemsCount(); i++) {
                probe = mAdapter.getItem(i, probe, null);
                probe.measure(unspecified, unspecified);
                mItemWidth = Math.max(mItemWidth, probe.getMeasuredWidth());
                mItemHeight = Math.max(mItemHeight, probe.getMeasuredHeight());
            }
        }
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is exactly the visible count times the item height, e.g. 5 rows of 60
        // px ask for 300 px; resolveSize then applies the parent's constraints.
        int height = itemHeight() * mVisibleItems;
        setMeasuredDimension(resolveSize(mItemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        int w = getWidth();
        // Top of the centre band; row i is drawn i item heights away from it, plus the drag
        // offset.
        int centerTop = (getHeight() - h) / 2;
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int half = mVisibleItems / 2 + 1;
        if (mItemViews.length != 2 * half + 1) {
            mItemViews = new View[2 * half + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            // Rows past either end of the adapter are skipped, leaving empty space above the first
            // item and below the last.
            if (index < 0 || index >= count) {
                continue;
            }
            // Each slot passes back its previous view for reuse; the view is then laid out at the
            // origin at the full width and item height, and the canvas translation moves it into
            // place.
            View item = mAdapter.getItem(index, mItemViews[i + half], null);
            mItemViews[i + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, w, h);
            canvas.save();
            canvas.translate(0, centerTop + i * h + mOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // Both shadows are always created together in setShadowColor, so a non-null top shadow
        // means the bottom one exists.
        if (mTopShadow != null) {
            mTopShadow.setBounds(0, 0, w, centerTop);
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, centerTop + h, w, getHeight());
            mBottomShadow.draw(canvas);
        }
        if (mCenterDrawable != null) {
            mCenterDrawable.setBounds(0, centerTop, w, centerTop + h);
            mCenterDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with nothing to scroll lets the touch go to the parent instead.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnap != null) {
                    mSnap.cancel();
                }
                mLastY = event.getY();
                // Stops scrolling parents from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int h = itemHeight();
                int index = mCurrentItem;
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Converts displacement past half an item into index steps, e.g. h = 60 and offset
                // +70 at index 4 gives index 3 and offset +10; at index 0 the loop stops and the
                // clamp below limits the offset to +30.
                while (mOffset > h / 2f && index > 0) {
                    index--;
                    mOffset -= h;
                }
                while (mOffset < -h / 2f && index < mAdapter.getItemsCount() - 1) {
                    index++;
                    mOffset += h;
                }
                // Limits the offset to half an item either way, so at either end the list can be
                // pulled at most half a row past its edge.
                mOffset = Math.max(-h / 2f, Math.min(h / 2f, mOffset));
                changeTo(index);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Also runs after a tap with no movement; it animates from wherever the drag left
                // the offset back to zero over 200 ms.
                mSnap = ValueAnimator.ofFloat(mOffset, 0f).setDuration(200);
                mSnap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mOffset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mSnap.start();
                break;
        }
        return true;
    }
}
