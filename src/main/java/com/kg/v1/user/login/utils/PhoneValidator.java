package com.kg.v1.user.login.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The account screens' input checks: a mainland mobile number (11 digits from 13x to 19x), the
 * 4-digit SMS code and a password of 6 to 20 characters, as their text watchers count them.
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern VERIFY_CODE = Pattern.compile("\\d{4}");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidVerifyCode(String code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    public static boolean isVerifyCode(String code) {
        return isValidVerifyCode(code);
    }

    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20;
    }
}
