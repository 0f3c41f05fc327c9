/*
 * Activity lifecycle callbacks that keep KtxActivityManger's activity stack in step with the
 * system. Each activity is pushed when it is created and popped when it is destroyed. Every other
 * transition is only logged.
 */
package com.example.dangerouscargodriver.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.example.dangerouscargodriver.ext.logd

/**
 * activity 生命周期回调管理类
 */
class KtxLifeCycleCallBack : Application.ActivityLifecycleCallbacks {

    /**
     * activity 创建回调
     */

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The push happens on create rather than on start, so an activity stays in the stack while
        // it is stopped in the background, until it is destroyed.
        KtxActivityManger.pushActivity(activity)

        logd("onActivityCreated : ${activity.localClassName}")
    }
    /**
     * activity 栈顶

     */
    override fun onActivityStarted(activity: Activity) {
        logd("onActivityStarted : ${activity.localClassName}")
    }
    /**
     * activity 获得焦点
     */
    override fun onActivityResumed(activity: Activity) {
        logd("onActivityResumed : ${activity.localClassName}")
    }
    /**
     * activity 失去焦点
     */
    override fun onActivityPaused(activity: Activity) {
        logd("onActivityPaused : ${activity.localClassName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        logd("onActivityDestroyed : ${activity.localClassName}")
        // This pops the entry pushed in onActivityCreated, so the stack holds only activities that
        // have not yet been destroyed.
        KtxActivityManger.popActivity(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        logd("onActivityStopped : ${activity.localClassName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

}
