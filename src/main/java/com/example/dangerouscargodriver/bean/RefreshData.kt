package com.example.dangerouscargodriver.bean

/**
 * 列表加载结果的类型（BaseRefreshData.loadType）：刷新成功/失败、加载更多成功/失败、没有更多
 */
object RefreshData {
    const val SUCCESS = 0 //下拉刷新成功
    const val FAIL = 1 //下拉刷新失败
    const val LOADSUCCESS = 2 //上拉加载成功
    const val LOADFAIL = 3 //上拉加载失败
    const val NODATA = 4 //没有更多数据
}
