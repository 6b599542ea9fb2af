// Stands in for IRecyclerView's OnLoadMoreListener (com.aspsine.irecyclerview): called when the
// load-more footer row scrolls into view.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
