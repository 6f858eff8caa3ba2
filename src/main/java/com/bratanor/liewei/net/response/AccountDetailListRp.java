/*
 * One row of the account detail list, parsed from JSON; each getter returns its field unchanged,
 * and all five are text, so amount_show and create_time reach the caller exactly as they were
 * sent.
 */
package com.bratanor.liewei.net.response;

public class AccountDetailListRp {
    public String id;
    public String create_time;
    public String amount_show;
    public String detail_content;
    public String show_change;

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAmount_show() {
        return amount_show;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public String getShow_change() {
        return show_change;
    }
}
