/*
 * Declares the steps of the phone account flows: the view shows the captcha popup and hears when
 * the picture check passes with its request id and text, when the voice code was sent, and when
 * registration or binding ends; the presenter checks the picture, asks for the voice code and
 * submits the account.
 */
package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;

/**
 * Register, forgotten password and binding a phone: captcha image, voice code, then the account.
 */
public interface RegisterContract {

    interface RegisterView {
        void initView();

        void initListener();

        void showVerifyPop();

        void onPicVarifyPass(String reuid, String cap);

        void onSoundVarifyRequestSuccess();

        /** The account as JSON. */
        void onRegisterSuccess(String accountInfo);

        void bindPhoneSuccess();

        void bindPhoneFailed(String errorMsg);

        void onException(BaseModel baseModel);
    }

    interface RegisterPresenter {
        void chkVarifyPic(String reqid, String cap);

        void requestSoundVarifyCode(String reqid, String cap, String phone, int type);

        void submitAuthInfo(String phone, String captcha, String device, int type, String agent, String pwd,
                            String oldphone, int force);
    }
}
