// Stand-in data for the Baidu search SDK: the small table of Hangzhou places (around the default location fix) that PoiSearch and GeoCoder answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

    public static final String CITY = "杭州市";

    /** name, latitude, longitude, street, street number, kind (searchable like the name) */
    private static final String[] ROWS = {
            "湖滨路公共停车场,30.275200,120.155800,湖滨路,12号,停车场",
            "仁和路地下停车场,30.272700,120.156500,仁和路,18号,停车场",
            "东坡路停车场,30.273100,120.157500,东坡路,7号,停车场",
            "平海路停车场,30.276200,120.156900,平海路,30号,停车场",
            "学士路停车场,30.269500,120.157200,学士路,5号,停车场",
            "延安路立体停车库,30.271800,120.160100,延安路,258号,停车场",
            "庆春路停车场,30.280500,120.159000,庆春路,88号,停车场",
            "吴山广场停车场,30.244000,120.163000,河坊街,1号,停车场",
            "东坡新村,30.274800,120.158300,东坡路,15号,小区",
            "青年路小区,30.273300,120.159200,青年路,21号,小区",
            "岳王路小区,30.276700,120.160700,岳王路,9号,小区",
            "仁和大厦,30.272400,120.157100,仁和路,26号,写字楼",
            "邮电路商务楼,30.275800,120.158000,邮电路,6号,写字楼",
            "延安路商务中心,30.271200,120.161800,延安路,300号,写字楼",
            "湖滨公园,30.274500,120.154500,湖滨路,1号,公园",
            "西湖音乐喷泉,30.273400,120.154100,湖滨路,3号,景点",
    };

    /** Rows (split) within radius metres of center whose name or kind contains keyword (null: any), nearest first. */
    public static List<String[]> near(final LatLng center, double radius, String keyword) {
        List<String[]> found = new ArrayList<>();
        for (String row : ROWS) {
            String[] r = row.split(",");
            if ((keyword == null || r[0].contains(keyword) || r[5].contains(keyword)) && DistanceUtil.getDistance(center, at(r)) <= radius) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Double.compare(DistanceUtil.getDistance(center, at(a)), DistanceUtil.getDistance(center, at(b)));
            }
        });
        return found;
    }

    public static List<PoiInfo> poiInfos(List<String[]> rows) {
        List<PoiInfo> list = new ArrayList<>();
        for (String[] r : rows) {
            PoiInfo info = new PoiInfo();
            info.name = r[0];
            info.address = r[3] + r[4];
            info.location = at(r);
            list.add(info);
        }
        return list;
    }

    private static LatLng at(String[] r) {
        return new LatLng(Double.parseDouble(r[1]), Double.parseDouble(r[2]));
    }
}
