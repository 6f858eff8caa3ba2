/*
 * Carries a carport's place name, coordinates, service and fee money, fee type and pictures. It
 * has the same subset of fields as MyCarportsDetailResponse, with the same names and types, and
 * plain accessors with no logic.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderCarportDetailRp {

    public String location_name;

    public double lng;

    public double lat;

    public BigDecimal service_money;

    /**
     * The getter and setter pass the list reference through, so a caller's edits change this
     * object's list.
     */
    public ArrayList<String> location_pics;

    /**
     * The fee type is an int code with no constants defined here, and carport_fee_money below is a
     * BigDecimal that stays null until set.
     */
    public int carport_fee_type;

    public BigDecimal carport_fee_money;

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
}
