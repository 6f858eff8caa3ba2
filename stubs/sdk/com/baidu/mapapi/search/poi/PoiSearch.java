// Stand-in for the Baidu search SDK's PoiSearch: a nearby search (keyword, radius, paging) over the place table, answered on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Matches against the local Places table instead of querying the Baidu search service.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> all = Places.poiInfos(Places.near(option.location, option.radius, option.keyword));
        int from = Math.min(all.size(), option.pageNum * option.pageCapacity);
        final PoiResult result = new PoiResult(all.subList(from, Math.min(all.size(), from + option.pageCapacity)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
