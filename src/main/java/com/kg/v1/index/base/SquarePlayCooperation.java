/*
 * Outer player that a page hands inline playback to. It starts videos from a card event or for
 * autoplay, reports and stops the current video, follows the row with syncLocation and rebinds to
 * a new row view with updateSyncView.
 */
package com.kg.v1.index.base;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.CardItemView;

public interface SquarePlayCooperation {
    void updateSyncView(CardDataItem cardDataItem, CardItemView cardItemView);

    void play(CardDataItem cardDataItem, CardEvent cardEvent, String playlistId, SquareCommandListener squareCommandListener);

    void squarePlay(CardDataItem cardDataItem, CardItemView cardItemView, String playlistId, SquareCommandListener squareCommandListener);

    String getCurrentPlayVideoId();

    void stopPlay();

    void simpleCmd(int cmd);

    boolean isInPlayStatus();

    void syncLocation();
}
