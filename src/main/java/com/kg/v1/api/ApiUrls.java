/*
 * Holds only string constants, with no methods. API_HOST is not a compile-time constant, so none
 * of these strings is inlined into callers: all are built once, in declaration order, when the
 * class is first loaded, and stay fixed for the process. That load reads the host through
 * AppContextHolder.getContext(), so the context must be available before any code touches a field
 * here.
 */
package com.kg.v1.api;

import com.kg.v1.common.AppContextHolder;
import com.lanveto.player.R;

/**
 * The addresses of the com.kg line's API. They all lie under API_HOST, which is the host setting
 * server_host (res/values/settings.xml) followed by "/kg/"; the setting is read through the app
 * context when this class is first used. A name the code reads in two spellings is one address.
 */
public class ApiUrls {

    /**
     * The setting's text is used as it is, then "/kg/" and each path are appended: a setting of h
     * gives h/kg/ here and h/kg/feed/category for INDEX_CATE_URL; a setting that ends in a slash
     * yields a double slash.
     */
    public static final String API_HOST = AppContextHolder.getContext().getString(R.string.server_host) + "/kg/";

    // start
    public static final String STARTUP_AD_URL = API_HOST + "startup/ad";
    public static final String VERSION_UPDATE_INTRO_URL = API_HOST + "version/intro";

    // home feed and follow guide
    public static final String INDEX_CATE_URL = API_HOST + "feed/category";
    public static final String FOLLOW_PAGE_URL = API_HOST + "feed/follow";
    /**
     * Lower-case like voteUrl, but not a second name: no upper-case field holds this address.
     */
    public static final String guideFollowUrl = API_HOST + "guide/users";

    // videos
    public static final String VIDEO_INFO_URL = API_HOST + "video/info";
    public static final String RECOMMEND_URL = API_HOST + "video/related";
    public static final String voteUrl = API_HOST + "video/vote";
    public static final String DISLIKE_URL = API_HOST + "video/dislike";
    public static final String REPORT_URL = API_HOST + "video/report";

    // comments
    public static final String COMMENT_LIST_URL = API_HOST + "comment/list";
    public static final String COMMENT_SEND_URL = API_HOST + "comment/send";
    public static final String COMMENT_SUPPORT_URL = API_HOST + "comment/support";
    /**
     * Assigned from COMMENT_SUPPORT_URL, so both names always hold one string; it must stay below
     * that field, since Java rejects a static initializer that reads a field declared further
     * down.
     */
    public static final String COMMENT_SUPPORT = COMMENT_SUPPORT_URL;
    public static final String COMMENT_DETAILS_URL = API_HOST + "comment/details";
    /**
     * Paired with COMMENT_DETAILS_URL in the same way, as COMMENT_REPLY_LIST below is with
     * COMMENT_REPLY_LIST_URL.
     */
    public static final String COMMENT_DETAILS = COMMENT_DETAILS_URL;
    public static final String COMMENT_REPLY_LIST_URL = API_HOST + "comment/replies";
    public static final String COMMENT_REPLY_LIST = COMMENT_REPLY_LIST_URL;
    public static final String COMMENT_REPLY_URL = API_HOST + "comment/reply";

    // users and follows
    public static final String FOLLOW_URL = API_HOST + "user/follow";
    /**
     * Tracks FOLLOW_URL in the same way, as unfollowUrl below tracks UNFOLLOW_URL.
     */
    public static final String followUrl = FOLLOW_URL;
    public static final String UNFOLLOW_URL = API_HOST + "user/unfollow";
    public static final String unfollowUrl = UNFOLLOW_URL;
    public static final String FOLLOW_USER_LIST_URL = API_HOST + "user/following";
    public static final String RECOMMEND_USERS_URL = API_HOST + "user/recommend";
    public static final String USER_PAGE = API_HOST + "user/page";

    // mine: favourites, likes, messages
    public static final String FAVORITE_LIST_URL = API_HOST + "favorite/list";
    public static final String FAVORITE_DELETE_URL = API_HOST + "favorite/delete";
    public static final String FAVORITE_ADD_URL = API_HOST + "favorite/add";
    public static final String LIKE_LIST_URL = API_HOST + "like/list";
    public static final String LIKE_DELETE_URL = API_HOST + "like/delete";
    public static final String MINE_MESSAGE = API_HOST + "message/list";
    public static final String LIKE_MESSAGES_URL = API_HOST + "message/likes";
    public static final String FEEDBACK_URL = API_HOST + "feedback/submit";

    // search
    public static final String SEARCH_RESULT_URL = API_HOST + "search/result";
    public static final String SEARCH_SUGGEST_URL = API_HOST + "search/suggest";

    // push and statistics
    public static final String PUSH_BIND_URL = API_HOST + "push/bind";
    public static final String LOCAL_MESSAGE_URL = API_HOST + "push/local";
    public static final String EVENT_REPORT_URL = API_HOST + "stat/event";

    // account
    public static final String USER_UPDATE_INFO_BY_TOKEN = API_HOST + "account/refresh";
    public static final String USER_INFO = API_HOST + "account/info";
    public static final String SEND_SMS_CODE = API_HOST + "account/sms_code";
    public static final String LOGIN_BY_PHONE_CODE = API_HOST + "account/login_by_code";
    public static final String LOGIN_BY_PASSWORD = API_HOST + "account/login_by_password";
    public static final String REQUEST_RESET_CODE = API_HOST + "account/reset_code";
    public static final String RESET_PASSWORD = API_HOST + "account/reset_password";
    public static final String REGISTER_BY_PHONE = API_HOST + "account/register";
    public static final String LOGIN_THIRD_PARTY = API_HOST + "account/login_third_party";
    public static final String UPDATE_USER_PROFILE = API_HOST + "account/profile";
    public static final String BIND_THIRD_PARTY = API_HOST + "account/bind_third_party";
    public static final String SYNC_THIRD_PARTY = API_HOST + "account/sync_third_party";
    /**
     * Like every other path here it hangs off API_HOST, so a change of server_host moves login,
     * register and the third-party bindings along with the rest.
     */
    public static final String CHECK_THIRD_PARTY_BINDING = API_HOST + "account/third_party_binding";
}
