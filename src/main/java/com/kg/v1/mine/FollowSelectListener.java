package com.kg.v1.mine;

import com.kg.v1.card.CardDataItem;

import java.util.List;

/**
 * Told by the follow tab's two screens when to swap: the followed feed asks for the recommended
 * users when there is nothing to show, the recommended users hand on the users picked to follow
 * (null when a follow happened elsewhere).
 */
public interface FollowSelectListener {

    void showRecommendUI();

    void onFollowedUses(List<CardDataItem> list);
}
