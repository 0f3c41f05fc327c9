/*
 * Stand-in for Android-PickerView's TimePickerBuilder: collects the options of a date/time picker;
 * build() gives the TimePickerView, which hands the picked date to [listener].
 */
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar
import java.util.Date

class TimePickerBuilder(context: Context, listener: (date: Date?, v: View?) -> Unit) {

    internal class Options(val context: Context, val listener: (Date?, View?) -> Unit) {
        var type = booleanArrayOf(true, true, true, false, false, false)
        var cancelText = "取消"
        var submitText = "确定"
        var titleText = ""
        var titleSize = 18
        var subCalSize = 17
        var contentTextSize = 18
        var cancelColor = 0xFF057DFF.toInt()
        var submitColor = 0xFF057DFF.toInt()
        var titleBgColor = 0xFFF5F5F5.toInt()
        var textColorCenter = 0xFF2A2A2A.toInt()
        var textColorOut = 0xFFA8A8A8.toInt()
        var dividerColor = 0xFFD5D5D5.toInt()
        var labels = arrayOf("年", "月", "日", "时", "分", "秒")
        var cyclic = false
        var outSideCancelable = true
        var date: Calendar? = null
        var start: Calendar? = null
        var end: Calendar? = null
        var isDialog = false
        var lineSpacingMultiplier = 1.6f
    }

    private val options = Options(context, listener)

    /** Which of year, month, day, hours, minutes, seconds to show. */
    fun setType(type: BooleanArray) = apply { options.type = type }

    fun setCancelText(text: String) = apply { options.cancelText = text }

    fun setSubmitText(text: String) = apply { options.submitText = text }

    fun setTitleText(text: String) = apply { options.titleText = text }

    /** Title size, in sp. */
    fun setTitleSize(size: Int) = apply { options.titleSize = size }

    /** Size of the cancel and submit texts, in sp. */
    fun setSubCalSize(size: Int) = apply { options.subCalSize = size }

    /** Size of the wheels' texts, in sp. */
    fun setContentTextSize(size: Int) = apply { options.contentTextSize = size }

    fun setCancelColor(color: Int) = apply { options.cancelColor = color }

    fun setSubmitColor(color: Int) = apply { options.submitColor = color }

    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }

    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }

    fun setTextColorOut(color: Int) = apply { options.textColorOut = color }

    fun setDividerColor(color: Int) = apply { options.dividerColor = color }

    /** The units shown after year, month, day, hours, minutes and seconds. */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }

    fun isCyclic(cyclic: Boolean) = apply { options.cyclic = cyclic }

    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }

    /** The date shown first. */
    fun setDate(date: Calendar) = apply { options.date = date }

    /** The earliest and latest dates that can be picked. */
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply { options.start = startDate; options.end = endDate }

    /** true: a dialog in the middle of the screen; false: a panel along its bottom. */
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }

    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }

    fun build() = TimePickerView(options)
}
