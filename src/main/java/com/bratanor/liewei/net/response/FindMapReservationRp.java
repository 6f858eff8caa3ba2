/*
 * Holds one reservation shown on the map. Unlike its sibling classes, its fields are private, so
 * every read and write goes through the getters and setters, which store values unchanged.
 */
package com.bratanor.liewei.net.response;

public class FindMapReservationRp {
    private int amount;//    预约违约金金额
    /**
     * Seconds since the epoch; multiply by 1000L for millisecond APIs, so 60 becomes 60,000 ms.
     */
    private long arrive_time  ;//    预录入的车到达时间，时间戳结构，单位秒
    private int for_fee_carport;//    1:收费车位 0:免费车位
    private double lat;//    车位纬度
    private double lng;//    车位经度
    private String location_name;//    车位详细地址
    private String reservation_id;//    预约ID
    /**
     * The setter does not check the scope against the role rules in the note; it stores any int.
     */
    private int scope;//    范围 收费免费：4 ,仅免费的3. 3、4和5范围的信息，车主和车位用户都能获得。但是1和2范围的信息，只有猎人可以得到。
    /**
     * An int cannot be empty, so for scopes 1 and 2 the value reads as 0 when left unset rather
     * than null.
     */
    private int stay_time;//          停车时长：小时；范围1和2的，此项为空；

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

    public int getFor_fee_carport() {
        return for_fee_carport;
    }

    public void setFor_fee_carport(int for_fee_carport) {
        this.for_fee_carport = for_fee_carport;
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

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getStay_time() {
        return stay_time;
    }

    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
}
