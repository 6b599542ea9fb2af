/*
 * Binds recommended users into rows that show the avatar, nickname and fan count, with a follow
 * button on each row. On bind, changeConcernState draws the button from the item's relation and
 * also writes "0" or "1" into the ivConcern tag. The follow click reads that tag back to choose
 * the new state, redraws the row through changeConcernState and reports the new state with the
 * user's suid to the registered listener. Tapping the avatar opens PersonalActivity for that user.
 * The adapter shows either six rows or none.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.RecommendConcern;
import com.yixia.miaokan.utils.UMengStatstics;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class RecommendConcernAdapter extends BaseAdapter<RecommendConcern.Result.List, RecommendConcernAdapter.RecommendConcernViewHolder> {

    /**
     * Receives each follow toggle. It must be set before any follow button is tapped, because the
     * click handler calls it directly.
     */
    private onRecommendConcernStateChangeListener onRecommendConcernStateChangeListener;

    public void setOnRecommendConcernStateChangeListener(onRecommendConcernStateChangeListener onRecommendConcernStateChangeListener) {
        this.onRecommendConcernStateChangeListener = onRecommendConcernStateChangeListener;
    }

    public RecommendConcernAdapter(Context context) {
        super(context);
    }

    @Override
    public RecommendConcernViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendConcernViewHolder(View.inflate(context, R.layout.item_recommend_concern, null));
    }

    @Override
    public void onBindViewHolder(final RecommendConcernViewHolder holder, int position) {

        final RecommendConcern.Result.List list = this.list.get(position);
        holder.ivAvator.setImageURI(list.user.icon);
        // The fan count is formatted by NumberUtil.formatLikeNum and then given a fixed Chinese
        // suffix.
        holder.tvConcernCount.setText(NumberUtil.formatLikeNum(list.user.eventCnt.fans) + "人已关注");
        holder.tvName.setText(list.user.nick);

        changeConcernState(list.relation, holder.rlConcernContainer, holder.ivUnConcern, holder.ivConcern);

        // throttleFirst lets the first click through and drops any further clicks for one second,
        // so a quick double tap opens the profile only once.
        RxView.clicks(holder.ivAvator).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("suid", list.user.suid);
                context.startActivity(intent);
            }
        });

        RxView.clicks(holder.rlConcernContainer).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The current state is read from the tag, not from list.relation, because this
                // click never updates the model. A tap on a row tagged "1" gives isConcern true,
                // redraws with relation 0 and reports false.
                boolean isConcern = holder.ivConcern.getTag().equals("1");
                changeConcernState(isConcern ? 0 : 1, holder.rlConcernContainer, holder.ivUnConcern, holder.ivConcern);
                // Logged only when a tap switches the row to followed.
                if (!isConcern) {
                    UMengStatstics.concernClickCount(context, "click_follow_recommend_follow");
                }
                onRecommendConcernStateChangeListener.onStateChanageListener(isConcern ? false : true, list.user.suid);
            }
        });
    }

    /**
     * Relation 0 shows the unfollowed text and tags "0". Relation 1 selects the container, shows
     * the followed image and tags "1". Any other value hides the container and leaves the tag as
     * it was.
     */
    public void changeConcernState(int relation, RelativeLayout rlConcernContainer, TextView ivUnconcern, ImageView ivConcern) {
        rlConcernContainer.setVisibility(View.VISIBLE);
        //未关注
        if (relation == 0) {
            rlConcernContainer.setSelected(false);
            ivUnconcern.setVisibility(View.VISIBLE);
            ivConcern.setVisibility(View.INVISIBLE);
            ivConcern.setTag("0");
        } else if (relation == 1) { //已经关注
            rlConcernContainer.setSelected(true);
            ivUnconcern.setVisibility(View.INVISIBLE);
            ivConcern.setVisibility(View.VISIBLE);
            ivConcern.setTag("1");
        } else {
            rlConcernContainer.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 6 when the list holds at least six items and 0 otherwise. For example, five
        // items show nothing, and ten items show only the first six.
        return list.size()<6?0:6;
    }

    static class RecommendConcernViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivAvator)
        SimpleDraweeView ivAvator;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvConcernCount)
        TextView tvConcernCount;
        @ViewInject(R.id.ivConcern)
        ImageView ivConcern;
        @ViewInject(R.id.ivUnConcern)
        TextView ivUnConcern;
        @ViewInject(R.id.rlConcernContainer)
        RelativeLayout rlConcernContainer;

        public RecommendConcernViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView. Until this runs, every field is
            // null.
            x.view().inject(this, itemView);
        }
    }


    public interface onRecommendConcernStateChangeListener {
        /**
         * isConcern is the state after the tap, so it is true when the row has just become
         * followed.
         */
        void onStateChanageListener(boolean isConcern, String suid);
    }


}
