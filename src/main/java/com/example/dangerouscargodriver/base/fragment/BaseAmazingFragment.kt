package com.example.dangerouscargodriver.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.dismissLoadingExt
import com.example.dangerouscargodriver.ext.showLoadingExt

/**
 *  Fragment 基类封装
 * @param ViewBinding : ViewBinding
 * @param viewModel : BaseViewModel
 * @property inflater Function3<LayoutInflater, ViewGroup?, Boolean, viewBinding>
 * @property vb viewBinding
 * @constructor
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseAmazingFragment<viewBinding : ViewBinding, viewModel : BaseViewModel>(
    private val inflater: (LayoutInflater, ViewGroup?, Boolean) -> viewBinding
) : BaseVmFragment<viewModel>(), View.OnClickListener {

    /**
     * Fragment base that builds its ViewBinding from the inflater passed to the constructor.
     */
    private var currentFragment: Fragment? = null

    override fun showLoading(message: String) {
        showLoadingExt(this, message)
    }

    override fun dismissLoading() {
        dismissLoadingExt(this)
    }

    /**
     * 默认初始化 viewbing
     */
    lateinit var vb: viewBinding
        protected set

    /**
     * 绑定layout
     */
    override fun layoutId(): Int {
        // Only valid after onCreateView has set vb; calling it earlier throws because vb is
        // lateinit.
        return vb.root.id
    }


    /**
     * 通过构造传入的 inflater 创建 ViewBinding，并返回其根布局。
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turns off the data-binding path so the base class uses the view returned here rather
        // than inflating by layout id.
        userDataBinding(false)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        vb =  this.inflater(inflater,container,false)
        return vb.root
    }


    override fun createObserver() {

    }
}
