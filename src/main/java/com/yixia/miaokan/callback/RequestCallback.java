package com.yixia.miaokan.callback;

import com.yixia.baselibrary.base.BaseModel;

/**
 * One answer for success and failure alike: the caller reads the model's status (200 = done).
 */
public interface RequestCallback<T extends BaseModel> {
    void onRequestCallback(T model);
}
