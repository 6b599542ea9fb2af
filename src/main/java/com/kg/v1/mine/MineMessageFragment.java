/*
 * Shows the user's message list as cards and adds a tappable header row under the title area that
 * opens another screen. onCreateView lets the superclass build the layout first, then builds the
 * header in code and moves the list below it, so the base layout must already hold main_title_area
 * and mListView. Responses from the message endpoint are parsed into cards and passed to
 * CardListTrimmer before display. Page start and end go to two analytics agents from onResume and
 * onPause. A jump request restarts the main activity on its home tab.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.UmengAgent;
import com.kg.analytics.PageAnalyticsAgent;
import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.Tips;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.log.Logger;

import java.util.List;
import java.util.Map;

public class MineMessageFragment extends BaseMessageFragment  {

    private final String TAG = "MineMessageFragment";

    /**
     * Message code handled in handleMessageImpl. It is also removed from the worker handler in
     * onDestroyView so no queued copy outlives the view.
     */
    private static final int MSG_CLOSE_HISTORY_TIP = 4100;

    private ViewGroup mViewGroup;

    private ImageView likeImg;

    private ImageView likeRightImg;

    private TextView mTipTxt;

    private LinearLayout likeLayout;

    private int mTipHeight;


    @Override
    protected int getTitle() {
        return R.string.message_title;
    }


    @Override
    public void onPause() {
        super.onPause();

        // The same page key is used in onResume and here, so each agent gets a matching start and
        // end for one visit.
        UmengAgent.onPageEnd("history");
        PageAnalyticsAgent.onPageEnd("history");
    }


    @Override
    public void onResume() {
        super.onResume();

        UmengAgent.onPageStart("history");
        PageAnalyticsAgent.onPageStart("history");
    }

    @Override
    public void onDestroyView() {
        // Queued close-tip messages are dropped before the superclass tears the view down.
        mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
        super.onDestroyView();
    }



    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }


    @Override
    protected java.util.List<CardDataItem> parse(final String responseString) {
        // Parses the raw response into message cards, then hands the list to CardListTrimmer.trim
        // with 8. The trim result is not used, so any change it makes happens on the list itself,
        // which is returned.
        List<CardDataItem> list = CardParser.parseMessageCards(responseString);
        CardListTrimmer.trim(list, 8);
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast assumes the base view is a ViewGroup. The children added below use
        // RelativeLayout rules, so that ViewGroup is expected to be a RelativeLayout holding
        // main_title_area.
        mViewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // An Exception here is printed and any other Throwable is swallowed. Either way the base
        // view is still returned, possibly without the header or with the list not moved below it.
        try {

            // Vertical container holding a 60dp row and a 1px divider. Its id is set so the list
            // can be placed BELOW it further down.
            likeLayout = new LinearLayout(getContext());
            likeLayout.setId(R.id.id_new_likes_layout);
            likeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            likeLayout.setOrientation(LinearLayout.VERTICAL);
            likeLayout.setGravity(Gravity.CENTER);
            likeLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.like_msg_layout_bg));

            //divider1
            final View divider = new View(getContext());
            divider.setId(R.id.divider1);
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hotspot_select));

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // Row height is 60dp, converted to pixels by DensityUtils2 for the current screen
            // density.
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils2.dip2px(getContext(), 60)));


            //left img
            likeImg = new ImageView(getContext());
            // This id must be set before the text view's RIGHT_OF rule refers to it.
            likeImg.setId(R.id.id_like_left_img);
            likeImg.setImageResource(R.mipmap.kg_add_like_inactive);
            RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imgLayoutParams.setMargins(DensityUtils2.dip2px(getContext(), 10), 0, 0, 0);
            likeImg.setLayoutParams(imgLayoutParams);

            //right img
            likeRightImg = new ImageView(getContext());
            likeRightImg.setImageResource(R.mipmap.ui_arrow_right);
            RelativeLayout.LayoutParams rightImgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            likeRightImg.setPadding(DensityUtils2.dip2px(getContext(), 10),0,DensityUtils2.dip2px(getContext(), 10),0);
            likeRightImg.setLayoutParams(rightImgLayoutParams);

            //text view
            mTipTxt = new TextView(getContext());
            mTipTxt.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hotspot_unselect));
            mTipTxt.setText(getString(R.string.default_like_message_text));
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is placed right of the left icon and centred vertically, with a 10dp gap.
            textLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_like_left_img);
            textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textLayoutParams.setMargins(DensityUtils2.dip2px(getContext(), 10), 0, 0, 0);
            mTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTipTxt.setLayoutParams(textLayoutParams);

            //加入相对布局内容
            relativeLayout.addView(likeImg);
            relativeLayout.addView(mTipTxt);
            relativeLayout.addView(likeRightImg);

            //将相对布局&分割线，加入likeLayout中
            likeLayout.addView(relativeLayout);
            likeLayout.addView(divider);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The header sits directly under the title area of the base layout.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.main_title_area);
            mViewGroup.addView(likeLayout, layoutParams);

            // Keeps the list's existing params and adds a BELOW rule so the list starts under the
            // header instead of overlapping it. If the params are not RelativeLayout ones, the
            // cast throws and the surrounding catch takes it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, likeLayout.getId());
            mListView.setLayoutParams(params);

            likeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Opens MineBaseActivity with from=2 and screen index 14. Their
                            // meaning is defined by that activity.
                            bundle.putInt("from", 2);
                            MineBaseActivity.launchWithBundle(getContext(), bundle, 14);
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // errors while building the like header are ignored
        }
        return mViewGroup;
    }

    @Override
    protected View createHeaderView() {
        // Fixed 10dp spacer used as the list header. It takes AbsListView.LayoutParams because it
        // is a child of a list view.
        View header = new View(getContext());
        final AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils2.dip2px(getContext(), 10));
        header.setLayoutParams(param);
        return header;
    }


    @Override
    protected Tips.TipType getTipType() {
        return null;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // The close-tip code only clears further queued copies of itself. Every other message goes
        // to the superclass.
        if (msg.what == MSG_CLOSE_HISTORY_TIP) {
            mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
        } else {
            super.handleMessageImpl(msg);
        }
    }


    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestUri() {
        // The request has no params and no cid, only this endpoint.
        return ApiUrls.MINE_MESSAGE;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    private void dealWithOperationResult(String responseStr) {
        Logger.debug(TAG, "result = " + responseStr);

        // Reloads only when the fragment is attached, the response reports success, and the
        // adapter exists with fewer than 8 items. For example, 5 items triggers a reload but 8
        // does not.
        if (isAdded() && CardParser.isSuccess(responseStr)) {
            if (null != mCardAdapter && mCardAdapter.getCount() < 8) {
                reloadData();
            }

        }
    }

    @Override
    public void onRequestJump() {
        // Starts MainActivity with no transition animation. The updateFragment extra asks it to
        // show its home fragment index.
        Intent it = new Intent(getActivity(), MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.putExtra("updateFragment", MainActivity.HOME_FRAGMENT_INDEX);
        getActivity().startActivity(it);
    }
}
