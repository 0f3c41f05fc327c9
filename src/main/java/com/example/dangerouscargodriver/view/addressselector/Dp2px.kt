package com.example.dangerouscargodriver.view.addressselector

import android.content.Context
import android.view.View

/**
 * dp 换算成 px（四舍五入）
 */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * 同 [dp2px]，在 Context 里直接写 dp2px(10f)
 */
@JvmName("contextDp2px")
fun Context.dp2px(dp: Float): Int = dp2px(this, dp)

/**
 * 同 [dp2px]，在 View 里直接写 dp2px(10f)
 */
fun View.dp2px(dp: Float): Int = dp2px(context, dp)

/**
 * 同 [dp2px]，传 View 时用它的 context：dp2px(view, 10f)
 */
@JvmName("viewDp2px")
fun dp2px(view: View, dp: Float): Int = dp2px(view.context, dp)
