/*
 * start() records the start time and calls run(), which invalidates and reposts itself every FRAME
 * ms while mRunning is true. draw() takes the phase from elapsed clock time, not from a frame
 * count, so late frames do not slow the ripple. stop() clears the flag, drops the pending post and
 * redraws empty.
 */
package com.bratanor.library.cqx.shapeStyle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading ripple: while running, a circle of the set colour grows from the centre to the edge
 * of the bounds and fades, once a second. Draws nothing when stopped.
 */
public class Wave extends Drawable implements Animatable, Runnable {

    private static final long PERIOD = 1000;
    /**
     * 30ms between frames, about 33 per second.
     */
    private static final long FRAME = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private long mStartTime;

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            // Calling run() directly draws the first frame now instead of one FRAME later.
            run();
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        // Removes the pending post, so run() does not fire again.
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        invalidateSelf();
        if (mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mRunning) {
            return;
        }
        Rect bounds = getBounds();
        // For example, 2350ms after start gives 350 % 1000 / 1000 = 0.35 of the cycle.
        float fraction = (SystemClock.uptimeMillis() - mStartTime) % PERIOD / (float) PERIOD;
        int alpha = mPaint.getAlpha();
        // The fade scales the alpha set by setAlpha: base 200 at 0.35 gives 130. It is restored
        // below so the next frame starts from the same base.
        mPaint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f * fraction, mPaint);
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
