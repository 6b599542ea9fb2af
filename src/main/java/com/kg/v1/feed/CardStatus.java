package com.kg.v1.feed;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as a user card shows it: the FeedUser with a signature, a follower count, whether the
 * signed-in user follows them and whether they have posted since last looked at. Name, avatar and signature are read under several
 * names by the cards; each name below reads the one field.
 */
public class CardStatus extends FeedUser {

    @Expose
    @SerializedName("signature")
    private String signature;

    @Expose
    @SerializedName("followCount")
    private String followCount;

    @Expose
    @SerializedName("hasUpdate")
    private boolean hasUpdate;

    /** Whether the signed-in user follows this user. */
    @Expose
    @SerializedName("follow")
    private boolean followed;

    /** The name with its search keywords coloured, built once by the search card. */
    private transient SpannableStringBuilder highlightName;

    public String getNickname() {
        return getNickName();
    }

    public String getUserName() {
        return getNickName();
    }

    public void setUserName(String userName) {
        setNickName(userName);
    }

    public String getUserLogo() {
        return getUserIcon();
    }

    public String getAvatarUrl() {
        return getUserIcon();
    }

    public UserIcons getAvatarInfo() {
        return getUserIcons();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserDesc() {
        return signature;
    }

    public String getDescription() {
        return signature;
    }

    public String getFollowerCount() {
        return followCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowerCount(String followCount) {
        this.followCount = followCount;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setUnread(boolean unread) {
        this.hasUpdate = unread;
    }

    public boolean isFollowed() {
        return followed;
    }

    public SpannableStringBuilder getHighlightName() {
        return highlightName;
    }

    public void setHighlightName(SpannableStringBuilder highlightName) {
        this.highlightName = highlightName;
    }
}
