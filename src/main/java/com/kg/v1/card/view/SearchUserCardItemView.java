/*
 * Shows one user in search results, with the matched parts of the name colored and a follow
 * control. bindData sets the top spacing from the parent item's style, fills avatar, highlighted
 * name and description, and syncs the follow icon and SubscribeView with the item's subscribed
 * flag. onClick drops taps that come within 200 ms of the last accepted one. For follow taps it
 * marks a follow request on the data before sending CLICK_FOLLOW_USER; other taps send
 * ShowUserInfo. The highlighted name is built once and cached on the user object, so later binds
 * reuse it.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.view.RoundImageView;
import com.kg.v1.view.SubscribeView;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUserCardItemView extends AbsCardItemView {
    private FrameLayout logoLayout;
    private RoundImageView userLogo;
    private ImageView updateDot;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView addFollowIcon;
    private ProgressBar loadingBar;
    private View rightLayout;
    private View topSpace;
    private View bottomSpace;
    private SubscribeView subscribeView;
    private LinearLayout dividerLayout;
    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
     * passes the 200 ms check.
     */
    private long lastClickTime;

    public SearchUserCardItemView(Context context) {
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
        topSpace = findViewById(R.id.user_top_space);
        bottomSpace = findViewById(R.id.user_bottom_space);
        subscribeView = (SubscribeView) findViewById(R.id.add_follow_subscribe);
        // The SubscribeView listener is set once here, unlike the row listeners, which bindData
        // sets on every bind.
        subscribeView.setOnClickListener(this);
        dividerLayout = (LinearLayout) findViewById(R.id.last_item_divider);
    }

    private void setSubscribeState(boolean subscribed) {
        subscribeView.setSubscribe(subscribed);
    }

    /**
     * bindData calls this with the item's subscribed flag; because it is public, it can also be
     * called from outside the view.
     */
    public void setSubscribed(boolean subscribed) {
        subscribeView.updateSubscribe(subscribed);
        setSubscribeState(subscribed);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_search_list_user;
    }

    @Override
    protected void bindData(CardDataItem item) {
        // getParentItem is used without a null check, so every search user item must carry a
        // parent. A simple-style parent removes the top spacing.
        CardDataItem parent = item.getParentItem();
        if (parent.isSimpleStyle()) {
            topSpace.setVisibility(View.GONE);
        } else {
            topSpace.setVisibility(View.VISIBLE);
        }
        CardStatus user = item.getUser();
        if (user.getUserIcons() != null) {
            ImageLoader.getInstance().displayImage(user.getUserIcons().getUrl(), userLogo, ImageOptions.userLogoOptions());
        } else {
            ImageLoader.getInstance().displayImage(user.getUserLogo(), userLogo, ImageOptions.userLogoOptions());
        }

        setTitleWithHighlight(titleText, user);
        // Search rows always show the description, or the generic user-info string when it is
        // empty, and never the follower count.
        subTitleText.setText(TextUtils.isEmpty(
                FileUtil.nullToEmpty(user.getUserDesc())) ? getResources().getString(R.string.kg_user_info) : user.getUserDesc());

        addFollowIcon.setVisibility(item.isFollowRequested() ? View.GONE : View.VISIBLE);
        addFollowIcon.setSelected(item.isSubscribed());
        // Besides the selected state, the icon drawable itself is swapped between the selected and
        // add images.
        addFollowIcon.setImageResource(item.isSubscribed() ? R.mipmap.kg_selected_channel : R.mipmap.kg_add_channel);
        setSubscribed(item.isSubscribed());
        rightLayout.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Debounce: if one click is accepted at 1000 ms, a second at 1150 ms is dropped, while one
        // at 1200 ms is accepted and resets the timer.
        if (System.currentTimeMillis() - lastClickTime >= 200) {
            lastClickTime = System.currentTimeMillis();
            if (v.getId() == R.id.right_ly) {
                // The request flag is set before the event, so the icon hides at once and later
                // binds keep it hidden while the flag stays set.
                data.setFollowRequested(true);
                addFollowIcon.setVisibility(data.isFollowRequested() ? View.GONE : View.VISIBLE);
                sendCardEvent(CardEventType.CLICK_FOLLOW_USER);
            } else if (v.getId() == R.id.add_follow_subscribe) {
                // A tap on the SubscribeView marks the request too, but leaves the icon's
                // visibility to the next bind.
                data.setFollowRequested(true);
                sendCardEvent(CardEventType.CLICK_FOLLOW_USER);
            } else {
                sendCardEvent(CardEventType.ShowUserInfo);
            }
        }
    }

    // Keywords are wrapped in <<< and >>>; each match is colored and its six marker characters removed.
    private void setTitleWithHighlight(TextView titleText, CardStatus user) {
        String text = user.getUserName();
        // A null or empty name clears the title, so a reused view does not keep the previous
        // name.
        if (!TextUtils.isEmpty(text)) {
            // Only names that contain both markers are parsed; all others are shown as they are.
            if (text.contains("<<<") && text.contains(">>>")) {
                // A highlight cached by an earlier bind is reused, which skips the regex work.
                SpannableStringBuilder builder = user.getHighlightName();
                if (builder == null) {
                    // A keyword may not contain '<', so a match never runs into the next opening
                    // marker.
                    String pattern = "<<<([^<]*)>>>";
                    Pattern r = Pattern.compile(pattern);
                    Matcher m = r.matcher(text);
                    builder = new SpannableStringBuilder(text);
                    List<String> hots = new ArrayList<>();
                    while (m.find()) {
                        hots.add(m.group(0));
                    }
                    // index searches the original text, while start moves left by 6 for each
                    // earlier match whose markers were already removed from builder. For
                    // "a<<<bc>>>d<<<e>>>", match 0 at 1 gives start 1 and end 9, and builder
                    // becomes "abcd<<<e>>>". Match 1 is found at 10 in the text, so start is
                    // 10-6=4 and end is 11, and builder ends as "abcde" with bc and e colored.
                    int index = -1;
                    for (int i = 0; i < hots.size(); i++) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                        // The first search starts at -1, which indexOf treats as 0. Each later
                        // search starts just past the previous match, so repeated keywords map to
                        // successive positions.
                        index = text.indexOf(hots.get(i), index);
                        int start = index - 6 * i;
                        int end = start + hots.get(i).length();

                        index += hots.get(i).length();
                        // The span is set before the markers are deleted, so the builder shrinks
                        // it to cover just the keyword.
                        builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Removing the opening marker first moves the closing marker 3 places
                        // left, which is why the second removal uses end - 6 rather than end - 3.
                        builder.replace(start, start + 3, "");
                        builder.replace(end - 6, end - 3, "");
                    }
                    user.setHighlightName(builder);
                }
                titleText.setText(builder);
            } else {
                titleText.setText(text);
            }
        } else {
            titleText.setText("");
        }
    }
}
