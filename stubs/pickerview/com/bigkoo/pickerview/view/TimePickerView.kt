/*
 * Stand-in for Android-PickerView's TimePickerView: a dialog with a title bar (cancel, title,
 * submit) over one wheel (the framework's NumberPicker) for each field chosen by setType, kept
 * within the range given; submit hands the picked date to the builder's listener. The wheels take
 * the centre text colour and, from Android 10, the content text size; NumberPicker has no separate
 * colour for the other rows nor line spacing, so it shows the divider and spacing of its theme.
 */
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView internal constructor(private val options: TimePickerBuilder.Options) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = options.start ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = options.end ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val values = IntArray(6)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val dialog = Dialog(options.context)

    init {
        val initial = options.date ?: Calendar.getInstance()
        for (i in 0 until 6) values[i] = valueOf(initial, i)
        val context = options.context
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        val bar = LinearLayout(context).apply {
            setBackgroundColor(options.titleBgColor)
            gravity = Gravity.CENTER_VERTICAL
            val pad = (15 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        val cancel = button(options.cancelText, options.cancelColor).apply { setOnClickListener { dialog.dismiss() } }
        val title = TextView(context).apply {
            text = options.titleText
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize.toFloat())
        }
        val submit = button(options.submitText, options.submitColor).apply {
            setOnClickListener { v ->
                dialog.dismiss()
                options.listener(picked().time, v)
            }
        }
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submit)
        root.addView(bar)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        for (i in 0 until 6) {
            if (!options.type.getOrElse(i) { false }) continue
            val wheel = NumberPicker(context)
            wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // The centre colour and content size are set only from Android 10, so earlier versions
            // keep the theme's, whereas Android-PickerView's own wheels apply both on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.textColor = options.textColorCenter
                wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize.toFloat(), context.resources.displayMetrics)
            }
            val label = options.labels.getOrElse(i) { "" }
            wheel.setFormatter { v -> (if (i == 0) "$v" else "%02d".format(v)) + label }
            wheel.setOnValueChangedListener { _, _, new ->
                values[i] = new
                update()
            }
            wheels[i] = wheel
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        update()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When not in dialog mode this is still a Dialog window placed at the bottom, while
            // Android-PickerView instead adds the picker to the activity's decor view.
            if (!options.isDialog) {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun show() = dialog.show()

    private fun button(text: String, color: Int) = TextView(options.context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize.toFloat())
    }

    /** Month is kept 1-based, as shown. */
    private fun valueOf(calendar: Calendar, i: Int) = calendar.get(fields[i]) + if (i == 1) 1 else 0

    /** Limits each field to what the range allows given the fields before it, and updates the wheels. */
    private fun update() {
        var atStart = true
        var atEnd = true
        for (i in 0 until 6) {
            val daysInMonth = Calendar.getInstance().apply { clear(); set(values[0], values[1] - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
            val lowest = intArrayOf(start.get(Calendar.YEAR), 1, 1, 0, 0, 0)[i]
            val highest = intArrayOf(end.get(Calendar.YEAR), 12, daysInMonth, 23, 59, 59)[i]
            val min = if (atStart) maxOf(lowest, valueOf(start, i)) else lowest
            val max = if (atEnd) minOf(highest, valueOf(end, i)) else highest
            values[i] = values[i].coerceIn(min, maxOf(min, max))
            wheels[i]?.apply {
                minValue = min
                maxValue = maxOf(min, max)
                value = values[i]
                wrapSelectorWheel = options.cyclic
            }
            atStart = atStart && values[i] == valueOf(start, i)
            atEnd = atEnd && values[i] == valueOf(end, i)
        }
    }

    private fun picked() = Calendar.getInstance().apply {
        clear()
        set(values[0], values[1] - 1, values[2], values[3], values[4], values[5])
    }
}
