/*
 * Holds one entry of a carport list, with plain public fields and direct getters and setters that
 * apply no checks. Fee and service amounts are doubles and the position is separate lng and lat
 * values, all 0.0 when unset.
 */
package com.bratanor.liewei.net.response;

public class CarportsList {
    public String carport_id;      //车位id
    public String car_num;         //车牌号
    public String car_pic;         //车辆图片
    public double service_money;       //服务费
    public double lng;
    public double lat;

    public String getCapping() {
        return capping;
    }

    public void setCapping(String capping) {
        this.capping = capping;
    }

    /**
     * Kept as text and declared after its accessors; it must be parsed before it can be compared
     * with the double carport_fee_money.
     */
    public String capping;
    /**
     * Stored without checking against any set of codes; 0 when unset.
     */
    public int carport_fee_type;   //费用计费周期
    /**
     * A double, so values such as 0.1 are only approximated in binary.
     */
    public double carport_fee_money;   //收费金额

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

    public String getCar_pic() {
        return car_pic;
    }

    public void setCar_pic(String car_pic) {
        this.car_pic = car_pic;
    }

    public double getService_money() {
        return service_money;
    }

    public void setService_money(double service_money) {
        this.service_money = service_money;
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

    public int getCarport_fee_type() {
        return carport_fee_type;
    }

    public void setCarport_fee_type(int carport_fee_type) {
        this.carport_fee_type = carport_fee_type;
    }

    public double getCarport_fee_money() {
        return carport_fee_money;
    }

    public void setCarport_fee_money(double carport_fee_money) {
        this.carport_fee_money = carport_fee_money;
    }
}
