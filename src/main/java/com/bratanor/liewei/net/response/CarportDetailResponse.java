/*
 * Carries the detail of one carport published by the current user, as plain public fields with
 * pass-through getters and setters. The fee amounts are doubles while order_amount is text, so the
 * penalty must be parsed before any arithmetic. The owner and booking flags are ints whose default
 * 0 means "not self" and "cannot book" when unset.
 */
package com.bratanor.liewei.net.response;

import java.util.ArrayList;

/**
 * @Description 类描述:我的发布车位详情
 */
public class CarportDetailResponse {
    public String carport_id;                      //车位id
    public String location_name;                 //详细位置名
    public String car_num;                       //车牌号
    public String car_pic;                       //车辆图片
    public String mobile;                        //车主电话
    /**
     * The list is stored and returned as the same reference, so adding to the list returned by the
     * getter changes this object's pictures; it is null until set.
     */
    public ArrayList<String> location_pics;            //车位的位置图片
    public String user_id;                       //用户id
    /**
     * Kept as a String, unlike the numeric fee fields, so a value such as "12.5" must be parsed
     * before it can be added to carport_fee_money.
     */
    public String order_amount;                  //违约金金额
    public String show_message;                  //车位所有人发车位页轮播动态文字，轮播文案
    /**
     * Any int is stored as given; codes outside the listed set are not rejected.
     */
    public int carport_fee_type;                 //车位费用计费周期：1 按公斤  2  按次  3  按小时  101  包月
    public int is_self;                          //是否是自己车位 1：是 0：否 包月车位
    public int can_book;                         //能否预约 0:不能 1:能
    /**
     * Together with lng this gives the position as two doubles, both 0.0 when the response omits
     * them.
     */
    public double lat;                         //车位的经纬度
    public double lng;                         //车位的经纬度
    /**
     * Doubles hold binary fractions, so a price such as 0.1 is only approximated and summed
     * amounts can show rounding drift.
     */
    public double service_money;                   //车位的卫车费用
    public double carport_fee_money;               //车位的收费价格

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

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

    public String getCar_pic() {
        return car_pic;
    }

    public void setCar_pic(String car_pic) {
        this.car_pic = car_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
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

    public String getShow_message() {
        return show_message;
    }

    public void setShow_message(String show_message) {
        this.show_message = show_message;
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

    public double getService_money() {
        return service_money;
    }

    public void setService_money(double service_money) {
        this.service_money = service_money;
    }

    public double getCarport_fee_money() {
        return carport_fee_money;
    }

    public void setCarport_fee_money(double carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
    }
}
