/*
 * Holds a carport's full details as fields with matching getters and setters that copy values in
 * and out unchanged. Every field is public except create_time, which only its accessors can reach.
 * Money is BigDecimal, times are Strings, and the picture list is held by reference.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyCarportsDetailResponse {

    public String carport_desc;
    public BigDecimal carport_fee_money;
    public int carport_fee_type;
    public String carport_id;
    public int carport_status;
    /**
     * The only private field in this class, so code that otherwise reads fields directly must use
     * getCreate_time and setCreate_time for it.
     */
    private String create_time;
    public String location_name;
    public ArrayList<String> location_pics;
    public double lng;
    public double lat;
    /**
     * BigDecimal keeps decimal amounts exact; PersonalCarports holds service_money as a double, so
     * moving a value there can lose exactness.
     */
    public BigDecimal service_money;
    public String update_time;
    /**
     * An int flag that defaults to 0 when never set, so an unset value reads the same as a
     * reported 0.
     */
    public int have_carport;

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

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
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

    public ArrayList<String> getLocation_pics() {
        return location_pics;
    }

    public void setLocation_pics(ArrayList<String> location_pics) {
        this.location_pics = location_pics;
    }

    public int getCarport_fee_type() {
        return carport_fee_type;
    }

    public void setCarport_fee_type(int carport_fee_type) {
        this.carport_fee_type = carport_fee_type;
    }

    public BigDecimal getCarport_fee_money() {
        return carport_fee_money;
    }

    public void setCarport_fee_money(BigDecimal carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
    }

    /**
     * Unlike the getter in MapCarportData, this returns null unchanged when no description is set.
     */
    public String getCarport_desc() {
        return carport_desc;
    }

    public void setCarport_desc(String carport_desc) {
        this.carport_desc = carport_desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getHave_carport() {
        return have_carport;
    }

    public void setHave_carport(int have_carport) {
        this.have_carport = have_carport;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
