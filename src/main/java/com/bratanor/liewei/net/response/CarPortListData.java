/*
 * Holds one carport search result. Money is kept as BigDecimal so fee and service amounts keep
 * exact decimal values. The position is a map LatLng rather than separate lat and lng doubles.
 * Each getter and setter reads or writes its public field directly without validation, so fields
 * left unset stay null or zero.
 */
package com.bratanor.liewei.net.response;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;

/**
 * @Description 类描述:搜索车位
 */

public class CarPortListData {
    //车位ID
    public String carport_id;

    //猎人方车牌号，如猎人方不配置，则默认获取客户方
    public String car_name;

    //卫车费用，卫车类型为车主方服务费
    public BigDecimal service_money;

    //车位端的头像
    public String head_pic;

    //车位费用计费周期：1 按公斤  2  按次  3  按小时  102  包月
    public int carport_fee_type;
    //car_port收费金额
    public BigDecimal carport_fee_money;
    //车位的经纬度
    public LatLng location;
    //距离
    public String distance;
    //车位类型
    public int type;

    /**
     * Takes any int without checking; a result built without setting it reports 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public BigDecimal getService_money() {
        return service_money;
    }

    public void setService_money(BigDecimal service_money) {
        this.service_money = service_money;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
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

    /**
     * Compare BigDecimal amounts with compareTo, since equals treats 5.0 and 5.00 as different.
     */
    public void setCarport_fee_money(BigDecimal carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Distance is kept as text, so sorting or comparing results by distance needs parsing first;
     * in string order "10" comes before "9".
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
