/*
 * Generic wrapper that pairs a string status code with a typed data payload.
 */
package com.kg.v1.feed;

/**
 * API响应
 */

public class ApiResponse<T> {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * T is erased at runtime, so Gson can build data as T only when the caller passes the full
     * parameterized type.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
