package com.kg.v1.eventbus;

/**
 * What the home tab tells its host: a category list started or finished refreshing (by a tap on
 * its tab or by the user's own pull), or the page shown is now the first (recommend) page or
 * another one.
 */
public enum HomeTabTipEvent {
    INDEX_REFRESH_START, INDEX_REFRESH_COMPLETE, INDEX_REFRESH_COMPLETE_BY_HAND, RECOMMEND_PAGE, OTHER_PAGE
}
