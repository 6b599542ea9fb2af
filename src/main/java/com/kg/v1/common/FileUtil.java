package com.kg.v1.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Text helpers for values that come from the server and may be missing.
 */
public class FileUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** null becomes "", anything else is returned as it is. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** null becomes "", anything else loses its surrounding white space. */
    public static String formatText(String s) {
        return s == null ? "" : s.trim();
    }

    public static String toDisplayText(String s) {
        return formatText(s);
    }

    public static String filterValid(String s) {
        return formatText(s);
    }

    /** A count as the server sends it, as digits for Integer.parseInt: "" or "abc" give "0". */
    public static String normalizeNumber(String s) {
        String t = formatText(s);
        return t.matches("-?\\d+") ? t : "0";
    }

    /** URL-encoded UTF-8; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** 512 gives "512B", 2048 gives "2.0KB", 3145728 gives "3.0MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }
}
