package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, handed to the listeners.
 */
public interface RefreshLayout {
}
