// Stand-in for the Baidu map SDK's MapView: a FrameLayout with the SDK's four children (map surface, logo, zoom controls, scale bar) that owns one BaiduMap and turns drags and taps into map moves and clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its children are blank views with no map drawing. Touches drive BaiduMap through the stub's own
 * pan and tap logic.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final View scaleBar;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 4; i++) {
            addView(new View(context), i == 0 ? -1 : 0, i == 0 ? -1 : 0);
        }
        getChildAt(0).setBackgroundColor(0xFFE9E5DC);
        scaleBar = getChildAt(3);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's MapView uses them to pause, resume
     * and release its rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = x;
            downY = lastY = y;
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && (x != lastX || y != lastY)) {
            map.pan(lastX - x, lastY - y);
            lastX = x;
            lastY = y;
        }
        map.touched(ev);
        if (action == MotionEvent.ACTION_UP && Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.tap(x, y);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
