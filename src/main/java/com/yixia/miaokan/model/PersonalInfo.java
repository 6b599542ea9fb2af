/*
 * Response model carrying only what BaseModel holds, with no result field.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

public class PersonalInfo extends BaseModel {

    public PersonalInfo(int code, String message) {
        super(code, message);
    }
}
