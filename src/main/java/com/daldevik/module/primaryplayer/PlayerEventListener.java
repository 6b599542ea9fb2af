/*
 * Receives player events: prepare, error, completion, replay, switching to another feed item, and
 * ad requests.
 */
package com.daldevik.module.primaryplayer;

import com.kg.v1.feed.AdInfo;
import com.kg.v1.feed.FeedItem;

public interface PlayerEventListener {

    int simpleEvent(int event);

    void onPrepare();

    void onError();

    void onComplete();

    void onPlayOtherVideo(FeedItem feedItem);

    void requestShowPlayAd(AdInfo adInfo);

    void onRePlay();
}
