/*
 * Binds recommended users into a list where each row shows the avatar, nickname and fan count and
 * toggles follow when its button is tapped. At bind time, initConcernState draws the button from
 * the item's relation. On a tap, changeConcernState first checks for a registered listener and a
 * data connection. It then calls onConcern or onCancleConcern and updates both the views and the
 * model, flipping relation and moving the fan count by one. Because the model changes, a row that
 * is bound again shows the toggled state. A tap elsewhere on the row opens PersonalActivity for
 * the user's suid.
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
import com.yixia.baselibrary.utils.NetUtils;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.RecommendConcern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecommendConcernListAdapter extends BaseAdapter<RecommendConcern.Result.List, RecommendConcernListAdapter.RecommendConcernListViewHolder> {

    public void setOnConcernStateChangeListener(OnConcernStateChangeListener onConcernStateChangeListener) {
        this.onConcernStateChangeListener = onConcernStateChangeListener;
    }

    /**
     * Optional. When it is null, a tap on the button shows a toast and the state stays unchanged.
     */
    private OnConcernStateChangeListener onConcernStateChangeListener;

    public RecommendConcernListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecommendConcernListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendConcernListViewHolder(View.inflate(context, R.layout.item_list_recommend_concern, null));
    }

    @Override
    public void onBindViewHolder(final RecommendConcernListViewHolder holder, int position) {

        final RecommendConcern.Result.List list = this.list.get(position);
        holder.ivConcernAvator.setImageURI(list.user.icon);
        holder.tvName.setText(list.user.nick);
        holder.tvConcernCount.setText(NumberUtil.formatLikeNum(list.user.eventCnt.fans) + "人已关注");

        // The button is redrawn on every bind because recycled holders may still show another
        // item's state.
        initConcernState(list, holder.rlConcernContainer, holder.ivConcern, holder.ivUnConcern);

        holder.rlConcernContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeConcernState(list, holder.rlConcernContainer, holder.ivConcern, holder.ivUnConcern, holder.tvConcernCount);
            }
        });

        // The follow container handles its own clicks. This listener covers taps on the rest of
        // the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("suid", list.user.suid);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Relation values other than 0 and 1 use GONE, which removes the button from the layout
     * instead of leaving blank space.
     */
    public void initConcernState(RecommendConcern.Result.List list, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        rlConcernContainer.setVisibility(View.VISIBLE);
        //未关注
        if (list.relation == 0) {
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
        } else if (list.relation == 1) { //已经关注
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
        } else {
            rlConcernContainer.setVisibility(View.GONE);
        }
    }

    public void changeConcernState(RecommendConcern.Result.List list, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern, TextView tvConcernCount) {

        // The checks run in order. With no listener or no data connection, a toast is shown and
        // neither the model nor the views change.
        if (onConcernStateChangeListener == null) {
            UIUtils.showToast("未实现关注方法");
        } else if (!NetUtils.hasDataConnection(context)) {
            UIUtils.showToast("网络不给力,请重试");
        } else if (list.relation == 0) {
            onConcernStateChangeListener.onConcern(list.user.suid);
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
            list.relation = 1;
            list.user.eventCnt.fans++;
            tvConcernCount.setText(list.user.eventCnt.fans+"人已关注");
        } else if (list.relation == 1) {
            onConcernStateChangeListener.onCancleConcern(list.user.suid);
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
            list.relation = 0;
            list.user.eventCnt.fans--;
            tvConcernCount.setText(list.user.eventCnt.fans+"人已关注");
        } else {
            // Any other relation hides the button, in the same way as initConcernState.
            rlConcernContainer.setVisibility(View.GONE);
        }
    }

    static class RecommendConcernListViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivConcernAvator)
        SimpleDraweeView ivConcernAvator;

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

        @ViewInject(R.id.rlConcernAvatorContainer)
        RelativeLayout rlConcernAvatorContainer;

        RecommendConcernListViewHolder(View view) {
            super(view);
            // xUtils fills the @ViewInject fields from the inflated row view. Until this runs,
            // every field is null.
            x.view().inject(this, view);
        }
    }

    /**
     * Both methods are called only from changeConcernState, after the listener and connection
     * checks pass, with the user's suid.
     */
    public interface OnConcernStateChangeListener {

        void onConcern(String suid);

        void onCancleConcern(String suid);
    }
}
