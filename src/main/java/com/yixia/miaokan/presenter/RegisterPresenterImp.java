/*
 * Drives phone-based account flows against the user_phone endpoints: image captcha check, voice
 * verification code, registration, password reset and phone binding. Each method builds a string
 * parameter map, makes one BaseRequest call and reports the outcome to the single RegisterView
 * given at construction. Most failures go to onException, but binding failures go to
 * bindPhoneFailed with only the message. Registration is the only path that writes local state,
 * saving the account as JSON in shared preferences before it notifies the view.
 */
package com.yixia.miaokan.presenter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.RegisterContract;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

/**
 * description: 注册presenter的实现
 */

public class RegisterPresenterImp implements RegisterContract.RegisterPresenter {
    /**
     * Set once in the constructor; every callback in this class reports to it.
     */
    private RegisterContract.RegisterView registerView;


    public RegisterPresenterImp(RegisterContract.RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void chkVarifyPic(@NonNull final String reqid, @NonNull final String cap) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("captcha", cap);
        BaseRequest.get(params, BaseModel.class, "/1/user_phone/captcha_imgverify.json", new Callback() {
            @Override
            public void onFail(BaseModel baseModel) {
                registerView.onException(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                registerView.onPicVarifyPass(reqid,cap);
            }
        }, null);
    }

    @Override
    public void requestSoundVarifyCode(@NonNull String reqid, @NonNull String cap, @NonNull String phone, @NonNull int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("captcha", cap);
        params.put("phone", phone);
        // The int type is converted with String.valueOf, so 2 is sent as "2".
        params.put("type", String.valueOf(type));
        BaseRequest.post(params, BaseModel.class, "/1/user_phone/captcha_voice.json", new Callback() {
            @Override
            public void onFail(BaseModel baseModel) {
                registerView.onException(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                registerView.onSoundVarifyRequestSuccess();
            }
        }, null);
    }

    @Override
    public void submitAuthInfo(String phone, String captcha, String device, int type, String agent, String pwd, String oldphone, int force) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("captcha", captcha);
        params.put("agent", agent);
        BaseRequest.post(params, AccountInfo.class, "/1/user_phone/register.json", new Callback<AccountInfo>() {
            @Override
            public void onFail(BaseModel baseModel) {
                registerView.onException(baseModel);
            }

            @Override
            public void onSuccess(AccountInfo baseModel) {
                // 注册成功，保存账号信息
                Gson gson = new Gson();
                // The whole AccountInfo is serialised again with Gson, and the same JSON string is
                // both stored under ACCOUNT_INFO and given to the view, so the saved copy and the
                // reported copy always match.
                String accountInfoJson = gson.toJson(baseModel);
                SharePreferenceUtils.putString("ACCOUNT_INFO", accountInfoJson);
                registerView.onRegisterSuccess(accountInfoJson);
            }
        }, null);
    }


    public void forgetPwd(String phone, String pwd, String captcha) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("captcha", captcha);
        BaseRequest.post(params, BaseModel.class, "/1/user_phone/resetpwd.json", new Callback<BaseModel>() {
            @Override
            public void onFail(BaseModel baseModel) {
                registerView.onException(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // Password reset reuses the registration success callback, passing null in place
                // of the account JSON, and stores nothing locally.
                registerView.onRegisterSuccess(null);
            }
        }, null);
    }

    public void bindPhoneNO(String phone, String pwd, String captcha) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("captcha", captcha);
        BaseRequest.post(params, AccountInfo.class, "/1/user_phone/bind.json", new Callback<BaseModel>() {
            @Override
            public void onFail(BaseModel baseModel) {
                // Binding reports failure with only baseModel.msg rather than the whole model, and
                // reports success with no data.
                registerView.bindPhoneFailed(baseModel.msg);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                registerView.bindPhoneSuccess();
            }
        }, null);
    }
}
