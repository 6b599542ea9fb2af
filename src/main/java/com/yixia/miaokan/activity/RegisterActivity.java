/*
 * Runs phone-number registration. The user types a phone number, a six-character code and a
 * password, and the confirm button is enabled only when all three fields have valid lengths.
 * Tapping the voice-code label opens a full-screen picture-captcha popup, and the typed captcha
 * and the current reqid go to RegisterPresenterImp. A passed check continues through
 * onPicVarifyPass to a voice-code request, and its success closes the popup and starts a 60-second
 * countdown driven by the Handler. The confirm button submits everything through the same
 * presenter, and a successful registration returns RESULT_OK to the caller.
 */
package com.yixia.miaokan.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.listener.TextChangeListener;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.contract.RegisterContract;
import com.yixia.miaokan.presenter.RegisterPresenterImp;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册的Activity，用于手机注册
 */
public class RegisterActivity extends AppCompatActivity implements RegisterContract.RegisterView {

    @ViewInject(R.id.et_login_phone)
    private EditText et_login_phone;//手机号码
    @ViewInject(R.id.et_login_validate)
    private EditText et_login_validate;//验证码
    @ViewInject(R.id.tv_get_validate)
    private TextView tv_get_validate;//获取验证码
    @ViewInject(R.id.et_login_pass)
    private EditText et_login_pass;//登录密码
    @ViewInject(R.id.bt_sure)
    private Button bt_sure;//确定按钮
    @ViewInject(R.id.ll_register_container)
    private LinearLayout ll_register_container;//注册根容器
    /*验证码相关*/
    @ViewInject(R.id.bt_sure_verification_code)
    private Button mBt_sure_verification_code;//验证验证码
    @ViewInject(R.id.et_verification_code)
    private EditText mEt_verification_code;//验证码输入框
    @ViewInject(R.id.iv_verification_pic)
    private SimpleDraweeView mIv_verification_pic;//验证码
    @ViewInject(R.id.iv_float_window_close)
    private ImageView mIv_float_window_close;//验证码窗口的关闭按钮
    /**
     * Base captcha URL; the current reqid is appended to it to form each image request, so the
     * image shown and the later check share one id.
     */
    public String pic = UIUtils.getString(R.string.captcha_url_register);//验证码地址
    private PopupWindow mPopupWindow;//验证码弹窗
    private View mInvalite_code_pop;//验证码布局
    private RegisterPresenterImp mRegisterPresenterImp;
    /**
     * Id of the captcha image currently shown; it is regenerated on every popup open and every tap
     * on the image, and it is sent with the typed answer in chkVarifyPic.
     */
    private String reqid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        HeaderView headerView = (HeaderView) this.findViewById(R.id.header_view);
        headerView.setLeftButton(R.mipmap.ic_back_black);
        headerView.setTitle("手机注册");
        // The presenter gets this activity as its RegisterView.
        mRegisterPresenterImp = new RegisterPresenterImp(this);
        initView();
        initListener();
    }


    @Override
    public void initView() {
        // The popup layout is inflated before injection because the second inject call resolves
        // the captcha input, image and buttons inside this detached view rather than in the
        // activity layout; reversing the order would leave those fields null.
        mInvalite_code_pop = View.inflate(this, R.layout.layout_invalite_code_pop, null);
        x.view().inject(this);
        x.view().inject(this, mInvalite_code_pop);
    }

    @Override
    public void showVerifyPop() {
        // A fresh reqid on every open forces a new captcha image, so an answer typed for an
        // earlier image is not reused.
        reqid = UIUtils.getReqid();
        mIv_verification_pic.setImageURI(pic + reqid);
        mEt_verification_code.requestFocus();
        // The popup and its listeners are built once and reused; keeping the text watcher inside
        // this branch stops a second watcher being added on every open.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mInvalite_code_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mInvalite_code_pop);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the input on any dismissal also fires the watcher below, which
                    // disables the captcha confirm button until four characters are typed again.
                    mEt_verification_code.setText("");
                }
            });
            mEt_verification_code.addTextChangedListener(new TextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Captcha answers are exactly four characters; for example, three or five
                    // characters leave the confirm button disabled.
                    mBt_sure_verification_code.setEnabled(s.length() == 4);
                }
            });
            mPopupWindow.showAtLocation(ll_register_container, Gravity.NO_GRAVITY, 0, 0);
        } else {
            mPopupWindow.showAtLocation(ll_register_container, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void initListener() {
        // The three watchers share one rule for bt_sure: phone exactly 11 characters, password at
        // least 6, code exactly 6. Each watcher reads its own length from s and the other two from
        // their fields, so the rule is rechecked whichever field changes; for example, phone 11,
        // password 8 and code 5 keep it disabled until the sixth code character.
        et_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The voice-code button follows the phone length and is enabled only at exactly 11
                // characters, and stays disabled while the countdown is running.
                tv_get_validate.setEnabled(s.length() == 11 && !handler.hasMessages(0));
                if (s.length() < 11) {
                    bt_sure.setEnabled(false);
                }
                if (s.length() == 11 && et_login_pass.getText().length() >= 6
                        && et_login_validate.getText().length() == 6) {
                    bt_sure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_login_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6) {
                    bt_sure.setEnabled(false);
                }
                if (s.length() >= 6 && et_login_phone.getText().length() == 11
                        && et_login_validate.getText().length() == 6) {
                    bt_sure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_login_validate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6) {
                    bt_sure.setEnabled(false);
                }
                if (s.length() == 6 && et_login_pass.getText().length() >= 6
                        && et_login_phone.getText().length() == 11) {
                    bt_sure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPicVarifyPass(String reuid, String cap) {
        // Forwards the ids received for the passed captcha together with the phone field as it
        // reads now, so a number edited while the popup was open is the one used.
        mRegisterPresenterImp.requestSoundVarifyCode(reuid, cap, et_login_phone.getText().toString(), 1);
    }

    @Override
    public void onSoundVarifyRequestSuccess() {
        UIUtils.hideInputKeybord(mEt_verification_code);
        mPopupWindow.dismiss();
        // Starts the countdown: the label shows 60 immediately, and the first message arrives one
        // second later carrying 60, which handleMessage decrements to 59.
        Message message = Message.obtain();
        message.arg1 = 60;//时间
        message.what = 0;
        tv_get_validate.setText(String.valueOf(message.arg1) + "秒后重新获取");
        tv_get_validate.setEnabled(false);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void onRegisterSuccess(String accountInfo) {
        setResult(-1);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing pending countdown messages stops the Handler from updating this activity's
        // views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Countdown loop on what == 0. Each tick builds a new Message instead of reposting msg,
     * because the looper recycles the handled message once handleMessage returns. While a message
     * is pending, hasMessages(0) stays true, and that keeps tv_get_validate disabled in the phone
     * watcher. Trace: 60 is shown, then 59 down to 0 once per second, and the next tick makes arg1
     * −1, so the label resets about 61 seconds after the voice-code request succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    msg.arg1--;
                    int time = msg.arg1;
                    if (time >= 0) {
                        Message message = Message.obtain();
                        message.arg1 = time;
                        message.what = 0;
                        tv_get_validate.setText(message.arg1 + "秒后重新获取");
                        tv_get_validate.setEnabled(false);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        tv_get_validate.setText("获取语音验证码");
                        // At reset the label is re-enabled only if the phone field currently holds
                        // 11 characters.
                        tv_get_validate.setEnabled(et_login_phone.getText().length() == 11);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Injection runs for both the activity layout and the popup view, so clicks on either arrive
     * in this one handler.
     */
    @Event(value = {R.id.tv_get_validate, R.id.bt_sure, R.id.iv_verification_pic, R.id.bt_sure_verification_code, R.id.iv_float_window_close})
    private void onClick(View v) {
        LogUtils.e("" + v.getId());
        switch (v.getId()) {
            case R.id.tv_get_validate://语音验证码的点击

                LogUtils.e("已点击显示验证码窗口..");
                showVerifyPop();
                break;
            case R.id.bt_sure://确定点击
                // No length check is made here; the enabled state kept by the three watchers is
                // the only gate on submission.
                mRegisterPresenterImp.submitAuthInfo(et_login_phone.getText().toString()
                        , et_login_validate.getText().toString(), SystemUtils.getIMEI(), 1, "1", et_login_pass.getText().toString(), null, 0);
                break;
            case R.id.iv_verification_pic://刷新图片验证码
                reqid = UIUtils.getReqid();
                mIv_verification_pic.setImageURI(pic + reqid);
                break;
            case R.id.bt_sure_verification_code://校验图片验证码
                // Sends the reqid of the image on screen together with the typed four-character
                // answer.
                mRegisterPresenterImp.chkVarifyPic(reqid, mEt_verification_code.getText().toString());
                break;
            case R.id.iv_float_window_close://关闭图片验证码
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While the popup is showing, a key press closes it and is consumed instead of reaching
        // the activity, so back closes the captcha before leaving the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onException(BaseModel baseModel) {
        // Errors are shown using the message carried in the returned BaseModel.
        Toast.makeText(this, baseModel.msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void bindPhoneSuccess() {

    }

    @Override
    public void bindPhoneFailed(String errorMsg) {

    }
}
