/*
 * Holds a balance and a minimum withdrawal amount as BigDecimal, with the same names as
 * RemainingSumRp's int fields but no conversion between the two classes.
 */
package com.bratanor.liewei.net.response;

import java.math.BigDecimal;

public class UserAccountRp {

    public BigDecimal amount;
    /**
     * Check a balance against this threshold with compareTo, since equals also compares scale.
     */
    public BigDecimal withdraw_money_min;//最低提现额

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getWithdraw_money_min() {
        return withdraw_money_min;
    }

    public void setWithdraw_money_min(BigDecimal withdraw_money_min) {
        this.withdraw_money_min = withdraw_money_min;
    }
}
