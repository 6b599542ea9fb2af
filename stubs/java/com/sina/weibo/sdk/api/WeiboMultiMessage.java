// Stand-in for the old Weibo SDK's WeiboMultiMessage: the text and media of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
