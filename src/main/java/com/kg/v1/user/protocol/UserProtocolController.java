/*
 * Builds and enqueues Volley requests for user account calls: token refresh, profile fetch, SMS
 * codes, phone, password and third-party login, password reset, registration, profile and avatar
 * updates, and third-party binding. Each builder puts form fields in a HashMap, creates a request
 * for a fixed ApiUrls endpoint, tags it when a tag is given, and adds it to the shared param queue
 * from RequestManager. Results reach only the caller's listeners. autoLogin restores the session
 * from a cached token and falls back to cached user info when the network call fails.
 * updateThirdLoginInfo downloads an avatar on a background executor, writes it to the file named
 * by createPhotoUri, uploads it through uploadUserIcon and reports through UpdateCallback.
 */
package com.kg.v1.user.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.a_2;
import com.android.volley.toolbox.q;
import com.kg.v1.crop.BitmapLoader;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.TaskExecutor;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.utils.FileUtils;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.share.ShareUtils;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.UserInfoSaver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserProtocolController {
    /**
     * Used as the log tag and also as the fixed tag on every upload request built in
     * uploadUserIcon.
     */
    private static final String TAG = "UserProtocolController";

    /**
     * Used by updateThirdLoginInfo: at most one of these fires per upload response, and neither
     * fires when that flow returns before the upload starts.
     */
    public interface UpdateCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * Sends the given token as _token; autoLogin calls this with the cached token. Only whether a
     * token is present is logged, never its value.
     */
    public static void updateUserInfoByToken(String userToken, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.i(TAG,"updateUserInfoByToken hasToken = " + !TextUtils.isEmpty(userToken));
        Map<String, String> params = new HashMap<String, String>();
        params.put("_token", userToken);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.USER_UPDATE_INFO_BY_TOKEN, params, listener, errorListener);
        // A null or empty requestId leaves the request untagged, so cancelling the queue by tag
        // will not reach it; every builder below follows the same pattern.
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void fetchUserInfo(String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The session's user id is what this class sends as _token on authenticated calls;
        // autoLogin fills it with the cached token when a response leaves it empty.
        params.put("_token", UserSession.getInstance().getUserId());
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.USER_INFO, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * No _token is sent, so this call depends only on the phone number.
     */
    public static void sendPhoneVerifyCode(String phoneNum, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.SEND_SMS_CODE, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void loginWithPhone(String phoneNum, String code, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("code", code);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.LOGIN_BY_PHONE_CODE, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void loginByPassword(String phoneNum, String password, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("password", password);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.LOGIN_BY_PASSWORD, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void requestResetCode(String phoneNum, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.REQUEST_RESET_CODE, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * Unlike requestResetCode, no phone is sent; the account is identified by the session's _token
     * together with the code.
     */
    public static void resetPassword(String code, String password, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_token", UserSession.getInstance().getUserId());
        params.put("code", code);
        params.put("password", password);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.RESET_PASSWORD, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void registerByPhone(String phoneNum, String code, String password, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("code", code);
        params.put("password", password);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.REGISTER_BY_PHONE, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * Sends the same five fields as bindThirdParty and syncThirdParty; the three methods differ
     * only in endpoint. Values are put unchanged, null included.
     */
    public static void thirdLogin(String source, String openId, String nickName, String userIcon, String info, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.i(TAG,"openId = " + openId);
        Logger.i(TAG,"nickName = " + nickName);
        Logger.i(TAG,"userIcon = " + userIcon);
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", source);
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("userIcon", userIcon);
        params.put("info", info);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.LOGIN_THIRD_PARTY, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * A null imageUri returns without calling any listener. A missing file is reported at once
     * through errorListener, on the caller's thread, before anything is queued.
     */
    public static void uploadUserIcon(Context context, String requestId, String nickName, String signature, Uri imageUri, Response.Listener listener, Response.ErrorListener errorListener, q.b_2 responseListener ) {
        if ( imageUri != null ) {
            String fileName = imageUri.getPath();
            File imageFile = new File(fileName);
            if ( !imageFile.exists() ) {
                if ( errorListener != null ) {
                    errorListener.onErrorResponse(new VolleyError("cannot find the file"));
                }

                return;
            }

            try {
                RequestQueue queue = RequestManager.getInstance().getParamQueue();
                Map<String, String> params = new HashMap<String, String>();
                // An empty requestId sends the session user id as _token; otherwise requestId
                // itself is sent as _token, so updateThirdLoginInfo's requestId becomes the token
                // when it is non-empty.
                if ( TextUtils.isEmpty( requestId ) ) {
                    params.put("_token", UserSession.getInstance().getUserId());
                } else
                    params.put("_token", requestId);
                // nickName is left out when empty, but signature is always put, even when null.
                if (!TextUtils.isEmpty(nickName)) {
                    params.put("nickName", nickName);
                }
                params.put("signature", signature);
                // fileName is the Uri path, for example <external storage>/<app
                // dir>/temp/poly_photo.jpg; it goes in as a userIcon field, and the file itself is
                // passed to the request constructor with the same "userIcon" name.
                if (!TextUtils.isEmpty(fileName)) {
                    params.put("userIcon", fileName);
                }
                Request<String> request = new q(ApiUrls.UPDATE_USER_PROFILE, ImageOptions.getContext().getCacheDir().toString(),responseListener, errorListener, listener, "userIcon", imageFile, params);
                // Volley grows the timeout by timeout times multiplier on each retry, so 5000 ms
                // with 3 retries and multiplier 1.0 gives attempts with 5, 10, 20 and 40 second
                // timeouts.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
                // The fixed TAG is used instead of requestId, so all pending uploads share one tag
                // and are cancelled together.
                request.setTag( TAG );
                queue.add( request );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same endpoint as uploadUserIcon but without an image, and always sends both fields,
     * even when they are empty.
     */
    public static void updateUserProfile(String nickName, String signature, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_token", UserSession.getInstance().getUserId());
        params.put("nickName", nickName);
        params.put("signature", signature);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.UPDATE_USER_PROFILE, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void bindThirdParty(String source, String openId, String nickName, String userIcon, String info, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.i(TAG,"openId = " + openId);
        Logger.i(TAG,"nickName = " + nickName);
        Logger.i(TAG,"userIcon = " + userIcon);
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", source);
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("userIcon", userIcon);
        params.put("info", info);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.BIND_THIRD_PARTY, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    public static void syncThirdParty(String source, String openId, String nickName, String userIcon, String info, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.i(TAG,"openId = " + openId);
        Logger.i(TAG,"nickName = " + nickName);
        Logger.i(TAG,"userIcon = " + userIcon);
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", source);
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("userIcon", userIcon);
        params.put("info", info);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.SYNC_THIRD_PARTY, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * Sends only source, with no _token.
     */
    public static void checkThirdPartyBinding(String source, String requestId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", source);
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        a_2 request = new a_2(ApiUrls.CHECK_THIRD_PARTY_BINDING, params, listener, errorListener);
        if (!TextUtils.isEmpty(requestId)) {
            request.setTag(requestId);
        }
        queue.add(request);
    }

    /**
     * The StringRequest constructor without a method argument issues a GET to the given url and
     * delivers the raw body string.
     */
    public static void requestString(String url, String tag, Response.Listener<String> listener, Response.ErrorListener errListener) {
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        StringRequest request = new StringRequest(url, listener, errListener);
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
        }
        queue.add(request);
    }

    /**
     * Reads the cached token under "kgUserToken" and does nothing when none is stored.
     */
    public static void autoLogin() {
        final String userCacheToken = AbTestManager.getInstance().getString("kgUserToken", null);
        if ( Logger.isDebug()){
            Logger.i(TAG,"updateUserInfoByToken hasCacheToken = " + !TextUtils.isEmpty(userCacheToken) );
        }
        if (!TextUtils.isEmpty(userCacheToken)) {
            // The fixed "MainActivity" tag lets that screen cancel this refresh along with its own
            // tagged requests.
            updateUserInfoByToken(userCacheToken, "MainActivity", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if ( Logger.isDebug()){
                        Logger.i(TAG,"updateUserInfoByToken onResponse = " + response );
                    }
                    // saveUserInfo runs before the isLoggedIn check because the login state read
                    // next comes from what it stores.
                    UserInfoSaver.saveUserInfo(response);
                    if ( Logger.isDebug()){
                        Logger.i(TAG,"updateUserInfoByToken is login = " + UserSession.getInstance().isLoggedIn());
                    }
                    if (UserSession.getInstance().isLoggedIn()) {
                        // The cached token is used as the user id only when the response did not
                        // provide one; a server-supplied id is kept.
                        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
                            UserSession.getInstance().setUserId(userCacheToken);
                        }
                    } else {
                        // A response that leaves the session logged out triggers a full logout.
                        UserSession.getInstance().logout();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ( Logger.isDebug()){
                        Logger.i(TAG,"updateUserInfoByToken onErrorResponse = " + error.getMessage() );
                    }
                    // After a network error, the last cached user info JSON under "kgUserInfo" is
                    // reused. If it is absent, the JSONObject constructor throws, the catch prints
                    // the error, and the session stays unchanged.
                    String userInfo = AbTestManager.getInstance().getString("kgUserInfo", null);
                    try {
                        UserInfoSaver.saveUserInfo(new JSONObject(userInfo));
                        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
                            UserSession.getInstance().setUserId(userCacheToken);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A single fixed name, so each new photo overwrites the previous one.
     */
    public static String photoFileName = "poly_photo.jpg";
    /**
     * Has separators on both ends, for example "/<app dir>/temp/", so it can be appended directly
     * to a base directory string.
     */
    public static final String tempDir = File.separator + FileUtils.appDirName + File.separator + "temp" + File.separator;

    // Downloads the third-party avatar, stores it locally and uploads it as the user icon.
    public static void updateThirdLoginInfo(final Context context, final String requestId, final String thirdPartyHeadUrl, final UpdateCallback callback){
        // An empty URL returns at once without calling the callback.
        if (TextUtils.isEmpty(thirdPartyHeadUrl)){
            return;
        }
        // Downloading the bitmap and writing the file both block, so they run on the executor; the
        // upload's listeners are called later by the request queue.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // createPhotoUri returns null only when context is null; here that ends the flow
                // with no callback.
                Uri saveFile = createPhotoUri(context);
                if (saveFile == null) {
                    return;
                }
                String savePath = saveFile.getPath();
                Bitmap avatar = ShareUtils.loadBitmap(thirdPartyHeadUrl);
                // The file must be written before the upload, because uploadUserIcon reports a
                // missing file as an error. A failed download or save returns without calling the
                // callback.
                if (avatar == null || savePath == null || !BitmapLoader.saveBitmap(savePath, avatar)){
                    return;
                }
                // The bitmap is no longer needed once written, since the upload reads the saved
                // file.
                avatar.recycle();
                // Passes the current nickname and signature so the profile update keeps them. A
                // non-empty requestId is sent as _token, and the last argument leaves the extra
                // q.b_2 listener unset.
                uploadUserIcon(context, requestId, UserSession.getInstance().getNickname(), UserSession.getInstance().getSignature(), saveFile, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        Logger.d(TAG, "updateThirdLoginInfo onResponse o == " + o);

                        try {
                            // The raw Listener delivers an Object that is cast to String; a failed
                            // cast or parse goes to the catch and then to onFailure.
                            JSONObject resp = new JSONObject((String) o);
                            // Success needs msg "ok", the fixed code "A0000" and data.ret equal to
                            // 1. A missing ret defaults to 0, so
                            // {"msg":"ok","code":"A0000","data":{}} ends in onFailure.
                            if (TextUtils.equals(resp.optString("msg"), "ok") && TextUtils.equals(resp.optString("code"), "A0000")) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null && data.optInt("ret", 0) == 1) {
                                    // The whole response is saved, not just the data object.
                                    UserInfoSaver.saveThirdLoginInfo(resp);
                                    if (callback != null){
                                        callback.onSuccess();
                                    }
                                    // Returning here skips the onFailure call below, so success
                                    // and failure never both fire.
                                    return;
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        if (callback != null){
                            callback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and the missing-file report from uploadUserIcon both end
                        // here.
                        if (callback != null){
                            callback.onFailure();
                        }
                    }
                }, null);
            }
        });


    }

    /**
     * With storage available, returns <external storage>/<tempDir>/poly_photo.jpg after creating
     * the directory; otherwise creates <cacheDir>/<tempDir> and returns <cacheDir>/poly_photo.jpg.
     * Returns null only for a null context.
     */
    public static Uri createPhotoUri( Context context ) {
        Uri outputUri = null;
        if ( context == null ) {
            return outputUri;
        }

        if ( FileUtils.isSdCardAvailable() ) {
            FileUtils.createDir( Environment.getExternalStorageDirectory() + tempDir );
            outputUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory() + tempDir, photoFileName ) );
        } else {
            FileUtils.createDir( context.getCacheDir() + tempDir );
            outputUri = Uri.fromFile( new File( context.getCacheDir(), photoFileName ) );
        }

        return outputUri;
    }
}
