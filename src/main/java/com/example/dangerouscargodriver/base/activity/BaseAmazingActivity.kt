/*
 * Activity base that takes a binding's inflate function and uses the inflated root as the content
 * view. Loading requests are shown and dismissed through the showLoadingExt and dismissLoadingExt
 * helpers. createObserver is empty, so subclasses override it only when needed.
 */
package com.example.dangerouscargodriver.base.activity

import android.view.LayoutInflater
import android.view.View

import androidx.viewbinding.ViewBinding

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.dismissLoadingExt
import com.example.dangerouscargodriver.ext.showLoadingExt

/**
 *  Activity 基类封装
 * @param viewBinding : ViewBinding
 * @param viewModel : BaseViewModel
 * @property inflater 由构造传入的 ViewBinding inflate 方法
 * @property vb viewBinding
 */
abstract class BaseAmazingActivity<viewBinding : ViewBinding, viewModel : BaseViewModel>(
    private val inflater: (LayoutInflater) -> viewBinding
) : BaseVmActivity<viewModel>() {

    /**
     * 默认初始化 viewbing
     */
    lateinit var vb: viewBinding
        protected set

    override fun initContentView(): View {
        // vb is assigned during the parent's onCreate, before initView, so every init step can use
        // it.
        vb = inflater(layoutInflater)
        return vb.root
    }

    override fun showLoading(message: String) {
        showLoadingExt(this, message)
    }

    override fun dismissLoading() {
        dismissLoadingExt(this)
    }

    override fun createObserver() {

    }
}
