/*
 * Runs the account management screen: it shows the locally stored account record, lets the user
 * edit nick and introduction, change the avatar, bind or change a phone, open password editing,
 * bind or unbind Weibo, QQ and WeChat, and log out. The record lives in accountInfo, reloaded by
 * setData on every onResume, and each successful server change writes the whole record back under
 * "ACCOUNT_INFO". authType holds the platform whose bind or unbind flow is running;
 * onActivityResult reads it to route QQ and Weibo results, and bindThirdPlatform turns it into the
 * mode string it sends. WeChat results do not come through onActivityResult but as EventBus events
 * handled in onEventMainThread.
 */
package com.yixia.miaokan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TImage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.FileUtils;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.UploadProgress;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;
import com.yixia.miaokan.model.UploadResult;
import com.yixia.miaokan.presenter.AccountPresenter;
import com.yixia.miaokan.presenter.ThridAuthPresenter;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账号管理
 */
public class AccountManagerActivity extends BaseActivity{
    private static final int CHOOSE_FROM_ALBUM = 0x01;
    private static final int CHOOSE_FROM_CAMERA = 0x02;
    private static final int CROP_BIG_PICTURE = 0x03;
    /**
     * Request code used by selectPhoto and matched in onActivityResult, where the reply is read
     * from the "images" extra.
     */
    private static final int PHOTO_SELECT_REQUEST = 2; // 请求相册
    private static final int PERMISSIONS_REQUEST_CAMERA = 6;
    private static final int PERMISSIONS_REQUEST_GALLERY = 7;
    private static final int EDIT_BIND_PHONE = 8;//修改绑定手机
    /**
     * Platform codes are sent to the server as the bind mode and compared as strings against each
     * SSO.mode in initSSOView; the unbind calls pass the same values as the literals "3", "7" and
     * "10", so a change here must be made there too.
     */
    private static final int PLATFORM_SINA=3;
    private static final int PLATFORM_QQ=7;
    private static final int PLATFORM_WECHAT=10;
    /**
     * True while the title button reads "完成" and the nick and introduction fields are open; only
     * titleClickListener flips it, and the avatar click reads it.
     */
    private boolean editable;
    @ViewInject(R.id.ivAvator)
    SimpleDraweeView ivAvator;
    @ViewInject(R.id.ivAvatorContainer)
    RelativeLayout ivAvatorContainer;
    @ViewInject(R.id.tvName) TextView tvName;
    @ViewInject(R.id.tvNickKey) TextView tvNickKey;
    @ViewInject(R.id.tvNickLine) View tvNickLine;
    @ViewInject(R.id.tvNickValue) EditText tvNickValue;
    @ViewInject(R.id.tvIntroductionKey) TextView tvIntroductionKey;
    @ViewInject(R.id.tvIntroductionLine) View tvIntroductionLine;
    @ViewInject(R.id.tvIntroductionValue) EditText tvIntroductionValue;
    @ViewInject(R.id.tvAccountBindKey) TextView tvAccountBindKey;
    @ViewInject(R.id.tvAccountBindLine) View tvAccountBindLine;
    @ViewInject(R.id.tvAccountBindValue) TextView tvAccountBindValue;
    @ViewInject(R.id.tvSinaBind) TextView tvSinaBind;
    @ViewInject(R.id.tvSinaBindLine) View tvSinaBindLine;
    @ViewInject(R.id.tvWechatBind) TextView tvWechatBind;
    @ViewInject(R.id.tvQQBind) TextView tvQQBind;
    @ViewInject(R.id.tvQQBindLine) View tvQQBindLine;
    @ViewInject(R.id.sina_checkbox)
    CheckBox sinaCheckBox;
    @ViewInject(R.id.wx_checkbox)
    CheckBox wxCheckBox;
    @ViewInject(R.id.qq_checkbox)
    CheckBox qqCheckBox;
    @ViewInject(R.id.tvLogout)
    TextView tvLogout;
    @ViewInject(R.id.right_tips)
    ImageView rightTips;
    @ViewInject(R.id.editpwd_layout)
    RelativeLayout editPwdLayout;
    private AccountPresenter accountPresenter;
    /**
     * The stored account record; its token is sent with every bind, unbind and edit call, and each
     * successful change is saved back under "ACCOUNT_INFO".
     */
    private AccountInfo accountInfo;
    private TextView mTokenText;

    /**
     * Name taken once from FileUtils.getImageName() in initData; deleted after a successful avatar
     * upload.
     */
    private String sdcardTempFile;
    private UploadProgress uploadProgress;
    /**
     * Platform of the flow in progress; set before each bind or unbind, read by onActivityResult
     * to pick the QQ or Weibo handler, and sent by bindThirdPlatform as the mode.
     */
    private int authType;
    private ThridAuthPresenter thridAuthPresenter;

    /** 获取授权过程管理类 */
    private SsoHandler mSsoHandler;

    /** 微博授权认证回调*/
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session leads to a bind call; otherwise the box, which the click had
            // already ticked, is cleared again.
            if (mAccessToken.isSessionValid()) {
                ThirdAuthInfo info=new ThirdAuthInfo();
                info.setAccessToken(mAccessToken.getToken());
                info.setOpen_id(mAccessToken.getUid());
                // The expiry time is turned into a string with String.valueOf, since ThirdAuthInfo
                // carries expire_in as text, as the QQ path also does.
                info.setExpire_in(String.valueOf(mAccessToken.getExpiresTime()));
                info.setRefresh_token(mAccessToken.getRefreshToken());
                // Set again here so bindThirdPlatform sends the Weibo code whatever flow last
                // wrote authType.
                authType=PLATFORM_SINA;
                bindThirdPlatform(info);
            } else {
                sinaCheckBox.setChecked(false);
                ToastUtils.showToast(AccountManagerActivity.this, "获取授权失败...");
            }
        }

        @Override
        public void onCancel() {
            // Cancelling leaves no binding, so the box ticked by the click is cleared.
            sinaCheckBox.setChecked(false);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            sinaCheckBox.setChecked(false);
            ToastUtils.showToast(AccountManagerActivity.this, "获取授权失败");
        }
    }
    /** 封装了 "access_token"，"expires_in"，"refresh_token" */
    private Oauth2AccessToken mAccessToken;
    private IWXAPI api;

    @Override
    protected int getContentView() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected String setTitle() {
        return "帐号管理";
    }

    @Override
    protected void findView() {
        // Registration lets onEventMainThread receive the WeChat result events posted after
        // bindWeixin.
        EventBus.getDefault().register(this);
        // Injection fills the @ViewInject fields and wires the @Event onClick; it has to run
        // before any of those fields is used.
        x.view().inject(this);
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
        // The title button starts as "编辑" to match editable being false; its clicks go to
        // titleClickListener.
        mHeadView.setRightButton("编辑", titleClickListener);
    }

    @Override
    protected void initView() {

    }

    private void setData(){
         // Reloaded from storage on each call, so a record saved since the last visit, such as the
         // new phone written in onActivityResult, is shown; a null record leaves the views as they
         // are.
         accountInfo = AccountInfoUtil.getAccountInfo();
        if (null != accountInfo) {
            ivAvator.setImageURI(accountInfo.result.icon);
            tvNickValue.setText(accountInfo.result.nick);

            if (!StringUtils.isEmpty(accountInfo.result.phone)) {
                int iFixFirstWildth = 3;
                int iFixLastWildth = 2;
                // With 3 and 2 the pattern is (\d{3})\d{6}(\d{2}); for example 13812345678 becomes
                // 138******78, and a value without 11 consecutive digits is left unchanged.
                String showPhone = accountInfo.result.phone.replaceAll("(\\d{" + iFixFirstWildth + "})\\d{" + (11 - (iFixFirstWildth + iFixLastWildth)) + "}(\\d{" + iFixLastWildth + "})", "$1******$2");
                tvAccountBindValue.setText(showPhone);
                // The password row and the arrow appear only when a phone is bound; without one
                // the bind row offers "绑定手机号" and onClick opens the forgotten-password flow
                // instead.
                editPwdLayout.setVisibility(View.VISIBLE);
                rightTips.setVisibility(View.VISIBLE);
            } else {
                tvAccountBindValue.setText("绑定手机号");
                editPwdLayout.setVisibility(View.GONE);
                rightTips.setVisibility(View.GONE);
            }
            // The introduction is only set when non-empty, so an empty one leaves the field's hint
            // visible.
            if (!StringUtils.isEmpty(accountInfo.result.ext.desc)) {
                tvIntroductionValue.setText(accountInfo.result.ext.desc);
            }
            // Both fields are disabled on each refresh; titleClickListener re-enables them when
            // entering edit mode.
            tvNickValue.setEnabled(false);
            tvIntroductionValue.setEnabled(false);
            ArrayList<AccountInfo.SSO> ssolist = accountInfo.result.sso;
            // A null or empty list skips initSSOView, so the boxes keep whatever state they
            // already had.
            if (ssolist!=null && ssolist.size()>0){
                initSSOView(ssolist);
            }
        }

    }
    private void initSSOView(ArrayList<AccountInfo.SSO> ssolist){
        // All three boxes are cleared first so a platform missing from the list shows unticked;
        // each entry then ticks the box whose code equals its mode, unknown modes are ignored and
        // duplicates do no harm. Example: modes "3" and "10" tick Weibo and WeChat and leave QQ
        // clear.
        sinaCheckBox.setChecked(false);
        wxCheckBox.setChecked(false);
        qqCheckBox.setChecked(false);
        if (ssolist!=null && ssolist.size()>0){
            for (AccountInfo.SSO sso:ssolist){
                if (sso.mode.equals(String.valueOf(PLATFORM_SINA))) {
                    sinaCheckBox.setChecked(true);
                }   else if(sso.mode.equals(String.valueOf(PLATFORM_WECHAT))) {
                    wxCheckBox.setChecked(true);
                }  else if(sso.mode.equals(String.valueOf(PLATFORM_QQ))){
                    qqCheckBox.setChecked(true);
                }
            }
        }
    }

    @Override
    protected void initData() {
        sdcardTempFile = FileUtils.getImageName();
        // Presenters are created here; every bind, unbind and edit call goes through them, so this
        // must run before any click is handled.
        accountPresenter=new AccountPresenter();
        thridAuthPresenter=new ThridAuthPresenter();
    }

    @Override
    protected void setListener() {

    }

    /**
     * For the checkboxes the box has already toggled when this runs, so isChecked gives the user's
     * new choice: unticked asks to unbind, ticked asks to bind.
     */
    @Event(value = {R.id.ivAvatorContainer, R.id.tvAccountBindValue,R.id.editpwd_layout,
            R.id.wx_checkbox,R.id.sina_checkbox,R.id.qq_checkbox,R.id.tvLogout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAvatorContainer:
                // The avatar can only be changed in edit mode.
                if (editable)
                    selectPhoto();
                break;
            case R.id.tvAccountBindValue:
                // Without a record or phone this opens ForgetPwdActivity with activity_type_key 1;
                // with a phone it opens EditBindPhoneActivity for a result, handled under
                // EDIT_BIND_PHONE.
                if (null==accountInfo || StringUtils.isEmpty(accountInfo.result.phone)){
                    Intent intent = new Intent(AccountManagerActivity.this,ForgetPwdActivity.class);
                    intent.putExtra("activity_type_key",1);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, EditBindPhoneActivity.class);
                    intent.putExtra("phone_num_key", accountInfo.result.phone);
                    startActivityForResult(intent, EDIT_BIND_PHONE);
                    UIUtils.startRight2LeftActivityAnimation(this);
                }
                break;
            case R.id.editpwd_layout:
                Intent intent = new Intent(this, EditPwdActivity.class);
                // The row is only visible when setData found a phone, so accountInfo and its phone
                // are set when this runs.
                intent.putExtra("phone_num_key", accountInfo.result.phone);
                startActivity(intent);
                UIUtils.startRight2LeftActivityAnimation(this);
                break;
            case R.id.wx_checkbox:
                // authType is set before either branch so later callbacks know which platform is
                // involved.
                authType=PLATFORM_WECHAT;
                if (!wxCheckBox.isChecked()){
                    thridAuthPresenter.unbindThirdPlatform(accountInfo.result.token, "10", new RequestCallback() {
                        @Override
                        public void onRequestCallback(BaseModel baseMode) {
                            // A failed unbind means the binding still exists, so the box is ticked
                            // again and the server message shown.
                            if (baseMode.status!=200){
                                wxCheckBox.setChecked(true);
                                ToastUtils.showToast(baseMode.msg);
                            }else{
                                // ArrayList.remove(Object) drops the first element that SSO.equals
                                // reports equal to a fresh SSO carrying the WeChat mode; the boxes
                                // are then redrawn from the list, which is stored back in the
                                // record and saved.
                                ArrayList<AccountInfo.SSO> bindlist =accountInfo.result.sso;
                                AccountInfo data2=new AccountInfo(200,"");
                                AccountInfo.SSO unbindMode=data2.new SSO();
                                unbindMode.mode=String.valueOf(PLATFORM_WECHAT);
                                bindlist.remove(unbindMode);
                                initSSOView(bindlist);
                                accountInfo.result.sso = bindlist;
                                SharePreferenceUtils.putString("ACCOUNT_INFO",  UIUtils.fromObject(accountInfo));
                            }
                        }
                    });
                }else{
                    // bindWeixin either clears the box when WeChat cannot be used or sends the
                    // request; the bind itself finishes in onEventMainThread.
                    bindWeixin();
                }
                break;
            case R.id.sina_checkbox:
                authType=PLATFORM_SINA;
                if (!sinaCheckBox.isChecked()){
                    // Same unbind steps as the WeChat branch, with the Weibo mode "3".
                    thridAuthPresenter.unbindThirdPlatform(accountInfo.result.token, "3", new RequestCallback() {
                        @Override
                        public void onRequestCallback(BaseModel baseMode) {
                            if (baseMode.status!=200){
                                sinaCheckBox.setChecked(true);
                                ToastUtils.showToast(baseMode.msg);
                            }else{
                                ArrayList<AccountInfo.SSO> bindlist =accountInfo.result.sso;
                                AccountInfo data2=new AccountInfo(200,"");
                                AccountInfo.SSO unbindMode=data2.new SSO();
                                unbindMode.mode=String.valueOf(PLATFORM_SINA);
                                bindlist.remove(unbindMode);
                                initSSOView(bindlist);
                                accountInfo.result.sso = bindlist;
                                SharePreferenceUtils.putString("ACCOUNT_INFO", UIUtils.fromObject(accountInfo));
                            }
                        }
                    });
                }else {
                    // bindWeibo starts authorization; the outcome arrives in AuthListener after
                    // onActivityResult hands it to mSsoHandler.
                    bindWeibo();
                }
                break;
            case R.id.qq_checkbox:
                authType=PLATFORM_QQ;
                if (!qqCheckBox.isChecked()){
                    // Same unbind steps as the WeChat branch, with the QQ mode "7".
                    thridAuthPresenter.unbindThirdPlatform(accountInfo.result.token, "7", new RequestCallback() {
                        @Override
                        public void onRequestCallback(BaseModel baseMode) {
                            if (baseMode.status!=200){
                                qqCheckBox.setChecked(true);
                                ToastUtils.showToast(baseMode.msg);
                            }else{
                                ArrayList<AccountInfo.SSO> bindlist =accountInfo.result.sso;
                                AccountInfo data2=new AccountInfo(200,"");
                                AccountInfo.SSO unbindMode=data2.new SSO();
                                unbindMode.mode=String.valueOf(PLATFORM_QQ);
                                bindlist.remove(unbindMode);
                                initSSOView(bindlist);
                                accountInfo.result.sso = bindlist;
                                SharePreferenceUtils.putString("ACCOUNT_INFO", UIUtils.fromObject(accountInfo));
                            }
                        }
                    });
                }else {
                    // bindQQ starts the QQ login; its outcome reaches loginListener through
                    // onActivityResult.
                    bindQQ();
                }
                break;
            case R.id.tvLogout:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("你确定要退出吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // All preference data is cleared, including the stored account
                                // record, then MainActivity opens with no transition animation;
                                // this activity is not finished here.
                                SharePreferenceUtils.clearAllData();

                                Intent intent =new Intent(AccountManagerActivity.this,MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0,0);


                            }
                        })
                        .create().show();

                break;
        }
    }

    /**
     * 解除绑定手机号
     */
    private void unBindPhone() {
        accountPresenter.unBindPhone( new RequestCallback() {
            @Override
            public void onRequestCallback(BaseModel baseMode) {
                if (baseMode.status == 200) {
                    ToastUtils.showToast("解除绑定成功");
                    accountInfo.result.phone = "";
                    SharePreferenceUtils.putString("ACCOUNT_INFO",  UIUtils.fromObject(accountInfo));
                    setData();
                } else {
                    ToastUtils.showToast(baseMode.msg);
                }
            }
        });
    }

    private void uploadIcon(String filePath) {
        // A new progress dialog is made per upload and dismissed on both failure and success.
        uploadProgress = new UploadProgress(this);
        uploadProgress.setMessage("正在上传");
        uploadProgress.show();
        HashMap<String, File> fileHashMap = new HashMap<>();
        // One file, under the name "avator.jpg", is posted as the "icon" field to
        // "/1/user/modify_icon.json".
        fileHashMap.put("avator.jpg", new File(filePath));
        BaseRequest.postFile("icon", fileHashMap, UploadResult.class, "/1/user/modify_icon.json", new Callback<UploadResult>() {
            @Override
            public void onFail(BaseModel baseModel) {
                uploadProgress.dismiss();
            }

            @Override
            public void onSuccess(UploadResult data) {
                uploadProgress.dismiss();
                // Only on success is the temp file deleted and the returned URL saved into the
                // record and shown.
                FileUtils.del(sdcardTempFile);
                accountInfo.result.icon = data.result.icon_url;
                SharePreferenceUtils.putString("ACCOUNT_INFO", UIUtils.fromObject(accountInfo));
                ivAvator.setImageURI(data.result.icon_url);
            }
        });
    }


    /**
     * 选择图片
     */
    private void selectPhoto() {
        // The chosen images come back to onActivityResult under PHOTO_SELECT_REQUEST.
        startActivityForResult(new Intent(this, PhotoSelectActivity.class), PHOTO_SELECT_REQUEST);
        UIUtils.startBottom2TopActivityAnimation(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also covers returns from the phone, photo and login screens, because
        // onResume follows onActivityResult.
        setData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_SELECT_REQUEST && resultCode == RESULT_OK) {
            ArrayList<TImage> images = (ArrayList<TImage>) data.getSerializableExtra("images");
            // Only the first image's compressed path is uploaded; further images are ignored and
            // an empty list does nothing.
            if (images.size() > 0) {
                uploadIcon(images.get(0).getCompressPath());
            }
        }
        if(requestCode==EDIT_BIND_PHONE && resultCode== RESULT_OK){
            String newBindPhone=data.getStringExtra("newBindPhone");
            if (!StringUtils.isEmpty(newBindPhone)) {
                // The new phone is written into a freshly loaded record and saved; the onResume
                // that follows shows it masked through setData.
                accountInfo = AccountInfoUtil.getAccountInfo();
                accountInfo.result.phone = newBindPhone;
                SharePreferenceUtils.putString("ACCOUNT_INFO",  UIUtils.fromObject(accountInfo));
            }
        }
        // Only QQ or Weibo results are forwarded, chosen by authType; WeChat results do not come
        // through here.
        if (authType==PLATFORM_QQ) {
            // QQ 登录与 AppBar 的请求码
            if (requestCode == 11101 ||
                    requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }else  if (authType==PLATFORM_SINA) { //微博授权回调
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void editUserInfo(String nick, String desc) {
        // On success the server reply becomes the stored record; on failure the current record and
        // fields stay as they are.
        accountPresenter.editAccountInfo(nick, desc, new RequestCallback<BaseModel>() {
            @Override
            public void onRequestCallback(BaseModel baseMode) {
                if (baseMode.status == 200) {
                    ((AccountInfo)baseMode).result.token = accountInfo.result.token;
                    ((AccountInfo)baseMode).result.phone = accountInfo.result.phone;
                    SharePreferenceUtils.putString("ACCOUNT_INFO",  UIUtils.fromObject(baseMode));
                    accountInfo = (AccountInfo) baseMode;
                    ToastUtils.showToast("修改成功");
                    LogUtils.e("AccountManagerActivity update userInfo success");
                } else {
                    LogUtils.e("AccountManagerActivity update userInfo failed");
                    UIUtils.showToast(baseMode.msg);
                }
            }
        });
    }

    /**
     * Drives the edit toggle from the title's right button: the first click opens the fields, the
     * next one validates and saves.
     */
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right_btn:
                    if (editable) {
                        String nick = tvNickValue.getText().toString().trim();
                        String desc = tvIntroductionValue.getText().toString().trim();
                        // Example: nick "a" has length 1, shows "昵称过短" and the break skips the
                        // toggle, so edit mode stays open; "ab" passes and is saved.
                        if (StringUtils.isEmpty(nick)) {
                            Toast.makeText(AccountManagerActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (nick.length() < 2) {
                            Toast.makeText(AccountManagerActivity.this, "昵称过短", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The save request is sent and the fields close right away, before the
                        // server answers.
                        mHeadView.setRightButton("编辑", titleClickListener);
                        editUserInfo(nick, desc);
                    } else {
                        // Entering edit mode swaps the button to "完成" and sets the introduction
                        // hint.
                        mHeadView.setRightButton("完成", titleClickListener);
                        tvIntroductionValue.setHint("设置自己的专属签名吧~");
                    }
                    // Both paths end here: the flag flips and the two fields follow it.
                    editable = !editable;
                    tvNickValue.setEnabled(editable);
                    tvIntroductionValue.setEnabled(editable);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back sets RESULT_OK and finishes, consuming the key; other keys take the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * 绑定微信
     */
    private void bindWeixin(){
        // The application-wide instance is reused and a new one is created only when none exists.
        api = BaseAppcation.getInstance().getIwxapi();
        if (api==null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        // Each failed check clears the box and returns without sending a request.
        if (!api.isWXAppInstalled()) {
            wxCheckBox.setChecked(false);
            ToastUtils.showToast("未安装微信客户端");
            return;
        }
        if(!api.isWXAppSupportAPI()) {
            wxCheckBox.setChecked(false);
            ToastUtils.showToast("微信版本太低，请升级");
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is "beketv:" followed by the current time in milliseconds, so each request
        // carries a different value.
        req.state = "beketv:" + new Date().getTime();
        // sendReq returns at once; binding goes on in onEventMainThread when event 272 arrives.
        api.sendReq(req);
    }

    /**
     * 绑定微博
     */
    private void bindWeibo() {

         // 创建微博授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", getString(R.string.weibo_redirect_bind),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler is kept in a field because onActivityResult must hand Weibo results to
        // authorizeCallBack for AuthListener to be called.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 绑定QQ
     */
  private void bindQQ(){
      // The application-wide Tencent instance is reused and a new one is created only when none
      // exists.
      tencent = BaseAppcation.getInstance().getTencentApi();
      if (tencent==null){
          tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
      }
      // Login runs only without a valid session; with one, the box is cleared and no bind is sent.
      if (!tencent.isSessionValid()) {
          tencent.login(this,"all", loginListener);
      }else {
          qqCheckBox.setChecked(false);
      }
  }
    /**
     * IUiListener监听，用于接收用户是否授权成功，以及授权成功的回调
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A null or empty response is rejected; otherwise a missing access_token, openid or
            // expires_in throws JSONException and also clears the box.
            if (null == response) {
                qqCheckBox.setChecked(false);
                ToastUtils.showToast(AccountManagerActivity.this,"未获取到授权信息");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                qqCheckBox.setChecked(false);
                ToastUtils.showToast(AccountManagerActivity.this,"授权信息不正确");
                return;
            }
            try {
                String accestoken = jsonResponse.getString("access_token");
                String openid = jsonResponse.getString("openid");
                String expires_in = jsonResponse.getString("expires_in");
                ThirdAuthInfo info =new ThirdAuthInfo();
                info.setAccessToken(accestoken);
                info.setOpen_id(openid);
                info.setExpire_in(expires_in);
                // Set again so bindThirdPlatform sends the QQ code.
                authType=PLATFORM_QQ;
                bindThirdPlatform(info);
            } catch (JSONException e) {
                qqCheckBox.setChecked(false);
                ToastUtils.showToast(AccountManagerActivity.this,"解析授权信息失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Any error or cancel clears the box ticked by the click.
            qqCheckBox.setChecked(false);
            ToastUtils.showToast(AccountManagerActivity.this,"授权失败");
        }

        @Override
        public void onCancel() {
            qqCheckBox.setChecked(false);
            ToastUtils.showToast(AccountManagerActivity.this,"授权失败");
        }
    };
    private AuthInfo mAuthInfo; // 微博授权认证信息
    private Tencent tencent;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(POEventBus bean) {
        switch (bean.getId()) {
            case 272: // 微信授权成功
                 ThirdAuthInfo wechatinfo=(ThirdAuthInfo)bean.getObject();
                 authType=PLATFORM_WECHAT;
                 bindThirdPlatform(wechatinfo);
                break;
            case 273:
            case 274:
            case 307:
                wxCheckBox.setChecked(false);
                break;
        }
    }
    /**
     * 绑定第三方平台
     *
     */
    private void bindThirdPlatform(ThirdAuthInfo authInfo){

        String  accestoken=authInfo.getAccessToken();
        String refreshToken=authInfo.getRefresh_token();
        String expireIn=authInfo.getExpire_in();
        // An empty expiry is sent as "0".
        if (StringUtils.isEmpty(expireIn))
             expireIn="0";
        // The platform is taken once here, so the reply is recorded under the platform that was sent.
        final String platformMode=String.valueOf(authType);
        thridAuthPresenter.bindThirdPlatform(accountInfo.result.token,accestoken,refreshToken,expireIn,platformMode,new RequestCallback<BaseModel>() {
            @Override
            public void onRequestCallback(BaseModel data) {
                if (data.status==200){
                    LogUtils.e("AccountManagerActivity bindThirdPlatform success");
                    AccountInfo bindMessge = new AccountInfo(200, "");
                    AccountInfo.SSO bindMode = bindMessge.new SSO();
                    bindMode.mode=platformMode;
                    ArrayList<AccountInfo.SSO> bindlist =accountInfo.result.sso;
                    if (bindlist==null)
                        bindlist=new ArrayList<>();
                    // The new entry is added to the list held by accountInfo (a new one if there was
                    // none), then the whole record is saved again under ACCOUNT_INFO.
                    bindlist.add(bindMode);
                    initSSOView(bindlist);
                    accountInfo.result.sso = bindlist;
                    SharePreferenceUtils.putString("ACCOUNT_INFO",  UIUtils.fromObject(accountInfo));
                }else {
                    // On failure the boxes are redrawn from the stored list, clearing the one
                    // ticked by the click.
                    initSSOView(accountInfo.result.sso);
                    LogUtils.e("AccountManagerActivity bindThirdPlatform failed");
                    Toast.makeText(UIUtils.getContext(), data.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
