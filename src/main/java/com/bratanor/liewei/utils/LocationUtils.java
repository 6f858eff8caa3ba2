/*
 * Formats the distance between two map points as text, starts Baidu turn-by-turn navigation after
 * a permission check, and draws circles on a Baidu map. Navigation stores the calling activity in
 * a static field. RoutePlanListener then uses that field to open the guide screen or show a
 * failure toast, so routeplanToNavi must run first. hasRequestComAuth is process-wide: only the
 * first call lacking permissions requests them, and later calls show a toast and plan the route
 * anyway.
 */
package com.bratanor.liewei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.bratanor.liewei.activity.ui.BNGuideActivity;
import com.bratanor.liewei.fragment.FinderMapFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：LocationUtils
 */
public class LocationUtils {

    /**
     * Set once the base permissions have been requested and never reset here, so the request is
     * made at most once per process.
     */
    public static boolean hasRequestComAuth = false;
    //需要特殊权限的通用权限
    public static final String[] authBaseArr = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    //特殊权限
    public static final String[] authComArr = new String[]{
            "android.permission.READ_PHONE_STATE",
    };

    /**
     * Distances over 100 m are shown in km with one decimal, others in whole metres. With t == 1
     * the value is wrapped in coloured HTML font tags after a 导航 label; any other t gives plain
     * text. For example, 1234 m gives 1.2km, or 1.2公里 in plain text.
     */
    public static String Mapdistance(LatLng p1, int t, LatLng p2) {
        double distance = DistanceUtil.getDistance(p1, p2);
        String valueString = "";
        if (distance > 100D) {
            // new BigDecimal(double) keeps the double's exact binary value, and half-up rounding
            // applies to that value. So 150 m, whose 0.15 km is stored just below 0.15, shows as
            // 0.1.
            BigDecimal bigDecimal = new BigDecimal((distance) / (1000));
            String string = String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (t == 1) {
                valueString = "<font color=\"#00be9c\">导航 </font><font color=\"#BBBBBB\">" + string + "km" + "</font>";

            } else {
                valueString = string + "公里 ";
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(distance);
            // Exactly 100 m still falls into this branch and shows as 100米 or 100m.
            String string = String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            if (t == 1) {
                valueString = "<font color=\"#00be9c\">导航 </font><font color=\"#BBBBBB\">" + string + "m" + "</font>";
            } else {
                valueString = string + "米";
            }
        }
        return valueString;
    }

    /**
     * Uses the same thresholds and rounding as the first overload but always returns plain text.
     */
    public static String Mapdistance(LatLng p1, LatLng p2) {
        double distance = DistanceUtil.getDistance(p1, p2);
        String valueString = "";
        if (distance > 100D) {
            BigDecimal bigDecimal = new BigDecimal((distance) / (1000));
            String string = String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            valueString = string + "公里 ";
        } else {
            BigDecimal bigDecimal = new BigDecimal(distance);
            String string = String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            valueString = string + "米";
        }
        return valueString;
    }


    /**
     * Measures from nowll, or from FinderMapFragment.mNowLatLng when nowll is null, then formats
     * like the first overload.
     */
    public static String Mapdistance(LatLng nowll, LatLng p1, int t) {
        double distance;
        if (nowll != null) {
            distance = DistanceUtil.getDistance(p1, nowll);
        } else {
            distance = DistanceUtil.getDistance(p1, FinderMapFragment.mNowLatLng);
        }
        String valueString = "";
        if (distance > 100D) {
            BigDecimal bigDecimal = new BigDecimal((distance) / (1000));
            String string = String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (t == 1) {
                valueString = "<font color=\"#00be9c\">导航 </font><font color=\"#BBBBBB\">" + string + "km" + "</font>";

            } else {
                valueString = string + "公里 ";
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(distance);
            String string = String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            if (t == 1) {
                valueString = "<font color=\"#00be9c\">导航 </font><font color=\"#BBBBBB\">" + string + "m" + "</font>";
            } else {
                valueString = string + "米";
            }
        }
        return valueString;
    }


    /**
     * Holds the last activity passed to routeplanToNavi; the RoutePlanListener callbacks start
     * activities and toasts from it.
     */
    public static Activity activity;

    //百度地图导航
    public static void routeplanToNavi(final LatLng StartLL, final LatLng EndLL, final String name, final Activity ac) {
        Context context = ac;
        activity = ac;
        // On Android 6 and above without storage and fine-location permission, the first call
        // requests them with code 2 and returns. Later calls only show a toast and continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasBasePhoneAuth(context)) {
            if (!hasRequestComAuth) {
                hasRequestComAuth = true;
                activity.requestPermissions(authBaseArr, 2);
                return;
            } else {
                Toast.makeText(context, "没有完备的权限!", Toast.LENGTH_SHORT).show();
            }
        }

        // Both nodes take longitude and latitude from the LatLng values as WGS84, and only the end
        // node carries the name. A null start or end point throws here.
        final BNRoutePlanNode sNode = new BNRoutePlanNode(StartLL.longitude, StartLL.latitude, null, null, BNRoutePlanNode.CoordinateType.WGS84);
        final BNRoutePlanNode eNode = new BNRoutePlanNode(EndLL.longitude, EndLL.latitude, name, null, BNRoutePlanNode.CoordinateType.WGS84);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The listener keeps the end node so it can hand it to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new RoutePlanListener(eNode));
        }


    }

    /**
     * Receives the planning result for one launch and acts through the static activity field.
     */
    public static class RoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public RoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // The end node travels as a Serializable extra under the key routePlanNode.
            Intent intent = new Intent(activity, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            // On failure, tells the user the spot is nearby and to phone the owner instead.
            Toast.makeText(activity, "车位就在附近,无法使用导航,请电话联系车主", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false at the first permission in authBaseArr not granted to this package, and true
     * only when all are granted.
     */
    public static boolean hasBasePhoneAuth(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //画一个圆
    public static Overlay DrawCircleOverlay(BaiduMap mBaiduMap, double latitude, double longitude, int radius, int color) {
        // Builds a filled circle at the given centre and radius, and returns the added Overlay to
        // the caller.
        OverlayOptions ooCircle = new CircleOptions().center(new LatLng(latitude, longitude)).radius(radius).fillColor(color);
        return mBaiduMap.addOverlay(ooCircle);
    }

}
