/*
 * Screen for changing the password of the account whose phone number is passed in as an intent
 * extra. The validate button opens an image-captcha popup at once, with no field checks. A
 * confirmed captcha leads, through onPicVarifyPass, to a code request for the passed-in number.
 * Success starts a 60-second countdown on the button, driven by MyHandler. The header's right
 * button sends the typed code and new password through PwdPresenter and closes the screen when the
 * status is 200.
 */
package com.yixia.miaokan.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.listener.TextChangeListener;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.contract.RegisterContract;
import com.yixia.miaokan.presenter.PwdPresenter;
import com.yixia.miaokan.presenter.RegisterPresenterImp;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditPwdActivity extends BaseActivity implements RegisterContract.RegisterView {

    @ViewInject(R.id.validate_btn)
    Button validateBtn;

    @ViewInject(R.id.et_login_validate)
    EditText validateEdit;

    @ViewInject(R.id.new_pwd)
    EditText newPwdEdit;

    private PwdPresenter pwdPresenter;

    public static final String PHONE_NUM_KEY = "phone_num_key";
    /**
     * Number read from the intent in onCreate; it is used only as the target of the code request.
     */
    private String phoneNum;

    @ViewInject(R.id.editpwd_layout)
    LinearLayout editPwdContainer;
    /**
     * Captcha popup layout, inflated in initView; its child views are injected from it with a
     * second inject call.
     */
    private View mInvalite_code_pop;


    @ViewInject(R.id.iv_verification_pic)
    SimpleDraweeView mIv_verification_pic;
    @ViewInject(R.id.et_verification_code)
    EditText mEt_verification_code;
    @ViewInject(R.id.bt_sure_verification_code)
    Button mBt_sure_verification_code;
    @ViewInject(R.id.iv_float_window_close)
    ImageView mIv_float_window_close;


    /**
     * Id of the captcha image now shown; refreshing the image replaces it, so the check always
     * uses the latest image.
     */
    private String reqid;
    private RegisterPresenterImp mRegisterPresenterImp;
    public String pic =  UIUtils.getString(R.string.captcha_url_account);
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the intent is read once the base class's own setup in
        // onCreate has finished.
        getIntentData();
    }

    private void getIntentData() {
        phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
    }

    @Override
    protected int getContentView() {
        return R.layout.editpwd_layout;
    }

    @Override
    protected void findView() {
        x.view().inject(this);
    }

    @Override
    public void initView() {
        mInvalite_code_pop = View.inflate(this, R.layout.layout_invalite_code_pop, null);
        x.view().inject(this,mInvalite_code_pop);
        mHeadView.setLeftButton(R.mipmap.ic_back_black);

        mHeadView.setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPwd();
            }
        });


    }

    @Override
    protected void initData() {
        pwdPresenter = new PwdPresenter();
        mRegisterPresenterImp = new RegisterPresenterImp(this);
    }

    @Override
    protected String setTitle() {
        return "修改密码";
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void initListener() {

    }





    /**
     * Handles what == 0 ticks: arg1 drops by 1 per second. While arg1 is above 0, the button is
     * relabelled and disabled and the next tick is queued; at 0 the button is re-enabled. Starting
     * from 60, the label goes from 59 to 1 over the next 59 seconds.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://到计时

                    msg.arg1 = --msg.arg1;
                    if (msg.arg1>0){
                        // A fresh Message carries the count forward, since the one being handled
                        // is recycled after dispatch.
                        Message message = Message.obtain();
                        message.arg1 = msg.arg1;
                        message.what = 0;
                        validateBtn.setText(message.arg1+"秒后重新获取");
                        validateBtn.setEnabled(false);
                        handler.sendMessageDelayed(message,1000);

                    }else {
                        validateBtn.setText("重新获取");
                        validateBtn.setEnabled(true);
                    }
                    break;
            }

        }
    }


    private Handler handler = new MyHandler();



    @Event(value = {R.id.validate_btn,R.id.iv_verification_pic,R.id.bt_sure_verification_code,R.id.iv_float_window_close})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.validate_btn:
                //获取验证码
                LogUtils.e("已点击显示验证码窗口..");
                // Unlike the bind-phone screen, the popup opens without checking any fields,
                // because the code always goes to phoneNum.
                showVerifyPop();

                break;

            case R.id.iv_verification_pic:
                //点击更新验证码图片
                reqid = UIUtils.getReqid();
                mIv_verification_pic.setImageURI(pic+reqid);
                break;

            case R.id.bt_sure_verification_code:
                //校验验证码
                mRegisterPresenterImp.chkVarifyPic(reqid,mEt_verification_code.getText().toString());
                break;

            case R.id.iv_float_window_close:
                mPopupWindow.dismiss();
                break;

        }
    }

    @Override
    public void showVerifyPop() {

        reqid = UIUtils.getReqid();
        mIv_verification_pic.setImageURI(pic+reqid);
        mEt_verification_code.requestFocus();
        // The popup, its dismiss listener and its text watcher are created only once; on later
        // calls the existing popup is reused.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mInvalite_code_pop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mInvalite_code_pop);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Emptying the field on dismiss also disables the confirm button through the
                    // watcher below.
                    mEt_verification_code.setText("");
                }
            });

            mEt_verification_code.addTextChangedListener(new TextChangeListener(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The confirm button is enabled only at exactly 4 characters.
                    mBt_sure_verification_code.setEnabled(s.length()==4);
                }
            });
            mPopupWindow.showAtLocation(editPwdContainer, Gravity.NO_GRAVITY,0,0);
        } else {
            mPopupWindow.showAtLocation(editPwdContainer, Gravity.NO_GRAVITY,0,0);
        }
    }

    @Override
    public void onPicVarifyPass(String reuid, String cap) {
        // The code is sent to the passed-in phoneNum, not to a number typed on this screen.
        mRegisterPresenterImp.requestSoundVarifyCode(reuid,cap,phoneNum,1);

    }

    @Override
    public void onSoundVarifyRequestSuccess() {
        UIUtils.hideInputKeybord(mEt_verification_code);
        // The popup is dismissed here, and the countdown starts at 60, with the first decrement
        // one second later.
        mPopupWindow.dismiss();
        Message obtain = Message.obtain();
        obtain.arg1 = 60;
        obtain.what = 0;
        validateBtn.setText(String.valueOf(obtain.arg1)+"秒后重新获取");
        validateBtn.setEnabled(false);
        handler.sendMessageDelayed(obtain,1000);
    }

    @Override
    public void bindPhoneSuccess() {

    }

    @Override
    public void bindPhoneFailed(String errorMsg) {

    }

    /**
     * The code field is checked before the new password. Only non-emptiness is checked, and
     * phoneNum is not sent with this request.
     */
    private void editPwd() {
        String validateText = validateEdit.getText().toString();
        String newPwdText = newPwdEdit.getText().toString();
        if(StringUtils.isEmpty(validateText)){
            ToastUtils.showToast("请输入验证码");
        }else if(StringUtils.isEmpty(newPwdText)){
            ToastUtils.showToast("请输入新密码");
        }else {
            pwdPresenter.editPwd( validateText, newPwdText, new RequestCallback() {
                @Override
                public void onRequestCallback(BaseModel baseMode) {
                    if (baseMode.status == 200) {
                        ToastUtils.showToast("修改成功");
                        finish();
                    } else {
                        ToastUtils.showToast(baseMode.msg);
                    }
                }
            });
        }

    }

    @Override
    public void onRegisterSuccess(String accountInfo) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, any key-down closes it and consumes the event, so back
        // closes the popup rather than the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void finish() {
        super.finish();
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks before teardown, so no tick touches the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
