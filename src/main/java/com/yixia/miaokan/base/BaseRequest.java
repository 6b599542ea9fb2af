package com.yixia.miaokan.base;

import com.google.gson.Gson;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.utils.AccountInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The app's API requests: paths on the host of the setting server_host, the signed-in user's
 * token added to the parameters, the JSON answer read into the model class. A model with status
 * 200 goes to Callback.onSuccessProcess; any other status, and a request that fails (network,
 * HTTP error, unreadable answer, as a model with status 0), go to Callback.onFailProcess.
 * The tag is what OkHttpUtils.cancelTag matches.
 */
public class BaseRequest {
    private static final int STATUS_OK = 200;

    private static final Gson GSON = new Gson();

    public static <T extends BaseModel> void get(Map<String, String> params, Class<? extends T> clazz, String path,
                                                 Callback<T> callback, Object tag) {
        OkHttpUtils.get().url(url(path)).params(withCommonParams(params)).tag(tag).build()
                .execute(new ModelCallback<T>(clazz, callback));
    }

    public static <T extends BaseModel> void post(Map<String, String> params, Class<? extends T> clazz, String path,
                                                  Callback<T> callback, Object tag) {
        OkHttpUtils.post().url(url(path)).params(withCommonParams(params)).tag(tag).build()
                .execute(new ModelCallback<T>(clazz, callback));
    }

    /** A multipart POST: each file under the form field {@code key}, sent under its map key as file name. */
    public static <T extends BaseModel> void postFile(String key, HashMap<String, File> files, Class<? extends T> clazz,
                                                      String path, Callback<T> callback) {
        OkHttpUtils.post().url(url(path)).params(withCommonParams(null)).files(key, files).build()
                .execute(new ModelCallback<T>(clazz, callback));
    }

    private static String url(String path) {
        return UIUtils.getString(R.string.server_host) + path;
    }

    /** The signed-in user's token, then the caller's parameters (which win). */
    private static Map<String, String> withCommonParams(Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        AccountInfo account = AccountInfoUtil.getAccountInfo();
        if (account != null && account.result != null && account.result.token != null) {
            all.put("token", account.result.token);
        }
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    private static class ModelCallback<T extends BaseModel> extends com.zhy.http.okhttp.callback.Callback<T> {
        private final Class<? extends T> clazz;
        private final Callback<T> callback;

        ModelCallback(Class<? extends T> clazz, Callback<T> callback) {
            this.clazz = clazz;
            this.callback = callback;
        }

        @Override
        public T parseNetworkResponse(Response response, int id) throws Exception {
            return GSON.fromJson(response.body().string(), clazz);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            callback.onFailProcess(new BaseModel(0, UIUtils.getString(R.string.net_error)));
        }

        @Override
        public void onResponse(T model, int id) {
            if (model == null) {
                onError(null, null, id);
            } else if (model.status == STATUS_OK) {
                callback.onSuccessProcess(model);
            } else {
                callback.onFailProcess(model);
            }
        }
    }
}
