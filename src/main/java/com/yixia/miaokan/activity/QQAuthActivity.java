/*
 * Runs a QQ login through the Tencent SDK, reports the outcome to the rest of the app as
 * POEventBus events, then closes itself with a top-to-bottom animation. onCreate starts the login
 * with loginListener, and onActivityResult hands the SDK's result back so that listener gets
 * called. The listener posts 275 with a ThirdAuthInfo on success, 276 on a failure and 277 on
 * cancel. Leaving through the back key, or receiving an unrecognised activity result, also posts
 * 277.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthActivity extends Activity {

    /**
     * Each callback posts one event and then finishes the activity with the same closing
     * animation.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                EventBus.getDefault().post(new POEventBus(276, null));
                ToastUtils.showToast(QQAuthActivity.this, "未获取到授权信息");
                finish();
                UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
                return;
            }
            // The SDK's login response is read as a JSONObject. An empty object is treated as a
            // failure, in the same way as a null response.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                EventBus.getDefault().post(new POEventBus(276, null));
                ToastUtils.showToast(QQAuthActivity.this, "授权信息不正确");
                finish();
                UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
                return;
            }
            try {
                // getString throws JSONException when a key is missing, so a response without
                // access_token, openid or expires_in ends in the catch branch and posts 276.
                String token = jsonResponse.getString("access_token");
                String openId = jsonResponse.getString("openid");
                String exporeIn = jsonResponse.getString("expires_in");
                Intent intent = new Intent();
                intent.putExtra("token", token);
                intent.putExtra("openid", openId);

                ThirdAuthInfo thirdAuthInfo = new ThirdAuthInfo();
                thirdAuthInfo.setAccessToken(token);
                thirdAuthInfo.setOpen_id(openId);
                thirdAuthInfo.setExpire_in(exporeIn);
                // Only this path posts 275, carrying the token, open id and expiry to the
                // receiver.
                EventBus.getDefault().post(new POEventBus(275, thirdAuthInfo));

                finish();
                UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
            } catch (JSONException e) {
                EventBus.getDefault().post(new POEventBus(276, null));
                ToastUtils.showToast(QQAuthActivity.this, "解析授权信息失败");
                e.printStackTrace();
                finish();
                UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
            }
        }

        @Override
        public void onError(UiError uiError) {
            EventBus.getDefault().post(new POEventBus(276, null));
            ToastUtils.showToast(QQAuthActivity.this, "授权失败");
            finish();
            UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new POEventBus(277, null));
            finish();
            UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // If the session is already valid, it is cleared first so that a new login runs and
        // reports through loginListener.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        // "all" is the scope passed to login. The result comes back through onActivityResult and
        // then reaches loginListener.
        tencent.login(this, "all", loginListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the SDK, which calls loginListener. Any other
        // result is treated like a cancel and posts 277.
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else {
            EventBus.getDefault().post(new POEventBus(277, null));
            finish();
            UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key is consumed here, so the activity posts 277 and closes with its own
        // animation instead of using the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new POEventBus(277, null));
            finish();
            UIUtils.backTop2BottomActivityAnimation(QQAuthActivity.this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
