package com.example.dangerouscargodriver.base.manager

/**
 * 网络状态
 */
class NetState(var isSuccess: Boolean = true)
