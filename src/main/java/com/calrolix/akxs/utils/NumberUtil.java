package com.calrolix.akxs.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    //保留 scale 位小数，四舍五入
    public static String keepFloat5Up(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
