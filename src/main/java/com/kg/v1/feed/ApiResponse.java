package com.kg.v1.feed;

/**
 * API响应
 */

public class ApiResponse<T> {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "code")
    private String code;

    public String getCode() {
        return code;
    }

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "data")
    private T data;

    public T getData() {
        return data;
    }
}
