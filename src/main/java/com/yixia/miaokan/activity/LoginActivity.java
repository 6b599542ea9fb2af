/*
 * Phone-and-password login screen that also opens registration, password recovery and three
 * third-party sign-in flows. The login button is enabled only while the phone has 11 characters
 * and the password at least 6, and tapping it sends both to the presenter. A successful login, and
 * any RESULT_OK from a screen started for a result, makes this screen finish with RESULT_OK. This
 * means the caller sees one success whether the user logged in here, registered, or signed in
 * through a third party. Password recovery is started without a result, so it never closes this
 * screen.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.contract.LoginContract;
import com.yixia.miaokan.presenter.LoginPresenterImp;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：普通登陆
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginContract.LoginView {
    /**
     * Request codes for the registration and third-party screens; onActivityResult does not check
     * them, so it treats every OK result the same way.
     */
    public static final int REGISTER_CODE = 101;
    public static final int AUTH_LOGIN_REQUEST_CODE = 100;
    @ViewInject(R.id.tv_forget_pass)
    TextView mTvForgetPass;
    @ViewInject(R.id.bt_phone_login)
    Button mBtPhoneLogin;
    private LoginPresenterImp mLoginPresenterImp;
    @ViewInject(R.id.et_login_phone)
    EditText mEtLoginPhone;
    @ViewInject(R.id.et_login_pass)
    EditText mEtLoginPass;
    @ViewInject(R.id.ivLoginByWechat)
    ImageView ivLoginByWechat;
    @ViewInject(R.id.ivLoginBySina)
    ImageView ivLoginBySina;
    @ViewInject(R.id.ivLoginByQQ)
    ImageView ivLoginByQQ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HeaderView headerView = (HeaderView) findViewById(R.id.header_view);
        // The header back arrow finishes with the same top-to-bottom exit animation used by the
        // system back key.
        headerView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UIUtils.backTop2BottomActivityAnimation(LoginActivity.this);
            }
        });
        headerView.setRightButton("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去注册
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(registerIntent, REGISTER_CODE);
            }
        });
        headerView.setTitle("手机登录");
        x.view().inject(this);
        mLoginPresenterImp = new LoginPresenterImp(this);
        // setListener comes last because it reads the view fields, and the click handler it
        // installs uses the presenter built just above.
        setListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pass:
                Intent modifyPwdIntent = new Intent(this, ForgetPwdActivity.class);
                startActivity(modifyPwdIntent);
                break;
            case R.id.bt_phone_login:
                mLoginPresenterImp.login(mEtLoginPhone.getText().toString(), mEtLoginPass.getText().toString());
                // Hides the keyboard after the request is sent so that any error toast is not
                // covered.
                UIUtils.hideInputKeybord(mBtPhoneLogin);
                break;
            case R.id.ivLoginByWechat:
                // Each provider icon opens the same auth screen, differing only in the authType
                // extra, and all three share AUTH_LOGIN_REQUEST_CODE.
                Intent wechatAuthIntent = new Intent(this, ThridAuthActivity.class);
                wechatAuthIntent.putExtra("authType", 10);
                startActivityForResult(wechatAuthIntent, AUTH_LOGIN_REQUEST_CODE);
                break;
            case R.id.ivLoginBySina:

                Intent sinaAuthIntent = new Intent(this, ThridAuthActivity.class);
                sinaAuthIntent.putExtra("authType", 3);
                startActivityForResult(sinaAuthIntent, AUTH_LOGIN_REQUEST_CODE);
                break;
            case R.id.ivLoginByQQ:
                Intent qqAuthIntent = new Intent(this, ThridAuthActivity.class);
                qqAuthIntent.putExtra("authType", 7);
                startActivityForResult(qqAuthIntent, AUTH_LOGIN_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void setListener() {
        mBtPhoneLogin.setOnClickListener(this);
        mTvForgetPass.setOnClickListener(this);
        ivLoginByWechat.setOnClickListener(this);
        ivLoginBySina.setOnClickListener(this);
        ivLoginByQQ.setOnClickListener(this);
        mEtLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e(s + "输入的参数是" + count);
                // Both watchers recompute the full rule on every change and set the button either
                // way. The phone watcher uses the new text s, while the password watcher reads
                // both fields directly.
                if (mEtLoginPass.getText().length() >= 6 && s.length() == 11) {
                    mBtPhoneLogin.setEnabled(true);
                } else {
                    mBtPhoneLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtLoginPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e("输入的参数是" + count);
                if (mEtLoginPass.getText().length() >= 6 && mEtLoginPhone.getText().length() == 11) {
                    mBtPhoneLogin.setEnabled(true);
                } else {
                    mBtPhoneLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onLoginSuccess(String accountInfo) {
        setResult(RESULT_OK);
        finish();
        UIUtils.backTop2BottomActivityAnimation(this);
    }

    @Override
    public void onException(BaseModel baseMode) {
        // Shows the message text carried by the failed response model.
        Toast.makeText(this, baseMode.msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from registration or third-party sign-in, is passed straight up to this
        // screen's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            UIUtils.backTop2BottomActivityAnimation(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, which finishes the screen, then applies the exit
        // animation.
        super.onBackPressed();
        UIUtils.backTop2BottomActivityAnimation(this);
    }
}
