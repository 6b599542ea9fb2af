/*
 * Shows search-history keywords as list rows, each with an optional clear icon. setKeywords copies
 * a new list into the adapter's own list and sets whether clear icons show; getView then binds one
 * keyword per row. Tapping a row's clear icon calls the registered OnClearListener with type 1 and
 * that row's position, and the listener decides what to remove.
 */
package com.kg.v1.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter owns the keywords list, created empty in the constructor, so getCount is 0 until
 * setKeywords is called.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    public SearchHistoryAdapter(Context content) {
        this.context = content;
        keywords = new ArrayList<>();
    }

    protected Context context;
    protected List<String> keywords;
    private OnClearListener clearListener;
    private boolean showClear;

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * Receives clear requests; this adapter always passes type 1 and the position of the tapped
     * row.
     */
    public interface OnClearListener {
        void onClear(int type, int position);
    }

    /**
     * A null list leaves the current keywords in place but still updates showClear. Otherwise the
     * items are copied into the adapter's own list, so later changes to the caller's list do not
     * show up here.
     */
    public void setKeywords(List<String> keywords, boolean showClear) {
        if (keywords != null) {
            this.keywords.clear();
            this.keywords.addAll(keywords);
            notifyDataSetChanged();
        }
        // getView reads this flag for every row it binds.
        this.showClear = showClear;
    }

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_search_key_history_item, parent, false);
        }
        ViewHolder viewHolder = null;
        if (convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.search_key_item_tx);
            viewHolder.clearImage = (ImageView) convertView.findViewById(R.id.search_item_clear_img);
            convertView.setTag(viewHolder);
        }
        viewHolder.textView.setText(keywords.get(position));
        if (showClear) {
            viewHolder.clearImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clearImage.setVisibility(View.GONE);
        }

        // The listener is set again on every bind because a recycled row may now show another
        // position; each new listener holds the final position of this bind.
        viewHolder.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearListener.onClear(1, position);
            }
        });


        return convertView;
    }

    private static class ViewHolder {
        TextView textView;
        ImageView clearImage;
    }
}
