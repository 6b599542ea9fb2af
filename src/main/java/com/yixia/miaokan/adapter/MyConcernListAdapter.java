/*
 * Shows followed users as rows, each with an avatar, nick, description, a count of new videos and
 * a follow toggle. onBindViewHolder fills a row, opens PersonalActivity when the row is tapped,
 * and sets the toggle from relation through initConcernState. Tapping the toggle calls
 * changeConcernState, which sends a follow or unfollow request through the presenter of the
 * hosting MyConcernActivity. changeConcernState itself changes neither relation nor the toggle
 * views. updateConcernState removes a user from the list by suid.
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
import com.yixia.baselibrary.utils.NetUtils;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.MyConcernActivity;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.RecommendConcern;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class MyConcernListAdapter extends BaseAdapter<RecommendConcern.Result.List, MyConcernListAdapter.MyConcernViewHolder> {

    public MyConcernListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyConcernViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyConcernViewHolder(View.inflate(context, R.layout.item_list_concern, null));
    }

    @Override
    public void onBindViewHolder(final MyConcernViewHolder holder, int position) {
        final RecommendConcern.Result.List lists = list.get(position);
        holder.ivConcernAvator.setImageURI(lists.user.icon);
        holder.tvDesc.setText(lists.user.ext.desc);
        holder.tvName.setText(lists.user.nick);
        // The badge and date show only when increase exists and has a nonzero cnt; otherwise the
        // badge is INVISIBLE, which keeps its space, and the date is cleared for the recycled row.
        if (lists.increase != null && lists.increase.cnt != 0) {
            holder.tvNewVideoSum.setVisibility(View.VISIBLE);
            holder.tvNewVideoSum.setText(String.valueOf(lists.increase.cnt));
            holder.tvDate.setText(TimeUtil.getHowAgo(lists.increase.last_modify));
        } else {
            holder.tvNewVideoSum.setVisibility(View.INVISIBLE);
            holder.tvDate.setText("");
        }
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the personal page with the user's suid as the "suid" extra.
                        Intent personalIntent = new Intent(context, PersonalActivity.class);
                        personalIntent.putExtra("suid", lists.user.suid);
                        context.startActivity(personalIntent);
                    }
                });

        initConcernState(lists, holder.rlConcernContainer, holder.ivConcern, holder.ivUnConcern);
        RxView.clicks(holder.rlConcernContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        changeConcernState(lists, holder.rlConcernContainer, holder.ivConcern, holder.ivUnConcern);
                    }
                });
    }

    /**
     * 初始化关注相关信息
     *
     * @param list
     * @param rlConcernContainer
     * @param ivConcern
     * @param ivUnConcern
     */
    public void initConcernState(RecommendConcern.Result.List list, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        // Visibility is reset to VISIBLE first, because a recycled row may have been set to GONE
        // for an earlier item.
        rlConcernContainer.setVisibility(View.VISIBLE);
        // relation 0 selects the unfollowed look, 1 selects the followed look, and any other value
        // hides the whole toggle.
        if (list.relation == 0) {
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
        } else if (list.relation == 1) {
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
        } else {
            rlConcernContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 关注点击事件
     *
     * @param list
     * @param rlConcernContainer
     * @param ivConcern
     * @param ivUnConcern
     */
    public void changeConcernState(RecommendConcern.Result.List list, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        //网络状态
        if (!NetUtils.hasDataConnection(context)) {
            // Without a data connection the toast is the only effect, and no request is sent.
            UIUtils.showToast("网络不给力,请重试");
        } else {
            // With a connection, relation picks the request: 0 follows and 1 unfollows the user by
            // suid, both through the presenter of the MyConcernActivity that the context must be;
            // any other value hides the toggle.
            if (list.relation == 0) {
                ((MyConcernActivity) context).concernCommonPresenter.addConcerns(list.user.suid);

            } else if (list.relation == 1) {
                ((MyConcernActivity) context).concernCommonPresenter.cancleConcern(list.user.suid);

            } else {
                rlConcernContainer.setVisibility(View.GONE);
            }
        }
    }

    public void updateConcernState(String suid) {
        RecommendConcern.Result.List value = null;
        // A linear search that stops at the first user whose suid matches, so at most one entry is
        // removed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user.suid.equals(suid)) {
                value = list.get(i);
                break;
            }
        }
        if(value != null) {
            list.remove(value);
        }
        // Runs even when no match was found, so the whole list is redrawn in both cases.
        notifyDataSetChanged();
    }


    static class MyConcernViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivConcernAvator)
        SimpleDraweeView ivConcernAvator;

        @ViewInject(R.id.rlConcernAvatorContainer)
        RelativeLayout rlConcernAvatorContainer;

        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvDesc)
        TextView tvDesc;
        @ViewInject(R.id.tvNewVideoSum)
        TextView tvNewVideoSum;
        @ViewInject(R.id.tvDate)
        TextView tvDate;
        @ViewInject(R.id.rlConcernContainer)
        RelativeLayout rlConcernContainer;
        @ViewInject(R.id.ivConcern)
        ImageView ivConcern;
        @ViewInject(R.id.ivUnConcern)
        TextView ivUnConcern;

        MyConcernViewHolder(View view) {
            super(view);
            // Fills the @ViewInject fields, including the toggle views that initConcernState and
            // changeConcernState receive.
            x.view().inject(this, view);
        }
    }
}
