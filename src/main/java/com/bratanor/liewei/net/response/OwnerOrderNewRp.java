/*
 * Groups a list of orders with one reservation in a single response. The outer class only stores
 * and returns both references. Reservation is a non-static inner class that holds the
 * reservation's amount, arrival time, fee flag, position, status, stay time and update time.
 * Either part is null if it was never set.
 */
package com.bratanor.liewei.net.response;

import java.util.ArrayList;

public class OwnerOrderNewRp {

    /**
     * The list is held and returned by reference, so adding to the returned list changes this
     * response.
     */
    public ArrayList<BookRecords> orders;

    public Reservation reservation;

    public ArrayList<BookRecords> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<BookRecords> orders) {
        this.orders = orders;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    /**
     * Non-static, so its constructor needs an enclosing OwnerOrderNewRp. A Reservation built from
     * an outer instance is still not stored there until setReservation is called.
     */
    public class Reservation {

        /**
         * amount is a whole int, matching HunterOrdersDetail but not the BigDecimal amount of
         * OwnerOrderDetailResponse.
         */
        public int amount;
        public long arrive_time;
        public int for_fee_carport;
        public int have_reservation;
        public double lat;
        public double lng;
        public String location_name;
        public String reservation_id;
        public int reservation_status;
        /**
         * stay_time is an int and the code states no unit for it. arrive_time above is a long and
         * update_time below is a String, so each time value needs its own handling.
         */
        public int stay_time;
        public String update_time;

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

        public int getHave_reservation() {
            return have_reservation;
        }

        public void setHave_reservation(int have_reservation) {
            this.have_reservation = have_reservation;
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

        public int getReservation_status() {
            return reservation_status;
        }

        public void setReservation_status(int reservation_status) {
            this.reservation_status = reservation_status;
        }

        public int getStay_time() {
            return stay_time;
        }

        public void setStay_time(int stay_time) {
            this.stay_time = stay_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
