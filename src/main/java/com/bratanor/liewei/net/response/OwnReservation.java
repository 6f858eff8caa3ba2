/*
 * Holds one reservation's state as public fields with getters and setters that pass values through
 * untouched. It keeps two coordinate pairs, the carport's and a separate lat/lng pair, and two
 * separate status ints. Nothing links these fields, so each setter changes only its own field and
 * never updates a related one.
 */
package com.bratanor.liewei.net.response;

public class OwnReservation {

    public long arrive_time;
    /**
     * carport_lat and carport_lng are separate from lat and lng further down. Each pair defaults
     * to 0.0, so mixing them up gives a wrong position rather than an error.
     */
    public double carport_lat;
    public double carport_lng;
    public String carport_owner_head_pic;
    public String carport_owner_mobile;
    /**
     * An int flag with no constants here; if it is never set it reads 0, the same as a reported 0.
     */
    public int have_reservation;
    public double lat;
    public double lng;
    /**
     * A String id that is null until set; nothing checks it against have_reservation.
     */
    public String reservation_id;
    /**
     * reservation_status and reservation_order_status below are independent ints; setting one
     * leaves the other unchanged.
     */
    public int reservation_status;
    public int scope;
    public String tx_id;
    /**
     * A String, while arrive_time above is a long, so the two times cannot be compared without
     * converting one of them.
     */
    public String update_time;
    public int verify_carport;
    public int reservation_order_status;

    public long getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(long arrive_time) {
        this.arrive_time = arrive_time;
    }

    public double getCarport_lat() {
        return carport_lat;
    }

    public void setCarport_lat(double carport_lat) {
        this.carport_lat = carport_lat;
    }

    public double getCarport_lng() {
        return carport_lng;
    }

    public void setCarport_lng(double carport_lng) {
        this.carport_lng = carport_lng;
    }

    public String getCarport_owner_head_pic() {
        return carport_owner_head_pic;
    }

    public void setCarport_owner_head_pic(String carport_owner_head_pic) {
        this.carport_owner_head_pic = carport_owner_head_pic;
    }

    public String getCarport_owner_mobile() {
        return carport_owner_mobile;
    }

    public void setCarport_owner_mobile(String carport_owner_mobile) {
        this.carport_owner_mobile = carport_owner_mobile;
    }

    public int getHave_reservation() {
        return have_reservation;
    }

    public void setHave_reservation(int have_reservation) {
        this.have_reservation = have_reservation;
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

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public int getReservation_status() {
        return reservation_status;
    }

    public void setReservation_status(int reservation_status) {
        this.reservation_status = reservation_status;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getVerify_carport() {
        return verify_carport;
    }

    public void setVerify_carport(int verify_carport) {
        this.verify_carport = verify_carport;
    }

    public int getReservation_order_status() {
        return reservation_order_status;
    }

    public void setReservation_order_status(int reservation_order_status) {
        this.reservation_order_status = reservation_order_status;
    }
}
