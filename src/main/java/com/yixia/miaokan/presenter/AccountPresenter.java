/*
 * Sends two account-changing POST requests through BaseRequest, profile edits and phone unbinding,
 * and reports each outcome to a RequestCallback supplied by the caller. The class holds no state,
 * and each call builds its own parameter map. Both the failure path and the success path end in
 * the same onRequestCallback call, so the caller tells them apart only from the model it receives.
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

public class AccountPresenter {
    public void editAccountInfo(String nickName, String desc, final RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();

        // TextUtils.isEmpty is true for both null and "", so an empty description is left out of
        // the request, while the nick key is always sent.
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
        params.put("nick", nickName);
        LogUtils.e("授权请求开始：");
        BaseRequest.post(params, AccountInfo.class, "/1/user/modify_info.json", new Callback<AccountInfo>() {
            @Override
            public void onFail(BaseModel baseModel) {
                LogUtils.e("修改用户信息失败：" + "result_msg: " + baseModel.msg);
                requestCallback.onRequestCallback(baseModel);
            }

            @Override
            public void onSuccess(AccountInfo baseModel) {
                LogUtils.e("修改用户信息请求成功：");
                requestCallback.onRequestCallback(baseModel);
            }
        }, null);
    }

    /**
     * Posts an empty parameter map, so only the endpoint path decides what the server does.
     */
    public void unBindPhone(final RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();

        BaseRequest.post(params, BaseModel.class, "/1/user_phone/unbind.json", new Callback<BaseModel>() {
            @Override
            public void onFail(BaseModel baseModel) {
                LogUtils.e("修改用户信息失败：" + "result_msg: " + baseModel.msg);
                requestCallback.onRequestCallback(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                LogUtils.e("修改用户信息请求成功：");
                requestCallback.onRequestCallback(baseModel);
            }
        }, null);
    }
}
