/*
 * Lets the user set a new password, or bind a phone number when launched with the bind type, using
 * a phone number, a password and a voice verification code. Getting the code takes two steps.
 * Tapping the get-code button opens a full-screen popup with a captcha image, and a 4-character
 * answer goes to the presenter. On a pass, onPicVarifyPass requests the voice code, and
 * onSoundVarifyRequestSuccess closes the popup and starts a 60-second countdown run by the
 * handler. The confirm button is live only while the phone has 11 characters, the password at
 * least 6 and the code exactly 6; it then sends a bind or a forget-password request, chosen by
 * activityType.
 */
package com.yixia.miaokan.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.baselibrary.listener.TextChangeListener;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.contract.RegisterContract;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.presenter.RegisterPresenterImp;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPwdActivity extends BaseActivity implements RegisterContract.RegisterView {
    /**
     * Intent extra read into activityType; only the value BIND_PHONE_NO selects bind mode, and any
     * other value, including the default 0 when the extra is absent, means forget password.
     */
    public static final String ACTIVITY_TYPE_KEY = "activity_type_key";
    public static final int BIND_PHONE_NO = 1;
    private int activityType;
    @ViewInject(R.id.ll_register_container)
    LinearLayout ll_register_container;
    private PopupWindow mPopupWindow;
    /**
     * Countdown loop: each what-0 message carries the remaining seconds in arg1, and handling it
     * decrements that value and reposts a fresh message one second later while the result is still
     * zero or more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //重复发送消息更新UI，获取验证码倒计时
                case 0:
                    int time = --msg.arg1;
                    // Worked example: the countdown starts by showing 60, and later ticks show 59
                    // down to 0. The tick after 0 computes -1, restores the label and re-enables
                    // the button, so the button stays locked for about 61 seconds.
                    if (time >= 0) {
                        //开始倒计时更新ui,不断更新UI的时间
                        Message message = Message.obtain();
                        message.arg1 = time;
                        message.what = 0;
                        tvGetValidate.setText(message.arg1 + "秒后重新获取");
                        //设置按钮不可点击
                        tvGetValidate.setEnabled(false);
                        //延时发送,让隔1s再次发送
                        sendMessageDelayed(message, 1000);
                    } else {
                        tvGetValidate.setText("获取语音验证码");
                        // Re-enables the button only if the phone field still holds 11 characters,
                        // the same rule the phone watcher applies.
                        tvGetValidate.setEnabled(etLoginPhone.getText().length() == 11);
                    }
                    break;
            }
        }
    };
    @ViewInject(R.id.et_verification_code)
    private EditText mEt_verification_code;
    private View mInvalite_code_pop;
    @ViewInject(R.id.bt_sure_verification_code)
    private Button mBt_sure_verification_code;
    @ViewInject(R.id.iv_verification_pic)
    private SimpleDraweeView mIv_verification_pic;
    /**
     * Captcha base URL; a fresh request id is appended on every load, and that same id is sent
     * with the typed answer, so reqid must always match the image on screen.
     */
    public String pic = UIUtils.getString(R.string.captcha_url_register);
    private String reqid;
    @ViewInject(R.id.iv_float_window_close)
    private ImageView mIv_float_window_close;
    @ViewInject(R.id.bt_sure)
    Button btSure;
    @ViewInject(R.id.et_login_phone)
    EditText etLoginPhone;
    @ViewInject(R.id.et_login_pass)
    EditText etLoginPass;
    @ViewInject(R.id.et_login_validate)
    EditText etLoginValidate;
    @ViewInject(R.id.tv_get_validate)
    Button tvGetValidate;
    private String phoneNum;
    private RegisterPresenterImp mRegisterPresenterImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the launch type before super.onCreate, so activityType is already set for anything
        // the base startup triggers; setTitle depends on it.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        activityType = getIntent().getIntExtra(ACTIVITY_TYPE_KEY, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected String setTitle() {
        return activityType == BIND_PHONE_NO ? "绑定手机号" : "忘记密码";
    }

    @Override
    protected void findView() {
        x.view().inject(this);
    }

    @Override
    public void initView() {
       // The popup layout is inflated once here, and showVerifyPop reuses this same view every
       // time it shows the popup.
       mInvalite_code_pop = View.inflate(this, R.layout.layout_invalite_code_pop, null);
        x.view().inject(this, mInvalite_code_pop);
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
    }

    @Override
    protected void initData() {
        mRegisterPresenterImp = new RegisterPresenterImp(this);
    }

    @Override
    protected void setListener() {
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //获取验证码是否可点击
                tvGetValidate.setEnabled(s.length() == 11 && !handler.hasMessages(0));
                // All three watchers share one rule for the confirm button. Each disables it when
                // its own field drops below its limit, and enables it only when the phone is 11
                // characters, the password at least 6 and the code exactly 6.
                if(s.length() < 11){
                    btSure.setEnabled(false);
                }
                if(s.length() == 11 && etLoginPass.getText().length() >=6 && etLoginValidate.getText().length() == 6 ){
                    btSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etLoginPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() < 6){
                    btSure.setEnabled(false);
                }
                if(s.length() >= 6 && etLoginPhone.getText().length() == 11 && etLoginValidate.getText().length() == 6 ){
                    btSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLoginValidate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() < 6){
                    btSure.setEnabled(false);
                }
                if(s.length() == 6 && etLoginPass.getText().length() >=6 && etLoginPhone.getText().length() == 11){
                    btSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showVerifyPop() {

        // Each time the popup opens, a new request id loads a new captcha image, and the id is
        // kept in reqid for the later check.
        reqid = UIUtils.getReqid();
        mIv_verification_pic.setImageURI(pic + reqid);
        mEt_verification_code.requestFocus();
        // The popup is built only on first use, so its dismiss listener and the answer watcher are
        // attached once rather than added again on every showing.
        if (mPopupWindow == null) {
            mPopupWindow
                    = new PopupWindow(mInvalite_code_pop, -1, -1);
            mPopupWindow.setContentView(mInvalite_code_pop);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //popwindow消失，清空数据
                    mEt_verification_code.setText("");
                }
            });
            mEt_verification_code.addTextChangedListener(new TextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The captcha confirm button is enabled only when the answer is exactly 4
                    // characters long.
                    mBt_sure_verification_code.setEnabled(s.length() == 4);
                }
            });
            // The popup is created as match-parent in both directions, so showing it at offset 0,0
            // over the container covers the whole screen.
            mPopupWindow.showAtLocation(ll_register_container, 0, 0, 0);
        } else {
            mPopupWindow.showAtLocation(ll_register_container, 0, 0, 0);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Runs after the captcha check passes; it forwards the captcha request id and answer, plus the
     * current phone text and a fixed type value of 1, to request the voice code.
     */
    @Override
    public void onPicVarifyPass(String reuid, String cap) {
        //校验通过，开始发送语音验证
        mRegisterPresenterImp.requestSoundVarifyCode(reuid, cap,etLoginPhone.getText().toString(), 1);
    }

    /**
     * Hides the keyboard and closes the popup, then shows 60 at once and lets the handler take
     * over after one second.
     */
    @Override
    public void onSoundVarifyRequestSuccess() {
        //发送成功，关闭popup
        UIUtils.hideInputKeybord(mEt_verification_code);
        mPopupWindow.dismiss();
        //发送成功，开启获取验证码倒计时
        Message obtain = Message.obtain();
        obtain.arg1 = 60;//60秒
        obtain.what = 0;
        tvGetValidate.setText(String.valueOf(obtain.arg1) + "秒后重新获取");
        tvGetValidate.setEnabled(false);
        handler.sendMessageDelayed(obtain, 1000);
    }

    @Override
    public void onRegisterSuccess(String accountInfo) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void bindPhoneFailed(String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void bindPhoneSuccess() {
        // Updates the stored account's phone in place and writes the whole object back under
        // ACCOUNT_INFO, so later reads through AccountInfoUtil see the new number.
        ToastUtils.showToast("绑定成功");
        //修改本地用户信息
        AccountInfo accountInfo = AccountInfoUtil.getAccountInfo();
        accountInfo.result.phone = etLoginPhone.getText().toString();
        SharePreferenceUtils.putString("ACCOUNT_INFO", UIUtils.fromObject(accountInfo));
        finish();
        UIUtils.backTop2BottomActivityAnimation(this);
    }

    /**
     * Handles all five listed ids: get-code opens the captcha popup, confirm submits the form,
     * tapping the image reloads the captcha, the captcha button checks the answer, and the close
     * icon dismisses the popup.
     */
    @Event(value = {R.id.bt_sure,R.id.tv_get_validate,R.id.bt_sure_verification_code, R.id.iv_float_window_close, R.id.iv_verification_pic})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_validate:
                //显示验证码弹窗
                LogUtils.e("已点击显示验证码窗口..");
                showVerifyPop();
                break;
            case R.id.bt_sure://确定按钮：绑定手机号或修改密码

                phoneNum = etLoginPhone.getText().toString();
                // The same three field values go to either the bind request or the forget-password
                // request, depending on the launch mode.
                if (activityType == BIND_PHONE_NO) {
                    mRegisterPresenterImp.bindPhoneNO(etLoginPhone.getText().toString(), etLoginPass.getText()
                            .toString(), etLoginValidate.getText().toString());
                } else {
                    mRegisterPresenterImp.forgetPwd(etLoginPhone.getText().toString(), etLoginPass.getText()
                            .toString(), etLoginValidate.getText().toString());
                }
                break;
            case R.id.iv_verification_pic://重新获取验证码图片
                // Replaces reqid along with the image, so the next check sends the id of the
                // captcha now visible.
                reqid = UIUtils.getReqid();
                mIv_verification_pic.setImageURI(pic + reqid);
                break;
            case R.id.bt_sure_verification_code://验证验证码
                mRegisterPresenterImp.chkVarifyPic(reqid, mEt_verification_code.getText().
                        toString());
                break;
            case R.id.iv_float_window_close://关闭验证码弹窗
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, back closes only the popup and the event is consumed;
        // otherwise the default key handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler stops updating this screen's views after
        // it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
