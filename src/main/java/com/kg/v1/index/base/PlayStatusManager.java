/*
 * Keeps one shared record of where the video player is shown (list, half view or full view),
 * starting in full view. A separate list-play flag snapshots whether the status was list at the
 * last updateListPlayFlag call, and it stays until cleared or updated again. Nothing is
 * synchronized except instance creation.
 */
package com.kg.v1.index.base;

import com.daldevik.simpleplayer.PlayerActivityV2;

/**
 * @brief 单例，保存视频播放状态，线程不安全
 */
public class PlayStatusManager {
    public final static int PLAY_STATUS_LIST = 1;
    public final static int PLAY_STATUS_HALF_VIEW = 2;
    public final static int PLAY_STATUS_FULL_VIEW = 3;
    // 视频播放页面状态
    private int playViewStatus = PLAY_STATUS_FULL_VIEW;
    private boolean listPlayFlag;

    private PlayStatusManager() {

    }

    private static class SingletonHolder {
        static PlayStatusManager instance = new PlayStatusManager();
    }

    /**
     * The holder creates the instance when it is first loaded; the locked null check only creates
     * a new one if that field is null.
     */
    public static PlayStatusManager getInstance() {
        if (null == SingletonHolder.instance) {
            synchronized (PlayStatusManager.class) {
                if (null == SingletonHolder.instance) {
                    SingletonHolder.instance = new PlayStatusManager();
                }
            }
        }
        return SingletonHolder.instance;
    }


    public void setPlayViewStatus(int status) {
        playViewStatus = status;
    }

    public int getPlayViewStatus() {
        return playViewStatus;
    }

    /**
     * 判断播放页面状态
     */
    public boolean isPlayStatusAllowed() {
        // Returns false only when the status is list and PlayerActivityV2 is not active.
        return playViewStatus == PLAY_STATUS_FULL_VIEW
                || playViewStatus == PLAY_STATUS_HALF_VIEW
                || PlayerActivityV2.isActive;
    }

    public void updateListPlayFlag() {
        // A snapshot: later setPlayViewStatus calls do not change the flag until this method is
        // called again.
        listPlayFlag = playViewStatus == PLAY_STATUS_LIST;
    }

    public boolean isListPlayFlag() {
        return listPlayFlag;
    }

    /**
     * 重置状态
     */
    public void clearListPlayFlag() {
        listPlayFlag = false;
    }
}
