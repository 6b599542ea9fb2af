// Stands in for IRecyclerView's RefreshTrigger (com.aspsine.irecyclerview): a refresh header view
// that implements it is told how far it is pulled and when a refresh starts and ends.
package com.aspsine.irecyclerview;

public interface RefreshTrigger {
    /** The header is shown offset px high; released at refreshHeight px or more, it refreshes. */
    void onMove(int offset, int refreshHeight);

    /** A refresh started. */
    void onRefresh();

    /** setRefreshing(false) ended the refresh; the header now closes. */
    void onComplete();

    /** The header is closed again. */
    void onReset();
}
