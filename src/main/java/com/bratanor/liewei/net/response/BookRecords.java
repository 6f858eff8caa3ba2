/*
 * Holds one booking record as plain data. Each public field has a getter and setter that read or
 * write it directly, with no checks or conversions. Code filling it through the fields or through
 * the setters reaches the same state. Unset numbers stay at zero and unset strings stay null.
 */
package com.bratanor.liewei.net.response;

/**
 * @Description 类描述:车主记录
 */
public class BookRecords {
    /**
     * Stored as a whole int, unlike the double and BigDecimal amounts in the sibling classes, so a
     * fractional amount cannot be held here.
     */
    public int amount;                                             //违约金金额
    /**
     * Seconds, not milliseconds: multiply by 1000L before passing it to Java millisecond APIs, so
     * 3600 becomes 3,600,000 ms.
     */
    public long arrive_time;                                       //预录入的车到达时间，时间戳结构，单位秒
    public String carport_owner_mobile;                            //预约者电话号码（车主）
    public String carport_owner_head_pic;                          //预约者头像
    /**
     * Only 1 and 0 carry meaning, so the default 0 of an unset record reads as a free carport.
     */
    public int for_fee_carport;                                    //1:收费车位 0:免费车位
    public String id;                                              //记录id
    public double lat;                                                 //车位纬度
    public double lng;                                                 //车位经度
    public String location_name;                                   //车位详细地址
    /**
     * The setter accepts any int; no check keeps the value within the listed codes 0 to 9.
     */
    public int reservation_order_status;                           //车位预约状态 0-未生效，车牌号未录入，通话未完成,1 已预约支付订金，2-取消预约(客户主动未支付订金)，3-取消预约(客户主动支付订金)，4-取消预约(系统判断)，5-点击确认到达，6-点击无效车到达，7-点击到达，8预约成功，9预约失败
    public String tx_id;                                           //车位记录的txID，订单号
    public long update_time;                                       //交易更新时间
    /**
     * Here 1 and 2 carry meaning, so the default 0 of an unset record matches neither state.
     */
    public int verify_carport;                                     //1:车位已认证 2:车位未认证
    /**
     * Whole hours only; a stay of two and a half hours cannot be stored exactly.
     */
    public int stay_time;                                          //停车时长：小时

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(long arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getCarport_owner_mobile() {
        return carport_owner_mobile;
    }

    public void setCarport_owner_mobile(String carport_owner_mobile) {
        this.carport_owner_mobile = carport_owner_mobile;
    }

    public String getCarport_owner_head_pic() {
        return carport_owner_head_pic;
    }

    public void setCarport_owner_head_pic(String carport_owner_head_pic) {
        this.carport_owner_head_pic = carport_owner_head_pic;
    }

    public int getFor_fee_carport() {
        return for_fee_carport;
    }

    public void setFor_fee_carport(int for_fee_carport) {
        this.for_fee_carport = for_fee_carport;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getReservation_order_status() {
        return reservation_order_status;
    }

    public void setReservation_order_status(int reservation_order_status) {
        this.reservation_order_status = reservation_order_status;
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

    public int getVerify_carport() {
        return verify_carport;
    }

    public void setVerify_carport(int verify_carport) {
        this.verify_carport = verify_carport;
    }

    public int getStay_time() {
        return stay_time;
    }

    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
}
