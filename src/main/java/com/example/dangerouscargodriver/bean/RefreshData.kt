/*
 * The five outcomes a paged list request can report.
 */
package com.example.dangerouscargodriver.bean

/**
 * 列表请求结果的类型（BaseRefreshData.loadType）：刷新成功/失败、加载更多成功/失败、没有更多
 */
enum class RefreshData {
    SUCCESS,
    LOADSUCCESS,
    NODATA,
    FAIL,
    LOADFAIL,
}
