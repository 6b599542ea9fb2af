// Stands in for IRecyclerView's OnRefreshListener (com.aspsine.irecyclerview): called when a pull
// is released past the header's height, or by setRefreshing(true).
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
