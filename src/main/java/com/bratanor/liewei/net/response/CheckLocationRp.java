package com.bratanor.liewei.net.response;

/**
 * create_time is in ms; 0 or less means no position has been shared yet.
 */
public class CheckLocationRp {
    public double lat;
    public double lng;
    public long create_time;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getCreate_time() {
        return create_time;
    }
}
