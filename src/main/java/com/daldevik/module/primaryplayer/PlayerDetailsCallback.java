/*
 * Callbacks from the player to the details screen: status changes, comment position, more-actions
 * dialog, play ads, info loading, content reset, whether auto-play next is allowed, and back-key
 * handling.
 */
package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayerDetailsCooperation;
import com.kg.v1.feed.AdInfo;

public interface PlayerDetailsCallback {

    void setPlayerDetailsCooperation(PlayerDetailsCooperation cooperation);

    void onPlayerStatusChange(int event);

    void checkCommentPosition();

    void showMoreOperateDialog();

    void closePlayAd();

    void showPlayAd(AdInfo adInfo);

    void showVideoInfoLoading();

    void resetAndGetNewContent(boolean getNewContent);

    boolean allowAutoPlayNextVideo();

    /**
     * 监听返回键
     *
     * @return 是否处理了返回键
     */
    boolean keyBack();
}
