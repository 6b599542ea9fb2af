// Stand-in for the old Weibo SDK's VideoObject: a video card in a Weibo share.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
