/*
 * Activity base that fixes the setup order: content view, view model, loading observers, then
 * initView, initListener, createObserver and initData. The view model class is read from the
 * subclass's second generic argument. Loading dialogs follow the view model's loadingChange events
 * for this activity's lifecycle. The activity also serves as the click listener for views passed
 * to setOnClick.
 */
package com.example.dangerouscargodriver.base.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.example.dangerouscargodriver.base.lifecycle.KtxActivityManger
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.getVmClazz
import com.example.dangerouscargodriver.ui.MainActivity

/**
 * describe: ViewModel Activity 基类
 */
abstract class BaseVmActivity<VM : BaseViewModel> : AppCompatActivity(), View.OnClickListener {

    lateinit var mViewModel: VM

    /**
     * 创建页面的根布局
     */
    abstract fun initContentView(): View

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    abstract fun initListener()

    abstract fun createObserver()

    abstract fun showLoading(message: String = "请求网络中...")

    abstract fun dismissLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        // 泛型参数中第二个（下标 1）是 ViewModel 的类型
        mViewModel = ViewModelProvider(this).get(getVmClazz(this, 1))
        // Observers are attached before any init step, so a request started in initView or later
        // already shows its dialog.
        addLoadingObserve(mViewModel)
        initView(savedInstanceState)
        initListener()
        createObserver()
        // initData runs last, after createObserver, so results it triggers reach observers that
        // are already registered.
        initData()
    }

    /**
     * 添加loadingView的观察者
     */
    protected fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        viewModels.forEach { viewModel ->
            viewModel.loadingChange.showDialog.observe(this) { showLoading(it) }
            viewModel.loadingChange.dismissDialog.observe(this) { dismissLoading() }
        }
    }

    /**
     * 首页（MainActivity）是否还在任务里：在的话关掉本页就能回到首页
     */
    protected fun activityInTask(): Boolean = KtxActivityManger.isAlive(MainActivity::class.java)

    /**
     * 统一设置点击
     */
    fun setOnClick(vararg view: View?) {
        view.forEach {
            // Null views are skipped, so views that may be absent can be passed.
            it?.setOnClickListener(this)
        }
    }
}
