/*
 * Screen for changing the account's bound phone number. The current number arrives as an intent
 * extra and must be retyped to match before anything else happens. The validate button checks both
 * numbers and opens a popup with an image captcha. When the captcha is confirmed, the register
 * presenter reports back through onPicVarifyPass, which asks it to send a code to the new number.
 * onSoundVarifyRequestSuccess then starts a 60-second countdown on the button, driven by
 * MyHandler. The header's right button submits the old number, the new number and the typed code
 * through PwdPresenter, and the screen returns the new number to its caller.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

public class EditBindPhoneActivity extends BaseActivity implements RegisterContract.RegisterView {

    /**
     * Field for retyping the currently bound number; it is compared with phoneNum before any
     * request is made.
     */
    @ViewInject(R.id.oldphone_number)
    EditText bindedPhoneNumEdit;

    @ViewInject(R.id.newphone_number)
    EditText newPhoneEdit;

    @ViewInject(R.id.validate_btn)
    Button validateBtn;

    @ViewInject(R.id.et_login_validate)
    EditText validateEdit;

    private PwdPresenter pwdPresenter;

    public static final String PHONE_NUM_KEY = "phone_num_key";
    /**
     * Bound number passed in by the caller under PHONE_NUM_KEY; it stays null if the extra is
     * absent, and then every comparison against it fails.
     */
    private String phoneNum;
    /**
     * Set by the validate button and set again on submit, so the code request and the final edit
     * each use the text in the field at that moment.
     */
    private String newPhoneNum;

    @ViewInject(R.id.bindphone_layout)
    LinearLayout editPhoneContainer;


    /**
     * Captcha popup layout; initView inflates it once and injects the captcha views below from it.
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
     * Id of the captcha image currently on screen; chkVarifyPic sends the same value, so the check
     * matches the last image loaded.
     */
    private String reqid;
    private RegisterPresenterImp mRegisterPresenterImp;
    /**
     * Base captcha URL; each image is loaded from this prefix with the current reqid appended.
     */
    public String pic =  UIUtils.getString(R.string.captcha_url_account);
    private PopupWindow mPopupWindow;


    @Override
    protected int getContentView() {
        return R.layout.activity_edit_bindphone;
    }

    @Override
    protected void findView() {
        x.view().inject(this);
        getIntentData();
    }

    private void getIntentData() {
        phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
    }

    @Override
    public void initView() {
        // The popup's views live outside the activity layout, so they need a second inject call
        // against the inflated view.
        mInvalite_code_pop = View.inflate(this, R.layout.layout_invalite_code_pop, null);
        x.view().inject(this,mInvalite_code_pop);
        mHeadView.setLeftButton(R.mipmap.ic_back_black);

        mHeadView.setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eidtBindPhone();

            }
        });


    }

    /**
     * Checks are made in a fixed order and only the first failure is shown. Equality with phoneNum
     * is checked before the new-number checks, so when phoneNum.equals runs below, phoneNum is
     * known to be non-null.
     */
    private void eidtBindPhone() {
        String bindedNum = bindedPhoneNumEdit.getText().toString();
        newPhoneNum = newPhoneEdit.getText().toString();
        String validateText = validateEdit.getText().toString();
        if(StringUtils.isEmpty(bindedNum)){
            ToastUtils.showToast("请输入已绑定的手机号");
        }else if(!bindedNum.equals(phoneNum)){
            ToastUtils.showToast("您输入的已绑定手机号不正确");
        }else if(StringUtils.isEmpty(newPhoneNum)){
            ToastUtils.showToast("请输入新手机号");
        }else if(phoneNum.equals(newPhoneNum)){
            ToastUtils.showToast("新手机号与已绑定的手机号一致，请修改后后重试");
        }else if(StringUtils.isEmpty(validateText)) {
            ToastUtils.showToast("请输入验证码");
        }else {
            pwdPresenter.editBindPhone(phoneNum, newPhoneNum, validateText, new RequestCallback() {
                @Override
                public void onRequestCallback(BaseModel baseMode) {
                    if (baseMode.status == 200) {
                        ToastUtils.showToast("修改成功");

                        // Passes the new number back under "newBindPhone" before finishing, so the
                        // caller can update the number it shows.
                        setResult(RESULT_OK, new Intent().putExtra("newBindPhone",newPhoneNum));
                        finish();
                    } else {
                        ToastUtils.showToast(baseMode.msg);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        pwdPresenter = new PwdPresenter();

        mRegisterPresenterImp = new RegisterPresenterImp(this);
    }

    @Override
    protected String setTitle() {
        return "更换手机号";
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void initListener() {

    }



    @Override
    public void onRegisterSuccess(String accountInfo) {

    }

    @Override
    public void showVerifyPop() {
        // Each time the popup opens, a fresh reqid loads a new captcha image.
        reqid = UIUtils.getReqid();
        mIv_verification_pic.setImageURI(pic+reqid);
        mEt_verification_code.requestFocus();
        // The popup and its listeners are built only on the first call, so the text watcher is
        // attached once; later calls just show the popup again.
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
                    // Clearing the field on dismiss also disables the confirm button, because the
                    // watcher sees a length of 0.
                    mEt_verification_code.setText("");
                }
            });

            mEt_verification_code.addTextChangedListener(new TextChangeListener(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The confirm button is enabled only when exactly 4 characters are entered;
                    // for example, 3 or 5 characters leave it disabled.
                    mBt_sure_verification_code.setEnabled(s.length()==4);
                }
            });
            mPopupWindow.showAtLocation(editPhoneContainer, Gravity.NO_GRAVITY,0,0);
        } else {
            mPopupWindow.showAtLocation(editPhoneContainer ,Gravity.NO_GRAVITY,0,0);
        }
    }

    @Override
    public void onPicVarifyPass(String reuid, String cap) {
        // Requests the code for newPhoneNum, using the captcha id and text that passed the check.
        mRegisterPresenterImp.requestSoundVarifyCode(reuid,cap,newPhoneNum,1);

    }

    @Override
    public void onSoundVarifyRequestSuccess() {
        // Closes the keyboard and the popup, then starts the countdown. The button shows 60 now,
        // and the first tick arrives one second later.
        UIUtils.hideInputKeybord(mEt_verification_code);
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
     * Countdown with what == 0. Each tick decrements arg1 and posts a new message one second later
     * while the value is above 0. Starting from 60, the button reads 59 down to 1, and after about
     * 60 seconds it reads "重新获取" and is enabled again.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://到计时

                    msg.arg1 = --msg.arg1;
                    if (msg.arg1>0){
                        // A new Message is obtained rather than re-sending msg, because the
                        // delivered message is recycled after handleMessage returns.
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



    /**
     * Single click handler that xUtils binds to the four listed view ids.
     */
    @Event(value = {R.id.validate_btn,R.id.iv_verification_pic,R.id.bt_sure_verification_code,R.id.iv_float_window_close})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.validate_btn:

                LogUtils.e("已点击显示验证码窗口..");
                // Runs the same bound-number checks as submit, plus an 11-character length check
                // on the new number, before showing the captcha.
                String bindedNum = bindedPhoneNumEdit.getText().toString();
                if(StringUtils.isEmpty(bindedNum)){
                    ToastUtils.showToast("请输入已绑定的手机号");
                }else if(!bindedNum.equals(phoneNum)){
                    ToastUtils.showToast("您输入的已绑定手机号不正确");
                }else{
                    // 显示验证码窗口
                    newPhoneNum = newPhoneEdit.getText().toString();
                    if(StringUtils.isEmpty(newPhoneNum)){
                        ToastUtils.showToast("请输入新手机号");
                    }else if(newPhoneNum.length()!=11){
                        ToastUtils.showToast("请输入正确的手机号");
                    }else if(phoneNum.equals(newPhoneNum)){
                        ToastUtils.showToast("新手机号与已绑定的手机号一致，请修改后后重试");
                    }else {
                        showVerifyPop();
                    }
                }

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
    protected void onDestroy() {
        // Removes pending countdown ticks, so the handler does not update the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the back transition after every finish, including the one after a successful edit.
        UIUtils.backLeft2RightActivityAnimation(this);
    }


}
