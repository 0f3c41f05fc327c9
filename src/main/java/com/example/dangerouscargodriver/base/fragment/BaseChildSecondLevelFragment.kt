/*
 * Adds second-level tab refreshing to BaseAmazingFragment: each event on
 * eventViewModel.refreshSecondLevelFragment schedules the subclass's refreshData.
 */
package com.example.dangerouscargodriver.base.fragment

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.eventViewModel

/**
 * 有 二级tab的Fragment 可以实现刷新功能
 * @param viewModel : BaseViewModel
 * @constructor
 */
abstract class BaseChildSecondLevelFragment<viewBinding : ViewBinding, viewModel : BaseViewModel>(
    private val inflater: (LayoutInflater, ViewGroup?, Boolean) -> viewBinding
) : BaseAmazingFragment<viewBinding, viewModel>(inflater) {


    override fun createObserver() {
        super.createObserver()
        eventViewModel.refreshSecondLevelFragment.observe(viewLifecycleOwner) {
            // 延迟 lazyLoadTime() 后，仅在可见时刷新数据
            Handler(Looper.getMainLooper()).postDelayed({
                if (isFragmentVisible()) {
                    refreshData()
                }
            }, lazyLoadTime())
        }

    }

    /**
     * 二级tab刷新
     */
    abstract fun refreshData()

}
