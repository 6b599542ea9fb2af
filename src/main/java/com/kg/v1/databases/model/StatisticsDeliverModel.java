package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A pending statistics delivery: the data to send and its type. _id is assigned by the database on
 * insert and stays 0 until then.
 */
public class StatisticsDeliverModel extends BaseModel {

    private int _id;
    private String data;
    private int type;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
