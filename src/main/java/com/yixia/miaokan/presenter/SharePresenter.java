/*
 * Tells the server to ignore a video for this device by posting to the disincline endpoint. The
 * response model goes to a single RequestCallback on both failure and success, so the caller must
 * read the model to know which happened.
 */
package com.yixia.miaokan.presenter;

import android.text.TextUtils;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class SharePresenter {
    /**
     * 忽略视频
     */
    public void ignoreVideo(String scid, final
    RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        // scid is optional: a null or empty id is left out of the request, while unique_id from
        // SystemUtils.getIMEI() is always sent.
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        params.put("unique_id", SystemUtils.getIMEI());
        BaseRequest.post(params, BaseModel.class, "/1/user/disincline.json"
                , new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("修改用户信息失败：result_msg: " + baseModel.msg);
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
