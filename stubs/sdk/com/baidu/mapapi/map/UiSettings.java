// Stand-in for the Baidu map SDK's UiSettings: keeps the compass and gesture flags; the scroll flag gates dragging.
package com.baidu.mapapi.map;

public class UiSettings {

    boolean compass = true, rotate = true, overlooking = true, zoom = true, scroll = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotate = overlooking = zoom = scroll = enabled;
    }
}
