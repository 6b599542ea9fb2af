/*
 * Lets the signed-in user change their nickname, signature and avatar, then sends the changes to
 * the server. The avatar is picked from the camera (request 0) or gallery (request 1) through
 * PhotoPickDialog, then cropped by CropImageActivity (request 2); photoUri holds the file that the
 * crop writes. On commit, either a plain profile update runs, or an avatar upload runs on a
 * TaskExecutor thread. Both paths report through the handler with UPDATE_USER_INFO_SUCCESS or
 * NETWORK_ERROR, and they share errorMessage to carry the server's text to handleMessage.
 */
package com.kg.v1.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NetworkState;
import com.kg.v1.common.TaskExecutor;
import com.kg.v1.crop.BitmapLoader;
import com.kg.v1.crop.CropImageActivity;
import com.kg.v1.log.Logger;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.login.utils.PhotoPickDialog;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.util.KeyboardUtils;
import com.kg.v1.view.RoundImageView;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commit stays a no-op until hasEdited is set, either by a text change or by a successful camera
 * or gallery result.
 */
public class AccountEditorInfoFragment extends BaseFragment implements View.OnClickListener,
        PhotoPickDialog.PhotoPickListener {

    /**
     * Also passed as the request tag to updateUserProfile.
     */
    private static final String TAG = "AccountEditorUserInfoFragment";

    /**
     * Both message codes are posted by updateUserInfo and by UpdateInfoCallback, and are consumed
     * in handleMessage.
     */
    private static final int UPDATE_USER_INFO_SUCCESS = 1;  // 用户信息上传成功
    private static final int NETWORK_ERROR = 2;  // 更新用户信息失败（接口失败或网络错误）

    private View rootView;
    private boolean viewVisible = true;  // 返回按钮是否可见
    private boolean signatureVisible = false;  // 页面是否可编辑用户签名
    private Context context;
    private ProgressDialog progressDialog;
    private UserMainActivity mainActivity;

    private ImageView backIcon;
    private RoundImageView avatarImage;
    /**
     * Target file for the camera's output and for the crop's output; each camera or gallery pick
     * replaces it.
     */
    private Uri photoUri;
    /**
     * Holds the decoded crop result, which is recycled in onDestroy.
     */
    private Bitmap avatarBitmap;
    private boolean hasEdited = false;  // 是否修改过用户信息
    private TextView commitText;

    private EditText nameInput;
    private View clearButton;
    private EditText signatureInput;

    /**
     * Set just before NETWORK_ERROR is posted: the server's msg for an API failure, or null for a
     * transport or parse failure so the generic tip is shown.
     */
    private String errorMessage = null;  // 用户信息更新失败（接口失败）时的提示信息

    /**
     * Created lazily by showPhotoPicker and reused afterwards.
     */
    private PhotoPickDialog photoPickDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and activity are refreshed on every call, while the inflated root below is kept
        // so inflation, argument reading and view setup run once per fragment instance.
        context = getContext();
        mainActivity = (UserMainActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_editor_info_fragment, container, false);

            Bundle args = getArguments();
            if (args != null) {
                viewVisible = args.getBoolean("ACTION_VIEW_VISIBLE", true);
                signatureVisible = args.getBoolean("ACTION_ACCOUNT_EDITOR_SIGNATURE", false);
            }
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        avatarImage = (RoundImageView) rootView.findViewById(R.id.phone_login_image);
        nameInput = (EditText) rootView.findViewById(R.id.account_name_input_et);
        signatureInput = (EditText) rootView.findViewById(R.id.account_signature_input_et);
        commitText = (TextView) rootView.findViewById(R.id.user_phone_info_commit_tx);
        clearButton = rootView.findViewById(R.id.clear_input);
        clearButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        commitText.setOnClickListener(this);

        backIcon.setVisibility(viewVisible ? View.VISIBLE : View.GONE);
        signatureInput.setVisibility(signatureVisible ? View.VISIBLE : View.GONE);

        // Only in signature mode are the fields prefilled from UserSession; otherwise both fields
        // and the avatar start empty.
        if (signatureVisible) {  // 修改用户签名
            String name = UserSession.getInstance().getNickname();
            String signature = UserSession.getInstance().getSignature();
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
                // Places the cursor after the prefilled name.
                nameInput.setSelection(name.length());
            }
            if (!TextUtils.isEmpty(signature)) {
                signatureInput.setText(signature);
            }
            ImageLoader.getInstance().displayImage(UserSession.getInstance().getAvatarUrl(), avatarImage,
                    ImageOptions.getAvatarOptions());
        }
        // The watchers are attached after the prefill so that the setText calls above do not mark
        // the form as edited or enable commit.
        nameInput.addTextChangedListener(textWatcher);
        signatureInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_action_back) {
            KeyboardUtils.hideSoftInput(nameInput);  // 关闭软键盘
            KeyboardUtils.hideSoftInput(signatureInput);
            // Back closes the whole host activity instead of popping this fragment.
            mainActivity.finish();
        } else if (id == R.id.phone_login_image) {  // 头像
            showPhotoPicker();
        } else if (id == R.id.user_phone_info_commit_tx) {  // 提交完成
            if (hasEdited) {
                File photoFile = null;
                if (photoUri != null) {
                    // The photo file is used only if the camera or crop has actually written it;
                    // otherwise the commit sends text fields only.
                    File file = new File(photoUri.getPath());
                    if (file.exists()) {
                        photoFile = file;
                    }
                }
                final String name = nameInput.getText().toString();
                final String signature = signatureInput.getText().toString();
                // Without a photo, only the nickname and signature go through updateUserProfile;
                // with a photo, they are sent together with the image in uploadUserIcon.
                if (photoFile == null) {
                    updateUserInfo(name, signature);
                } else if (photoUri != null) {
                    showProgress(getString(R.string.kg_user_editor_info_update_tip));
                    // The callback holds the fragment weakly, so a slow upload does not keep a
                    // destroyed fragment reachable.
                    final UpdateInfoCallback callback = new UpdateInfoCallback(this);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 上传头像
                            UserProtocolController.uploadUserIcon(getContext(), UserSession.getInstance().getUserId(),
                                    name, signature, photoUri, callback, callback, null);
                        }
                    });
                }
            }
        } else if (id == R.id.clear_input) {
            // Clearing fires the watcher, which hides the clear button and counts as an edit.
            nameInput.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        // The system back key also finishes the activity; returning true marks the event as
        // handled.
        mainActivity.finish();
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, because getString and
        // the activity would not be usable.
        if (!isAdded()) return;
        switch (msg.what) {
            case UPDATE_USER_INFO_SUCCESS:
                dismissProgress();
                mainActivity.finish();
                break;
            case NETWORK_ERROR:
                dismissProgress();
                // Connectivity is checked first, so when offline the network error is shown even
                // if a server message was stored.
                if (!NetworkState.isConnected) {
                    ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    ToastManager.getInstance().show(errorMessage);
                } else {
                    ToastManager.getInstance().show(R.string.kg_user_editor_info_error);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    /**
     * 通知服务器更新用户信息
     */
    private void updateUserInfo(final String nickname, final String signature) {
        showProgress(getString(R.string.kg_user_editor_info_update_tip));

        UserProtocolController.updateUserProfile(nickname, signature, TAG, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                if (!isAdded()) return;
                Logger.debug(TAG, "updateUserInfoAction onResponse jsonObject = " + result);
                boolean success = false;

                if (result != null) {
                    String msg = result.optString("msg");
                    String code = result.optString("code");
                    if (TextUtils.equals(msg, "ok") && TextUtils.equals(code, "A0000")) {  // 首先保证接口成功
                        JSONObject data = result.optJSONObject("data");
                        // A missing data object or ret field counts as 0, which means failure.
                        int ret = data != null ? data.optInt("ret", 0) : 0;
                        success = (ret == 1);
                        if (success) {
                            // The returned profile is stored locally before the success message
                            // finishes the activity.
                            UserInfoSaver.saveUserInfo(result);
                            handler.sendEmptyMessage(UPDATE_USER_INFO_SUCCESS);
                        }
                    }
                    if (!success) {  // 请求成功但是接口失败，提示错误信息
                        errorMessage = result.optString("msg");
                    }
                }
                if (!success) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Logger.debug(TAG, "updateUserInfoAction onErrorResponse = " + error.getMessage());
                // Clears any earlier server text so the generic error tip is used.
                errorMessage = null;
                handler.sendEmptyMessage(NETWORK_ERROR);
            }
        });
    }

    /**
     * 显示 ProgressDialog
     */
    private ProgressDialog showProgress(String msg) {
        // An existing dialog is reused only while it is showing; a null or hidden one is replaced
        // with a new one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setIndeterminate(true);
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.loading);
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 关闭 ProgressDialog
     */
    private void dismissProgress() {
        // The field is reset whether or not the dialog is showing, so the next showProgress
        // builds a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPhotoSourceSelected(int type) {
        // 1 opens the camera and 2 opens the gallery; any other value is ignored.
        if (type == 1) {  // 拍照
            launchCamera();
        } else if (type == 2) {  // 图库
            launchGallery();
        }
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // A null URI means no storage location could be created, so no intent is started.
        photoUri = UserProtocolController.createPhotoUri(getContext());
        if (photoUri == null) {  // 无 sdcard
            Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (photoPickDialog.isShowing()) {
                photoPickDialog.dismiss();
            }
            startPhotoIntent(0);
        }
    }

    /**
     * 从图库获取照片
     */
    private void launchGallery() {
        // The gallery path also checks for storage here, although onActivityResult creates a fresh
        // destination before cropping.
        photoUri = UserProtocolController.createPhotoUri(context);
        if (photoUri == null) {  // 无 sdcard
            Toast.makeText(context, R.string.user_photo_sdcard_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (photoPickDialog.isShowing()) {
                photoPickDialog.dismiss();
            }
            startPhotoIntent(1);
        }
    }

    /**
     * 启动照片选择界面
     *
     * @param type 选择类型
     */
    private void startPhotoIntent(int type) {
        switch (type) {
            case 0:
                // Request code 0 matches the camera case in onActivityResult; the camera writes
                // the full image to photoUri.
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                try {
                    // If no camera app can take the intent, the failure is logged and the user is
                    // told that the pick failed.
                    startActivityForResult(intent1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    showPickError(getContext());
                }
                break;
            case 1:
                startGalleryIntent();
                break;
        }
    }

    /**
     * 启动图库
     */
    private void startGalleryIntent() {
        // Request code 1 matches the gallery case; any openable image type can be chosen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            showPickError(getContext());
        }
    }

    private void showPickError(Context context) {
        // Uses the application context so the toast does not depend on the fragment's host.
        Toast.makeText(context.getApplicationContext(), R.string.crop_pick_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动剪切界面
     *
     * @param origin 原始图片路径
     * @param dest   剪切图片保存路径
     */
    private void startCrop(Uri origin, Uri dest) {
        Intent intent = new Intent();
        intent.setClass(mainActivity, CropImageActivity.class);
        intent.setData(origin);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
        intent.putExtra("as_png", false);
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);
        intent.putExtra("max_x", 200);
        intent.putExtra("max_y", 200);
        getActivity().startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult requestCode = " + requestCode
                + " ,resultCode = " + resultCode + " ,data = " + data);
        // Cancelled or failed results change nothing, including hasEdited.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:  // 相机
                    // The first edit enables the commit button; later edits only keep hasEdited
                    // true.
                    if (!hasEdited) {
                        commitText.setEnabled(true);
                    }
                    hasEdited = true;
                    // For a camera photo, the crop reads and overwrites the same file.
                    startCrop(photoUri, photoUri);
                    break;
                case 1:  // 图库
                    if (!hasEdited) {
                        commitText.setEnabled(true);
                    }
                    hasEdited = true;
                    // If the content URI cannot be turned into a file path, no crop is started,
                    // but commit remains enabled.
                    String path = getPickedImagePath(data);
                    if (path != null) {
                        if (photoUri != null) {
                            photoUri = null;
                        }
                        // A new destination file is made so the crop writes a separate file from
                        // the picked image.
                        photoUri = UserProtocolController.createPhotoUri(getContext());
                        startCrop(Uri.fromFile(new File(path)), photoUri);
                        Logger.info(TAG, "onActivityResult photoUri :" + photoUri);
                    }
                    break;
                case 2:  // 裁剪
                    Logger.info(TAG, "onActivityResult CROP_PIC photoUri :" + photoUri);
                    if (photoUri != null) {
                        // The avatar is decoded from the crop output path and released again in
                        // onDestroy.
                        avatarBitmap = BitmapLoader.decodeBitmap(context, photoUri.getPath());
                        avatarImage.setImageBitmap(avatarBitmap);
                    }
                    break;
            }
        }
    }

    /**
     * 显示照片选择框
     */
    private void showPhotoPicker() {
        // One dialog instance is kept for the fragment's lifetime.
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(mainActivity, this);
        }
        photoPickDialog.show();
    }

    /**
     * 获取图片的路径
     *
     * @param data 选择图片返回的 Intent
     * @return 图片路径
     */
    private String getPickedImagePath(Intent data) {
        // A null result intent yields a null path, which skips the crop.
        if (data == null) return null;
        Uri uri = data.getData();
        String path = DeviceInfo.getPathFromUri(getContext(), uri);
        Logger.info(TAG, "select img :" + path);
        return path;
    }

    /**
     * Shared by the name and signature fields. The clear button follows the length of whichever
     * field just changed, and any change, including clearing, enables commit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 有输入时显示清除按钮
            int status = View.VISIBLE;
            if (s.length() <= 0) {
                status = View.INVISIBLE;
            }
            clearButton.setVisibility(status);
            if (!hasEdited)
                commitText.setEnabled(true);
            hasEdited = true;
        }
    };

    /**
     * Static with a weak reference, so a pending upload does not keep the fragment alive. It
     * handles the raw String body by parsing it and applying the same success rule as
     * updateUserInfo.
     */
    public static class UpdateInfoCallback implements Response.ErrorListener, Response.Listener<String> {
        private WeakReference<AccountEditorInfoFragment> activityRef;

        public UpdateInfoCallback(AccountEditorInfoFragment activity) {
            activityRef = new WeakReference<AccountEditorInfoFragment>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (Logger.isDebugEnabled()) Logger.info(TAG, "onErrorResponse, " + error.getMessage());
            // When the fragment is already gone, the error is only logged.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().errorMessage = null;
                activityRef.get().handler.sendEmptyMessage(NETWORK_ERROR);
            }
        }

        @Override
        public void onResponse(String result) {
            if (Logger.isDebugEnabled()) Logger.info(TAG, "onResponse, result = " + result);
            try {
                boolean success = false;
                // A body that is not valid JSON ends in the JSONException branch, which shows the
                // generic failure.
                JSONObject object = new JSONObject(result);
                String msg = object.optString("msg");
                String code = object.optString("code");
                if (TextUtils.equals(msg, "ok") && TextUtils.equals(code, "A0000")) {  // 首先保证接口成功
                    JSONObject data = object.optJSONObject("data");
                    int ret = data != null ? data.optInt("ret", 0) : 0;
                    success = (ret == 1);
                    // The profile is saved, and success is reported, only while the fragment is
                    // still reachable.
                    if (success && activityRef != null && activityRef.get() != null) {
                        UserInfoSaver.saveUserInfo(object);
                        activityRef.get().handler.sendEmptyMessage(UPDATE_USER_INFO_SUCCESS);
                    }
                }
                if (!success) {
                    if (activityRef != null && activityRef.get() != null) {
                        // On an API failure, the server's msg is handed to handleMessage for the
                        // toast.
                        activityRef.get().errorMessage = object.optString("msg");
                        activityRef.get().handler.sendEmptyMessage(NETWORK_ERROR);
                    }
                }
            } catch (JSONException e) {
                if (activityRef != null && activityRef.get() != null) {
                    // Null makes handleMessage fall back to the generic error tip.
                    activityRef.get().errorMessage = null;
                    activityRef.get().handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }
    }
}
