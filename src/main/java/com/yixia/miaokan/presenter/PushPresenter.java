/*
 * Reports a device id to the push endpoint, adding the user's token when there is one, and passes
 * either outcome to the caller's RequestCallback. LoginPresenterImp calls it right after a
 * successful login.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class PushPresenter {
    public void uploadDeviceID(String deviceID, String token, final RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();

        // The token key is sent only when StringUtils.isEmpty reports it non-empty, while devid
        // and flag "2" are always sent.
        if (!StringUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("devid", deviceID);
        LogUtils.e("devid " + deviceID);
        LogUtils.e("unique_id " + SystemUtils.getIMEI());
        params.put("flag", "2");
        BaseRequest.post(params, BaseModel.class, "/1/message/push_report.json", new Callback<BaseModel>() {
            @Override
            public void onFail(BaseModel baseModel) {
                requestCallback.onRequestCallback(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                requestCallback.onRequestCallback(baseModel);
            }
        }, null);
    }
}
