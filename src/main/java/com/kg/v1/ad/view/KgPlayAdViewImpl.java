/*
 * Builds its row in code, with no layout file: a title text that takes the spare width, then a
 * close text. setAdInfo and release change only the title, so one instance can be filled again
 * after release. A tap on close only calls the callback, when one is set; hiding or removing the
 * view is left to the caller.
 */
package com.kg.v1.ad.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.feed.AdInfo;
import com.lanveto.player.R;

/**
 * The ad slot under a playing video: the ad's title, marked as an ad, with a button that closes
 * it and tells the PlayAdViewCallback.
 */
public class KgPlayAdViewImpl implements View.OnClickListener {

    public interface PlayAdViewCallback {
        void onClose();
    }

    private final LinearLayout view;
    private final TextView titleText;
    private PlayAdViewCallback callback;
    private int actionFrom;
    private String channelId;

    public KgPlayAdViewImpl(Context context) {
        view = new LinearLayout(context);
        titleText = new TextView(context);
        TextView closeText = new TextView(context);
        closeText.setText(R.string.kg_common_cancel);
        closeText.setOnClickListener(this);
        // Width 0 with weight 1 gives the title all the width the close text leaves, so a long
        // title wraps rather than pushing close off the row.
        view.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(closeText);
    }

    public void setPlayVideoAdViewCallback(PlayAdViewCallback callback) {
        this.callback = callback;
    }

    /** Where the ad shows (2: the player details). */
    public void setActionFrom(int actionFrom) {
        this.actionFrom = actionFrom;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public View getView() {
        return view;
    }

    public void setAdInfo(AdInfo adInfo) {
        titleText.setText(view.getContext().getString(R.string.kg_ad) + " · " + adInfo.getTitle());
    }

    public void release() {
        titleText.setText(null);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onClose();
        }
    }
}
