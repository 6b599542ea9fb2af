package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One keyword of the search history (table SearchModel of AppDatabase): a keyword is kept once,
 * and searching it again gives it a new, higher _id.
 */
public class SearchModel extends BaseModel {

    private int _id;

    /**
     * 搜索关键字
     */
    private String keyWord;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
