/*
 * Plain response holder whose status and message can be set at construction.
 */
package com.yixia.baselibrary.base;

/**
 * 基类数据类
 */
public class BaseModel {
    public int responseCode;
    public int status;
    public String msg;

    public BaseModel(int status, String msg) {
        super();
        this.status = status;
        this.msg = msg;
    }

    public BaseModel() {
    }
}
