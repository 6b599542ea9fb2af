/*
 * Keeps the history as one JSON array under a preference key; each change reads the whole list,
 * edits it and writes the whole list back.
 */
package com.yixia.miaokan.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.model.SearchBean;

import java.util.ArrayList;

/**
 * The search history, newest first, one entry per text, kept as JSON in the preferences.
 */
public class SearchUtils {
    private static final String KEY = "SEARCH_HISTORY";

    public static ArrayList<SearchBean> getSearchList() {
        ArrayList<SearchBean> list = new Gson().fromJson(SharePreferenceUtils.getString(KEY, "[]"),
                new TypeToken<ArrayList<SearchBean>>() {
                }.getType());
        // Gson gives null when the stored JSON is null, so a fresh empty list is returned then.
        return list == null ? new ArrayList<SearchBean>() : list;
    }

    /** Puts the record first; an older record with the same text goes. */
    public static void saveSearhRecord(SearchBean bean) {
        ArrayList<SearchBean> list = getSearchList();
        // Removing first keeps each text unique; for example, with [b, a] saved, saving a gives
        // [b], then [a, b].
        remove(list, bean.text);
        list.add(0, bean);
        save(list);
    }

    public static void deleteSearchRecord(SearchBean bean) {
        ArrayList<SearchBean> list = getSearchList();
        remove(list, bean.text);
        save(list);
    }

    public static void deleteAllSearchRecord() {
        save(new ArrayList<SearchBean>());
    }

    private static void remove(ArrayList<SearchBean> list, String text) {
        // Walks backwards so removing an entry does not shift the ones not yet checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).text.equals(text)) {
                list.remove(i);
            }
        }
    }

    private static void save(ArrayList<SearchBean> list) {
        SharePreferenceUtils.putString(KEY, new Gson().toJson(list));
    }
}
