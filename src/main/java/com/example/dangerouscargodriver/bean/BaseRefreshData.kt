package com.example.dangerouscargodriver.bean

/**
 * 分页列表一次请求的结果：数据与刷新/加载状态
 */
class BaseRefreshData<T>(
    var data: T?,
    var loadType: RefreshData,
)
