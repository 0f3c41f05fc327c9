package com.example.dangerouscargodriver.bean

/**
 * Placeholder so BaseRefreshData compiles on this branch; the full RefreshData is written on
 * another branch and replaces this file.
 */
enum class RefreshData {
    SUCCESS,
    LOADSUCCESS,
    NODATA,
    FAIL,
    LOADFAIL,
}
