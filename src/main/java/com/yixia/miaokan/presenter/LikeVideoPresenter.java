/*
 * Posts like and unlike requests for a video id to one endpoint, and the two differ only in the
 * action value. Both callbacks of each request are empty, so callers get no result from either
 * call, and the class keeps no state.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.LikeVideoContract;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

/**
 * @desc 喜欢
 */
public class LikeVideoPresenter implements LikeVideoContract.Presenter {
    @Override
    public void addLikeVideo(String scid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "post");
        params.put("scid", scid);
        BaseRequest.post(params, BaseModel.class, "/1/like/exec.json",
                new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {

                    }
                }, null);
    }

    @Override
    public void cancleLikeVideo(String scid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "delete");
        params.put("scid", scid);
        BaseRequest.post(params, BaseModel.class, "/1/like/exec.json",
                new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {

                    }
                }, null);
    }
}
