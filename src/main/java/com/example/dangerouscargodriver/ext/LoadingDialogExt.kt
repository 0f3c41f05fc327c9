/*
 * Shows and hides one non-cancelable progress dialog per page, held in a weak map keyed by the
 * Activity or Fragment. Dismissing drops the entry, so the next show builds a new dialog.
 */
package com.example.dangerouscargodriver.ext

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import java.util.WeakHashMap

/**
 * 每个页面（Activity 或 Fragment）各自的加载框
 */
private val loadingDialogs = WeakHashMap<Any, Dialog>()

/**
 * 在 owner（Activity 或 Fragment）上显示加载框
 */
@Suppress("DEPRECATION")
fun showLoadingExt(owner: Any, message: String = "请求网络中...") {
    // A Fragment uses its host activity; any other owner, or a detached Fragment, shows nothing.
    val activity = (owner as? Fragment)?.activity ?: owner as? Activity ?: return
    if (activity.isFinishing) return
    val dialog = loadingDialogs.getOrPut(owner) { ProgressDialog(activity).apply { setCancelable(false) } } as ProgressDialog
    dialog.setMessage(message)
    if (!dialog.isShowing) dialog.show()
}

/**
 * 关闭 owner 上的加载框
 */
fun dismissLoadingExt(owner: Any) {
    loadingDialogs.remove(owner)?.dismiss()
}

fun Fragment.showLoadingExt() = showLoadingExt(this)

fun Fragment.dismissLoadingExt() = dismissLoadingExt(this)
