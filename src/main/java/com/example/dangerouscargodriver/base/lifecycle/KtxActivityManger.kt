/*
 * Holds the Activity instances pushed and popped from outside. isAlive matches the exact class
 * only, so subclasses don't count.
 */
package com.example.dangerouscargodriver.base.lifecycle

import android.app.Activity

/**
 * 存活的 activity 栈，由 KtxLifeCycleCallBack 维护
 */
object KtxActivityManger {
    private val activities = mutableListOf<Activity>()

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun popActivity(activity: Activity) {
        // remove drops only the first equal entry, so an activity that was pushed twice stays in
        // the list once.
        activities.remove(activity)
    }

    /**
     * 该页面是否还开着（没有 finish）
     */
    fun isAlive(cls: Class<out Activity>): Boolean = activities.any { it.javaClass == cls && !it.isFinishing }
}
