// Stand-in for WeChat's old SDK (com.tencent.mm.sdk) WXVideoObject: a shared video link.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
