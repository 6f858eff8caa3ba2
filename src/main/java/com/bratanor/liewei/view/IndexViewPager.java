/*
 * Gates both ViewPager touch hooks on mScanScroll: when it is false they return false without
 * calling super, so swipes never page and touches go on to the pages' own views.
 */
package com.bratanor.liewei.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setScanScroll(false).
 */
public class IndexViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setCurrentItem still changes pages while swiping is off.
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
