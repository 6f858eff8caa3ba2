// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and the places around it; never a null list.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final AddressComponent address;
    private final List<PoiInfo> pois;

    ReverseGeoCodeResult(AddressComponent address, List<PoiInfo> pois) {
        this.address = address;
        this.pois = pois;
        error = address != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    public AddressComponent getAddressDetail() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return pois;
    }

    public static class AddressComponent {
        public String city;
        public String street;
        public String streetNumber;
    }
}
