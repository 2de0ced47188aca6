package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves: a FrameLayout that posts a
 * refresh to its listener after autoRefresh's delay and keeps its refreshing, loading and
 * no-more-data state. It has no pull gestures:
 * autoLoadMore stands for a pull at the end of the list.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // Also takes the load-more side of a joint listener; the library's setOnRefreshListener
        // sets only the refresh listener.
        if (listener instanceof OnLoadMoreListener) {
            mLoadMoreListener = (OnLoadMoreListener) listener;
        }
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
    }

    public boolean autoRefresh(int delayed) {
        // Always posts, even while refreshing; the library starts only from the idle state and
        // animates the header first.
        return postDelayed(() -> {
            mRefreshing = true;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        }, delayed);
    }

    public void autoLoadMore() {
        if (!mNoMoreData && mLoadMoreListener != null) {
            mLoading = true;
            mLoadMoreListener.onLoadMore(this);
        }
    }

    public void finishRefresh(boolean success) {
        mRefreshing = false;
    }

    public void finishLoadMore(boolean success) {
        mLoading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }
}
