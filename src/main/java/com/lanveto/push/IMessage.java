package com.lanveto.push;

/**
 * A push message of one channel, wrapping what its SDK delivered (T). The channel's parser
 * (IMsgParser) fills the fields the view shows from the message body.
 */
public interface IMessage<T> {

    T getMessage();

    void setMessage(T message);

    /** The channel: 6 GeTui, 3 Huawei (the numbers of PushClient.onRegisterSucc too). */
    int getType();

    int getMsgType();

    /** 1: a notification that opens the video. */
    int getShowType();

    void setShowType(int type);

    /** The JSON text the parser reads. */
    String getMsgBody();

    String getTitle();

    void setTitle(String title);

    String getConetnt();

    void setContent(String content);

    String getId();

    void setId(String id);

    String getVId();

    void setVId(String id);

    /** The channel's own id of the message. */
    String getMsgId();

    void setTime(long time);

    long getTime();

    /** Opens the player at once instead of notifying. */
    boolean nowJump();

    void setNowJump(boolean jump);

    void setContentId(String id);

    String getContentId();
}
