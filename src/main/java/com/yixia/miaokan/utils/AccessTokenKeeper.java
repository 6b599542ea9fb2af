/*
 * Writes a Weibo Oauth2AccessToken's four fields into a private preferences file and reads them
 * back into a new token, so both methods must use the same keys.
 */
package com.yixia.miaokan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token between shares, in the app's preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply() writes to disk in the background, but a read straight after still sees the new
        // values through the in-memory preferences.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    /** The saved token; its fields are empty when none was saved. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        // Stored under expires_in, but it holds the value of getExpiresTime and is passed back to
        // setExpiresTime unchanged.
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
