/*
 * Binds search results into a RecyclerView where each row shows either a video card or a user card
 * with a follow toggle. Callers fill the backing list through refreshChannel or addChannel, and
 * onBindViewHolder reads one SearchItemBean per position. It then switches between the two halves
 * of the shared search_result_item layout. Follow taps flip the bean's relation field and the
 * button in place, then hand the bean to ItemClickListener. Whole-row taps go through the
 * ViewHolder to the same listener with the row position.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.DateUtils;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.SearchItemBean;
import com.yixia.miaokan.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 搜索结果数据适配器
 *
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewholder> {

  private Context context;
  /**
   * Owned by the adapter: refresh and add copy the caller's elements into this list, so later
   * changes to the caller's list do not show here until another call.
   */
  private List<SearchItemBean> searchItems;
  private ItemClickListener mListener;

  public SearchResultAdapter(Context mContext, ItemClickListener mListener) {
    this.context = mContext;
    this.mListener = mListener;
    searchItems = new ArrayList<>();
  }

  @Override public void onBindViewHolder(final SearchViewholder holder, int postion) {
    final SearchItemBean searchItem = searchItems.get(postion);
    final Recommend.Result.Channels searchchannel = searchItem.channel;
    final SearchResult.Result.Users.UserBean searchuser = searchItem.user;
    // A video row needs both the channels wrapper and its inner channel; if either is null, the
    // video branch is skipped.
    Recommend.Result.Channels.Channel channel = null;
    if (searchchannel != null) {
      channel = searchchannel.channel;
    }
    //显示视频
    if (channel != null) {
      // The video branch runs first and the user branch second, so an item carrying both a channel
      // and a user ends up showing the user card.
      holder.userItemLayout.setVisibility(View.GONE);
      holder.videoItem.setVisibility(View.VISIBLE);
      // The cover URL is the base prefix of pic joined with its m part.
      holder.videoCover.setImageURI(Uri.parse(channel.pic.base + channel.pic.m));
      holder.videoName.setText(channel.ext.ft);
      holder.videoUserName.setText(channel.ext.owner.nick);
      holder.videoWatchTimes.setText(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看");
      // The length is multiplied by 1000L before formatting, so 90 becomes 90000; the long literal
      // keeps the product in long arithmetic.
      holder.videoLength.setText(TimeUtil.generateTime(channel.ext.length * 1000L));

      // The publish time is shown relative to the clock at bind time, so the text only changes
      // when the row is bound again.
      holder.videoTime.setText(
          DateUtils.getFriendlyTimeDiff2(channel.ext.finishTime, System.currentTimeMillis(),
              context));
    }
    //显示用户资料
    if (searchuser != null) {
      holder.userItemLayout.setVisibility(View.VISIBLE);
      holder.videoItem.setVisibility(View.GONE);
      holder.userIcon.setImageURI(Uri.parse(searchuser.user.icon));
      holder.userName.setText(searchuser.user.nick);
      holder.attendCount.setText(searchuser.user.eventCnt.fans + "人已经关注");
      // A relation of 0 means not followed: the text label shows and the button is unselected. Any
      // other value shows the icon and selects the button.
      if (searchuser.relation == 0) {
        holder.attendText.setText("关注");
        holder.attendText.setVisibility(View.VISIBLE);
        holder.attendImage.setVisibility(View.GONE);
        holder.attendBtn.setSelected(false);
      } else {
        holder.attendText.setVisibility(View.GONE);
        holder.attendImage.setVisibility(View.VISIBLE);
        holder.attendBtn.setSelected(true);
      }
      // 关注事件
      RxView.clicks(holder.attendBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
        @Override public void call(Void aVoid) {
          // The handler reads the bean's current relation rather than the value at bind time, so
          // repeated taps alternate between follow and unfollow. throttleFirst lets only the first
          // tap in each one-second window through, and the bean and views change before the
          // listener is told.
          if (searchItem.user.relation == 0) {
            attendUser(searchItem, holder.attendBtn, holder.attendText, holder.attendImage);
            mListener.attendUser(searchItem);
          } else {
            cancelAttendUser(searchItem, holder.attendBtn, holder.attendText, holder.attendImage);
            mListener.cancelAttendUser(searchItem);
          }
        }
      });
    }
  }

  /**
   * Marks the user as followed in the bean and switches the button to its selected icon state;
   * cancelAttendUser is the exact reverse and resets relation to 0.
   */
  private void attendUser(SearchItemBean searchItem, RelativeLayout view, View text, View image) {
    searchItem.user.relation = 1;
    text.setVisibility(View.GONE);
    image.setVisibility(View.VISIBLE);
    view.setSelected(true);
  }

  private void cancelAttendUser(SearchItemBean searchItem, RelativeLayout view, View text, View image) {
    searchItem.user.relation = 0;
    text.setVisibility(View.VISIBLE);
    image.setVisibility(View.GONE);
    view.setSelected(false);
  }

  /**
   * Every row inflates the same layout whatever the viewType; the item's content decides which
   * half is shown.
   */
  @Override public SearchViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
    SearchViewholder holder = new SearchViewholder(
        LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false),
        mListener);

    return holder;
  }

  @Override public int getItemCount() {
    return searchItems.size();
  }

  /**
   * Ids are the positions themselves, so an item's id changes when items before it are inserted or
   * removed.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Replaces all items and redraws the whole list.
   */
  public void refreshChannel(List<SearchItemBean> searchitems) {
    searchItems.clear();
    searchItems.addAll(searchitems);
    notifyDataSetChanged();
  }

  public void addChannel(List<SearchItemBean> searchlist) {
    searchItems.addAll(searchlist);
    // New items land at the end, so the insert range starts at the old size. With 10 items and 5
    // added, the size is 15, giving start 10 and count 5.
    notifyItemRangeInserted(searchItems.size() - searchlist.size(), searchlist.size());
  }

  public static class SearchViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @ViewInject(R.id.video_item_layout)
    RelativeLayout videoItem;
    @ViewInject(R.id.video_cover)
    SimpleDraweeView videoCover;
    @ViewInject(R.id.video_length)
    TextView videoLength;
    @ViewInject(R.id.video_name)
    TextView videoName;
    @ViewInject(R.id.video_user_name)
    TextView videoUserName;
    @ViewInject(R.id.video_watch_times)
    TextView videoWatchTimes;
    @ViewInject(R.id.video_time)
    TextView videoTime;

    @ViewInject(R.id.user_item_layout)
    RelativeLayout userItemLayout;
    @ViewInject(R.id.user_icon)
    SimpleDraweeView userIcon;
    @ViewInject(R.id.user_item_name)
    TextView userName;
    @ViewInject(R.id.attend_count)
    TextView attendCount;
    @ViewInject(R.id.attend_btn)
    RelativeLayout attendBtn;
    @ViewInject(R.id.ivConcern)
    ImageView attendImage;
    @ViewInject(R.id.ivUnConcern)
    TextView attendText;

    private ItemClickListener mListener;

    public SearchViewholder(View itemView, ItemClickListener mListener) {
      super(itemView);
      x.view().inject(this, itemView);
      this.mListener = mListener;
      itemView.setOnClickListener(this);
    }

    /**
     * Reports the tapped row's position; nothing happens when no listener was given.
     */
    @Override public void onClick(View v) {
      if (mListener != null) {
        mListener.onItemClick(v, getPosition());
      }
    }
  }

  public interface ItemClickListener {
    void onItemClick(View view, int position);

    void cancelAttendUser(SearchItemBean item);

    void attendUser(SearchItemBean item);
  }
}
