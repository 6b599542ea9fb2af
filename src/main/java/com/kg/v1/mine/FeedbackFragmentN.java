/*
 * Screen for sending a feedback text with optional contact details. initView turns the title-bar
 * text view into a submit button, and the content watcher enables it only while the content field
 * has text. onClick sends both fields through FeedbackApi.submitFeedback. On success the callback
 * shows a tip and then closes the activity on timers; on failure it dismisses the progress dialog
 * and shows a failure tip. onResume and onPause mark the start and end of the page for two
 * analytics agents under one page name.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.UmengAgent;
import com.kg.sdk.WkAnalyticsAgent;
import com.kg.v1.tips.TipPopup;
import com.kg.v1.view.DialogHelper;

public class FeedbackFragmentN extends MineBaseSimpleFragment implements View.OnClickListener {

    private EditText mFeedbackContentTxt;
    private EditText mFeedbackContact;
    private TextView mFeedbackBtn;
    private ContentTextWatcher mContentTextWatch;
    private TipPopup mPrompt;

    @Override
    protected void initView(View view) {
        mFeedbackContentTxt = (EditText) view.findViewById(R.id.feedback_content_txt);
        mFeedbackContact = (EditText) view.findViewById(R.id.feedback_contact);
        mFeedbackBtn = (TextView) view.findViewById(R.id.title_more_txt);
        mFeedbackBtn.setVisibility(View.VISIBLE);
        // Starts disabled because the content field starts empty, and ContentTextWatcher enables
        // it as text arrives. Only the content field is watched, so an empty contact field does
        // not block sending.
        mFeedbackBtn.setEnabled(false);
        mContentTextWatch = new ContentTextWatcher();

        mFeedbackBtn.setText(R.string.kg_common_ok);
        mFeedbackContentTxt.addTextChangedListener(mContentTextWatch);
        mFeedbackBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mFeedbackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_more_txt:
                String feedback_contet = mFeedbackContentTxt.getText().toString();
                String feedback_phone = mFeedbackContact.getText().toString();
                // The popup is created on the first click and reused for every later result.
                if (mPrompt == null) {
                    mPrompt = new TipPopup();
                }
                final Dialog dialog = DialogHelper.createDialog(getContext(), getString(R.string.kg_feedback_doing_tip), false);

                // The callback can run after the user has left the screen, so each branch checks
                // isAdded and the activity before touching views or resources.
                FeedbackApi.submitFeedback(feedback_contet, feedback_phone, new FeedbackApi.FeedbackCallback<Void>() {
                    @Override
                    public Void getResult() {
                        return null;
                    }

                    @Override
                    public void onSuccess(Void output) {
                        if (isAdded()) {
                            final Activity act = getActivity();
                            if (act != null && !act.isFinishing()) {
                                if (mPrompt != null && getContext() != null) {
                                    mPrompt.show(getContext(), getString(R.string.kg_feedback_success_tip));
                                }
                                // Two delays run on the worker handler: the dialog closes at 400
                                // ms and the activity finishes at 600 ms. The success tip is
                                // therefore up and the dialog gone before the screen closes.
                                if (null != mWorkerHandler) {
                                    mWorkerHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != dialog && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, 400);
                                }
                                mWorkerHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != act && !act.isFinishing()) {
                                            getActivity().finish();
                                            // Passing 0, 0 turns off the exit animation when the
                                            // activity finishes.
                                            getActivity().overridePendingTransition(0, 0);
                                        }
                                    }
                                }, 600);
                            }

                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            Activity act = getActivity();
                            if (act != null && !act.isFinishing()) {
                                // On failure the dialog closes at once and the screen stays open.
                                // The content text is unchanged, so the submit button stays
                                // enabled for another try.
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (mPrompt != null && getContext() != null) {
                                    mPrompt.show(getContext(), getString(R.string.kg_feedback_fail_tip));
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    private class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable txt) {
            // The button is enabled exactly when the content is non-empty, so deleting the last
            // character disables it again. Text made only of spaces counts as non-empty.
            mFeedbackBtn.setEnabled(!TextUtils.isEmpty(txt));
        }

    }


    @Override
    protected int getContentLayoutResID() {
        return R.layout.ui_feedback_fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.kg_feedback;
    }

    @Override
    protected boolean showLoading() {
        return false;
    }

    @Override
    protected boolean needTitleNav() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported to both agents here, matching the page start in onResume, so each
        // visible span of the screen is timed once.
        UmengAgent.onPageEnd("feedback");
        WkAnalyticsAgent.onPageEnd("feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onPageStart("feedback");
        WkAnalyticsAgent.onPageStart("feedback");
    }
}
