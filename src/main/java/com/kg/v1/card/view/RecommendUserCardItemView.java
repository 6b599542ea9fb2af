/*
 * Shows one recommended user as a list row with avatar, name, subtitle and a follow icon. bindData
 * reads the item's user plus its follow-requested and subscribed flags to set up the row. onClick
 * sends CLICK_FOLLOW_USER for taps on the right-hand area and ShowUserInfo for the rest of the
 * row. The row changes no state itself on click; acting on the event is left to the card event
 * listener.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.view.RoundImageView;
import com.kuaigeng.video.image.loader.core.ImageLoader;

public class RecommendUserCardItemView extends AbsCardItemView {
    private FrameLayout logoLayout;
    private RoundImageView userLogo;
    private ImageView updateDot;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView addFollowIcon;
    private ProgressBar loadingBar;
    private View rightLayout;

    public RecommendUserCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        logoLayout = (FrameLayout) findViewById(R.id.logo_ly);
        userLogo = (RoundImageView) findViewById(R.id.user_logo_img);
        updateDot = (ImageView) findViewById(R.id.update_redot_txt);
        titleText = (TextView) findViewById(R.id.title_txt);
        subTitleText = (TextView) findViewById(R.id.sub_title_txt);
        addFollowIcon = (ImageView) findViewById(R.id.add_follow_img);
        loadingBar = (ProgressBar) findViewById(R.id.subscribe_loading);
        rightLayout = findViewById(R.id.right_ly);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_recommend_list_user;
    }

    @Override
    protected void bindData(CardDataItem item) {
        CardStatus user = item.getUser();
        // The icons URL takes precedence over the plain logo URL for the avatar.
        if (user.getUserIcons() != null) {
            ImageLoader.getInstance().displayImage(user.getUserIcons().getUrl(), userLogo, ImageOptions.userLogoOptions());
        } else {
            ImageLoader.getInstance().displayImage(user.getUserLogo(), userLogo, ImageOptions.userLogoOptions());
        }

        titleText.setText(FileUtil.nullToEmpty(user.getUserName()));
        // Simple style shows the description, or the generic user-info string when it is null or
        // empty. Otherwise the follow count is passed through nullToEmpty and formatted into the
        // kg_follow_count resource.
        if (item.isSimpleStyle()) {
            subTitleText.setText(TextUtils.isEmpty(
                    FileUtil.nullToEmpty(user.getUserDesc())) ? getResources().getString(R.string.kg_user_info) : user.getUserDesc());
        } else {
            subTitleText.setText(getContext().getString(R.string.kg_follow_count, FileUtil.nullToEmpty(user.getFollowCount())));
        }

        // While a follow request is pending the icon is hidden. Otherwise it is shown, and its
        // selected state tells whether the user is already subscribed.
        addFollowIcon.setVisibility(item.isFollowRequested() ? View.GONE : View.VISIBLE);
        addFollowIcon.setSelected(item.isSubscribed());
        // Listeners are set again on every bind; onClick tells the two targets apart by view id.
        rightLayout.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_ly) {
            sendCardEvent(CardEventType.CLICK_FOLLOW_USER);
        } else {
            sendCardEvent(CardEventType.ShowUserInfo);
        }
    }
}
