package com.yixia.baselibrary.utils;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberUtil {

    /** Counts under 10000 as they are; from 10000 in units of 万 with one decimal, e.g. 12345 → "1.2万". */
    public static String formatLikeNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return new DecimalFormat("0.#").format(num / 10000.0) + "万";
    }
}
