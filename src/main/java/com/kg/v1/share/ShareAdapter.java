/*
 * Backs a RecyclerView of share targets. Each ShareItem shows its icon and title in an inflated
 * row, and a tap on the row container hands that item to the registered ShareItemListener. setData
 * copies the given items into the adapter's own list, which getItemCount and bindItem read.
 * Padding sizes are read once from resources in the constructor.
 */
package com.kg.v1.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
    /**
     * Pixel sizes from margin_25 and margin_20, truncated to int.
     */
    private int verticalPadding;
    private int horizontalPadding;
    private List<ShareItem> items;
    private Context context;

    private ShareItemListener itemClickListener;

    public ShareAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        verticalPadding = (int) this.context.getResources().getDimension(R.dimen.margin_25);
        horizontalPadding = (int) this.context.getResources().getDimension(R.dimen.margin_20);
    }

    /**
     * Clears the list and copies the given items in, so later changes to the caller's list are not
     * seen by the adapter.
     */
    public void setData(List<ShareItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setItemClickListener(ShareItemListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.kg_v1_common_share_item, null);
        ShareViewHolder viewHolder = new ShareViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShareViewHolder) holder, position);
    }

    /**
     * Every item gets left, top and bottom padding, but only the last also gets right padding, so
     * the row ends with the same margin it starts with. For example, with three items, positions 0
     * and 1 get right padding 0 and position 2 gets horizontalPadding.
     */
    public void bindItem(ShareViewHolder shareViewHolder, int position) {
        final ShareItem item = items.get(position);
        shareViewHolder.icon.setImageResource(item.iconRes);
        shareViewHolder.title.setText(item.title);
        if (position == items.size() - 1) {
            shareViewHolder.container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            shareViewHolder.container.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
        }
        // A new listener is set on each bind and captures this position's item, so a recycled
        // holder reports the item it currently shows. With no listener registered, the tap does
        // nothing.
        shareViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView icon;
        public TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_container);
            icon = (ImageView) itemView.findViewById(R.id.share_img);
            title = (TextView) itemView.findViewById(R.id.share_title);
        }

    }

    /**
     * Receives the ShareItem whose row was tapped.
     */
    public interface ShareItemListener {
        void onItemClick(ShareItem item);
    }
}
