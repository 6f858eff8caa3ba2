/*
 * Answer to a recharge request: the Alipay order text, its transaction id and the amount, each
 * exposed through a getter.
 */
package com.bratanor.liewei.net.response;

/**
 * amount is in cents.
 */
public class RechargeResponse {
    public String alipay_request_data;
    public String tx_id;
    public int amount;

    public String getAlipay_request_data() {
        return alipay_request_data;
    }

    public String getTx_id() {
        return tx_id;
    }

    public int getAmount() {
        return amount;
    }
}
