/*
 * Turns numbers into display text: fixed-scale half-up rounding of floats, and word counts shown
 * in units of ten thousand.
 */
package com.calrolix.akxs.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {

    //保留 scale 位小数，四舍五入
    public static String keepFloat5Up(float value, int scale) {
        // Going through Float.toString uses the short decimal form of the float: 2.675f becomes
        // "2.675" and rounds to "2.68" at scale 2, whereas new BigDecimal(2.675f) holds
        // 2.67499995... and would give "2.67".
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    //字数以万为单位，保留一位小数，向下取整："123456" 为 "12.3"，"5000" 为 "0.5"；空或非数字为 "0.0"，null 抛出异常
    public static String wordsInTenThousands(String num) {
        double words = 0;
        try {
            words = Double.parseDouble(num) / 10000;
        } catch (NumberFormatException e) {
            LogUtil.i("invalid word count: " + num);
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // FLOOR rounds toward negative infinity, so negatives move away from zero: "-5001" gives
        // -0.5001, shown as "-0.6".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(words);
    }
}
