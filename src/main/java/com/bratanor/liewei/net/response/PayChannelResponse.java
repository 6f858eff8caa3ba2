/*
 * Carries the payment choices for a transaction: an operation type, the carport and transaction
 * ids, and a list of ChannelList entries. ChannelList is a non-static inner class that describes
 * one channel by code, name, way, logo and URLs, plus two int flags. No method here picks a
 * channel; callers read the flags themselves.
 */
package com.bratanor.liewei.net.response;

import java.util.ArrayList;

public class PayChannelResponse {

    public int operate_type;
    public String carport_id;
    public String tx_id;
    /**
     * Stored and returned by reference and null until set; iterating it while it is null throws
     * NullPointerException.
     */
    public ArrayList<ChannelList> list;

    public int getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(int operate_type) {
        this.operate_type = operate_type;
    }

    public String getCarport_id() {
        return carport_id;
    }

    public void setCarport_id(String carport_id) {
        this.carport_id = carport_id;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public ArrayList<ChannelList> getList() {
        return list;
    }

    public void setList(ArrayList<ChannelList> list) {
        this.list = list;
    }


    /**
     * A non-static inner class, so each entry needs an enclosing PayChannelResponse when it is
     * constructed.
     */
    public class ChannelList {
        /**
         * can_use and is_default are int flags, not booleans. Nothing here limits is_default to
         * one entry, so several entries or none may have it set.
         */
        public int can_use;
        public int is_default;

        public int payment_code;
        public String payment_name;
        public int payment_way;
        /**
         * redirect_url and payment_url are kept as plain Strings with no parsing or checking.
         */
        public String redirect_url;
        public String payment_logo;
        public String payment_url;


        public int getPayment_code() {
            return payment_code;
        }

        public void setPayment_code(int payment_code) {
            this.payment_code = payment_code;
        }

        public String getPayment_name() {
            return payment_name;
        }

        public void setPayment_name(String payment_name) {
            this.payment_name = payment_name;
        }

        public int getPayment_way() {
            return payment_way;
        }

        public void setPayment_way(int payment_way) {
            this.payment_way = payment_way;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public String getPayment_logo() {
            return payment_logo;
        }

        public void setPayment_logo(String payment_logo) {
            this.payment_logo = payment_logo;
        }

        public String getPayment_url() {
            return payment_url;
        }

        public void setPayment_url(String payment_url) {
            this.payment_url = payment_url;
        }

        public int getCan_use() {
            return can_use;
        }

        public void setCan_use(int can_use) {
            this.can_use = can_use;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
