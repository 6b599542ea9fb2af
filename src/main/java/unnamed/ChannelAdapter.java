package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.DeleteCollection;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.view.RelatedVideoItemView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Rows of videos (the hot videos, the favourites): cover, title, author, views and duration, with
 * a check in the edit mode. A tap goes to the owner when it is a ChannelItemHelper.ChannelCheckListener.
 */
public class ChannelAdapter extends BaseAdapter<Recommend.Result.Channels, ChannelAdapter.Holder> {

    /** The favourites screen, as CollectionPresenter answers it. */
    public interface ChannelAdapterListener extends ChannelContract.Callback {
        void onDeleteResult(DeleteCollection result);

        void onError(ApiErrorEvent event);
    }

    private final ChannelContract.Callback owner;
    private boolean editMode;
    /** scids of the checked rows. */
    private final Set<String> checked = new HashSet<>();

    public ChannelAdapter(Context context, ChannelContract.Callback owner) {
        super(context);
        this.owner = owner;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox check = new CheckBox(context);
        check.setClickable(false);
        row.addView(check);
        row.addView(new RelatedVideoItemView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final Recommend.Result.Channels.Channel channel = list.get(position).channel;
        holder.item.ivPreviewPic.setImageURI(channel.pic.base + channel.pic.m);
        holder.item.tvVideoTitle.setText(channel.ext.ft);
        holder.item.tvName.setText(channel.ext.owner.nick);
        holder.item.tvViews.setText(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看");
        holder.item.tvDuration.setText(TimeUtil.generateTime(channel.ext.length * 1000L));
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(checked.contains(channel.scid));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode && !checked.remove(channel.scid)) {
                    checked.add(channel.scid);
                }
                holder.check.setChecked(checked.contains(channel.scid));
                if (owner instanceof ChannelItemHelper.ChannelCheckListener) {
                    ((ChannelItemHelper.ChannelCheckListener) owner).onItemCheckChanged(position, holder.check.isChecked());
                }
            }
        });
    }

    /** Shows or hides the checks; leaving the edit mode unchecks every row. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        checked.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (Recommend.Result.Channels item : list) {
            checked.add(item.channel.scid);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        checked.clear();
        notifyDataSetChanged();
    }

    /** Puts the changed video (counts, like, follow) in place of the row with its scid. */
    public void updateChannel(Recommend.Result.Channels changed) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).channel.scid.equals(changed.channel.scid)) {
                list.set(i, changed);
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the video scid out of the list (the user is not interested in it). */
    public void handleItemEvent(String scid) {
        for (Iterator<Recommend.Result.Channels> it = list.iterator(); it.hasNext(); ) {
            if (it.next().channel.scid.equals(scid)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    /** The user suid is now followed (relation "1") or not ("0"): every row of theirs says so. */
    public void handleItemPair(String suid, String relation) {
        for (Recommend.Result.Channels item : list) {
            if (item.channel.ext.owner.suid.equals(suid)) {
                item.relation = Integer.parseInt(relation);
            }
        }
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final RelatedVideoItemView item;

        Holder(LinearLayout row) {
            super(row);
            check = (CheckBox) row.getChildAt(0);
            item = (RelatedVideoItemView) row.getChildAt(1);
        }
    }
}
