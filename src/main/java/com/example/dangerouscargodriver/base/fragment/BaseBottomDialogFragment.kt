/*
 * Base class for bottom sheets that inflates its layout through the binding factory given to the
 * constructor and ties the view model's loading events to a loading dialog. onCreateView stores
 * the binding in vb. onViewCreated then creates mViewModel, subscribes to its loading events, and
 * only after that calls initView and createObserver, so subclasses can use both vb and mViewModel
 * there. The window behind the sheet is dimmed on every start.
 */
package com.example.dangerouscargodriver.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.dismissLoadingExt
import com.example.dangerouscargodriver.ext.getVmClazz
import com.example.dangerouscargodriver.ext.showLoadingExt
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 自定义BaseFragment
 */
abstract class BaseBottomDialogFragment<VM : BaseViewModel, viewBinding : ViewBinding>(
    private val inflater: (LayoutInflater, ViewGroup?, Boolean) -> viewBinding)
    : BottomSheetDialogFragment() {

    lateinit var mViewModel: VM
    lateinit var vb: viewBinding
        protected set

    open override fun onStart() {
        super.onStart()
        // A dialog with a window must exist, or the !! calls throw. Assigning the attributes back
        // is what applies the new dim value.
        val params = dialog!!.window!!.attributes
        params.dimAmount = 0.7f   // 昏暗度，用于控制界面的亮度
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = createViewModel()
        // This must come after createViewModel, because the observers read the lateinit
        // mViewModel.
        registerUiChange()
        initView(savedInstanceState)
        createObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        vb =  this.inflater(inflater,container,false)
        return vb.root
    }

    private fun showLoading(message: String) {
        showLoadingExt(this, message)
    }

    private fun dismissLoading() {
        dismissLoadingExt(this)
    }

    /**
     * 创建viewModel
     */
    private fun createViewModel(): VM {
        // getVmClazz is given index 0, and VM is the first type parameter of this class.
        return ViewModelProvider(this).get(getVmClazz(this, 0))
    }

    /**
     * 注册UI 事件
     */
    private fun registerUiChange() {
        //显示弹窗
        mViewModel.loadingChange.showDialog.observe(viewLifecycleOwner, Observer {
            showLoading(it)
        })
        //关闭弹窗
        mViewModel.loadingChange.dismissDialog.observe(viewLifecycleOwner, Observer {
            dismissLoading()
        })
    }

    /**
     * 初始化 视图
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 创建观察者
     */
    abstract fun createObserver()
}
