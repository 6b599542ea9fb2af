/*
 * Shows the search history list and, while the user types, keyword suggestions in the same
 * adapter-backed list. History is stored as SearchModel rows. Each read or write runs as a
 * RecordTask on TaskExecutor, and query outcomes are sent as messages to mWorkerHandler.
 * handleMessageImpl turns those messages into updates of historyList and the adapter. Adds and
 * deletes re-run the query afterwards, so the list is rebuilt from the table. Suggestions are
 * fetched with Volley under one tag, so a new request or onDestroy cancels a pending one. A tapped
 * row is passed to the host through SearchKeyCallback.
 */
package com.kg.v1.search;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.daldevik.view.SimpleListView;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.databases.model.SearchModel;
import com.kg.v1.databases.model.SearchModel_Table;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.common.TaskExecutor;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索热词、搜索记录
 */
public class SearchHotKeyAndHistoryFragment extends AbsHandlerFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchFragment";
    /**
     * Codes sent by RecordTask: a non-empty query result, or an empty history after clear-all or
     * an empty query.
     */
    private static final int MSG_GET_SEARCH_RECORD = 0x0102;
    private static final int MSG_CLEAR_SEARCH_RECORD = 0x0103;
    // 请求标签
    private static final String VOLLEY_TAG = "volley_SearchHotKeyAndHistoryFragment";
    /**
     * Root view, inflated once and reused, so returning to this fragment keeps the list, the
     * adapter and the listeners.
     */
    private View mGroup;
    // 清空历史记录的文案提示
    private TextView clearHistoryTx;
    // 列表
    private SimpleListView listView;
    // 适配器
    private SearchHistoryAdapter adapter;
    // 记录列表
    private List<String> historyList;
    // 搜索关键词回调
    private SearchHotKeyAndHistoryFragment.SearchKeyCallback mSearchHotKeyAndHistoryCallback;

    /**
     * The views are built only on the first call; later calls return the cached root. The per-row
     * clear listener maps the row index into historyList and deletes that keyword, ignoring
     * indexes outside the list. The first history load starts here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mGroup == null) {
            mGroup = inflater.inflate(R.layout.ui_search_key_history, container, false);
            listView = (SimpleListView) mGroup.findViewById(R.id.search_key_history_list_view);
            clearHistoryTx = (TextView) mGroup.findViewById(R.id.search_clear_tx);
            listView.setOnItemClickListener(this);
            clearHistoryTx.setOnClickListener(this);
            // historyList exists only from here on, which is why showHistoryData waits until
            // adapter and clearHistoryTx are set.
            historyList = new ArrayList<>();
            if (adapter == null) {
                adapter = new SearchHistoryAdapter(getContext());
            }
            adapter.setOnClearListener(new SearchHistoryAdapter.OnClearListener() {
                @Override
                public void onClear(int type, int index) {
                    if (index >= 0 && index < historyList.size()) {
                        deleteSearchRecord(historyList.get(index));
                    }
                }
            });
            listView.setAdapter(adapter);
            requestSearchRecord();
        }
        return mGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any suggestion request still queued under VOLLEY_TAG when the fragment goes
        // away.
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        queue.cancelAll(VOLLEY_TAG);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // A query result replaces the list; the clear message empties historyList, and
        // showHistoryData then hides the clear-history text.
        if (msg.what == MSG_GET_SEARCH_RECORD) {
            List<String> result = (List<String>) msg.obj;
            dealWithSearchRecordData(result);
        } else if (msg.what == MSG_CLEAR_SEARCH_RECORD) {
            historyList.clear();
            showHistoryData();
        }
    }

    /**
     * 显示搜索历史
     */
    public void showHistoryData() {
        // Does nothing until onCreateView has built the views. Puts historyList back into the
        // adapter with flag true, the value this class uses for history while suggestions use
        // false. The clear-history text is shown only when there is something to clear.
        if (adapter != null && clearHistoryTx != null) {
            adapter.setKeywords(historyList, true);
            adapter.notifyDataSetChanged();
            if (historyList.isEmpty()) {
                toggleShowClearHistoryTx(false);
            } else {
                toggleShowClearHistoryTx(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear_tx) {
            cleanSearchRecord();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only String items are forwarded, so both history keys and suggestions reach the host as
        // a search and other items do nothing.
        Adapter adapter = parent.getAdapter();
        Object item = adapter.getItem(position);
        if (item instanceof String) {
            goToSearch((String) item);
        }
    }

    private void toggleShowClearHistoryTx(boolean visible) {
        clearHistoryTx.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 回调接口
     */
    public interface SearchKeyCallback {
        void onSearchKeyClicked(String searchKey);
    }

    /**
     * 设置回调
     *
     * @param callback 回调监听器
     */
    public void setSearchHotKeyAndHistoryCallback(SearchKeyCallback callback) {
        mSearchHotKeyAndHistoryCallback = callback;
    }

    /**
     * 添加历史记录
     *
     * @param searchRecord 关键字
     */
    public void addSearchRecord(String searchRecord) {
        // Action 2: the task saves a row with this keyword and then reloads the list.
        TaskExecutor.getInstance().execute(new RecordTask(searchRecord, 2));
    }

    /**
     * 删除搜索记录
     *
     * @param currentSearChRecord 搜索关键字
     */
    private void deleteSearchRecord(String currentSearChRecord) {
        // Action 3: every row whose keyword equals this one is removed, then the list is reloaded.
        TaskExecutor.getInstance().execute(new RecordTask(currentSearChRecord, 3));
    }

    /**
     * 清空搜索记录
     */
    private void cleanSearchRecord() {
        // RecordTask(false) is the clear-all action, 1.
        TaskExecutor.getInstance().execute(new RecordTask(false));
    }

    /**
     * 跳转搜索页
     */
    private void goToSearch(String keyWord) {
        if (mSearchHotKeyAndHistoryCallback != null) {
            mSearchHotKeyAndHistoryCallback.onSearchKeyClicked(keyWord);
        }
    }

    /**
     * 请求搜索记录
     */
    private void requestSearchRecord() {
        // RecordTask(true) is the query action, 0.
        TaskExecutor.getInstance().execute(new RecordTask(true));
    }

    /**
     * 请求搜索热词
     *
     * @param keyWord 关键字
     */
    public void requestSuggestKey(String keyWord) {
        // Empty input falls back to the history list, giving the same result as showHistoryData.
        if (TextUtils.isEmpty(keyWord)) {
            adapter.setKeywords(historyList, true);
            adapter.notifyDataSetChanged();
            if (historyList.isEmpty()) {
                toggleShowClearHistoryTx(false);
            } else {
                toggleShowClearHistoryTx(true);
            }
        } else {
            RequestQueue queue = RequestManager.getInstance().getParamQueue();
            // The pending request is cancelled first, so only the newest keyword's reply can fill
            // the list; typing "ab" quickly drops the request sent for "a".
            queue.cancelAll(VOLLEY_TAG);
            Map<String, String> map = new HashMap<>();
            map.put("keyword", keyWord);
            // One listener object serves both success and error and holds the fragment only
            // weakly.
            SuggestResponseListener listener = new SuggestResponseListener(this);
            b_2 request = new b_2(ApiUrls.SEARCH_SUGGEST_URL, map, listener, listener);
            // This tag is what cancelAll matches here and in onDestroy.
            request.setTag(VOLLEY_TAG);
            queue.add(request);
        }
    }

    /**
     * 处理搜索词
     *
     * @param result 历史搜索关键字
     */
    private void dealWithSearchRecordData(List<String> result) {
        // A null result leaves the list unchanged. The clear text is shown unconditionally because
        // MSG_GET_SEARCH_RECORD is only sent for a non-empty query.
        if (result != null) {
            historyList.clear();
            historyList.addAll(result);
            adapter.setKeywords(historyList, true);
            adapter.notifyDataSetChanged();
            toggleShowClearHistoryTx(true);
        }
    }

    /**
     * 处理搜索输入关键字提示
     *
     * @param result 结果
     */
    private void dealWithHotKeyData(String result) {
        // Expects a JSON object whose "data" object holds a "keywords" array, with each entry read
        // as a string; {"data":{"keywords":["a","b"]}} gives two rows. A missing "data" or
        // "keywords" throws a NullPointerException. That exception and any parse error are caught,
        // keeping the entries read so far. The list still switches to suggestions with the clear
        // text hidden.
        List<String> strings = new ArrayList<>();
        try {
            JSONTokener jsonTokener = new JSONTokener(result);
            JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
            JSONObject data = jsonObj.optJSONObject("data");
            JSONArray array = data.optJSONArray("keywords");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String item = array.optString(i);
                strings.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toggleShowClearHistoryTx(false);
        adapter.setKeywords(strings, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 输入内容请求回调
     */
    private static class SuggestResponseListener implements Response.ErrorListener, Response.Listener<String> {

        /**
         * A weak reference means a late response does not keep a destroyed fragment reachable;
         * both callbacks return early when it is gone or detached.
         */
        private WeakReference<SearchHotKeyAndHistoryFragment> fragmentRef;

        public SuggestResponseListener(SearchHotKeyAndHistoryFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged, and the list keeps what it showed.
            SearchHotKeyAndHistoryFragment activity = fragmentRef.get();
            if (activity == null || !activity.isAdded()) {
                return;
            }
            if (Logger.isEnabled()) {
                Logger.info(TAG, "onErrorResponse, " + error.getMessage());
            }
        }

        @Override
        public void onResponse(String result) {
            // The raw body reaches dealWithHotKeyData only while the fragment is still added.
            SearchHotKeyAndHistoryFragment activity = fragmentRef.get();
            if (activity == null || !activity.isAdded()) {
                return;
            }
            if (Logger.isEnabled()) {
                Logger.info(TAG, "onResponse, result = " + result);
            }
            activity.dealWithHotKeyData(result);
        }
    }

    /**
     * 搜索记录业务处理
     */
    @SuppressWarnings("unchecked")
    private class RecordTask implements Runnable {

        /**
         * Keyword for add (2) and delete (3); query and clear leave it null.
         */
        String keyword;
        // 0 查询，1 清空，2 添加，3 删除
        int action;

        RecordTask(boolean query) {
            // true selects the query action (0), false the clear-all action (1).
            action = query ? 0 : 1;
        }

        RecordTask(String keyword, int action) {
            this.keyword = keyword;
            this.action = action;
        }

        @Override
        public void run() {
            if (action == 0) {
                // Reads at most five rows ordered by _id descending. With seven saved keys, only
                // the five with the highest ids appear. An empty table sends the clear message
                // instead, so the list empties.
                List<?> list = com.raizlabs.android.dbflow.sql.language.SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0])
                        .from(SearchModel.class).orderBy(SearchModel_Table._id, false).limit(5).queryList();
                if (list != null && !list.isEmpty()) {
                    List<SearchModel> models = (List<SearchModel>) list;
                    List<String> strings = new ArrayList<>();
                    for (SearchModel model : models) {
                        strings.add(model.getKeyWord());
                    }
                    if (mWorkerHandler != null) {
                        Message msg = mWorkerHandler.obtainMessage();
                        msg.what = MSG_GET_SEARCH_RECORD;
                        msg.obj = strings;
                        msg.sendToTarget();
                    }
                } else {
                    if (mWorkerHandler != null) {
                        mWorkerHandler.sendEmptyMessage(MSG_CLEAR_SEARCH_RECORD);
                    }
                }
            } else if (action == 1) {
                // Deletes all rows, then sends the clear message so the list and the clear text
                // update.
                Delete.table(SearchModel.class, new com.raizlabs.android.dbflow.sql.language.SQLCondition[0]);
                mWorkerHandler.sendEmptyMessage(MSG_CLEAR_SEARCH_RECORD);
            } else if (action == 2) {
                SearchModel model = new SearchModel();
                model.setKeyWord(keyword);
                // A new model carrying only the keyword is saved, then the query re-runs so the
                // list is rebuilt.
                model.save();
                requestSearchRecord();
            } else if (action == 3) {
                // Removes every row with exactly this keyword at once, then reloads.
                com.raizlabs.android.dbflow.sql.language.SQLite.delete().from(SearchModel.class)
                        .where(new com.raizlabs.android.dbflow.sql.language.SQLCondition[]{SearchModel_Table.keyWord.eq(keyword)}).execute();
                requestSearchRecord();
            }
        }
    }
}
