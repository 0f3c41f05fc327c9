/*
 * Launches a network call in the ViewModel's scope and routes any failure to a single handler.
 * request shows the loading dialog, runs block, then passes the result to success or the Throwable
 * to onError, and dismisses the dialog afterward. onError picks a toast by exception type, reports
 * HTTP and unrecognised errors to Bugly, and on token expiry clears the saved user and restarts at
 * login.
 */
package com.example.dangerouscargodriver.ext

import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Returns the launched Job so callers can cancel it; with isShowLoadDialog false no dialog state
 * is touched, and error defaults to a no-op.
 */
fun <T> BaseViewModel.request(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (ApiException) -> Unit = {},
    isShowLoadDialog: Boolean = true
): Job = viewModelScope.launch {
    // runCatching also catches the CancellationException raised when viewModelScope is cancelled,
    // so it reaches onError's cancellation branch instead of propagating.
    kotlin.runCatching {
        if (isShowLoadDialog) loadingChange.showDialog.value = "加载中..."//网络请求

        block()

    }.onSuccess {
        success(it)
        //网络请求成功，关闭弹窗
        if (isShowLoadDialog) loadingChange.dismissDialog.value = true
    }.onFailure {
        Logger.e(it.message ?: "")
        onError(it,error)
        //出现异常，关闭弹窗
        if (isShowLoadDialog) loadingChange.dismissDialog.value = false
    }
}

/**
 * Usable without a ViewModel; errors gets the ApiException itself or a new one coded -1, or -2 on
 * cancellation.
 */
fun onError(error :Throwable,errors: (ApiException) -> Unit){
    when (error) {
        // 异常
        is HttpException -> {
            toast("服务器系统异常,请重新再试")
            CrashReport.postCatchedException(error)
            errors(ApiException(-1, "服务器系统异常,请重新再试", ""))
        }
        // 异常
        is ApiException -> {
            error.run {
                // token 失效
                if(isTokenInvalid()) {
                    toast("登录失效")
                    UserInfoController.clearUserInfo()
                    val intent = Intent(BaseApplication.appContext, LogInActivity::class.java).apply {
                        // Login replaces the whole back stack.
                        this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // Added after the flags assignment, which would otherwise overwrite it;
                        // NEW_TASK is needed to start an activity from the application context.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    BaseApplication.instance.startActivity(intent)
                    errors(this);
                }
                else if(isToast()) {
                    error.message?.let { toast(it) }
                   errors(this);
                }
                else if(isNoMoney()) {
                    toast("该钱包余额不足，请切换其他钱包或充值后再试")
                    errors(this);
                }
                else if(isToastAction()) {
                   errors(this);
                }
                else if(isZero()) {
                   errors(this);
                }
                // 系统异常
                else if(isSystemError()) {
                    toast("网络异常，请重新打开应用")
                    errors(this);
                }
            }
        }
        // 手动关闭页面 协程取消
        is CancellationException -> {
            logd("用户手动关闭了页面 协程取消")
          // Code -2 lets callers tell a cancelled request from the -1 failures.
          errors(ApiException(-2, "用户手动关闭了页面 协程取消", ""));
        }
        // 服务器超时
        is SocketTimeoutException -> {
            toast("连接服务器超时请稍后重试")
          errors(ApiException(-1, "连接服务器超时请稍后重试", ""));
        }
        // 服务器链接失败
        is UnknownHostException -> {
            toast("网络异常，请重新打开应用")
           errors(ApiException(-1, "网络异常，请重新打开应用", ""));
        }
        // 服务器链接失败
        is SocketException -> {
            toast("网络异常，请重新打开应用")
            errors(ApiException(-1, "网络异常，请重新打开应用", ""));
        }
        else -> {
            toast("服务器系统异常")
            CrashReport.postCatchedException(error)
           errors(ApiException(-1, "服务器系统异常", ""));
        }
    }
}

/**
 * onError 的扩展写法：throwable.onError { }
 */
@JvmName("onErrorOf")
fun Throwable.onError(errors: (ApiException) -> Unit) = onError(this, errors)
