/*
 * Settings screen with a push-notification switch, an account entry, a version check and the
 * installed version name. The push state lives in shared preferences under "pushSwitch", which
 * defaults to on, and initView mirrors it into the checkbox and tip. Each tap on the push row
 * flips the checkbox, pauses or resumes MiPush, toggles the tip and writes the new value back.
 * Leaving with back reports RESULT_OK to the caller.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.yixia.baselibrary.custom.view.CommonItemView;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.service.GetNewVersionTask;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.sb_use_listener)
    CheckBox pushSwitcher;

    @ViewInject(R.id.pushswitch_layout)
    RelativeLayout pushSwitchLayout;

    @ViewInject(R.id.version_text)
    TextView versionText;

    @ViewInject(R.id.check_version_layout)
    RelativeLayout checkVersionLayout;

    @ViewInject(R.id.tvPushTip)
    TextView tvPushTip;

    @ViewInject(R.id.civAccountManager)
    CommonItemView civAccountManager;

    /**
     * Sliding window of the last five header tap times in epoch milliseconds; every slot is 0
     * until five taps have happened.
     */
    private long[] changePath = new long[5];
    /**
     * Window in milliseconds within which five header taps count as consecutive.
     */
    private final int MAX_SECOND = 2000;

    @Override
    protected int getContentView() {
        return R.layout.activity_settting;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected void findView() {
        x.view().inject(this);
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
    }

    @Override
    protected void initView() {
        boolean pushSwitchState = SharePreferenceUtils.getBoolean("pushSwitch", true);
        if (pushSwitchState) {
            pushSwitcher.setChecked(true);
            // The tip is shown only when push is off; INVISIBLE keeps its space in the layout
            // while hidden.
            tvPushTip.setVisibility(View.INVISIBLE);
        } else {
            pushSwitcher.setChecked(false);
            tvPushTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        String version = getVersion();
        versionText.setText(version);
    }

    @Override
    protected void setListener() {

    }

    @Event(value = {R.id.pushswitch_layout, R.id.check_version_layout, R.id.civAccountManager, R.id.header_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_view:
                // 记录最近5次点击时间，判断是否在MAX_SECOND内连续点击
                System.arraycopy(changePath,1,changePath,0,changePath.length-1);
                // After the shift, slot 0 holds the time of the fifth most recent tap. For
                // example, taps at 0, 300, 600, 900 and 1200 ms give 1200 − 0 = 1200, which is
                // under 2000. Before five taps slot 0 is still 0, so the difference equals the
                // current epoch time and is never under the limit.
                changePath[changePath.length-1] = System.currentTimeMillis();
                LogUtils.e("-------"+(System.currentTimeMillis() - changePath[0]));
                if (System.currentTimeMillis() - changePath[0] < MAX_SECOND) {
                }

                break;
            case R.id.civAccountManager:
                // Logged-in users go to account management; everyone else is sent to login with a
                // bottom-to-top transition.
                if (AccountInfoUtil.isLogin()) {
                    Intent intent = new Intent(this, AccountManagerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    UIUtils.startBottom2TopActivityAnimation(this);
                }
                break;
            case R.id.pushswitch_layout:
                // The checkbox state at tap time decides the direction, and the preference is
                // written last so it matches the state just applied.
                if (pushSwitcher.isChecked()) {
                    pushSwitcher.setChecked(false);
                    MiPushClient.pausePush(this, null);
                    tvPushTip.setVisibility(View.VISIBLE);
                    SharePreferenceUtils.putBoolean("pushSwitch", false);
                } else {
                    pushSwitcher.setChecked(true);
                    MiPushClient.resumePush(this, null);
                    tvPushTip.setVisibility(View.INVISIBLE);
                    SharePreferenceUtils.putBoolean("pushSwitch", true);
                }
                break;
            case R.id.check_version_layout:
                new GetNewVersionTask(this, true, false).execute();
                break;
        }
    }

    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // String.valueOf turns a null versionName into "null"; any lookup failure falls back
            // to "1.0.0".
            return String.valueOf(version);
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is handled here rather than by default so the caller receives RESULT_OK and the
        // left-to-right transition runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            UIUtils.backLeft2RightActivityAnimation(this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
