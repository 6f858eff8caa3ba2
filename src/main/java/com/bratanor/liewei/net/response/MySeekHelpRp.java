/*
 * Holds one record as plain fields: a longitude and latitude, a start and end hour, an amount, a
 * location name, a share type, a requirement id, a scope, an update time and a unit type. Each
 * field is public and also has a getter and setter named after it, snake_case included; the
 * accessors only read or write the field, with no checks and no defaults beyond Java's zero and
 * null.
 */
package com.bratanor.liewei.net.response;

public class MySeekHelpRp {
    public double lng;
    public double lat;
    /**
     * Nothing here checks that start_hour comes before end_hour or stays within a day.
     */
    public int start_hour;
    public int end_hour;
    public int amount;
    public String location_name;
    public int share_type;
    public String requirement_id;
    public int scope;
    /**
     * A long, so it can hold values beyond the int range.
     */
    public long update_time;
    public int unit_type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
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

    public String getRequirement_id() {
        return requirement_id;
    }

    public void setRequirement_id(String requirement_id) {
        this.requirement_id = requirement_id;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public int getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(int unit_type) {
        this.unit_type = unit_type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
