/*
 * Holds an account balance and a minimum withdrawal threshold, each twice: as an int and as a
 * String for display. No code keeps the two forms of a pair in step.
 */
package com.bratanor.liewei.net.response;

public class RemainingSumRp {

    public int amount;
    public String amount_show;
    public int withdraw_money_min;
    public String withdraw_money_min_show;

    public int getAmount() {
        return amount;
    }

    /**
     * Only the int changes: after setAmount(500), amount_show still holds whatever text it had
     * before until it is set separately.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAmount_show() {
        return amount_show;
    }

    public void setAmount_show(String amount_show) {
        this.amount_show = amount_show;
    }

    public int getWithdraw_money_min() {
        return withdraw_money_min;
    }

    public void setWithdraw_money_min(int withdraw_money_min) {
        this.withdraw_money_min = withdraw_money_min;
    }

    public String getWithdraw_money_min_show() {
        return withdraw_money_min_show;
    }

    public void setWithdraw_money_min_show(String withdraw_money_min_show) {
        this.withdraw_money_min_show = withdraw_money_min_show;
    }
}
