package com.yixia.miaokan.utils;

import com.yixia.miaokan.base.BasePresenterImp;
import com.yixia.miaokan.model.AccountInfo;

/**
 * The signed-in account, as stored under the preference ACCOUNT_INFO.
 */
public class AccountInfoUtil {

    /** The stored account, or null when nobody is signed in. */
    public static AccountInfo getAccountInfo() {
        return new BasePresenterImp().getAccountInfo();
    }

    public static boolean isLogin() {
        AccountInfo info = getAccountInfo();
        return info != null && info.result != null;
    }
}
