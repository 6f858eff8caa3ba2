/*
 * Converts money amounts between yuan as BigDecimal and fen as long, using a factor of 100 in each
 * direction.
 */
package com.bratanor.liewei.utils;

import java.math.BigDecimal;

public class AmountUtils {

    /**
     * 元为单位转换为分
     * @param amount
     * @return
     */
    public static long yuanToFen(BigDecimal amount) {
        // Goes through double before rounding. For example, 12.345 yuan becomes 1234.5 and rounds
        // to 1235 fen.
        return Math.round(amount.multiply(new BigDecimal(100)).doubleValue());
    }

    /**
     * 分为单位转换为元
     * @param amount
     * @return
     */
    public static BigDecimal fenToYuan(long amount) {
        BigDecimal bigDecimal = new BigDecimal(amount);
        // Keeps two decimals with half-up rounding, so 1235 fen gives 12.35 yuan.
        return bigDecimal.divide(new BigDecimal(100),2, BigDecimal.ROUND_HALF_UP);
    }
}
