/*
 * Holds one carport search result: its identity, position, two BigDecimal money values and a
 * distance. Public fields and their getters and setters refer to the same storage. No value is
 * computed or checked here.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;

public class SearchCarportResponse{

    public String car_num;
    /**
     * carport_fee_money and service_money are never added or compared here; if a caller totals
     * them, BigDecimal.add keeps exact decimal cents, whereas doubles would not.
     */
    public BigDecimal carport_fee_money;
    /**
     * An int code with no interpretation in this class; 0 when unset.
     */
    public int carport_fee_type;
    public String carport_id;
    public String head_pic;
    public double lat;
    public double lng;
    public BigDecimal service_money;
    /**
     * Distance is a String, so sorting results on it compares text: "10" sorts before "9" with
     * String.compareTo, and numeric ordering requires parsing it first.
     */
    public String distance;

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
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

    public BigDecimal getService_money() {
        return service_money;
    }

    public void setService_money(BigDecimal service_money) {
        this.service_money = service_money;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
