/*
 * Holds the signed-in user's profile, counters and auth flags in one lazily created process-wide
 * object that callers reach through getInstance. Most setters only store into this object, but
 * setUserId and setNickname also copy their value into AppContextHolder, so those two stay visible
 * to code that reads the holder. logout detaches the object by nulling the static reference, so
 * the next getInstance builds a fresh one with default fields. It also clears two AbTestManager
 * entries and reports the logout to StatisticsManager.
 */
package com.kg.v1.user;

import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.statistics.StatisticsManager;

public class UserSession {
    /**
     * Null before the first getInstance call and again after each logout. The next getInstance
     * then builds a new object, so values set on the old one are not carried over.
     */
    private static UserSession instance = null;

    // Basic info
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String gender;
    private String mobile;
    private String email;
    private String birthday;
    private String city;
    private String province;
    private String district;
    private String signature;

    // Extra info
    private int followCount;
    private int fansCount;
    private int likeCount;
    private int videoCount;
    private int commentCount;
    private int collectCount;
    private int vipLevel;

    // Auth & session
    private boolean loggedIn;
    private String token;
    private String refreshToken;
    private String sessionKey;
    private boolean verified;
    private boolean hasPassword;
    private boolean admin;
    private boolean autoLogin;
    private boolean notificationEnabled;
    /**
     * Starts at -1 rather than Java's default 0, so getLoginType returns -1 until setLoginType is
     * called on this instance.
     */
    private int loginType = -1;

    /**
     * Private so the only way to obtain an object is getInstance.
     */
    private UserSession() {
    }

    /**
     * Returns the same object on every call until logout nulls the reference. The check and the
     * assignment are not synchronized.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Drops the singleton so later getInstance calls start empty. On the old object, only
     * loggedIn, userId and nickname are cleared, together with their copies in AppContextHolder
     * that requests carry; tokens and other fields stay on it for anyone still holding a reference.
     */
    public void logout() {
        // The static reference is dropped before the fields are cleared, so the clearing below
        // acts only on this detached object.
        instance = null;
        loggedIn = false;
        // Goes through the setters rather than the fields so that the AppContextHolder copies
        // become null as well.
        setUserId(null);
        setNickname(null);
        // Putting null under these two keys removes the stored token and user info from
        // AbTestManager, separately from the token field on this object.
        AbTestManager.getInstance().putValue("kgUserToken", null);
        AbTestManager.getInstance().putValue("kgUserInfo", null);
        // Reported after all clearing, so statistics code running here sees no user id or nickname
        // in AppContextHolder.
        StatisticsManager.getInstance().reportLogout();
    }

    // --- Getters & Setters ---

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Mirrors the value into AppContextHolder.userId, which requests send as _uId.
        this.userId = userId;
        AppContextHolder.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Like setUserId, it also writes AppContextHolder.nickname, so a null here clears the holder
     * too.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
        AppContextHolder.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Only flips the flag. Setting false does not clear tokens or ids; logout is the path that
     * also clears userId and nickname.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getToken() {
        return token;
    }

    /**
     * Kept only on this object, with no AppContextHolder copy, unlike userId and nickname.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setLoginType(int type) {
        this.loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setFollowCount(int count) {
        this.followCount = count;
    }

    public void setFansCount(int count) {
        this.fansCount = count;
    }

    public void setLikeCount(int count) {
        this.likeCount = count;
    }

    public void setVideoCount(int count) {
        this.videoCount = count;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public void setCollectCount(int count) {
        this.collectCount = count;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int level) {
        this.vipLevel = level;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
