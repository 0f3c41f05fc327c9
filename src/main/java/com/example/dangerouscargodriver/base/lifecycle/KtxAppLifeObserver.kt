/*
 * App-wide lifecycle observer that reports foreground and background changes through isForeground.
 * onStop sets it to false, and the next onStart sets it to true.
 */
package com.example.dangerouscargodriver.base.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.example.dangerouscargodriver.base.livedata.BooleanLiveData
import com.example.dangerouscargodriver.ext.logd

/**
 * 是否在前台的观察者
 */
object KtxAppLifeObserver : DefaultLifecycleObserver {

    var isForeground = BooleanLiveData()

    /**
     * onStop sets this flag, so only a start that follows a stop posts true. The first onStart
     * after launch leaves isForeground untouched.
     */
    private var isFirst: Boolean = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

    }
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (isFirst) {
            isForeground.value = true
            isFirst = false

        }
        logd("APP切换至前台")

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        isFirst = true
        isForeground.value = false

        logd("APP切换至后台")

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
