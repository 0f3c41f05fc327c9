/*
 * Configures a SmartRefreshLayout for pull-to-refresh with a classic header, plus load-more with a
 * classic footer when a load-more callback is given; the shorter overloads delegate to the full
 * one.
 */
package com.example.dangerouscargodriver.ext

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 下拉刷新的统一设置：经典头部；只有给了 onLoadMore 才开上拉加载（经典底部）
 * @param context 建头部、底部用
 * @param onRefresh 下拉刷新
 * @param onLoadMore 上拉加载更多
 */
fun SmartRefreshLayout.init(context: Context, onRefresh: () -> Unit, onLoadMore: (() -> Unit)?) {
    // Keeps any header already set instead of replacing it.
    if (refreshHeader == null) setRefreshHeader(ClassicsHeader(context))
    setEnableRefresh(true)
    setOnRefreshListener { onRefresh() }
    if (onLoadMore != null) {
        if (refreshFooter == null) setRefreshFooter(ClassicsFooter(context))
        setEnableLoadMore(true)
        setOnLoadMoreListener { onLoadMore() }
    } else {
        // Without a callback, load-more is turned off even if it was enabled before.
        setEnableLoadMore(false)
    }
}

/**
 * 只有下拉刷新
 */
fun SmartRefreshLayout.init(context: Context, onRefresh: () -> Unit) = init(context, onRefresh, null)

/**
 * 下拉刷新加上拉加载，头部底部用本控件的 context
 */
fun SmartRefreshLayout.init(onRefresh: () -> Unit, onLoadMore: () -> Unit) = init(context, onRefresh, onLoadMore)
