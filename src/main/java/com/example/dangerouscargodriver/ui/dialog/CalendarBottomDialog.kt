/*
 * Bottom sheet that collects a start date and an optional end date from a CalendarView and passes
 * them to the caller's block as yyyy-MM-dd strings on confirm. Two fields, startTime and endTime,
 * hold the selection. Each tap either completes the range or starts it again, and showRange
 * redraws the label after every change. Confirm needs a start date; cancel closes without calling
 * block.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogCalendarBottomBinding
import com.example.dangerouscargodriver.ext.toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日历选择：第一次点选开始日期，第二次点选结束日期（不早于开始日期，可以不选），确定后交给 block（yyyy-MM-dd）。
 * 今天以前的日期不能选。
 */
class CalendarBottomDialog(var block: ((String, String?) -> Unit)? = null) :
    BaseBottomDialogFragment<BaseViewModel, DialogCalendarBottomBinding>(DialogCalendarBottomBinding::inflate) {

    /**
     * One formatter serves both the tap handler and the range check; its zero-padded, fixed-width
     * pattern makes plain string order match date order, e.g. month 9 becomes "09" and sorts
     * before "10".
     */
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var startTime: String? = null
    private var endTime: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Midnight today, so today itself stays selectable while minDate disables every earlier
        // day.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        vb.calendarView.minDate = today.timeInMillis
        vb.calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val picked = format.format(Calendar.getInstance().apply { set(year, month, dayOfMonth) }.time)
            val start = startTime
            // 已选开始、还没选结束、且不早于开始：作为结束；否则重新作为开始
            if (start != null && endTime == null && picked >= start) {
                endTime = picked
            } else {
                startTime = picked
                endTime = null
            }
            showRange()
        }
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvConfirm.setOnClickListener {
            val start = startTime
            if (start == null) {
                toast("请选择开始日期")
                return@setOnClickListener
            }
            // endTime may still be null here, meaning only a start was picked.
            block?.invoke(start, endTime)
            dismiss()
        }
        // Both fields start null, so the first render shows the start prompt.
        showRange()
    }

    private fun showRange() {
        vb.tvRange.text = when {
            startTime == null -> "请选择开始日期"
            endTime == null -> "$startTime 至 请选择结束日期"
            else -> "$startTime 至 $endTime"
        }
    }

    override fun createObserver() {
    }

    companion object {
        fun show(activity: FragmentActivity, block: (String, String?) -> Unit): CalendarBottomDialog {
            val dialog = CalendarBottomDialog(block)
            dialog.show(activity.supportFragmentManager, "CalendarBottomDialog")
            return dialog
        }
    }
}
