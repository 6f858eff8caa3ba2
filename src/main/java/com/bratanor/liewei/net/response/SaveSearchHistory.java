/*
 * One saved search place; every field has a getter and a setter, and all three hold text.
 */
package com.bratanor.liewei.net.response;

/**
 * One saved search place, kept locally as JSON; the coordinates are String.valueOf text.
 */
public class SaveSearchHistory {
    /**
     * Parse these back before use, e.g. Double.parseDouble("30.274085"); a field never set stays
     * null, and parsing null throws.
     */
    public String latitude;
    public String longitude;
    public String searchAddress;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSearchAddress() {
        return searchAddress;
    }

    public void setSearchAddress(String searchAddress) {
        this.searchAddress = searchAddress;
    }
}
