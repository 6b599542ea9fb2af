package com.yixia.miaokan.callback;

import com.yixia.baselibrary.base.BaseModel;

/**
 * What a presenter reports back for one request; override the callbacks needed, the others do
 * nothing. The refresh and load-more ones carry the page's data, or tell that it was empty or
 * failed.
 */
public abstract class OnRequestListener<T> {

    public void onRequestSuccess(T t) {
    }

    public void onRequestError(BaseModel baseModel) {
    }

    public void onNoNetWork() {
    }

    public void onHasNetWork() {
    }

    public void onRefreshSuccess(T t, Object... objects) {
    }

    public void onRefreshFail(Object... objects) {
    }

    public void onRefreshIsEmpty() {
    }

    public void onLoadMoreSuccess(T t, Object... objects) {
    }

    public void onLoadMoreFail(Object... objects) {
    }

    public void onLoadMoreIsEmpty() {
    }
}
