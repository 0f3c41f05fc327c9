package com.example.dangerouscargodriver.net

import android.content.Context
import android.widget.Toast

/**
 * HttpClient.request 的回调（Java 页面用），在主线程回调。
 * onSuccess 收到信封里的 data；onFail 收到 status（或本地的 -1）和 message，默认提示 message。
 */
abstract class MyCallBack<T>(protected val context: Context) {

    abstract fun onSuccess(result: T)

    /**
     * Override this to handle or silence failures.
     */
    open fun onFail(errorCode: String, errorMsg: String) {
        // An empty message skips the toast.
        if (errorMsg.isNotEmpty()) Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
