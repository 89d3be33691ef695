/*
 * Stand-in for the LRecyclerView library (not served by any registry): only what the app calls.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

/** A RecyclerView with pull-to-refresh and load-more switches; the app turns both off. */
public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colours of the refresh header: background, indicator and text colour resources, and style. */
    public void setHeaderViewColor(int backgroundColor, int indicatorColor, int textColor, int style) {
    }

    public void setFooterViewColor(int backgroundColor, int indicatorColor, int textColor, int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh; pageSize items were loaded. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
    }
}
