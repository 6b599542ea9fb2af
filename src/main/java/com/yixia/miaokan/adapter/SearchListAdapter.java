/*
 * Backs a ListView on the search screen in one of two modes set by refresh: a ranking list whose
 * rows highlight the current keyword, or a history list with delete icons. A history item with
 * score 0 and the text "清空历史记录" is drawn as a centered row without icons. Tapping a delete icon
 * removes the record through SearchUtils, then rebuilds the list without every entry of that text,
 * and calls DeleteFooter once the list is empty.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.utils.SearchUtils;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    /**
     * 搜索排行榜
     */
    public static final int RANK_LIST_TYPE = 0x01;

    /**
     * 搜索记录
     */
    public static final int RECORD_LIST_TYPE = 0x02;

    private ArrayList<SearchBean> searchList;
    private Context context;
    /**
     * Keyword highlighted in ranking mode; the one-argument refresh sets it to null.
     */
    private String key;
    private int showType;
    private DeleteFooter deleteFooter;


    public SearchListAdapter(Context context, DeleteFooter footer) {
        this.context = context;
        this.deleteFooter = footer;
        searchList = new ArrayList<SearchBean>();
    }

    /**
     * The given list reference is kept as is, and the mode and keyword are replaced together
     * before the ListView redraws.
     */
    public void refresh(ArrayList<SearchBean> list, String keyword, int type) {
        searchList = list;
        key = keyword;
        showType = type;
        notifyDataSetChanged();
    }

    /**
     * Shortcut for history mode with no keyword.
     */
    public void refresh(ArrayList<SearchBean> list) {
        refresh(list, null, RECORD_LIST_TYPE);
    }


    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        //convertview为空的时候
        ViewHolder holder = null;
        // Views are looked up once and cached in a holder stored as the row's tag for recycled
        // rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.searchlist_item_layout, null);
            holder = new ViewHolder();
            holder.leftImgTips = (ImageView) view.findViewById(R.id.left_img);
            holder.searchText = (TextView) view.findViewById(R.id.search_text);
            holder.delectRecord = (ImageView) view.findViewById(R.id.del_record);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final SearchBean searchBean = searchList.get(i);
        String searchtext = searchBean.text;
        // New layout params are built on every bind so rules set for one mode don't stay on a
        // recycled row shown in the other.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showType == RANK_LIST_TYPE) {

            holder.leftImgTips.setVisibility(View.VISIBLE);
            holder.leftImgTips.setBackgroundResource(R.mipmap.index_search_bg);

            holder.delectRecord.setVisibility(View.GONE);

            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_img);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.searchText.setLayoutParams(lp);
            holder.searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.searchText.setTextColor(context.getResources().getColor(R.color.color_222222));
            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.key_textcolor));
            SpannableStringBuilder builder = new SpannableStringBuilder(searchtext);
            // Only the first occurrence is highlighted, e.g. text "abcabc" with key "bc" colours
            // characters 1 to 3.
            if ((!StringUtils.isEmpty(key))) {
                int start = searchtext.indexOf(key);
                if (start != -1) {
                    builder.setSpan(fcs, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.searchText.setText(builder);
                } else {
                    holder.searchText.setText(searchtext);
                }
            } else {
                holder.searchText.setText(searchtext);
            }

        } else {
            holder.delectRecord.setVisibility(View.VISIBLE);
            holder.leftImgTips.setBackgroundResource(R.mipmap.search_left_tips);
            holder.searchText.setText(searchtext);
            // This entry works as the clear-history row: grey, centered and without either icon.
            if (searchBean.score == 0 && searchBean.text.equals("清空历史记录")) {

                holder.searchText.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.delectRecord.setVisibility(View.GONE);
                holder.leftImgTips.setVisibility(View.GONE);
                holder.searchText.setGravity(Gravity.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.searchText.setLayoutParams(lp);
            } else {
                holder.searchText.setTextColor(context.getResources().getColor(R.color.color_222222));
                holder.delectRecord.setVisibility(View.VISIBLE);
                holder.leftImgTips.setVisibility(View.VISIBLE);
                holder.searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_img);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.searchText.setLayoutParams(lp);
            }

        }


        // 从SearchBeanList中删除这个条目，然后重新刷新adapter
        holder.delectRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUtils.deleteSearchRecord(searchBean);
                deleteSearchRecord(searchBean);
            }
        });

        return view;
    }


    /**
     * Removes every entry whose text equals the record's, and refresh(temp) also switches the
     * adapter into history mode with no keyword.
     */
    public void deleteSearchRecord(SearchBean searchRecord) {
        ArrayList<SearchBean> temp = new ArrayList<>();
        for (SearchBean bean : searchList
                ) {
            if (!bean.text.equals(searchRecord.text)) {
                temp.add(bean);
            }
        }
        refresh(temp);
        if (temp.size() <= 0) {
            deleteFooter.deleteFooter();
        }

    }

    class ViewHolder {
        ImageView leftImgTips;
        TextView searchText;
        ImageView delectRecord;
    }

    /**
     * Lets the owner react when deleting leaves the list empty.
     */
    public interface DeleteFooter {
        public abstract void deleteFooter();
    }


}
