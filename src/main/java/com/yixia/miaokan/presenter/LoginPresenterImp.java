/*
 * Logs a user in with phone and password. On success it stores the returned account as JSON, tells
 * the view, and then registers the device for push using the new token. A failure goes only to the
 * view's onException.
 */
package com.yixia.miaokan.presenter;

import com.google.gson.Gson;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.miaokan.base.BasePresenterImp;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.contract.LoginContract;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class LoginPresenterImp extends BasePresenterImp implements LoginContract.LoginPresenter {
    private LoginContract.LoginView mLoginView;

    public LoginPresenterImp(LoginContract.LoginView loginView) {
        mLoginView = loginView;
    }


    @Override
    public void login(String phone, String pass) {
        HashMap<String, String> params = new HashMap<>();

        params.put("phone", phone);
        params.put("pwd", pass);


        BaseRequest.post(params, AccountInfo.class, "/1/user_phone/login.json", new Callback<AccountInfo>() {
            @Override
            public void onFail(BaseModel baseModel) {
                mLoginView.onException(baseModel);
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                // The account is serialized with Gson once, and that same JSON string is both
                // written under the ACCOUNT_INFO key and passed to the view.
                Gson gson = new Gson();
                String accountInfoJson = gson.toJson(accountInfo);
                SharePreferenceUtils.putString("ACCOUNT_INFO", accountInfoJson);
                mLoginView.onLoginSuccess(accountInfoJson);
                // Push registration runs only after a successful login because it needs
                // accountInfo.result.token. Its callback is empty, so a failed upload leaves the
                // login outcome unchanged.
                PushPresenter pushPresenter = new PushPresenter();
                pushPresenter.uploadDeviceID(SystemUtils.getIMEI(), accountInfo.result.token, new RequestCallback() {
                    @Override
                    public void onRequestCallback(BaseModel baseMode) {

                    }
                });
            }
        }, null);
    }
}
