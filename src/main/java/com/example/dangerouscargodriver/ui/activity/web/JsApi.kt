/*
 * Forwards calls from web page script to a callback as a method name plus at most one argument, so
 * the owning screen decides what each name does.
 */
package com.example.dangerouscargodriver.ui.activity.web

import android.content.Context
import android.webkit.JavascriptInterface

/**
 * 网页与原生的桥（WebView 中注册为 "AndroidJS"）：网页调用的方法名和参数原样交给 callback，
 * 由页面处理。JavascriptInterface 的方法在 WebView 的后台线程上被调用，callback 需自行切回主线程。
 */
class JsApi(val context: Context, private val callback: (String?, String?) -> Unit) {

    /**
     * 网页设置标题
     */
    @JavascriptInterface
    fun editTitleToString(title: String?) {
        callback("editTitleToString", title)
    }

    /**
     * 网页要求返回上一页
     */
    @JavascriptInterface
    fun GoBank() {
        // Sends null as the argument, since this call carries none.
        callback("GoBank", null)
    }
}
