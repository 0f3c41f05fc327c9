/*
 * Base fragment that inflates layoutId(), gets its ViewModel from a generic type argument and
 * links that ViewModel's loading LiveData to showLoading and dismissLoading. It then runs
 * initView, initListener, createObserver and initData in that order. The first onResume after each
 * view creation posts lazyLoadData after lazyLoadTime(), and only then starts passing network
 * state changes to onNetworkStateChanged. The isFirst flag is shared by onViewCreated, which sets
 * it again, and by the delayed task, which clears it.
 */
package com.example.dangerouscargodriver.base.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.example.dangerouscargodriver.base.manager.NetState
import com.example.dangerouscargodriver.base.manager.NetworkStateManager
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.getVmClazz

/**
 * describe:懒加载基类
 */
abstract class BaseVmFragment<VM : BaseViewModel> : LazyLoad2Fragment(),
    View.OnClickListener {
    /**
     * Read only by createViewModel, so userDataBinding has to be called before onViewCreated for
     * it to change which type argument is used.
     */
    private var isUserDb : Boolean = false // 是否使用 DataBinding
    //activity context
    lateinit var mActivity: AppCompatActivity
    lateinit var mViewModel: VM
    private val handler = Handler(Looper.getMainLooper())  // 主线程的 Handler
    /**
     * Set true in every onViewCreated and cleared by the delayed load task, so a recreated view
     * gets its lazy load again.
     */
    private var isFirst: Boolean = true //是否第一次加载

    abstract fun layoutId(): Int

    /**
     * 懒加载延迟时间
     */
    open fun lazyLoadTime(): Long {
        return 300
    }

    abstract fun lazyLoadData()

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    abstract fun initListener()

    open fun onNetworkStateChanged(netState: NetState) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity; any other Context makes this cast throw.
        mActivity = context as AppCompatActivity
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirst = true
        mViewModel = createViewModel()
        // Needs mViewModel from the previous line, and runs before any subclass setup hook.
        registerUiChange()

        initView(savedInstanceState)
        initListener()
        createObserver()
        initData()

    }

    private fun createViewModel(): VM {
            // 按是否使用 DataBinding 取泛型参数中不同位置的 ViewModel 类型
            return ViewModelProvider(this).get(if(!isUserDb) getVmClazz(this, 1) else getVmClazz(this, 0))
    }

    override fun onResume() {
        super.onResume()
        onVisible()

    }
    private fun onVisible() {
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirst) {
            handler.postDelayed({
                // The view may be gone by the time the delay ends; nothing is loaded then.
                if (view == null) return@postDelayed
                lazyLoadData()  // 延迟加载逻辑,子类重写lazyLoadTime() 方法也可以设置延迟时间
                // isFirst is still true while observe runs, so a value delivered during
                // subscription is skipped; only later changes reach onNetworkStateChanged.
                NetworkStateManager.instance.mNetworkStateCallback.observe(viewLifecycleOwner) {
                    //不是首次订阅时调用方法，防止数据第一次监听时会多次回调
                    if (!isFirst) {
                        onNetworkStateChanged(it)
                    }
                }
                isFirst = false
            }, lazyLoadTime())
        }
    }

    abstract fun createObserver()

    abstract fun showLoading(message: String = "请求网络中...")

    abstract fun dismissLoading()

    private fun registerUiChange() {
        //显示弹窗
        mViewModel?.loadingChange?.showDialog?.observe(viewLifecycleOwner) {
            showLoading(it)
        }
        //关闭弹窗
        mViewModel.loadingChange.dismissDialog.observe(viewLifecycleOwner) {
            dismissLoading()
        }
    }

    /**
     * 添加loadingView的观察者
     */
    protected fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        // Uses viewLifecycleOwner, so it may only be called while the fragment has a view, such as
        // from initView or createObserver.
        viewModels.forEach { viewModel ->
            //显示弹窗
            viewModel.loadingChange.showDialog.observe(
                viewLifecycleOwner
            ) {
                showLoading(it)
            }
            //关闭弹窗
            viewModel.loadingChange.dismissDialog.observe(viewLifecycleOwner) {
                dismissLoading()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops a lazy load that is still pending, so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 统一设置点击
     */
    fun setOnClick(vararg view: View?) {
        view.forEach {
            it?.setOnClickListener(this@BaseVmFragment)
        }
    }


    fun  userDataBinding(isUserDb: Boolean) {
        this.isUserDb = isUserDb
    }


}
