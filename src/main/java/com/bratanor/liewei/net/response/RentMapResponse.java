package com.bratanor.liewei.net.response;

/**
 * A carport share (rental listing), the base of the share beans. amount is in cents, unit_type an
 * index into R.array.rent_unit, create_time and update_time ms as numeric strings.
 */
public class RentMapResponse {
    public String id;
    public String location_name;
    public double lat;
    public double lng;
    public int amount;
    public int unit_type;
    public int identity;
    public int carport_type;
    public int share_type;
    public int read_times;
    public String head_pic;
    public String create_time;
    public String update_time;

    public String getId() {
        return id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getAmount() {
        return amount;
    }

    public int getUnit_type() {
        return unit_type;
    }

    public int getIdentity() {
        return identity;
    }

    public int getCarport_type() {
        return carport_type;
    }

    public int getShare_type() {
        return share_type;
    }

    public int getRead_times() {
        return read_times;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
