/*
 * Feedback form. The submit button stays disabled while the content field is empty. A tap sends
 * the content and contact text through FeedbackApi while a loading dialog is shown. On success it
 * shows a tip, dismisses the dialog after 400 ms and finishes the host activity with no transition
 * after 600 ms, both through mWorkerHandler. On failure it dismisses the dialog at once and shows
 * a failure tip. Both callbacks first check isAdded and the activity, because the reply may arrive
 * after the fragment has been detached.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.analytics.PageAnalyticsAgent;
import com.kg.sdk.UmengAgent;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.tips.TipPopup;
import com.kg.v1.view.DialogHelper;

public class FeedbackFragment extends AbsHandlerFragment implements View.OnClickListener {

	private static final String TAG = "FeedbackFragment";
	private View mViewGroup;
	private EditText mFeedbackContentTxt;
	private EditText mFeedbackContact;
	private TipPopup mPrompt;
	private TextView submit;
	private ContentTextWatcher mContentTextWatch;

	/**
	 * No messages are handled; this fragment uses the handler only to post delayed runnables.
	 */
	@Override
	protected void handleMessageImpl(Message msg) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in mViewGroup, so initView and the text watcher are attached
		// only once.
		if(mViewGroup == null){
			mViewGroup = inflater.inflate(R.layout.feedback_layout, container, false);
			initView();
		}
		
		return mViewGroup;
	}
	
	protected void initView() {
		mFeedbackContentTxt = (EditText) mViewGroup.findViewById(R.id.feedback_content_txt);
		mFeedbackContact = (EditText)mViewGroup.findViewById(R.id.feedback_contact);
		submit = (TextView)mViewGroup.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Starts disabled; ContentTextWatcher turns it on and off. The contact field is not
		// watched, so it may still be empty when feedback is submitted.
		submit.setEnabled(false);
		mContentTextWatch = new ContentTextWatcher();
		mFeedbackContentTxt.addTextChangedListener(mContentTextWatch);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.submit) {
			// Content is sent exactly as typed, without trimming.
			String trim = mFeedbackContentTxt.getText().toString();
			String contact = mFeedbackContact.getText().toString();
			// Created on the first submit and reused for later ones.
			if(mPrompt == null){
				mPrompt = new TipPopup();
			}
			
			final Dialog dialog = DialogHelper.showLoadingDialog(getContext(), getString(R.string.kg_feedback_doing_tip), false);
			
			FeedbackApi.submitFeedback(trim, contact, new FeedbackApi.FeedbackCallback<Void>() {
				
				@Override
				public Void getData() {
					return null;
				}
				
				@Override
				public void onSuccess(Void result) {
					if(!isAdded()){
						return;
					}
					
					final Activity activity = getActivity();
					if (activity == null || activity.isFinishing()) {
						return;
					}
					if(mPrompt != null && getContext() != null){
						mPrompt.show(getContext(), getString(R.string.kg_feedback_success_tip));
					}
					
					if(mWorkerHandler != null) {
						// The dialog closes 200 ms before the activity finishes, since the two
						// delays are 400 and 600 ms.
						mWorkerHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, 400);
					}
					
					mWorkerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checks the activity captured at success time again, because it may
							// have started finishing during the 600 ms wait.
							if(activity != null && !activity.isFinishing()) {
								getActivity().finish();
								getActivity().overridePendingTransition(0, 0);
							}
						}
					}, 600);

				}
				
				@Override
				public void onFailure() {
					if(!isAdded()){
						return;
					}
					Activity activity = getActivity();
					if(activity == null || activity.isFinishing()){
						return;
					}
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					if(mPrompt != null && getContext() != null){
						mPrompt.show(getContext(), getString(R.string.kg_feedback_fail_tip));
					}
				}
			});
		}
	}
	
	@Override
    public void onPause() {
	    super.onPause();
	    UmengAgent.onPageEnd("feedback");
	    PageAnalyticsAgent.onPageEnd("feedback");
    }

	@Override
    public void onResume() {
	    super.onResume();
	    UmengAgent.onPageStart("feedback");
	    PageAnalyticsAgent.onPageStart("feedback");
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	private class ContentTextWatcher implements android.text.TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Any non-empty text enables submit, including text that is only spaces; clearing the
			// field disables it again.
			submit.setEnabled(!TextUtils.isEmpty(s));
		}
	}

}
