/*
 * Describes a reservation order as seen by the searching side, as public fields with getters and
 * setters that share the same storage. It carries two separate coordinate pairs, one for the
 * carport and one for the reservation location, plus int status codes and long timestamps. Nothing
 * here validates input or derives one field from another. Unset fields keep Java defaults, so 0 or
 * 0.0 can mean either "never set" or a real zero.
 */
package com.bratanor.liewei.net.response;

public class SearcherOrderDetailRp {

    public int amount;
    public long arrive_time;
    /**
     * carport_lat and carport_lng are independent of lat and lng further down; changing one pair
     * does not move the other.
     */
    public double carport_lat;
    public double carport_lng;
    public String carport_owner_head_pic;
    /**
     * Held as plain text with no format check; null when absent.
     */
    public String carport_owner_mobile;
    public String content;
    /**
     * Timestamps here are longs, unlike PublishOrderDetailResponse, which keeps create_time and
     * update_time as Strings, so code handling both classes must convert differently.
     */
    public long create_time;
    public int for_fee_carport;
    public double lat;
    public double lng;
    public String location_name;
    /**
     * An int status code that is not interpreted here; an unset value reads as 0.
     */
    public int reservation_order_status;
    public int scope;
    public String tx_id;
    public long update_time;
    /**
     * Also an int code with no meaning assigned in this class; 0 when unset.
     */
    public int verify_carport;



    /**
     * stay_time sits apart from the other fields, but it is an ordinary public int like them, and
     * its accessors are the last pair below.
     */
    public int stay_time;




    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getFor_fee_carport() {
        return for_fee_carport;
    }

    public void setFor_fee_carport(int for_fee_carport) {
        this.for_fee_carport = for_fee_carport;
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

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public int getReservation_order_status() {
        return reservation_order_status;
    }

    public void setReservation_order_status(int reservation_order_status) {
        this.reservation_order_status = reservation_order_status;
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

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getVerify_carport() {
        return verify_carport;
    }

    public void setVerify_carport(int verify_carport) {
        this.verify_carport = verify_carport;
    }

    public int getStay_time() {
        return stay_time;
    }

    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
}
