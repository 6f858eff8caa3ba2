/*
 * Holds the detail of one order viewed from the hunter side, as public fields with getters and
 * setters that pass values straight through. Amounts are doubles and the charge limit is an int.
 * Every event time is a string in seconds, so callers parse it before date math. The location
 * pictures list is shared by reference with whoever sets or reads it.
 */
package com.bratanor.liewei.net.response;

import java.util.ArrayList;

public class HunterOrderDetailRs {
    /**
     * Has no unit note but pairs with lat below; both stay 0.0 when unset.
     */
    public double lng;
    public double lat;//车位纬度
    public double amount;//违约金金额
    /**
     * A seconds value as text: parse it to a long and multiply by 1000 for Java millis, so "5"
     * gives 5000 ms; null until set.
     */
    public String cancel_time;//取消预约的时间戳，单位秒
    /**
     * Whole units only, while carport_fee_money is a double, so comparing the two mixes int and
     * double arithmetic.
     */
    public int capping;//车位收费上限
    public String car_num;//车牌
    public String car_pic;//车头像
    public double carport_fee_money;//车位费用金额
    public int carport_fee_type;//车位费用计费周期：1 按公斤  2  按次  3  按小时  102  包月
    public String carport_id;//车位id
    public String create_time;//发布预约的时间戳，单位秒
    public String location_name;//详细位置名
    /**
     * The getter hands back the same list instance, so edits made through it change this object.
     */
    public ArrayList<String> location_pics;//车位的位置图片id
    public String mobile;//电话
    /**
     * Only 1 signals a complaint or dispute record; an unset value of 0 reads as none.
     */
    public int order_record_status;//是否有投诉记录或纠纷记录 0:没有；1:有 如果有就显示订单详情。
    /**
     * Seconds as text like the other times; compare them numerically, since string order puts
     * "100" before "99".
     */
    public String pay_time;//支付订金时间，单位秒
    public String success_time;//支付尾款的时间，单位秒
    public String tx_id;//订单号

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The setter for the fee appears before its getter, which Java allows; both act on the same
     * public field.
     */
    public void setCarport_fee_money(double carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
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

    public void setLocation_pics(ArrayList<String> location_pics) {
        this.location_pics = location_pics;
    }

    public int getCarport_fee_type() {
        return carport_fee_type;
    }

    public void setCarport_fee_type(int carport_fee_type) {
        this.carport_fee_type = carport_fee_type;
    }

    public double getCarport_fee_money() {
        return carport_fee_money;
    }

    public int getCapping() {
        return capping;
    }

    public void setCapping(int capping) {
        this.capping = capping;
    }

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public int getOrder_record_status() {
        return order_record_status;
    }

    public void setOrder_record_status(int order_record_status) {
        this.order_record_status = order_record_status;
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

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getSuccess_time() {
        return success_time;
    }

    public void setSuccess_time(String success_time) {
        this.success_time = success_time;
    }
}
