/*
 * Shows a bottom sheet where the user picks a day (today, tomorrow or the day after) and a whole
 * hour, then reports the choice through the time callback. onCreateView builds 24 hour rows once.
 * It keeps all of them in normalTime and only the hours after the current one in nowTime, and the
 * day buttons swap which list the adapter shows. Tapping a row stores its model in
 * saveTimePickerWithinModel. The day buttons reset that model to null, and the confirm button
 * reads it to build the date string and the display label.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.DialogTimePickerWithinBottomBinding
import com.example.dangerouscargodriver.ext.logd
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Receives the date-plus-hour string first and the readable label second; the default callback
 * does nothing.
 */
class TimePickerWithinBottomDialog(var time: (String, String) -> Unit = { _, _ -> }) : BottomSheetDialogFragment() {

    // Null until onCreateView runs, so every access goes through safe calls.
    var vb: DialogTimePickerWithinBottomBinding? = null

    val dslAdapter by lazy { DslAdapter() }

    // Model of the last tapped hour row; null means no hour is chosen, which makes confirm ignore
    // the click.
    var saveTimePickerWithinModel: TimePickerWithinModel? = null

    // Both lists hold the same item objects, so a row's selection state is shared between them.
    var nowTime = arrayListOf<DslAdapterItem>()
    var normalTime = arrayListOf<DslAdapterItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // 重建后没有回调，不能再用
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = DialogTimePickerWithinBottomBinding.inflate(inflater, container, false)
        val ins = Calendar.getInstance()
        // Two days ahead, the same offset the confirm button adds for rb_three_day, so the label
        // and the reported date agree.
        ins.add(Calendar.DATE, 2)
        vb?.rbThreeDay?.text =
            SimpleDateFormat("MM月dd号", Locale.CHINA).format(ins.time)
        vb?.ivDelete?.setOnClickListener {
            dialog?.dismiss()
        }
        vb?.rvTime?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        vb?.rvTime?.adapter = dslAdapter
        // Only logs the target position; snapping itself is left to PagerSnapHelper.
        val snapHelper = object : PagerSnapHelper() {
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager,
                velocityX: Int,
                velocityY: Int
            ): Int {
                val targetSnapPosition =
                    super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                logd("AAAAAAAAAAAAA滑动到 $targetSnapPosition")
                return targetSnapPosition
            }

            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
                return super.findSnapView(layoutManager)
            }
        }
        snapHelper.attachToRecyclerView(vb?.rvTime)
        //单选模式
        dslAdapter.itemSelectorHelper.setSelectorModel(1)

        //初始化各自时间段
        for (i in 0..23) {
            // Pads single digits, e.g. i = 9 gives "09:00" while i = 14 gives "14:00".
            val hour = if (i < 10) "0${i}:00" else "${i}:00"
            val aggregation = DslAdapterItem().apply {
                itemLayoutId = R.layout.item_text_time
                val timePickerWithinModel = TimePickerWithinModel().apply {
                    // The prefix depends only on i; for example i = 12 yields "中午 12:00" and i =
                    // 13 yields "下午 13:00".
                    this.time = when (i) {
                        in 0..6 -> "凌晨 ${hour}"
                        in 7..11 -> "上午 ${hour}"
                        12 -> "中午 ${hour}"
                        in 13..17 -> "下午 ${hour}"
                        in 18..23 -> "晚上 ${hour}"
                        else -> hour
                    }
                    hours = hour
                }
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.tv(R.id.tv_time)?.apply {
                        this.text = timePickerWithinModel.time
                        //文本加粗
                        typeface = if (itemIsSelected) {
                            Typeface.defaultFromStyle(Typeface.BOLD)
                        } else {
                            Typeface.defaultFromStyle(Typeface.NORMAL)
                        }
                    }
                }
                // Each row's click captures its own model, so the last tapped row decides what
                // confirm reports.
                itemClick = {
                    saveTimePickerWithinModel = timePickerWithinModel
                    updateItemSelector(!itemIsSelected)
                }
            }
            normalTime.add(aggregation)
            //时间判断(i时间段大于目前小时，就会加入到nowTime补充到adapter中)
            if (i > Calendar
                    .getInstance()
                    .get(Calendar.HOUR_OF_DAY)
            ) {
                // The test is strictly greater: at 14:35 the hour is 14, so rows 15 to 23 land
                // here; during hour 23 none do, and today's list is empty.
                nowTime.add(aggregation)
            }
        }

        //今天时间
        dslAdapter.render {
            // Today's list is built from the hour at view creation and is not refreshed later.
            insertItem(-1, nowTime)
        }

        //确定
        vb?.tvDetermine?.setOnClickListener {
            // With no hour picked the click is ignored and the sheet stays open.
            val model = saveTimePickerWithinModel ?: return@setOnClickListener

            val ins = Calendar.getInstance()
            //具体日期
            val checkedId = vb?.rgChick?.checkedRadioButtonId
            // Today adds nothing to the date; only the two later buttons shift it.
            when (checkedId) {
                R.id.rb_tomorrow -> ins.add(Calendar.DATE, 1)
                R.id.rb_three_day -> ins.add(Calendar.DATE, 2)
                else -> {}
            }
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(ins.time)
            // Joins date and hour, e.g. hours "09:00" with tomorrow checked gives tomorrow's
            // yyyy-MM-dd followed by " 09:00".
            val houMinSec = "$today ${model.hours}"
            when (checkedId) {
                R.id.rb_today -> time(houMinSec, "今天 ${model.time}")
                R.id.rb_tomorrow -> time(houMinSec, "明天 ${model.time}")
                R.id.rb_three_day -> time(houMinSec, "${vb?.rbThreeDay?.text} ${model.time}")
            }
            // Dismisses even when no day button matched and no callback fired.
            dialog?.dismiss()
        }

        //今天
        vb?.rbToday?.setOnClickListener {
            dslAdapter.render {
                clearItems()
                insertItem(-1, nowTime)
            }
            // Clearing the model stops an hour picked under another day from being confirmed for
            // this one.
            saveTimePickerWithinModel = null
        }
        //明天
        vb?.rbTomorrow?.setOnClickListener {
            dslAdapter.render {
                clearItems()
                insertItem(-1, normalTime)
            }
            saveTimePickerWithinModel = null
        }
        //后天
        vb?.rbThreeDay?.setOnClickListener {
            dslAdapter.render {
                clearItems()
                insertItem(-1, normalTime)
            }
            saveTimePickerWithinModel = null
        }
        return vb?.root
    }

    companion object {
        fun show(
            fragment: Fragment,
            time: (String, String) -> Unit,
        ): TimePickerWithinBottomDialog {
            // Uses the parent manager, so the sheet is shown by the manager that hosts the calling
            // fragment.
            return show(fragment.parentFragmentManager, time)
        }

        fun show(
            activity: FragmentActivity,
            time: (String, String) -> Unit,
        ): TimePickerWithinBottomDialog {
            return show(activity.supportFragmentManager, time)
        }

        private fun show(
            fragmentManager: FragmentManager,
            time: (String, String) -> Unit,
        ): TimePickerWithinBottomDialog {
            val dialog = TimePickerWithinBottomDialog(time)
            // Each call creates and shows a new instance under the same fixed tag.
            dialog.show(fragmentManager, "TimePickerWithinBottomDialog")
            return dialog
        }
    }


}
