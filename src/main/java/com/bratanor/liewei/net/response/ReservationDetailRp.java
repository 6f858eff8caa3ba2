/*
 * Describes one reservation as public fields with matching getters and setters. Reads and writes
 * go straight to the fields, with no checks or conversions. Times are held as longs, and amount,
 * scope and stay_time as ints. Unset values keep Java defaults of 0, 0.0, false or null.
 */
package com.bratanor.liewei.net.response;

public class ReservationDetailRp {

    public int amount;
    /**
     * arrive_time and update_time are longs while the other numeric fields are ints; no unit or
     * time zone conversion happens in this class.
     */
    public long arrive_time;
    /**
     * As a primitive boolean it reads false when never set, so "not bookable" and "never filled
     * in" look the same.
     */
    public boolean can_book;
    public String content;
    public int for_fee_carport;
    public String head_pic;
    /**
     * Unset coordinates read as 0.0, indistinguishable from a real zero coordinate.
     */
    public double lat;
    public double lng;
    public String location_name;
    public String reservation_id;
    public int scope;
    public long update_time;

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

    /**
     * Uses the is prefix that the JavaBeans convention gives boolean properties, rather than get.
     */
    public boolean isCan_book() {
        return can_book;
    }

    public void setCan_book(boolean can_book) {
        this.can_book = can_book;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFor_fee_carport() {
        return for_fee_carport;
    }

    public void setFor_fee_carport(int for_fee_carport) {
        this.for_fee_carport = for_fee_carport;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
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

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }



    /**
     * Declared after the methods but behaves like every other public field here; its position in
     * the source changes nothing at runtime.
     */
    public int stay_time;



    public int getStay_time() {
        return stay_time;
    }

    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
}
