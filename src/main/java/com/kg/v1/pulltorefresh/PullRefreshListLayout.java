package com.kg.v1.pulltorefresh;

/**
 * What a pull-to-refresh list tells about its scrolling, to a page that keeps something (a
 * floating player) lined up with the list.
 */
public final class PullRefreshListLayout {

    private PullRefreshListLayout() {
    }

    public interface OnScrollChangeCallback {
        /** The list scrolled or its header moved. */
        void onScrollChange();
    }
}
