package com.kg.v1.user.login.utils;

import com.kg.v1.common.AbTestManager;
import com.kg.v1.user.UserSession;

import org.json.JSONObject;

/**
 * Takes an account answer of the server ({"code", "msg", "data": the account}) into UserSession
 * and, for auto-login, the token and the answer into the preferences "kgUserToken" and
 * "kgUserInfo". A success is code "A0000" with data.ret 1. vipLevel is the account's level: 1
 * while it keeps the nickname it was given at registration. After a failure the session's token
 * holds the answer's code and its refresh token the message, where the password login reads them.
 */
public class UserInfoSaver {

    public static void save(JSONObject answer) {
        UserSession session = UserSession.getInstance();
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        if (answer == null || !"A0000".equals(answer.optString("code")) || data == null || data.optInt("ret") != 1) {
            session.setLoggedIn(false);
            session.setToken(answer == null ? null : answer.optString("code"));
            session.setRefreshToken(answer == null ? null : answer.optString("msg"));
            return;
        }
        if (data.has("token")) {
            session.setToken(data.optString("token"));
            AbTestManager.getInstance().putString("kgUserToken", data.optString("token"));
        }
        session.setUserId(data.optString("userId"));
        session.setNickname(data.optString("nickName"));
        session.setGender(data.optString("gender"));
        session.setAvatarUrl(data.optString("userIcon"));
        session.setMobile(data.optString("phone"));
        session.setSignature(data.optString("signature"));
        session.setVipLevel(data.optInt("level"));
        session.setHasPassword(data.optBoolean("hasPassword"));
        session.setLoggedIn(true);
        AbTestManager.getInstance().putString("kgUserInfo", answer.toString());
    }

    public static void saveUserInfo(JSONObject answer) {
        save(answer);
    }

    /** The answer to the upload of a third-party avatar, which carries the account as it now is. */
    public static void saveThirdLoginInfo(JSONObject answer) {
        save(answer);
    }
}
