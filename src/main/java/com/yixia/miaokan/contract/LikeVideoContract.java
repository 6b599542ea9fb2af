package com.yixia.miaokan.contract;

/**
 * Like and unlike a video.
 */
public interface LikeVideoContract {

    interface Presenter {
        void addLikeVideo(String scid);

        void cancleLikeVideo(String scid);
    }
}
