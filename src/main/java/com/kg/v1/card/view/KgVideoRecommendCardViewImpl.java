/*
 * Shows one video of a list (its cover with its length, and its title) and turns a tap anywhere on
 * the card into a PLAY_VIDEO event for the list's listener. The base constructor inflates the
 * layout and calls initViews before this class's constructor body runs, so the views are found
 * first and bindData fills them for each card bound.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.feed.VideoInfo;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;

/**
 * One video of a list: its cover with its length, and its title; a tap plays it.
 */
public class KgVideoRecommendCardViewImpl extends AbsCardItemView {

    /**
     * These fields have no initializers. initViews assigns them from inside the superclass
     * constructor, and an initializer here would run after that and reset them to null.
     */
    private ImageView coverImage;
    private TextView durationText;
    private TextView titleText;

    public KgVideoRecommendCardViewImpl(Context context) {
        super(context);
    }

    /**
     * This form is used when the view is inflated from a layout; it passes a default style
     * attribute of 0.
     */
    public KgVideoRecommendCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_video;
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(R.id.video_cover_img);
        durationText = (TextView) findViewById(R.id.video_duration_tx);
        titleText = (TextView) findViewById(R.id.video_title_tx);
        setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItem item) {
        VideoInfo video = item.getFeedItem().getVideo();
        ImageLoader.getInstance().displayImage(video.getCoverUrl(), coverImage, ImageOptions.getCoverOptions());
        durationText.setText(video.getDuration());
        titleText.setText(video.getTitle());
    }

    @Override
    public void onClick(View v) {
        sendCardEvent(CardEventType.PLAY_VIDEO);
    }
}
