/*
 * Holds one process-wide, lazily created event channel for network state, so new observers do not
 * receive the last state.
 */
package com.example.dangerouscargodriver.base.manager

import com.example.dangerouscargodriver.base.livedata.EventLiveData

/**
 * 网络状态变化的通知
 */
class NetworkStateManager private constructor() {

    val mNetworkStateCallback = EventLiveData<NetState>()

    companion object {
        val instance: NetworkStateManager by lazy { NetworkStateManager() }
    }
}
