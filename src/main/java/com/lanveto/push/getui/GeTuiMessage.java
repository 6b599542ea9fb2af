/*
 * Holds one GeTui pass-through message: the raw GeTuiPayload set by the receiver, plus title,
 * content, ids, show type and time filled in later by GPushMsgParse from the payload body.
 */
package com.lanveto.push.getui;

import com.lanveto.push.IMessage;

public class GeTuiMessage implements IMessage<GeTuiPayload> {

    private String mTitle;
    private String mVid;
    private String mContent;
    /**
     * Stays "200" until setId is called; GPushMsgParse replaces it with the JSON msgId, or with ""
     * when that key is absent.
     */
    private String mId = "200";
    private int mShowType;
    
    private GeTuiPayload mMessage;
    private long mTime;
    /**
     * Copied from the payload's msgId in setMessage; this is separate from mId, which comes from
     * inside the message body.
     */
    private String mMsgId;
    private boolean nowShow = false;
    private String contentId;

	@Override
	public GeTuiPayload getMessage() {
		return mMessage;
	}

	@Override
	public void setMessage(GeTuiPayload payload) {
		mMessage = payload;
		// Reads the payload's msgId, so the payload passed in must not be null.
		mMsgId = mMessage.msgId;
	}

	@Override
	public int getType() {
		return 6;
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
		// Returns "" rather than null when no payload is set, and GPushMsgParse then fails to
		// parse it as JSON.
		return mMessage != null ? mMessage.msgBody : "";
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
