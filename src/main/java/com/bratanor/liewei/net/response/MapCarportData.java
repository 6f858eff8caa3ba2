/*
 * Describes one carport as public fields with accessors and uses BigDecimal for its two money
 * values. Two accessors do more than pass a value through: setHead_pic rewrites the picture URL,
 * and getCarport_desc never returns null. Because the fields are public, writing them directly
 * skips both behaviours.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MapCarportData {

    public String carport_id;
    public BigDecimal carport_fee_money;
    public int carport_fee_type;
    public String car_num;
    public String head_pic;
    public double lat;
    public double lng;
    public String location_name;
    public ArrayList<String> location_pics;
    public String mobile;
    public BigDecimal service_money;
    public String carport_desc;


    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public BigDecimal getService_money() {
        return service_money;
    }

    public void setService_money(BigDecimal service_money) {
        this.service_money = service_money;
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

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    /**
     * Returns the same list the field holds, and the setter stores the caller's list, so a change
     * on either side shows in this object.
     */
    public ArrayList<String> getLocation_pics() {
        return location_pics;
    }

    public void setLocation_pics(ArrayList<String> location_pics) {
        this.location_pics = location_pics;
    }

    /**
     * Returns the URL as stored, so it already has the resize suffix if it was set through
     * setHead_pic. Passing this value back into the setter appends the suffix a second time. A
     * null argument to the setter becomes the text "null" followed by the suffix.
     */
    public String getHead_pic() {
        return head_pic;
    }

    // Stores the URL with an OSS processing suffix that requests a 60x60 thumbnail.
    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic + "?x-oss-process=image/resize,m_fill,h_60,w_60";
    }

    /**
     * A null description comes back as an empty string, so callers of this getter need no null
     * check; reading the field directly can still give null.
     */
    public String getCarport_desc() {
        return carport_desc != null ? carport_desc : "";
    }

    public void setCarport_desc(String carport_desc) {
        this.carport_desc = carport_desc;
    }
}
