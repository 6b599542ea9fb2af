/*
 * Base for request callbacks: callers invoke onSuccessProcess or onFailProcess, which hand the
 * subclass's onSuccess or onFail to UIUtils rather than calling it directly.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;

public abstract class Callback<T extends BaseModel> {

    abstract public void onSuccess(final T t);

    abstract public void onFail(BaseModel model);

    public void onSuccessProcess(final T t) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
            }
        });
    }

    public void onFailProcess(final BaseModel model) {
        // onFail is posted with a delay argument of 1000 when model.status is 0 and 0 otherwise,
        // so model must be non-null.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFail(model);
            }
        }, model.status == 0 ? 1000 : 0);
    }
}
