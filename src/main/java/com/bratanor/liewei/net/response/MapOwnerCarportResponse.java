/*
 * Carries the state and position of an owner's carport as public fields with getters and setters
 * that pass values through. Status and presence are ints, and the coordinates are doubles that
 * stay 0.0 when unset.
 */
package com.bratanor.liewei.net.response;

public class MapOwnerCarportResponse {

    public String carport_id;
    public int carport_status;
    public int have_carport;
    /**
     * Kept as a String, so no parsing or time-zone handling happens here; comparing it with other
     * times needs a conversion by the caller.
     */
    public String last_online_time;
    public double lat;
    public double lng;

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public int getCarport_status() {
        return carport_status;
    }

    public void setCarport_status(int carport_status) {
        this.carport_status = carport_status;
    }

    public int getHave_carport() {
        return have_carport;
    }

    public void setHave_carport(int have_carport) {
        this.have_carport = have_carport;
    }

    public String getLast_online_time() {
        return last_online_time;
    }

    public void setLast_online_time(String last_online_time) {
        this.last_online_time = last_online_time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
