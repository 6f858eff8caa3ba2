package com.bratanor.liewei.net.response;

/**
 * A share list row; distance (m, as text) is the page cursor.
 */
public class RentCarportList extends RentMapResponse {
    public String distance;

    public String getDistance() {
        return distance;
    }
}
