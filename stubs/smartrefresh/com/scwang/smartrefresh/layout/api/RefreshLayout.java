/*
 * Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout, under its old package name: the served
 * kernel's RefreshLayout (io.github.scwang90:refresh-layout-kernel 3.0.0-alpha), which does the work.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
