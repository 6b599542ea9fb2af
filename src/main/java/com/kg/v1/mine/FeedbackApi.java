package com.kg.v1.mine;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.net.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's actions that the server only acknowledges: following or unfollowing users, and
 * sending feedback. Each POSTs a form; an answer with the success code hands the callback's own
 * data back to its onSuccess, anything else (another code, no answer) calls onFailure.
 */
public class FeedbackApi {

    /**
     * What a request carries and is told. Callers name the getter of the data in four ways
     * (getData, getResult, getTarget, getRequestData); each hands on to the next, so the one a
     * caller overrides is what onSuccess receives.
     */
    public abstract static class FeedbackCallback<T> {

        public abstract void onSuccess(T result);

        public void onFailure() {
        }

        public T getData() {
            return getResult();
        }

        public T getResult() {
            return getTarget();
        }

        public T getTarget() {
            return getRequestData();
        }

        public T getRequestData() {
            return null;
        }
    }

    public static void follow(FeedUser user, FeedbackCallback callback) {
        post(ApiUrls.FOLLOW_URL, userIds(single(user)), callback);
    }

    public static void unfollow(FeedUser user, FeedbackCallback callback) {
        post(ApiUrls.UNFOLLOW_URL, userIds(single(user)), callback);
    }

    /** Follows several users in one request (their ids comma-separated). */
    public static void followUsers(List<FeedUser> users, FeedbackCallback callback) {
        post(ApiUrls.FOLLOW_URL, userIds(users), callback);
    }

    public static void submitFollow(List<FeedUser> users, FeedbackCallback<List<FeedUser>> callback) {
        followUsers(users, callback);
    }

    public static void submitFeedback(String content, String contact, FeedbackCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);
        post(ApiUrls.FEEDBACK_URL, params, callback);
    }

    private static List<FeedUser> single(FeedUser user) {
        List<FeedUser> users = new ArrayList<>();
        if (user != null) {
            users.add(user);
        }
        return users;
    }

    private static Map<String, String> userIds(List<FeedUser> users) {
        List<String> ids = new ArrayList<>();
        for (FeedUser user : users == null ? new ArrayList<FeedUser>() : users) {
            ids.add(user.getUserId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TextUtils.join(",", ids));
        return params;
    }

    @SuppressWarnings("unchecked")
    private static void post(String url, Map<String, String> params, final FeedbackCallback callback) {
        RequestManager.getInstance().getParamQueue().add(new b_2(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (CardParser.isSuccess(response)) {
                    callback.onSuccess(callback.getData());
                } else {
                    callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
            }
        }));
    }
}
