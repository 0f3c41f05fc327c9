/*
 * Application class that keeps one ViewModelStore for the whole process, so AppViewModel and
 * EventViewModel outlive every screen and are reached through the top-level appViewModel and
 * eventViewModel getters. onCreate fills the static context and both view models, sets up ARouter,
 * DialogX and the lifecycle observers, then sends each user-info phone and each setAliasEvent
 * value into a queue of JPush aliases. One coroutine job, kept in the companion object, drains
 * that queue one alias at a time and resets itself once it finds nothing left.
 */
package com.example.dangerouscargodriver

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter

import com.example.dangerouscargodriver.base.lifecycle.KtxAppLifeObserver
import com.example.dangerouscargodriver.base.lifecycle.KtxLifeCycleCallBack
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.base.viewmodel.AppViewModel
import com.example.dangerouscargodriver.base.viewmodel.EventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.module.MotorcadeRouteGroup
import com.example.dangerouscargodriver.module.registerArouterApiRoutes
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.KtxFlowUtils

import kotlinx.coroutines.Job

import java.util.concurrent.ArrayBlockingQueue

/**
 * App全局的 viewModel
 */
val appViewModel: AppViewModel get() = BaseApplication.appViewModelInstance

/**
 * 全局事件通知用的 viewModel
 */
val eventViewModel: EventViewModel get() = BaseApplication.eventViewModelInstance

class BaseApplication : MultiDexApplication(), ViewModelStoreOwner {
    private lateinit var mAppViewModelStore: ViewModelStore
    private var mFactory: ViewModelProvider.Factory? = null
    /**
     * Only valid once onCreate has created the store, because the field is lateinit.
     */
    override fun getViewModelStore(): ViewModelStore {
        return mAppViewModelStore
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        // Must exist before getAppViewModelProvider runs below, since the provider reads it
        // through getViewModelStore.
        mAppViewModelStore = ViewModelStore()
        // Both instances must be assigned here, before anything reads the top-level
        // appViewModel or eventViewModel, or the lateinit access throws.
        eventViewModelInstance = getAppViewModelProvider().get(EventViewModel::class.java)
        appViewModelInstance = getAppViewModelProvider().get(AppViewModel::class.java)
        // ARouter：先登记 arouter-api 的生成路由类（同 register 插件），再 init；本应用的路由由 MotorcadeRouteGroup 登记（没有生成路由类的注解处理器）
        registerArouterApiRoutes()
        ARouter.init(this)
        com.kongzue.dialogx.DialogX.init(this)
        ARouter.getInstance().addRouteGroup(MotorcadeRouteGroup())
        registerActivityLifecycleCallbacks(KtxLifeCycleCallBack())
        ProcessLifecycleOwner.get().lifecycle.addObserver(KtxAppLifeObserver)
        // observeForever has no lifecycle owner, so this observer stays for the whole process; it
        // passes null when baseInfo is missing.
        appViewModel.mUserInfo.observeForever {
            setQueueSetAlias(it.baseInfo?.phone)
        }
        eventViewModel.setAliasEvent.observeForever {
            setQueueSetAlias(it)
        }
    }

    /**
     * 把要设置的极光别名放进队列，由协程定时逐个取出设置，队列取空后结束协程并清空队列。
     */
    private fun setQueueSetAlias(it: String?) {
        // Values failing dlcIsNotEmpty or already in MMKVUtils.alias are not queued;
        // ArrayBlockingQueue.add throws IllegalStateException once 1000 aliases are waiting.
        if (it.dlcIsNotEmpty() && !MMKVUtils.alias.contains(it)) {
            queue.add(it)
        }
        // At most one drain job exists: while job is non-null, later calls only enqueue and the
        // running loop picks their values up.
        if (job == null) {
            logd("[JPUSH] 没开线程先初始化")
            job = KtxFlowUtils.countCoroutines(loop = {
                val poll = queue.poll()
                if (poll.dlcIsNotEmpty()) {
                    // Each pass sets a single alias, so three queued aliases need three passes of
                    // the loop.
                    JPushInterface.setAlias(this@BaseApplication, 100, poll)
                } else {
                    logd("[JPUSH] 队列没东西了建议关了")
                    // A polled value failing dlcIsNotEmpty, such as the null from an empty queue,
                    // cancels the job; doFinally then sets job to null so the next call can start
                    // a fresh one.
                    job?.cancel()
                }
            }, doFinally = {
                logd("[JPUSH] 队列没东西了建议关了线程清空")
                job = null
                queue.clear()
            }, second = 3)
            // Job.start() does nothing to a job that is already running.
            job?.start()
            logd("[JPUSH] 没开线程先开线程")
        }
    }

    /**
     * ViewModel 分享于整个Application生命级别
     */
    fun getAppViewModelProvider(): ViewModelProvider {
        // Each call builds a new provider over the same store, so asking twice for one class
        // returns the same ViewModel instance.
        return ViewModelProvider(this, this.getAppFactory())
    }

    private fun getAppFactory(): ViewModelProvider.Factory {
        if (mFactory == null) {
            mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        return mFactory!!
    }

    //这堆队列中待添加的数据
    private val queue = ArrayBlockingQueue<String>(1000)

    companion object {
        lateinit var instance: BaseApplication

        // Renames the JVM getter of appContext so it does not clash with the getAppContext()
        // function below.
        @get:JvmName("appContextValue")
        lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext

        /**
         * 这两个都是ViewModel全局通信的 给APP 和Activity ViewModel
         */
        //App全局的 viewModel
        lateinit var appViewModelInstance: AppViewModel

        //eventViewModel
        lateinit var eventViewModelInstance: EventViewModel

        //极光设置别名专属携程
        var job: Job? = null
    }


}
