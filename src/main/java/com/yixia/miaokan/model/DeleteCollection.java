/*
 * An API result whose nested list holds items carrying only a scid, beside fields inherited from
 * ApiErrorEvent.
 */
package com.yixia.miaokan.model;

import java.util.ArrayList;

import unnamed.ApiErrorEvent;

public class DeleteCollection extends ApiErrorEvent {

    public DeleteBean result;

    public class DeleteBean {
        public ArrayList<DeleteItem> list;
    }

    public class DeleteItem {
        public String scid;
    }

}
