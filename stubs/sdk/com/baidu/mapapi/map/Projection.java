// Stand-in for the Baidu map SDK's Projection: Web-Mercator conversion between screen pixels and LatLng from the map's centre, zoom and view size (the display size while unmeasured).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point p) {
        return at(p.x - width() / 2.0, p.y - height() / 2.0);
    }

    /** The LatLng dx, dy pixels away from the map centre. */
    LatLng at(double dx, double dy) {
        double s = worldPixels(), x = x(map.getMapStatus().target, s) + dx, y = y(map.getMapStatus().target, s) + dy;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / s)))), x / s * 360 - 180);
    }

    /** The pixel offset of ll from the map centre. */
    double[] offset(LatLng ll) {
        double s = worldPixels();
        LatLng c = map.getMapStatus().target;
        return new double[]{x(ll, s) - x(c, s), y(ll, s) - y(c, s)};
    }

    int width() {
        return map.view.getWidth() > 0 ? map.view.getWidth() : metrics().widthPixels;
    }

    int height() {
        return map.view.getHeight() > 0 ? map.view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return map.view.getResources().getDisplayMetrics();
    }

    private double worldPixels() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) * metrics().density;
    }

    private static double x(LatLng ll, double s) {
        return (ll.longitude + 180) / 360 * s;
    }

    private static double y(LatLng ll, double s) {
        double phi = Math.toRadians(ll.latitude);
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2 * s;
    }
}
