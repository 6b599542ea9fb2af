package com.yixia.baselibrary.utils;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Joins the items with the separator, e.g. ["a","b"] and "," give "a,b". */
    public static String contactString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : list) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }
}
