/*
 * PlaceAdapter calls onLoadMore, posted to its RecyclerView, after binding its last place row.
 */
package com.zenvania.rehberi.example.util;

public interface OnLoadMoreListener {
    void onLoadMore();
}
