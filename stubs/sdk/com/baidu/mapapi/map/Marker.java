// Stand-in for the Baidu map SDK's Marker: an overlay that keeps its position, icon, title and period.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final LatLng position;
    BitmapDescriptor icon;
    private final String title;
    private final int period;

    Marker(LatLng position, BitmapDescriptor icon, String title, int period) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.period = period;
    }

    public String getTitle() {
        return title;
    }

    public int getPeriod() {
        return period;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
