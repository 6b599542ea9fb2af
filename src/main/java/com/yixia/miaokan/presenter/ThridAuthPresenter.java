/*
 * Handles third-party sign-in against the sso endpoints: authorising with an external access
 * token, binding a platform to an account identified by token, and unbinding it. Every request
 * sends mode and the fixed vend value. Each method forwards the resulting model, successful or
 * not, to the caller's RequestCallback. The callback receives an AccountInfo only when
 * authorisation succeeds; every other outcome delivers a plain BaseModel.
 */
package com.yixia.miaokan.presenter;

import android.text.TextUtils;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class ThridAuthPresenter {
    /**
     * 第三方注册
     */
    public void thridRegister(String access_token,
                              String expire_in,
                              String mode, final
                              RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        // expire_in is sent only when non-empty, so a null or blank expiry leaves the key out
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(expire_in)) {
            params.put("expire_in", expire_in);
        }
        params.put("mode", mode);
        params.put("vend", "watch");
        LogUtils.e("授权请求开始：");
        BaseRequest.post(params, AccountInfo.class, "/1/sso/auth.json"
                , new Callback<AccountInfo>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("授权请求失败：result_msg: " + baseModel.msg);
                        // A failed authorisation hands over a BaseModel, not an AccountInfo, so
                        // the type of the callback argument depends on the outcome.
                        requestCallback.onRequestCallback(baseModel);
                    }

                    @Override
                    public void onSuccess(AccountInfo baseModel) {
                        // The callback runs before the success log, so if the callback throws, the
                        // log line is never written.
                        requestCallback.onRequestCallback(baseModel);
                        LogUtils.e("授权请求成功：");
                    }
                }, null);
    }

    /**
     * 第三方绑定平台
     */
    public void bindThirdPlatform(String token,
                                  String access_token,
                                  String refresh_token,
                                  String expire_in,
                                  String mode, final
                                  RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike authorisation, binding needs the account token and also sends refresh_token; only
        // expire_in is optional.
        params.put("token", token);
        params.put("access_token", access_token);
        params.put("refresh_token", refresh_token);
        if (!TextUtils.isEmpty(expire_in)) {
            params.put("expire_in", expire_in);
        }
        params.put("mode", mode);
        params.put("vend", "watch");

        BaseRequest.post(params, BaseModel.class, "/1/sso/bind.json"
                , new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("授权请求失败：result_msg: " + baseModel.msg);
                        requestCallback.onRequestCallback(baseModel);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        requestCallback.onRequestCallback(baseModel);
                        LogUtils.e("授权请求成功：");
                    }
                }, null);
    }

    /**
     * 解除绑定第三方绑定平台
     */
    public void unbindThirdPlatform(String token,
                                    String mode, final
                                    RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        // Unbinding needs only the account token and mode; no platform access token is sent.
        params.put("token", token);
        params.put("mode", mode);
        params.put("vend", "watch");
        BaseRequest.post(params, BaseModel.class, "/1/sso/unbind.json"
                , new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("授权请求失败：result_msg: " + baseModel.msg);
                        requestCallback.onRequestCallback(baseModel);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        requestCallback.onRequestCallback(baseModel);
                        LogUtils.e("授权请求成功：");
                    }
                }, null);
    }
}
