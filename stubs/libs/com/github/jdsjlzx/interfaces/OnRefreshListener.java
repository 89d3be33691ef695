/*
 * Stand-in for the LRecyclerView library (not served by any registry): only what the app calls.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
