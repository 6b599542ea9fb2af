/*
 * Runs the "mine" tab, whose header switches between a logged-in profile view and a row of login
 * buttons above menu entries that open other screens. QQ login goes through loginListener,
 * initOpenidAndToken and updateUserInfo. Weibo login goes through the SsoHandler,
 * WeiboLoginListener and updateTokenView. Both paths end in doThirdLogin, which registers the
 * account with the app server and posts a result code to mWorkerHandler. handleMessageImpl reads
 * that code to close the progress dialog, broadcast the login and redraw. mCurrentUser is a
 * snapshot of the UserSession profile, which onResume compares against to decide whether to
 * redraw. The static isServerSideLogin flag is shared by the two QQ login paths.
 */
package com.kg.v1.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.sdk.AnalyticsAgent;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.sdk.UmengAgent;
import com.kg.v1.base.AbsMainTabFragment;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.log.Logger;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.WeiboTokenStore;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.Tips;
import com.kg.v1.view.ViewClickListener;
import com.kg.v1.webview.BackPressedHandler;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the tip callback and back handler for its host, but every one of those callbacks is
 * empty or returns false here.
 */
public class MineHomeFragment extends AbsMainTabFragment implements Tips.TipCallback, BackPressedHandler {
	private static final String TAG = "MineHomeFragment";
	protected Tips mTips;
	protected View mRootView;

	private ImageView mUserLogo;
	private TextView mNoticeTxt;
	private TextView mHistoryTxt;
	private TextView mFavoritesTxt;
	private TextView mLikesTxt;
	private TextView mSettingTxt;
	private TextView mFeedbackTxt;
	private TextView mUserInfo;
	private TextView mUserNick;
	private LinearLayout mUserLoginContent;
	private LinearLayout mUserInfoContent;

	private ImageView mLoginPhone;
	private ImageView mLoginQQ;
	private View mUserLoginSineLeftPadding;
	private ImageView mLoginSina;
	private ImageView mLoginWeChart;

	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;

	/**
	 * Result codes sent to mWorkerHandler from network callbacks. Success rebuilds and redraws the
	 * header; the two failure codes only close the progress dialog.
	 */
	private static final int MSG_QQ_SINA_LOGIN_SUCCESS = 0x210001;
	private static final int MSG_QQ_SINA_LOGIN_FAIL = 0x210002;
	private static final int MSG_SINA_INFO_FAIL = 0x210003;
	private static final int BLUR = 15;

	/**
	 * Static, so it is shared by every instance. It records whether the last QQ login was started
	 * through loginServerSide; doQQLogin, onServerSideLogin and the cancel callback flip it.
	 */
	private static boolean isServerSideLogin = false;

	/**
	 * A null value means the header currently shows the logged-out state; a non-null value holds
	 * the profile last drawn.
	 */
	private CardStatus mCurrentUser;

	/**
	 * At most one progress dialog is held; showLoginDialog reuses it while set and dismissDialog
	 * releases it.
	 */
	private ProgressDialog dialog;
	private TextView mVideoCacheNumTxt;
	private View mVideoCacheView;
	private TextView kg_mine_add_group_view;
	private View mine_item_container;
	private View kg_mine_login_ly;
	private TextView user_logo_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The snapshot is built before any view exists so that onResume has something to compare
		// the session against.
		if(UserSession.getInstance().isLoggedIn()) {
			initUserInfo();
		}else{
			mCurrentUser = null;
		}

		// mSsoHandler stays null when Sina login is off, and the Weibo tap and onActivityResult
		// both check for that.
		if(ImageOptions.isSinaLoginEnabled()){
			initSinaWeibo();
		}
		if(ImageOptions.isQQLoginEnabled()) {
			// The QQ button gets its listener only under this same flag (see initView), so the QQ
			// login methods, which use mTencent without a null check, can only run when it exists.
			mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated once and kept, so later calls return the same view and initView
		// runs only once per fragment instance.
		if (mRootView == null) {
			mRootView = View.inflate(getContext(), getContentLayoutResID(), null);
			// These protected hooks return fixed values here: showLoading is false, so the Tips
			// view is never looked up, and needTitleNav is false, so the title bar is left as laid
			// out.
			if (showLoading()) {
				mTips = (Tips) mRootView.findViewById(R.id.tips);
				if (tipShouldCover()) {
					mTips.setStyle(true);
				}
				mTips.setTipCallback(this);
			} else if (mTips != null) {
				mTips.setTipType(Tips.TipType.HideTip);
			}
			if (needTitleNav()) {
				mRootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back arrow finishes the activity unless onBackPressed consumes the
						// press; in this class onBackPressed always returns false.
						if (!onBackPressed()) {
							getActivity().finish();
						}
					}
				});
				if (getTitleResId() > 0) {
					((TextView) mRootView.findViewById(R.id.title)).setText(getTitleResId());
				}
			}
			initView(mRootView);
		}
		return mRootView;
	}

	protected boolean needTitleNav(){
		return false;
	}

	protected int getTitleResId() {
		return R.string.app_name;
	}

	protected boolean tipShouldCover() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onRequestRetry() {

	}

	@Override
	public void onRequestJump() {

	}

	@Override
	public void cmd(int cmd, Object... args) {

	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAgent.onPageEnd("mine");
		AnalyticsAgent.onPageEnd("mine");
	}

	@Override
	public void onResume() {
		// Four cases, checked in order. Logged in with no snapshot builds the snapshot and shows
		// the profile. Logged in with any of nickname, avatar, signature or user name changed
		// rebuilds it. A snapshot present while logged out clears it and shows the login buttons.
		// Only when none of these apply is the download count refreshed.
		if (isAdded()) {
			super.onResume();

			UmengAgent.onPageStart("mine");
			AnalyticsAgent.onPageStart("mine");

			if(mCurrentUser == null && UserSession.getInstance().isLoggedIn()){
				initUserInfo();
				updateLoginView();
			}else if(mCurrentUser != null && UserSession.getInstance().isLoggedIn() && (!TextUtils.equals(mCurrentUser.getNickName(),UserSession.getInstance().getNickname()) ||
					!TextUtils.equals(mCurrentUser.getUserIcon(),UserSession.getInstance().getAvatarUrl()) || !TextUtils.equals(mCurrentUser.getSignature(),UserSession.getInstance().getSignature()) ||
					!TextUtils.equals(mCurrentUser.getUserName(),UserSession.getInstance().getNickname()))) {
				initUserInfo();
				updateLoginView();
			}else if(mCurrentUser != null && !UserSession.getInstance().isLoggedIn()){
				mCurrentUser = null;
				updateunloginView();
			}else{
				// The badge shows the count only when it is positive: 0 hides it, and 3 shows "3".
				if (mVideoCacheNumTxt != null) {
					int downloadCount = ThirdPartyHelper.getDownloadingCount();
					mVideoCacheNumTxt.setText(String.valueOf(downloadCount));
					mVideoCacheNumTxt.setVisibility((downloadCount > 0) ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@SuppressWarnings("all")
    protected void initView(View rootView) {
		mUserLogo = (ImageView) rootView.findViewById(R.id.user_logo);
		mNoticeTxt = (TextView) rootView.findViewById(R.id.notice_txt);
		mHistoryTxt = (TextView) rootView.findViewById(R.id.history_txt);
		mFavoritesTxt = (TextView) rootView.findViewById(R.id.favorites_txt);
		mLikesTxt = (TextView) rootView.findViewById(R.id.likes_txt);
		mSettingTxt = (TextView) rootView.findViewById(R.id.setting_txt);
		mFeedbackTxt = (TextView) rootView.findViewById(R.id.feedback_txt);
		mUserInfo = (TextView) rootView.findViewById(R.id.user_info);
		mUserNick = (TextView) rootView.findViewById(R.id.user_nick_name);
		mUserLoginContent = (LinearLayout) rootView.findViewById(R.id.user_login_content);
		mUserInfoContent = (LinearLayout) rootView.findViewById(R.id.user_info_content);

		mLoginPhone = (ImageView) rootView.findViewById(R.id.mine_login_phone);
		mLoginQQ = (ImageView) rootView.findViewById(R.id.mine_login_qq);
		mLoginSina = (ImageView) rootView.findViewById(R.id.mine_login_sina);
		mLoginWeChart = (ImageView) rootView.findViewById(R.id.mine_login_wechart);
		mUserLoginSineLeftPadding = rootView.findViewById(R.id.mine_login_sina_left);

		mVideoCacheNumTxt = (TextView) rootView.findViewById(R.id.video_cache_total_txt);
		mVideoCacheView = rootView.findViewById(R.id.video_cache_view);
		kg_mine_add_group_view = (TextView) rootView.findViewById(R.id.kg_mine_add_group_view);

		// These use mRootView rather than the parameter; the two are the same object when called
		// from onCreateView.
		mine_item_container = mRootView.findViewById(R.id.mine_item_container);
		kg_mine_login_ly = mRootView.findViewById(R.id.kg_mine_login_ly);
		user_logo_text = (TextView) mRootView.findViewById(R.id.user_logo_text);

		// One listener serves every entry and dispatches on the view id. The integer passed to
		// each launcher selects the screen opened there.
		ViewClickListener clickListener = new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				int id = v.getId();
				if (id == R.id.user_logo || id == R.id.user_info || id == R.id.user_nick_name) {
					//用户信息
					MineBaseActivity.launchWithType(getContext(), 8);
				} else if (id == R.id.notice_txt) {
					//通知
					MineBaseActivity.launchWithType(getContext(), 9);
				} else if (id == R.id.history_txt) {
					//历史
					SimpleFragmentActivity.startFragmentActivity(getActivity(), 7);
				} else if (id == R.id.favorites_txt) {
					//收藏
					SimpleFragmentActivity.startFragmentActivity(getActivity(), 14);
				} else if (id == R.id.likes_txt) {
					//点赞
					SimpleFragmentActivity.startFragmentActivity(getActivity(), 6);
				} else if (id == R.id.setting_txt) {
					//设置
					MineBaseActivity.launchWithType(getContext(), 5);
				} else if (id == R.id.feedback_txt) {
					//反馈
					MineBaseActivity.launchWithType(getContext(), 6);
				} else if (id == R.id.video_cache_view) {
					//跳转视频离线缓存页
					SimpleFragmentActivity.startFragmentActivity(getActivity(), 12);
				} else if (id == R.id.mine_login_phone) {
					// Phone login hands off to another screen. Its result reaches this fragment
					// only through UserSession, which onResume picks up.
					LoginHelper.startLogin(getActivity(), 1);
					StatisticsManager.getInstance().reportLoginClick();
				} else if (id == R.id.mine_login_qq) {
					// The result of checkMobileQQ picks the path. Any exception, from it or from doQQLogin,
					// falls back to the server-side path.
					try {
						if(SystemUtils.checkMobileQQ(getContext())){
							doQQLogin();
						}else{
							onServerSideLogin();
						}
					}catch (Exception e){
						onServerSideLogin();
					}
					// The login way is reported as soon as the attempt starts, whatever its
					// outcome.
					StatisticsManager.getInstance().reportLoginWay(4);
				} else if (id == R.id.mine_login_sina) {
					// With no SsoHandler (Sina off, or its setup threw), the tap only reports the
					// statistic.
					if (mSsoHandler != null) {
						mSsoHandler.authorize(new WeiboLoginListener());
					}
					StatisticsManager.getInstance().reportLoginWay(5);
				} else if (id == R.id.mine_login_wechart) {
					doWeiXinLogin();
					StatisticsManager.getInstance().reportLoginWay(3);
				} else if (id == R.id.kg_mine_add_group_view) {
					// The group number is copied first so the user can paste it. The positive
					// button then opens the group card through startQQ with type 3.
					DensityUtils2.copyToClipboard(getContext(),"123456789");
					//复制群号
					new android.support.v7.app.AlertDialog.Builder(getContext())
							.setTitle("温馨提示")
							.setMessage("QQ 群号已复制,马上入群？")
							.setNegativeButton("取消", null)
							.setPositiveButton("加入", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									startQQ(getContext(), 3, "123456789");
								}
							}).create().show();
				}
			}
		};

		// The offline-cache entry is wired only when notifications are enabled; otherwise it is
		// hidden and never clickable.
		if (ThirdPartyHelper.isNotificationEnabled()) {
			mVideoCacheView.setOnClickListener(clickListener);
		} else {
			mVideoCacheView.setVisibility(View.GONE);
		}
		mUserLogo.setOnClickListener(clickListener);
		mNoticeTxt.setOnClickListener(clickListener);
		mHistoryTxt.setOnClickListener(clickListener);
		mFavoritesTxt.setOnClickListener(clickListener);
		mLikesTxt.setOnClickListener(clickListener);
		mSettingTxt.setOnClickListener(clickListener);
		mFeedbackTxt.setOnClickListener(clickListener);
		mLoginPhone.setOnClickListener(clickListener);
		mUserInfo.setOnClickListener(clickListener);
		mUserNick.setOnClickListener(clickListener);
		kg_mine_add_group_view.setOnClickListener(clickListener);

		// The first header state follows the session; the snapshot it draws from was built in
		// onCreate.
		if(UserSession.getInstance().isLoggedIn()){
			updateLoginView();
		}else{
			updateunloginView();
		}
		// Each login button is shown and wired only when its flag is on. The spacer's visibility
		// is set by each of the three blocks in turn, so the Sina block decides its final state.
		if (ImageOptions.isQQLoginEnabled()) {
			mLoginQQ.setVisibility(View.VISIBLE);
			mLoginQQ.setOnClickListener(clickListener);
			mUserLoginSineLeftPadding.setVisibility(View.VISIBLE);
		} else {
			mLoginQQ.setVisibility(View.GONE);
			mUserLoginSineLeftPadding.setVisibility(View.GONE);
		}
		if (ImageOptions.isWeixinLoginEnabled()) {
			mLoginWeChart.setVisibility(View.VISIBLE);
			mLoginWeChart.setOnClickListener(clickListener);
			mUserLoginSineLeftPadding.setVisibility(View.VISIBLE);
		} else {
			mLoginWeChart.setVisibility(View.GONE);
			mUserLoginSineLeftPadding.setVisibility(View.GONE);
		}
		if (ImageOptions.isSinaLoginEnabled()) {
			mLoginSina.setVisibility(View.VISIBLE);
			mLoginSina.setOnClickListener(clickListener);
			mUserLoginSineLeftPadding.setVisibility(View.VISIBLE);
		} else {
			mLoginSina.setVisibility(View.GONE);
			mUserLoginSineLeftPadding.setVisibility(View.GONE);
		}
	}

	protected int getContentLayoutResID() {
		return R.layout.kg_mine_home_ui;
	}

	protected boolean showLoading() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDKs start their authorization screens for a result, so forwarding the result here
		// is what lets loginListener and WeiboLoginListener fire.
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// QQ login request codes
		if (requestCode == 11101 || requestCode == 10102) {
			// Only the two QQ request codes go to the Tencent handler. Every result also goes to the
			// Sina handler, which is null when Sina login is off or its setup threw.
			com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		// Messages that arrive after the fragment is detached are dropped, since the views and
		// dialog they touch belong to the attached fragment.
		if (isAdded()) {
			if (msg.what == MSG_QQ_SINA_LOGIN_SUCCESS) {
				dismissDialog();
				// The event is posted before the redraw. initUserInfo then reads the profile that
				// UserInfoSaver stored in the session during doThirdLogin.
				EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
				initUserInfo();
				updateLoginView();
			} else if (msg.what == MSG_QQ_SINA_LOGIN_FAIL) {
				dismissDialog();
			} else if (msg.what == MSG_SINA_INFO_FAIL) {
				dismissDialog();
			}
		}
	}

	private com.tencent.tauth.Tencent mTencent;
	/**
	 * Runs after BaseUiListener has accepted a non-empty response. It applies the token to
	 * mTencent, then fetches the QQ profile.
	 */
	com.tencent.tauth.IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			if (Logger.isDebugEnabled()) {
				Logger.debug(TAG,"loginListener doComplete");
			}
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * onComplete rejects a null or empty JSON response with a failure toast. Otherwise it shows
	 * the success toast before the server login has even started, then hands the JSON to
	 * doComplete.
	 */
	class BaseUiListener implements com.tencent.tauth.IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				ToastManager.getInstance().showToast("登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				ToastManager.getInstance().showToast("登录失败");
				return;
			}
			ToastManager.getInstance().showToast("登录成功");
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject values) {
			if (Logger.isDebugEnabled()) {
				Logger.debug(TAG,"BaseUiListener doComplete");
			}
		}

		@Override
		public void onError(com.tencent.tauth.UiError e) {
			// The detailed error text is preferred, with the general message used when the detail
			// is empty.
			if(e != null && !FileUtil.isEmpty(e.errorDetail)) {
				ToastManager.getInstance().showToast(e.errorDetail);
			}else{
				ToastManager.getInstance().showToast(e.errorMessage);
			}
		}

		@Override
		public void onCancel() {
			ToastManager.getInstance().showToast("取消授权");
			// Cancelling clears the server-side flag, so the next tap on either QQ path takes its
			// fresh-login branch if the session is invalid.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * getString throws when a key is missing; the exception is swallowed and mTencent is left
	 * unchanged. The token and open id are applied only when all three values are non-empty.
	 * Either way, updateUserInfo then checks session validity itself.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private com.tencent.connect.UserInfo mInfo;

	/**
	 * Does nothing unless the session is valid. Otherwise it requests the QQ profile and passes
	 * the open id, the nickname, the "figureurl_qq_2" avatar and the whole JSON to doThirdLogin as
	 * type "2", with the dialog shown.
	 */
	final void updateUserInfo() {
		if (Logger.isDebugEnabled()) {
			Logger.debug(TAG,"mTencent updateUserInfo mTencent = " + mTencent);
		}
		if (mTencent != null && mTencent.isSessionValid()) {
			com.tencent.tauth.IUiListener listener = new com.tencent.tauth.IUiListener() {
				@Override
				public void onError(com.tencent.tauth.UiError e) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG,"mTencent onError e = " + e.errorMessage);
					}
				}

				@Override
				public void onComplete(Object response) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG,"onComplete response = " + response);
					}
					JSONObject jsonObject = (JSONObject) response;

					if (jsonObject != null) {
						doThirdLogin("2", mTencent.getOpenId(), jsonObject.optString("nickname"), jsonObject.optString("figureurl_qq_2"), jsonObject.toString(),true);
					}
				}

				@Override
				public void onCancel() {
				}
			};
			// The request object is kept in a field rather than a local.
			mInfo = new com.tencent.connect.UserInfo(getContext(), mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * Client-side QQ path. If mTencent.isSessionValid() already holds and the flag was left by the server-side
	 * path, mTencent.logout(getContext()) runs and a fresh login starts here. Otherwise the existing
	 * session is reused and only the profile is fetched.
	 */
	private void doQQLogin() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
		} else {
			if (isServerSideLogin) {
				mTencent.logout(getContext());
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
			} else {
				mTencent.logout(getContext());
				updateUserInfo();
			}
		}
	}

	/**
	 * Server-side counterpart of doQQLogin, using loginServerSide(...) where doQQLogin uses
	 * login(...). When mTencent.isSessionValid() holds and the flag is already set, the flag is cleared
	 * and the session is reused. Two taps in a row therefore alternate between starting a login
	 * and reusing it.
	 */
	private void onServerSideLogin() {
		if (!mTencent.isSessionValid()) {
			mTencent.loginServerSide(this, "all", loginListener);
			isServerSideLogin = true;
		} else {
			if (!isServerSideLogin) {
				mTencent.logout(getContext());
				mTencent.loginServerSide(this, "all", loginListener);
				isServerSideLogin = true;
			} else {
				mTencent.logout(getContext());
				isServerSideLogin = false;
				updateUserInfo();
			}
		}
	}

	/**
	 * Registers the app ID, then checks in turn that WeChat is installed and that its API is
	 * supported, showing a toast for each failure. If both pass, it sends an authorization request
	 * with the user-info scope. Calling updateLoginView right after sending changes nothing unless
	 * mCurrentUser is already set.
	 */
	private void doWeiXinLogin() {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);//appId;
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");//appId;
		if (!iwxapi.isWXAppInstalled()) {
			ToastManager.getInstance().showToastRes(R.string.weixin_dialog_msg_no_weixin_app);
		} else if (!iwxapi.isWXAppSupportAPI()) {
			Toast.makeText(getContext(), "请更新您的微信版本" , Toast.LENGTH_LONG).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "kuaigeng";
			iwxapi.sendReq(req);
			updateLoginView();
		}
	}

	/**
	 * Type "2" comes from the QQ path and "3" from the Weibo path; they are stored as login types
	 * 3 and 4. Once the server response is saved, a logged-in session whose mobile is empty, or
	 * equals its email ignoring case, first uploads the avatar. For example, mobile "" or mobile
	 * "a@b" with email "A@B" both upload. Upload success and upload failure both report login
	 * success. A session that is still logged out, or a network error, reports failure.
	 */
	private void doThirdLogin(String type,String ssoUid,String nickName,String nickIcon,String ext,boolean isShowDialog) {
		if(isAdded()) {
			if (Logger.isDebugEnabled()) {
				Logger.debug(TAG, "doThirdLogin source = " + type);
				Logger.debug(TAG, "doThirdLogin openid = " + ssoUid);
				Logger.debug(TAG, "doThirdLogin nickName = " + nickName);
				Logger.debug(TAG, "doThirdLogin userIcon = " + nickIcon);
			}
			// The Weibo path passes false because updateTokenView has already opened the dialog
			// before fetching the profile.
			if(isShowDialog) {
				showLoginDialog("");
			}
			UserProtocolController.thirdLogin(type, ssoUid, nickName, nickIcon, ext, "ThirdLogin", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					Logger.debug(TAG, "doThirdLogin jsonObject = " + jsonObject);
					UserInfoSaver.saveUserInfo(jsonObject);
					if (String.valueOf("2").equals(type)) {
						UserSession.getInstance().setLoginType(3);
					} else if (String.valueOf("3").equals(type)) {
						UserSession.getInstance().setLoginType(4);
					}
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG, "doThirdLoginAction userIcon == " + UserSession.getInstance().getMobile() + "  defaultIcon == " + UserSession.getInstance().getEmail());
					}
					if (UserSession.getInstance().isLoggedIn()) {
						if (TextUtils.isEmpty(UserSession.getInstance().getMobile()) ||
								(!TextUtils.isEmpty(UserSession.getInstance().getEmail()) &&
										UserSession.getInstance().getEmail().equalsIgnoreCase(UserSession.getInstance().getMobile()))) {
							UserProtocolController.updateThirdLoginInfo(ImageOptions.getAppContext(), UserSession.getInstance().getUserId(),nickIcon, new UserProtocolController.UpdateCallback() {
								@Override
								public void onSuccess() {
									mWorkerHandler.sendEmptyMessage(MSG_QQ_SINA_LOGIN_SUCCESS);
								}

								@Override
								public void onFailure() {
									Logger.warn(TAG, "updateThirdLoginInfo onUploadFailed");
									mWorkerHandler.sendEmptyMessage(MSG_QQ_SINA_LOGIN_SUCCESS);
								}
							});
						} else {
							mWorkerHandler.sendEmptyMessage(MSG_QQ_SINA_LOGIN_SUCCESS);
						}
					} else {
						mWorkerHandler.sendEmptyMessage(MSG_QQ_SINA_LOGIN_FAIL);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error1) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG, "doThirdLoginAction onErrorResponse  " + error1.getMessage());
					}
					mWorkerHandler.sendEmptyMessage(MSG_QQ_SINA_LOGIN_FAIL);
				}
			});
		}
	}

	/**
	 * A dialog is created only when none is held and a context exists; an empty text falls back to
	 * the loading string. When a dialog is already held, it is returned unchanged and the new text
	 * is ignored.
	 */
	private ProgressDialog showLoginDialog(String loadingCover) {
		if (dialog == null && getContext() != null) {
			dialog = new ProgressDialog(getContext());
			dialog.setIndeterminate(true);
			if (TextUtils.isEmpty(loadingCover)) {
				loadingCover = getString(R.string.loading);
			}
			dialog.setMessage(loadingCover);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * The field is cleared only when the dialog was showing, and only after that can
	 * showLoginDialog build a new one.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * A valid token leads to the profile fetch (updateTokenView), storing the token and a success
	 * toast. An invalid one produces a failure toast, with the returned code appended when
	 * present.
	 */
	class WeiboLoginListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				// 保存 Token
				WeiboTokenStore.writeAccessToken(getContext(), mAccessToken);
				ToastManager.getInstance().showToastRes(R.string.weibosdk_demo_toast_auth_success);
			} else {
				String code = values.getString("code");
				String message = getResources().getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastManager.getInstance().showToast(message);
			}
		}

		@Override
		public void onCancel() {
			ToastManager.getInstance().showToastRes(R.string.weibosdk_demo_toast_auth_canceled);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastManager.getInstance().showToast("Auth exception : " + e.getMessage());
		}
	}

	/**
	 * Builds the auth info from the app key, the redirect string and the requested scopes, binds
	 * the SsoHandler to the activity and loads any stored token. Any exception is swallowed and
	 * leaves mSsoHandler null, which turns the Weibo tap into a statistic only.
	 */
	private void initSinaWeibo() {
		try {
			mAuthInfo = new AuthInfo(getContext(), "YOUR_WEIBO_APP_KEY", getString(R.string.kg_weibo_redirect), "email,direct_messages_read,direct_messages_write," +
					"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
					"follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
			mAccessToken = WeiboTokenStore.readAccessToken(getContext());
		}catch(Exception e){

		}
	}

	/**
	 * The formatted message masks the token and shows the expiry time, and it is only logged. The
	 * profile URL appends the token and then "&uid=" plus the uid to the base string: token "t"
	 * and uid "42" give base + "t&uid=42".
	 */
	private void updateTokenView(boolean hasExisted) {
		if (isAdded()) {
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
					format(new Date(mAccessToken.getExpiresTime()));
			String format = getResources().getString(R.string.weibosdk_demo_token_to_string_format_1);
			// the token itself is kept out of the logged message
			String message = String.format(format, "***", date);
			if (hasExisted) {
				message = getResources().getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
			}
			if (Logger.isDebugEnabled()) {
				Logger.debug(TAG, "message = " + message + "uid = " + mAccessToken.getUid());
			}
			String mAccessUrl = getString(R.string.kg_weibo_user_info_url);
			String access_token = mAccessToken.getToken();
			String uid = mAccessToken.getUid();
			String url = mAccessUrl + access_token + "&uid=" + uid;
			showLoginDialog("");
			UserProtocolController.requestString(url, "sina", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG, "getSinaUserInfoAction onResponse = " + response);
					}
					// A non-empty response is parsed for "screen_name" and "avatar_large" and sent
					// to doThirdLogin as type "3". A JSON parse error sends MSG_SINA_INFO_FAIL
					// instead.
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String uid = mAccessToken.getUid();
							String nickName = jsonObject.optString("screen_name");
							String userIcon = jsonObject.optString("avatar_large");
							doThirdLogin("3",uid,nickName,userIcon,response,false);
						} catch (JSONException e) {
							e.printStackTrace();
							mWorkerHandler.sendEmptyMessage(MSG_SINA_INFO_FAIL);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG, "updateTokenView onErrorResponse = " + error.getMessage());
					}
					mWorkerHandler.sendEmptyMessage(MSG_SINA_INFO_FAIL);
				}
			});
		}
	}

	/**
	 * Does nothing without a snapshot. An icon URL with that exact file ending, together with a
	 * non-empty nickname, shows a black circle with the nickname written over it. Any other icon
	 * is loaded into the image. The header is then set to the logged-in height and padding, and
	 * the login buttons are swapped for the profile block.
	 */
	private void updateLoginView(){
		if(mCurrentUser != null) {
			if (!TextUtils.isEmpty(mCurrentUser.getUserIcon()) && mCurrentUser.getUserIcon().endsWith("1857290uAHuk.png") && !TextUtils.isEmpty(mCurrentUser.getNickName())) {
				mUserLogo.setImageResource(R.color.black);
				user_logo_text.setText(mCurrentUser.getNickName());
				user_logo_text.setVisibility(View.VISIBLE);
			} else {
				com.kuaigeng.video.image.loader.core.ImageLoader.getInstance().displayImage(mCurrentUser.getUserIcon(), mUserLogo, ImageOptions.getUserIconOptions());
				user_logo_text.setVisibility(View.INVISIBLE);
			}
			setViewHeight(kg_mine_login_ly, (int) DensityUtils2.getDimension(getContext(), R.dimen.margin_90));
			mine_item_container.setPadding(mine_item_container.getPaddingLeft(), (int) DensityUtils2.getDimension(getContext(), R.dimen.margin_100), mine_item_container.getPaddingRight(), mine_item_container.getPaddingBottom());
			mRootView.setBackgroundResource(R.drawable.login_bg);
			mUserNick.setText(FileUtil.toDisplayText(mCurrentUser.getNickName()));
			mUserInfo.setText(mCurrentUser.getSignature());
			mUserLoginContent.setVisibility(View.GONE);
			mUserInfoContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs layout params that already exist, which holds for views inflated inside the layout.
	 */
	private void setViewHeight(View view,int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	@SuppressWarnings("deprecation")
	private void updateunloginView(){
		Bitmap bg = null;
		try {
			mUserInfoContent.setVisibility(View.GONE);
			mUserLoginContent.setVisibility(View.VISIBLE);
			setViewHeight(kg_mine_login_ly, (int) DensityUtils2.getDimension(getContext(), R.dimen.margin_150));
			mine_item_container.setPadding(mine_item_container.getPaddingLeft(), (int) DensityUtils2.getDimension(getContext(), R.dimen.margin_29), mine_item_container.getPaddingRight(), mine_item_container.getPaddingBottom());
		    mRootView.setBackgroundResource(R.drawable.unlogin_bg);
		    mUserInfo.setText(R.string.kg_user_signature);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bg != null) {
				bg.recycle();
			}
		}
	}

	/**
	 * Snapshot that onResume compares against: the session's nickname (also the user name) and
	 * avatar. An empty signature becomes the default text. getString needs the
	 * fragment to be attached.
	 */
	private void initUserInfo(){
		mCurrentUser = new CardStatus();
		mCurrentUser.setNickName(UserSession.getInstance().getNickname());
		mCurrentUser.setUserIcon(UserSession.getInstance().getAvatarUrl());
		mCurrentUser.setUserName(UserSession.getInstance().getNickname());
		final String desc = UserSession.getInstance().getSignature();
		mCurrentUser.setSignature(TextUtils.isEmpty(desc) ? getString(R.string.kg_user_signature) : desc);
	}

	/**
	 * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
	 * directory, which counts as 0. A directory holding a 10-byte file and a subdirectory with a
	 * 5-byte file gives 15.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Type 1 opens a temporary chat, 2 a personal profile card and 3 a group card; any other type
	 * leaves url null. startActivity throws ActivityNotFoundException when no installed app
	 * handles the scheme, and nothing here catches it.
	 */
	public static void startQQ(Context context, int type, String uin) {
		String url = null;
		switch (type) {
			case 1://发起临时聊天
				url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
				break;
			case 2://查看QQ资料页
				url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + uin + "&card_type=person&source=qrcode";
				break;
			case 3://查看QQ群资料页
				url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + uin + "&card_type=group&source=qrcode";
				break;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
