/*
 * Holds display text, a transaction id, an int channel code and a payment data String, each as a
 * public field with pass-through accessors. pay_data is stored exactly as given, with no parsing
 * here.
 */
package com.bratanor.liewei.net.response;

public class PayParams {

    public String show_text;
    public String tx_id;
    public int pay_channel;
    public String pay_data;

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public int getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getPay_data() {
        return pay_data;
    }

    public void setPay_data(String pay_data) {
        this.pay_data = pay_data;
    }
}
