/*
 * Holds one order's details as public fields, each with a getter and setter that read or write it
 * with no checks or conversion. A caller gets the same result using either the field or the
 * accessor. Times are long values and the amount is an int, so a fractional amount cannot be
 * stored here. Unset numeric fields stay at Java's defaults of 0 or 0.0, and these look the same
 * as a real zero.
 */
package com.bratanor.liewei.net.response;

public class HunterOrdersDetail {

    /**
     * A whole-number int, so an amount with a fraction cannot be stored, unlike the BigDecimal
     * amount in OwnerOrderDetailResponse.
     */
    public int amount;
    public long arrive_time;
    public String car_owner_car_num;
    public String car_owner_head_pic;
    public String car_owner_mobile;
    public String content;
    public long create_time;
    /**
     * This and the other status and flag fields are plain ints with no named constants here; 0 is
     * both the default and a value that could be sent.
     */
    public int for_fee_carport;
    /**
     * lat and lng default to 0.0 when never set, and that is a valid coordinate, so a missing
     * location looks like a real one.
     */
    public double lat;
    public double lng;
    public String location_name;
    public int reservation_order_status;
    public int scope;
    public String tx_id;
    /**
     * update_time is a long here but a String in OwnReservation and OwnerOrderNewRp.Reservation,
     * so copying it between them needs a conversion.
     */
    public long update_time;
    public int verify_carport;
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

    public String getCar_owner_car_num() {
        return car_owner_car_num;
    }

    public void setCar_owner_car_num(String car_owner_car_num) {
        this.car_owner_car_num = car_owner_car_num;
    }

    public String getCar_owner_head_pic() {
        return car_owner_head_pic;
    }

    public void setCar_owner_head_pic(String car_owner_head_pic) {
        this.car_owner_head_pic = car_owner_head_pic;
    }

    public String getCar_owner_mobile() {
        return car_owner_mobile;
    }

    public void setCar_owner_mobile(String car_owner_mobile) {
        this.car_owner_mobile = car_owner_mobile;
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
