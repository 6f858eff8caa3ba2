/*
 * One withdrawal request parsed from JSON; amount_show and create_time are text returned
 * unchanged, and apply_status is the only number, so any label for it is chosen by the caller.
 */
package com.bratanor.liewei.net.response;

/**
 * apply_status: 0 pending, 1 done, 2 rejected (reason in audit_desc).
 */
public class WithdrawDepositRp {
    public String id;
    public String amount_show;
    public String create_time;
    public int apply_status;
    public String audit_desc;

    public String getId() {
        return id;
    }

    public String getAmount_show() {
        return amount_show;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getApply_status() {
        return apply_status;
    }

    public String getAudit_desc() {
        return audit_desc;
    }
}
