package com.bratanor.liewei.net.response;

/**
 * A list row: the map reservation plus the poster's head_pic and the distance (the page cursor).
 */
public class FindReservationsListRp extends FindMapReservationRp {
    public String head_pic;
    public String distance;

    public String getHead_pic() {
        return head_pic;
    }

    public String getDistance() {
        return distance;
    }
}
