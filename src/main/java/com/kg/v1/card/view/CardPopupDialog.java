/*
 * Shows a full-width action sheet at the bottom of the screen for one feed video, with two
 * choices: queue a download or add the video to favorites. The constructor styles the window and
 * builds the content through createContentView. onClick runs the chosen action and then dismisses
 * the dialog, so the sheet closes after any click.
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.DownloadLauncher;
import com.kg.v1.log.Logger;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.common.NetworkState;
import com.kg.v1.toast.ToastManager;

public class CardPopupDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView downloadButton;
	private TextView collectButton;
	private VideoInfo videoInfo;
	private String videoId;
	private String sourceTag;

	public CardPopupDialog(Context context, VideoInfo videoInfo, String sourceTag) {
		super(context);
		this.context = context;
		this.videoInfo = videoInfo;
		this.sourceTag = sourceTag;
		// requestFeature has to run before setContentView below, because Android rejects feature
		// requests once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
		setContentView(createContentView());
		// The size is applied after the content view is set, so the sheet spans the full width and
		// its height follows the inflated layout.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private View createContentView() {

		View contentView = View.inflate(context, R.layout.kg_v1_card_popupwindow, null);
		downloadButton = (TextView) contentView.findViewById(R.id.popup_download);
		collectButton = (TextView) contentView.findViewById(R.id.popup_collect);

		downloadButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);

		if (videoInfo != null) {
			videoId = videoInfo.getVideoId();
		}

		// An already cached video shows the download button selected, with the cached label.
		// onClick does not check this state, so tapping the button still starts a download.
		boolean isDownloaded = ThirdPartyHelper.isDownloaded(videoId);
		if (isDownloaded) {
			downloadButton.setSelected(true);
			downloadButton.setText(R.string.kg_cached);
		}
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popup_download) {
			if (videoInfo != null) {
				Logger.debug("DevTest", (new StringBuilder("add download:")).append(sourceTag).toString());
				// context is cast to Activity, so the dialog must be created with an Activity
				// context or this cast throws ClassCastException.
				DownloadLauncher.startDownload((Activity) context, 4,
						sourceTag, videoInfo.getContentId(), videoInfo.getSize(), null,
						videoInfo.getVideoId(), videoInfo.getTitle(), videoInfo.getCoverUrl(),
						videoInfo.getDuration(), videoInfo.getUserName(), null);
			}
		} else {
			if (v.getId() == R.id.popup_collect) {
				// When offline, only a toast is shown and nothing is saved; the dialog still
				// closes below.
				if (!NetworkState.isConnected(context)) {
					ToastManager.getInstance().show(context,
							context.getString(R.string.net_tip_no_connect));
				} else if (videoInfo != null) {
					VideoModel videoModel = new VideoModel(
							VideoType.OnlineVideo);
					videoModel.setVideoId(videoInfo.getVideoId());
					videoModel.setTitle(videoInfo.getTitle());
					videoModel.setLogoUrl(videoInfo.getLogoUrl());
					videoModel.setContentId(videoInfo.getContentId());
					// sourceTag must hold a decimal integer here. For example, "12" becomes source
					// 12, while a non-numeric tag makes parseInt throw NumberFormatException
					// before the favorite is saved.
					videoModel.setSource(Integer.parseInt(sourceTag));
					Logger.debug("DevTest", (new StringBuilder("toggleLike:"))
							.append(sourceTag).toString());
					ConfigUtils.setFavorite(videoModel, true);
					ToastManager.getInstance().show(context,
							context.getString(R.string.kg_add_favorite));
				}
			}
		}
		// Every branch reaches this line, including clicks on unknown views and a null videoInfo,
		// so any click closes the sheet.
		dismiss();
	}
}
