/*
 * Stand-in for AndroidPicker's OptionPicker: a dialog along the bottom of the screen with a title
 * bar (cancel, title, ok) over one wheel (the framework's NumberPicker) of the options given to
 * setData, each shown by its toString(); ok hands the picked position and option to the listener.
 */
package com.github.gzuliyujiang.wheelpicker

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Unlike AndroidPicker, whose OptionPicker draws its own WheelView and takes an
 * OnOptionPickedListener interface, the wheel here is the framework's NumberPicker. Its look and
 * scrolling are therefore the platform's, and the listener is a Kotlin function of position and
 * item.
 */
class OptionPicker(activity: Activity) : Dialog(activity) {

    private val density = activity.resources.displayMetrics.density
    private val root = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    private val titleView = TextView(activity).apply { gravity = Gravity.CENTER; setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
    val cancelView = barButton("取消")
    private val okView = barButton("确定")
    private val wheel = NumberPicker(activity).apply { descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS }
    private var data: List<*> = emptyList<Any>()
    private var listener: ((position: Int, item: Any?) -> Unit)? = null

    init {
        val bar = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            val pad = (15 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        bar.addView(cancelView)
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(okView)
        root.addView(bar)
        root.addView(wheel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        cancelView.setOnClickListener { dismiss() }
        okView.setOnClickListener {
            dismiss()
            if (data.isNotEmpty()) listener?.invoke(wheel.value, data[wheel.value])
        }
    }

    private fun barButton(text: String) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setPadding(0, (8 * density).toInt(), 0, (8 * density).toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /** Width of the wheel, in dp. */
    fun setBodyWidth(width: Int) {
        wheel.layoutParams = (wheel.layoutParams as LinearLayout.LayoutParams).apply { this.width = (width * density).toInt() }
    }

    fun setData(data: List<*>) {
        this.data = data.toList()
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(0, this.data.size - 1)
        wheel.displayedValues = if (this.data.isEmpty()) arrayOf("") else this.data.map { it.toString() }.toTypedArray()
        wheel.value = 0
        wheel.wrapSelectorWheel = false
    }

    fun setBackgroundResource(@DrawableRes resId: Int) {
        root.setBackgroundResource(resId)
    }

    fun setOnOptionPickedListener(listener: (position: Int, item: Any?) -> Unit) {
        this.listener = listener
    }
}
