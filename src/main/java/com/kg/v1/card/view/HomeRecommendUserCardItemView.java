/*
 * Shows one suggested user as a selectable tile with avatar, name, subtitle and a toggle icon.
 * bindData fills the views from the item's user. onClick either flips the item's checked flag and
 * reports SELECT_ITEM or UN_SELECT_ITEM, or reports ShowUserInfo for taps anywhere else on the
 * tile. The checked flag lives on the data item rather than the view, so the selection is restored
 * on every bind.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.view.RoundImageView;
import com.kuaigeng.video.image.loader.core.ImageLoader;

public class HomeRecommendUserCardItemView extends AbsCardItemView {
    private RoundImageView userPhoto;
    private TextView nameText;
    private TextView followText;
    private ImageView addFollowIcon;

    public HomeRecommendUserCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        userPhoto = (RoundImageView) findViewById(R.id.subscribe_user_photo);
        nameText = (TextView) findViewById(R.id.name_txt);
        followText = (TextView) findViewById(R.id.follow_txt);
        addFollowIcon = (ImageView) findViewById(R.id.add_follow_img);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_home_remmoend_user;
    }

    @Override
    protected void bindData(CardDataItem item) {
        CardStatus user = item.getUser();
        // The icons URL takes precedence; the plain logo URL is used only when no icons object
        // exists.
        if (user.getUserIcons() != null) {
            ImageLoader.getInstance().displayImage(user.getUserIcons().getUrl(), userPhoto, ImageOptions.userLogoOptions());
        } else {
            ImageLoader.getInstance().displayImage(user.getUserLogo(), userPhoto, ImageOptions.userLogoOptions());
        }
        nameText.setText(FileUtil.nullToEmpty(user.getUserName()));
        // The toggle mirrors the item's checked flag on each bind, replacing any state left from
        // the item this view showed before.
        addFollowIcon.setSelected(item.isChecked());

        // Simple style shows the description or, when it is null or empty, a generic user-info
        // string. The full style shows the follower count formatted into a string resource.
        if (item.isSimpleStyle()) {
            followText.setText(TextUtils.isEmpty(FileUtil.nullToEmpty(user.getUserDesc()))
                    ? getResources().getString(R.string.kg_user_info) : user.getUserDesc());
        } else {
            followText.setText(getContext().getString(R.string.kg_follow_count, user.getFollowCount()));
        }

        addFollowIcon.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_follow_img) {
            // The flag is flipped on the data first, so the icon and the event both reflect the
            // new value. For example, an unchecked item becomes checked and sends SELECT_ITEM.
            data.setChecked(!data.isChecked());
            addFollowIcon.setSelected(data.isChecked());
            sendCardEvent(data.isChecked() ? CardEventType.SELECT_ITEM : CardEventType.UN_SELECT_ITEM);
        } else {
            sendCardEvent(CardEventType.ShowUserInfo);
        }
    }
}
