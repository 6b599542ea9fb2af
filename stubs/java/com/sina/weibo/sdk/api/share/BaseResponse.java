// Stand-in for the old Weibo SDK's BaseResponse: Weibo's answer to a share (errCode 0 ok, 1 cancel,
// 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
