/*
 * Gives one carport in summary form: id, place name, service money, creation time and status. Each
 * is a public field with a getter and setter that copy values unchanged.
 */
package com.bratanor.liewei.net.response;

public class PersonalCarports {

    public String carport_id;
    public String location_name;
    /**
     * A double, unlike the BigDecimal service_money of MyCarportsDetailResponse, so a decimal
     * amount may not be held exactly.
     */
    public double service_money;
    public String create_time;
    public int carport_status;

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public double getService_money() {
        return service_money;
    }

    public void setService_money(double service_money) {
        this.service_money = service_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCarport_status() {
        return carport_status;
    }

    public void setCarport_status(int carport_status) {
        this.carport_status = carport_status;
    }
}
