// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding from the place table (the nearest place within 5 km gives the address, the places within 1 km the list), answered on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<String[]> nearest = Places.near(option.location, 5000, null);
        ReverseGeoCodeResult.AddressComponent address = null;
        if (!nearest.isEmpty()) {
            address = new ReverseGeoCodeResult.AddressComponent();
            address.city = Places.CITY;
            address.street = nearest.get(0)[3];
            address.streetNumber = nearest.get(0)[4];
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, Places.poiInfos(Places.near(option.location, 1000, null)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
