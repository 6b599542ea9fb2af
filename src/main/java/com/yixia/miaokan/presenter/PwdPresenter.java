/*
 * Posts two account changes, a password update and a phone rebinding, each as a map of string
 * parameters sent through BaseRequest.post. Both methods send failure and success to the same
 * RequestCallback.onRequestCallback with the response BaseModel, so a caller can tell the outcomes
 * apart only from the model's contents. The presenter keeps no state between calls.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class PwdPresenter {
    /**
     * 修改密码
     */
    public void editPwd(String captcha,
                        String pwd, final
                        RequestCallback requestCallback) {
        // Both values go into the map unchecked; a null captcha or pwd becomes a null map value
        // and is passed to BaseRequest with the rest.
        HashMap<String, String> params = new HashMap<>();
        params.put("captcha", captcha);
        params.put("pwd", pwd);
        LogUtils.e("授权请求开始：");
        BaseRequest.post(params, BaseModel.class, "/1/user_phone/updatepwd.json"
                , new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("授权请求失败：result_msg: " + baseModel.msg);
                        // Failure is reported through the same callback as success, with the
                        // failed model carrying msg.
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
     * 修改手机号
     */
    public void editBindPhone(String old_phone,
                              String new_phone,
                              String captcha,
                              final RequestCallback requestCallback) {
        // The three keys are added without checks, and their order does not matter because HashMap
        // keeps no insertion order.
        HashMap<String, String> params = new HashMap<>();
        params.put("captcha", captcha);
        params.put("new_phone", new_phone);
        params.put("old_phone", old_phone);

        LogUtils.e("授权请求开始：");
        BaseRequest.post(params, BaseModel.class, "/1/user_phone/resetphone.json"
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
