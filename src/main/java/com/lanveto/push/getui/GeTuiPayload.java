package com.lanveto.push.getui;

/**
 * Raw data passed from GeTuiPushReceiver to GeTuiMessage.setMessage.
 */
public class GeTuiPayload {
    // 消息内容
    public String msgBody;
    // 个推消息 id
    public String msgId;
}
