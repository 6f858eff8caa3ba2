/*
 * Carries the details of one published carport order as plain public fields, each paired with a
 * getter and setter that read or write the same field. Nothing here validates, converts or derives
 * a value. Writing through a field and reading through its accessor, or the other way round,
 * therefore sees the same state. Fields never set keep Java defaults: null for references, 0 for
 * ints and 0.0 for doubles.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PublishOrderDetailResponse {

    /**
     * Kept as an opaque String; no format or length is checked, and it stays null until assigned.
     */
    public String tx_id;
    /**
     * Because lng and lat are primitive doubles, an unset coordinate reads as 0.0, which cannot be
     * told apart from a real zero longitude or latitude.
     */
    public double lng;
    public double lat;
    public String location_name;
    public String carport_desc;
    /**
     * Both money values are BigDecimal, so compare them with compareTo rather than equals: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ, while
     * compareTo returns 0.
     */
    public BigDecimal amount;
    public BigDecimal carport_fee_money;
    public String car_owner_car_num;
    public String car_owner_car_pic;
    public String carport_owner_car_num;
    public String carport_owner_head_pic;
    /**
     * Both timestamps are held as text, and nothing here parses them, so ordering or arithmetic on
     * them needs conversion by the caller.
     */
    public String create_time;
    public String update_time;
    public String car_owner_mobile;
    public String carport_id;
    /**
     * The status and fee type are int codes that this class never interprets; an unset value reads
     * as 0, and any meaning for 0 is decided elsewhere.
     */
    public int order_record_status;
    public int carport_fee_type;
    /**
     * The list may be null when it was never set.
     */
    public ArrayList<String> location_pics;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCar_owner_car_num() {
        return car_owner_car_num;
    }

    public void setCar_owner_car_num(String car_owner_car_num) {
        this.car_owner_car_num = car_owner_car_num;
    }

    public String getCar_owner_car_pic() {
        return car_owner_car_pic;
    }

    public void setCar_owner_car_pic(String car_owner_car_pic) {
        this.car_owner_car_pic = car_owner_car_pic;
    }

    public String getCar_owner_mobile() {
        return car_owner_mobile;
    }

    public void setCar_owner_mobile(String car_owner_mobile) {
        this.car_owner_mobile = car_owner_mobile;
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

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public ArrayList<String> getLocation_pics() {
        return location_pics;
    }

    /**
     * Stores the caller's list reference as is, and the getter hands back that same object, so
     * adding or removing pictures through either one changes what this order holds.
     */
    public void setLocation_pics(ArrayList<String> location_pics) {
        this.location_pics = location_pics;
    }

    public int getOrder_record_status() {
        return order_record_status;
    }

    public void setOrder_record_status(int order_record_status) {
        this.order_record_status = order_record_status;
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
}
