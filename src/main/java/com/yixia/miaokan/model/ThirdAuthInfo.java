package com.yixia.miaokan.model;

/**
 * What a third-party sign-in (WeChat, Weibo, QQ) hands back: its token, refresh token, lifetime
 * and the user's id there.
 */
public class ThirdAuthInfo {
    private String accessToken;
    private String refresh_token;
    private String expire_in;
    private String open_id;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }
}
