/*
 * Feedback form: the header's submit button trims the content and contact fields, requires both to
 * be non-empty, then posts them to the feedback endpoint while a progress dialog is shown. On
 * failure, the dialog closes and the server message is shown. On success, a toast appears, and the
 * dialog closes and the screen finishes one second later.
 */
package com.yixia.miaokan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.baselibrary.view.UploadProgress;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.model.Callback;

import java.util.HashMap;

public class FeedbackActivity extends AppCompatActivity {


    private EditText contentET;
    private EditText contactET;
    private String content;
    private String contact;
    private HeaderView headerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setTitle("意见反馈");
        findView();
        initData();
    }

    protected void findView() {
        contentET = (EditText) findViewById(R.id.edit_view);
        contactET = (EditText) findViewById(R.id.contact_et);
    }

    protected void initData() {
        headerView.setLeftButton(R.mipmap.ic_back_black);
        headerView.setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read and trimmed on each click, so input made only of spaces counts
                // as empty.
                content = contentET.getText().toString().trim();
                contact = contactET.getText().toString().trim();
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {

        // Content is checked before contact, so only the first missing field is reported.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToast("请填写反馈内容");
        } else if (TextUtils.isEmpty(contact)) {
            UIUtils.showToast("请填写联系方式");
        } else {
            final UploadProgress uploadProgress = new UploadProgress(this);
            uploadProgress.setMessage("提交中...");

            uploadProgress.show();
            HashMap<String, String> params = new HashMap<>();
            // Server parameter names: contact holds the contact info and message holds the
            // feedback text.
            params.put("contact",contact);
            params.put("message",content);

            BaseRequest.post(params, BaseModel.class, "/1/user/feedback.json", new Callback() {
                @Override
                public void onFail(BaseModel baseModel) {
                    // The dialog closes at once on failure, so the form can be edited and
                    // submitted again.
                    uploadProgress.dismiss();
                    UIUtils.showToast(baseModel.msg);
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    UIUtils.showToast("提交反馈成功");
                    // Keeps the dialog up for 1000 ms after the success toast, then closes it and
                    // the screen together.
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadProgress.dismiss();
                            finish();
                        }
                    }, 1000);

                }
            }, null);
        }
    }

}
