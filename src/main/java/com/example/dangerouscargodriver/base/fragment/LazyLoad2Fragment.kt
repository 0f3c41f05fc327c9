/*
 * Tracks whether the fragment is visible through onResume and onPause and reports it to
 * onFragmentVisibleChange. onFragmentFirstVisible fires only on the first onResume, until
 * onDestroy resets the flags. It also keeps the first view passed to onViewCreated and, while
 * reuse is on, hands that cached view to the superclass instead of a newer one.
 */
package com.example.dangerouscargodriver.base.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

/**
 * Fragment可见不可见状态通知抽象(2)
 */
abstract class LazyLoad2Fragment : Fragment() {
    // 标记Fragment当前的可见性状态
    private var isFragmentVisible = false

    protected fun isFragmentVisible(): Boolean {
        return isFragmentVisible
    }

    protected fun setFragmentVisible(isFragmentVisible: Boolean) {
        this.isFragmentVisible = isFragmentVisible
    }

    private var rootView // 用来对Fragment根布局的缓存
            : View? = null
    private var isFirstEnter = true // 标记Fragment是第一次执行onResume()方法
    private var isReuseView =
        true // 标记是否需要复用Fragment的根布局

    override fun onResume() {
        super.onResume()
        if (isFirstEnter) {
            onFragmentFirstVisible()
            isFirstEnter = false
        }
        // onResume()方法在Fragment可见时调用，设置当前Fragment的可见性状态为true
        isFragmentVisible = true
        onFragmentVisibleChange(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (rootView == null) {
            rootView = view
        }
        val storedView = if (isReuseView) rootView else view
        // With reuse on, a later view creation still passes the first cached root upward, not the
        // view just created.
        super.onViewCreated(storedView!!, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // onPause()方法在Fragment不可见时调用，设置当前Fragment的可见性状态为false
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }


    protected fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    /**
     * 重置数据
     */
    private fun resetVisible() {
        isFirstEnter = true // 标记Fragment是第一次执行onResume()方法
        isReuseView = true
        isFragmentVisible = false //Fragment可见状态改为false
    }

    override fun onDestroy() {
        super.onDestroy()
        resetVisible()
    }

    /**
     * 第一次进入Fragment时回调
     */
    protected open fun onFragmentFirstVisible() {}

    /**
     * Fragment可见性状态变更回调
     */
    protected open fun onFragmentVisibleChange(isVisible: Boolean) {}

    companion object {
        private const val TAG = "LazyLoad2Fragment"
    }
}
