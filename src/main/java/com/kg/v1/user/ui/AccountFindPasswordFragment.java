/*
 * First step of password recovery: the user enters a phone number, and if it passes
 * PhoneValidator, a request is sent to the server for an SMS verification code. Any prefilled
 * number from the arguments goes through the same watcher as typed input, so the Next button is
 * enabled only at exactly 11 characters. The server callbacks post SMS_SEND_SUCCESS, with the
 * phone in msg.obj, or NETWORK_ERROR, with errorMessage set. handleMessage then either opens
 * AccountSetPasswordFragment with the number or shows a toast.
 */
package com.kg.v1.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.common.NetworkState;
import com.kg.v1.log.Logger;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.login.utils.PhoneValidator;
import com.kg.v1.util.KeyboardUtils;
import com.kg.v1.view.TextViewHintView;

import org.json.JSONObject;

public class AccountFindPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also passed as the request tag to sendPhoneVerifyCode.
     */
    private static final String TAG = "AccountFindPasswordFragment";

    private static final int SMS_SEND_SUCCESS = 1;
    private static final int NETWORK_ERROR = 2;

    private View rootView;
    private boolean backVisible = true;  // 返回按钮是否可见
    private UserMainActivity mainActivity;
    private Context context;

    private ImageView backIcon;
    private ImageView closeIcon;
    private EditText accountInput;
    private TextViewHintView phoneTip;
    private TextView nextText;
    private View phoneLine;
    private View clearButton;

    /**
     * Set by the watcher when the input is longer than 11 characters and cleared at 11 or fewer;
     * submitPhone sets it when validation fails.
     */
    private boolean phoneValid;
    private String phoneNumber;
    private ProgressDialog progressDialog;
    private String errorMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        mainActivity = (UserMainActivity) getActivity();
        // The root view is kept, so inflation, argument reading and view setup run only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_find_password_fragment, container, false);

            Bundle args = getArguments();
            if (args != null) {
                backVisible = args.getBoolean("ACTION_VIEW_VISIBLE", true);
                phoneNumber = args.getString("INPUT_PHONE_NUM");
            }
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        accountInput = (EditText) rootView.findViewById(R.id.account_num_input_et);
        phoneTip = (TextViewHintView) rootView.findViewById(R.id.user_phone_tip);
        nextText = (TextView) rootView.findViewById(R.id.user_phone_next_tx);
        phoneLine = rootView.findViewById(R.id.phone_input_line);
        clearButton = rootView.findViewById(R.id.clear_input);

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        nextText.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        backIcon.setVisibility(backVisible ? View.VISIBLE : View.GONE);

        // The watcher is attached before the prefill, so a number passed in arguments updates the
        // clear button, hint position and Next state straight away.
        accountInput.addTextChangedListener(textWatcher);
        accountInput.setText(phoneNumber);

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline's drawable level is 6 when the field is focused and 0 when it is
                // not.
                phoneLine.getBackground().setLevel(hasFocus ? 6 : 0);
                phoneLine.setEnabled(hasFocus);

                // When unfocused, the line is inset by margin_45 on each side and drawn with the
                // margin_1 height; when focused, it spans the full width with the margin_2 height.
                float width = 0f;
                if (!hasFocus) {
                    width = getResources().getDimension(R.dimen.margin_45);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneLine.getLayoutParams();
                params.leftMargin = (int) width;
                params.rightMargin = (int) width;
                int strokeWidth = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                params.height = strokeWidth;
                phoneLine.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_action_back) {
            KeyboardUtils.hideSoftInput(accountInput);  // 关闭软键盘
            // Back defers to the activity's back handling, while close finishes the activity
            // outright.
            mainActivity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            KeyboardUtils.hideSoftInput(accountInput);  // 关闭软键盘
            getActivity().finish();
        } else if (id == R.id.user_phone_next_tx) {  // 电话号码下一步
            submitPhone();
        } else if (id == R.id.clear_input) {
            Log.e("========", "====");
            // Clearing fires the watcher, which hides the clear button, resets the hint and
            // disables Next.
            accountInput.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back key to the host activity.
        return false;
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is dismissed before the view is torn down, so it does not stay on
        // screen without its page.
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (!isAdded()) return;
        switch (msg.what) {
            case SMS_SEND_SUCCESS:  // 发送短信验证码成功，进入设置密码界面
                dismissProgress();
                // The number is the one that was submitted, carried by the message.
                phoneNumber = (String) msg.obj;
                Bundle args = new Bundle();
                args.putString("INPUT_PHONE_NUM", phoneNumber);
                // Replaces the content with the set-password page, passing the verified number
                // under the same argument key this fragment reads.
                mainActivity.setContentFragment(AccountSetPasswordFragment.class, "account_set_password_fragment", args);
                break;
            case NETWORK_ERROR:
                dismissProgress();
                if (!NetworkState.isConnected) {
                    ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    // The server's "params error" is replaced by a prompt asking for a correct
                    // phone number; other server messages are shown as they are.
                    if (errorMessage.equals("params error")) {
                        errorMessage = "请输入正确的手机号";
                    }
                    ToastManager.getInstance().show(errorMessage);
                } else {
                    ToastManager.getInstance().show(R.string.kg_user_phone_captcha_send_fail_tip);
                }
                break;
        }
    }

    /**
     * 提交用户的手机号
     */
    private void submitPhone() {
        phoneNumber = accountInput.getText().toString();
        Logger.debug(TAG, "phone : " + phoneNumber);
        // An invalid number sends no request; only phoneValid is set.
        if (PhoneValidator.isValidPhone(phoneNumber)) {
            sendVerifyCode(phoneNumber);
        } else {
            if (!phoneValid) {
                phoneValid = true;
            }
        }
    }

    /**
     * 向服务器请求发送短信验证码
     */
    private void sendVerifyCode(final String phone) {
        // An empty message makes showProgress fall back to the default loading text.
        showProgress("");

        UserProtocolController.sendPhoneVerifyCode(phone, TAG, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                if (!isAdded()) return;
                Logger.debug(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + result);
                boolean success = false;
                if (result != null) {
                    // Success requires code "A0000", msg "ok" and data.ret == 1; a missing ret
                    // counts as 0 and is treated as failure.
                    if ("A0000".equals(result.optString("code")) && "ok".equals(result.optString("msg"))) {
                        JSONObject object = result.optJSONObject("data");
                        if (object != null && object.optInt("ret") == 1) {
                            success = true;
                            Message msg = Message.obtain();
                            msg.what = SMS_SEND_SUCCESS;
                            // The submitted number travels with the message, so handleMessage uses
                            // it even if the field has changed since.
                            msg.obj = phone;
                            handler.sendMessage(msg);
                        }
                    }
                    if (!success) {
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
                Logger.debug(TAG, "sendPhoneVerifyCode onErrorResponse = " + error.getMessage());
                errorMessage = null;
                handler.sendEmptyMessage(NETWORK_ERROR);
            }
        });
    }

    /**
     * 显示 ProgressDialog
     */
    private ProgressDialog showProgress(String msg) {
        // A dialog is created only when none exists, so repeated calls return the existing one.
        if (progressDialog == null) {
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
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is reset even when the dialog was not showing, so the next showProgress builds
        // a new dialog.
        progressDialog = null;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int status = View.VISIBLE;
            if (text.length() <= 0) {
                status = View.INVISIBLE;
            }
            clearButton.setVisibility(status);

            // The hint label moves to its top position while there is text and back to its origin
            // when the field is empty.
            if (text.length() > 0) {
                phoneTip.moveToTop();
            } else {
                phoneTip.moveToOrigin();
            }
            // With 12 characters, phoneValid becomes true and Next is disabled; with 11,
            // phoneValid becomes false and Next is enabled.
            if (text.length() > 11 && !phoneValid) {
                phoneValid = true;
            }
            if (text.length() <= 11 && phoneValid) {
                phoneValid = false;
            }
            // 输入长度为 11 位时，下一步按钮可点击
            nextText.setEnabled((text.length() == 11));
        }
    };
}
