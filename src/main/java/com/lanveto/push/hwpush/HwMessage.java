/*
 * Holds one Huawei push message: the raw string set by HwPushReceiver, which getMessage and
 * getMsgBody both return, plus title, content, ids, show type and time for a parser to fill.
 */
package com.lanveto.push.hwpush;

import com.lanveto.push.IMessage;

public class HwMessage implements IMessage<String>{
    private String mTitle;
    private String mVid;
    private String mContent;
    /**
     * Stays "200" unless setId is called.
     */
    private String mId = "200";
    /**
     * The show type starts at 400 here, while GeTuiMessage starts at 0, so a parser that never
     * calls setShowType leaves 400.
     */
    private int mShowType = 400;

    private String mMsgContent;
    private long mTime;
    /**
     * Unlike in GeTuiMessage, setMessage does not fill this id, and no method in this class
     * assigns it.
     */
    private String mMsgId;
    private boolean nowShow = false;
    private String contentId;

    @Override
    public String getMessage() {
        return mMsgContent;
    }

    @Override
    public void setMessage(String s) {
        // Only the raw string is stored; title, content and the other fields stay at their
        // defaults until something else sets them.
        mMsgContent = s;
    }

    @Override
    public int getType() {
        // This is the same value HwPushReceiver passes to onRegisterSucc along with the token.
        return 3;
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    public int getShowType() {
        return mShowType;
    }

    @Override
    public void setShowType(int type) {
        mShowType = type;
    }

    @Override
    public String getMsgBody() {
        return mMsgContent;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getConetnt() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getVId() {
        return mVid;
    }

    @Override
    public void setVId(String id) {
        mVid = id;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public void setTime(long time) {
        mTime = time;

    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean show) {
        nowShow = show;
    }

    @Override
    public void setContentId(String id) {
        contentId = id;
    }

    @Override
    public String getContentId() {
        return contentId;
    }
}
