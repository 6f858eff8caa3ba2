/*
 * Holds one order's details: amount, booking status, carport description and fees, the carport
 * owner's contact and car data, pictures and position. Each field is public, with a getter and
 * setter that copy it unchanged. It also declares Schedule, a non-static inner class with three
 * Strings. Money here is BigDecimal, unlike the int amount in HunterOrdersDetail.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OwnerOrderDetailResponse {

    /**
     * BigDecimal keeps an exact amount such as 12.50, which an int field like
     * HunterOrdersDetail.amount cannot hold; it stays null if never set.
     */
    public BigDecimal amount;
    /**
     * booking_record_status is an int code with no constants here; if unset it reads 0.
     */
    public int booking_record_status;
    public String carport_desc;
    public BigDecimal carport_fee_money;
    public int carport_fee_type;
    public String carport_id;
    public String carport_owner_car_num;
    public String carport_owner_head_pic;
    public String carport_owner_mobile;
    /**
     * create_time is a String while update_time at the end is a long, so the two cannot be
     * compared directly.
     */
    public String create_time;
    public String location_name;
    /**
     * The list reference is stored and returned as is, so callers share one list with this object.
     */
    public ArrayList<String> location_pics;
    public double lat;
    public double lng;
    public String tx_id;
    public long update_time;


    /**
     * Longitude and latitude default to 0.0 when unset; the accessors neither check ranges nor
     * round.
     */
    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public int getBooking_record_status() {
        return booking_record_status;
    }

    public void setBooking_record_status(int booking_record_status) {
        this.booking_record_status = booking_record_status;
    }

    public String getCarport_desc() {
        return carport_desc;
    }

    public void setCarport_desc(String carport_desc) {
        this.carport_desc = carport_desc;
    }

    public BigDecimal getCarport_fee_money() {
        return carport_fee_money;
    }

    public void setCarport_fee_money(BigDecimal carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
    }

    public int getCarport_fee_type() {
        return carport_fee_type;
    }

    public void setCarport_fee_type(int carport_fee_type) {
        this.carport_fee_type = carport_fee_type;
    }

    public String getCarport_owner_car_num() {
        return carport_owner_car_num;
    }

    public void setCarport_owner_car_num(String carport_owner_car_num) {
        this.carport_owner_car_num = carport_owner_car_num;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public ArrayList<String> getLocation_pics() {
        return location_pics;
    }

    public void setLocation_pics(ArrayList<String> location_pics) {
        this.location_pics = location_pics;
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

    /**
     * A non-static inner class: its constructor takes the enclosing OwnerOrderDetailResponse as a
     * hidden argument, so new Schedule() only works from an instance of the outer class.
     */
    public class Schedule {
        
        /**
         * title, content and time are all Strings with pass-through accessors; time is not parsed.
         */
        public String title;
        public String content;
        public String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
