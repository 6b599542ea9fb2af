package com.kg.v1.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo token of the last sign-in, kept in the app's preferences so that the next login
 * screen starts from it. The three spellings of each call are the one store.
 */
public class WeiboTokenStore {

    private static final String PREFS = "kg_weibo_token";

    public static void save(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static void writeToken(Context context, Oauth2AccessToken token) {
        save(context, token);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        save(context, token);
    }

    /** The stored token; an empty one, which is not valid, when none is stored. */
    public static Oauth2AccessToken read(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresTime(prefs.getLong("expires_in", 0));
        return token;
    }

    public static Oauth2AccessToken readToken(Context context) {
        return read(context);
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        return read(context);
    }
}
