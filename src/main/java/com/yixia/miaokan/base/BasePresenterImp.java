/*
 * Gives presenters access to the saved account.
 */
package com.yixia.miaokan.base;

import android.text.TextUtils;

import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.model.AccountInfo;

public class BasePresenterImp {

    /**
     * Reads the account string stored under ACCOUNT_INFO and parses it into AccountInfo; an empty
     * or missing value returns null.
     */
    public AccountInfo getAccountInfo() {
        String accountInfo = SharePreferenceUtils.getString("ACCOUNT_INFO", "");
        AccountInfo info = null;
        if (!TextUtils.isEmpty(accountInfo)) {
            info = (AccountInfo) UIUtils.fromString(accountInfo, AccountInfo.class);
        }
        return info;
    }

    public void uploadWorks(String imgPath) {
    }
}
