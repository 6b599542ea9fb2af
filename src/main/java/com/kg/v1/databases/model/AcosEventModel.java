/*
 * Row model for one JSON event string per row, keyed by an auto-incremented _id.
 */
package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

//acos统计
public class AcosEventModel extends BaseModel {
    private int _id;
    public String eventJson;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
