/*
 * Carries the detail of a carport as seen when browsing, as public fields with pass-through
 * getters and setters that neither check nor copy values. Fees use BigDecimal for exact decimals.
 * The penalty amount and the update time are strings, and the position is two doubles. The fields
 * declared between methods behave the same as those at the top.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Description 类描述:车位详情
 */
public class CarportsDetailResponse {
    public String user_id;
    public String carport_id;                  //车位id
    public String location_name;               //详细位置名
    public String car_num;                     //车牌号
    public String mobile;                      //车主电话
    /**
     * The getter returns this same list, so changes made through it change this response; it stays
     * null until a list is set.
     */
    public ArrayList<String> location_pics;          //车位的位置图片
    public BigDecimal service_money;               //车位的卫车费用
    /**
     * Code 101 is labelled daily here; the setter stores any int without mapping or checking it.
     */
    public int carport_fee_type;               //车位费用计费周期：1 按公斤  2  按次  3  按小时  101 按天
    public BigDecimal carport_fee_money;           //车位的收费价格
    /**
     * Only 1 means bookable, so an unset response, holding 0, reads as not bookable.
     */
    public int can_book;                       //能否预约 0:不能 1:能
    public String head_pic; //车位发布者头像
    public double lat;
    public double lng;
    /**
     * Held as text rather than a long, so it must be parsed before any time arithmetic; an absent
     * value stays null.
     */
    public String update_time;

    public int getCan_book() {
        return can_book;
    }

    public void setCan_book(int can_book) {
        this.can_book = can_book;
    }

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    /**
     * Declared after its accessors, which Java allows; it is still a plain public String, null
     * until set.
     */
    public String order_amount;                //违约金金额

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
     * Like order_amount, this field sits between methods but behaves as any other public field.
     */
    public String carport_desc;            //车位描述

    public String getCarport_desc() {
        return carport_desc;
    }

    public void setCarport_desc(String carport_desc) {
        this.carport_desc = carport_desc;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
