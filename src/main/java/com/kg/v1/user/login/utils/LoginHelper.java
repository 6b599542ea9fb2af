package com.kg.v1.user.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.ui.AccountMgrFragment;

import org.json.JSONObject;

/**
 * Starts the login and account screens, and keeps what a WeChat answer arriving in WXEntryActivity
 * needs to know: whether the request was a login (or a share), and which login screen to show
 * again when the login is cancelled.
 * <p>
 * Screen types of UserMainActivity: 1 phone and SMS code, 2 phone and password, 4 nickname,
 * signature and avatar, 5 set the password of the account.
 */
public class LoginHelper {

    public static final String EXTRA_LOGIN_TYPE = "login_type";

    /** The login screen to show again when a WeChat login is cancelled; -1 for none. */
    private static int viewLoginType = -1;
    /** Whether the last request sent to WeChat was a login. */
    private static boolean loginPending;
    private static boolean respHandled;

    /** At start: the login saved by the last run is restored from its token. */
    public static void init() {
        UserProtocolController.autoLogin();
    }

    /** Asks for a login where an action needs one: the quick login dialog. */
    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, UserCommonDialogActivity.class));
    }

    public static void startLogin(Activity activity, int type) {
        startLogin(activity, type, false, false);
    }

    /**
     * @param actionViewVisible whether the first screen has a back button
     * @param next              after a login, the account screen opens; the profile screen also
     *                          shows the signature and avatar
     */
    public static void startLogin(Activity activity, int type, boolean actionViewVisible, boolean next) {
        Intent intent = new Intent(activity, UserMainActivity.class);
        intent.putExtra(EXTRA_LOGIN_TYPE, type);
        intent.putExtra("ACTION_VIEW_VISIBLE", actionViewVisible);
        intent.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", next);
        intent.putExtra("ACTION_ACCOUNT_EDITOR_SIGNATURE", next);
        activity.startActivity(intent);
    }

    public static void showLoginView(Activity activity, int type) {
        startLogin(activity, type);
    }

    /** The account screen of MineBaseActivity (show_type 8). */
    public static Fragment createAccountFragment() {
        return new AccountMgrFragment();
    }

    /** A WeChat login request was sent from the login screen of this type. */
    public static void setLoginType(int type) {
        viewLoginType = type;
        loginPending = true;
    }

    public static void saveLoginType(int type) {
        setLoginType(type);
    }

    /** false before a WeChat share, whose answer is then taken as a share's. */
    public static void setLoginPending(boolean pending) {
        loginPending = pending;
    }

    public static boolean isWeiXinLoginAction() {
        return loginPending;
    }

    public static void setRespHandled(boolean handled) {
        respHandled = handled;
    }

    public static int getViewLoginType() {
        return viewLoginType;
    }

    public static void setViewLoginType(int type) {
        viewLoginType = type;
    }

    public static void thirdPartyLogin(String source, String openId, String nickName, String userIcon, String info,
                                       String requestId, Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener) {
        UserProtocolController.thirdLogin(source, openId, nickName, userIcon, info, requestId, listener, errorListener);
    }

    public static void saveLoginResult(JSONObject answer) {
        UserInfoSaver.save(answer);
    }
}
