/*
 * Stand-in for drake's StatusBar extension functions (com.drake.statusbar; Java calls them through
 * StatusBarKt), written from the app's calls: an immersive status bar is drawn over by the layout,
 * in the given colour, with dark icons in dark mode; statusPadding/statusMargin move a view below it.
 */
@file:JvmName("StatusBarKt")

package com.drake.statusbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.Collections
import java.util.WeakHashMap

/** Lays the activity out under the status bar, which takes [color]; [darkMode] true gives dark icons, false light ones. */
fun Activity.immersive(@ColorInt color: Int = Color.TRANSPARENT, darkMode: Boolean? = null) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
    val decor = window.decorView
    var flags = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (darkMode != null) {
        flags = if (darkMode) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    decor.systemUiVisibility = flags
}

/** [immersive] with a colour resource. */
fun Activity.immersiveRes(@ColorRes color: Int, darkMode: Boolean? = null) =
    immersive(ContextCompat.getColor(this, color), darkMode)

/** Hides (true) or shows (false) the status bar. */
fun Activity.setFullscreen(enabled: Boolean) {
    if (enabled) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/** The status bar's height in pixels. */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

// Views already moved down, so a view that is bound again is not moved twice.
private val padded = Collections.newSetFromMap(WeakHashMap<View, Boolean>())
private val margined = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

/** Adds the status bar's height to the view's top padding (and to its height, if fixed). */
fun View.statusPadding() {
    if (!padded.add(this)) return
    val extra = context.getStatusBarHeight()
    layoutParams?.let { if (it.height > 0) it.height += extra }
    setPadding(paddingLeft, paddingTop + extra, paddingRight, paddingBottom)
}

/** Adds the status bar's height to the view's top margin. */
fun View.statusMargin() {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (!margined.add(this)) return
    params.topMargin += context.getStatusBarHeight()
    layoutParams = params
}
