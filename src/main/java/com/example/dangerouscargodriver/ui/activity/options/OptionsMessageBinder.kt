/*
 * Binds the time section of the options message item and writes the user's choices into the
 * activity's isPermanent, startTime and endTime, which hit() reads on submit. The long-term toggle
 * and the calendar choice exclude each other. Toggling clears any chosen dates and their label;
 * picking dates turns long-term off and resets its background.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.dialog.CalendarBottomDialog
import com.example.dangerouscargodriver.utils.DlcTextUtils

class OptionsMessageBinder(private val activity: AddOptionsActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    /**
     * Listeners are attached on every bind and capture the holder passed in here.
     */
    override fun invoke(itemHolder: DslViewHolder, position: Int, item: DslAdapterItem, list: List<Any>) {
        itemHolder.tv(R.id.tv_permanent)?.setOnClickListener {
            chickBox(activity, itemHolder, it)
        }

        itemHolder.tv(R.id.tv_select_time)?.setOnClickListener {
            CalendarBottomDialog.show(activity) { startTime, endTime ->
                logd("dialog 选中的开始时间为 ${startTime}")
                logd("dialog 选中的结束时间为 ${endTime}")

                activity.startTime = startTime
                activity.endTime = endTime

                // Converts each yyyy-MM-dd value into a month-day label. The label shows a range
                // when an end date exists, otherwise only the start date.
                val beginDate = DlcTextUtils().timeToString(startTime, "yyyy-MM-dd", "MM月dd日")
                val lastDate = DlcTextUtils().timeToString(endTime, "yyyy-MM-dd", "MM月dd日")

                if (DlcTextUtils().isNotEmpty(endTime)) {
                    itemHolder.tv(R.id.tv_select_time)?.text = beginDate + "-" + lastDate
                } else {
                    itemHolder.tv(R.id.tv_select_time)?.text = "$beginDate"
                }
                activity.isPermanent = false
                itemHolder.tv(R.id.tv_permanent)?.setBackgroundResource(R.drawable.bg_log_rounded_f7f7f7_10)
            }
        }
    }

    /**
     * The background is chosen from the flag before it flips, so turning long-term on shows
     * bg_lin_job_10 and turning it off restores the plain background.
     */
    private fun chickBox(activity: AddOptionsActivity, holder: DslViewHolder, v: View) {
        if (activity.isPermanent) {
            holder.tv(R.id.tv_permanent)?.setBackgroundResource(R.drawable.bg_log_rounded_f7f7f7_10)
        } else {
            holder.tv(R.id.tv_permanent)?.setBackgroundResource(R.drawable.bg_lin_job_10)
        }
        activity.isPermanent = !activity.isPermanent
        // Clearing the dates and their label keeps a long-term choice and a date range from both
        // being held at once.
        activity.startTime = ""
        activity.endTime = ""
        holder.tv(R.id.tv_select_time)?.text = ""
    }
}
