package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;

/**
 * Phone login.
 */
public interface LoginContract {

    interface LoginView {
        /** The account as JSON, as stored under ACCOUNT_INFO. */
        void onLoginSuccess(String accountInfo);

        void onException(BaseModel baseModel);

        void setListener();
    }

    interface LoginPresenter {
        void login(String phone, String pass);
    }
}
