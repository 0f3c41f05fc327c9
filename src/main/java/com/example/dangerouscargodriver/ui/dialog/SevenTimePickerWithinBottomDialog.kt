/*
 * Shows a bottom sheet listing today and the following six days, lets the user pick one, and
 * returns the pick through the constructor callback. initData builds the seven day models.
 * onCreateView wraps each model in a list item whose click stores it in saveTimePickerWithinModel.
 * The confirm button then passes that saved model's date and label to the callback and dismisses
 * the sheet. The companion show methods create and display the dialog.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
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
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.DialogSevenTimePickerWithinBottomBinding
import com.example.dangerouscargodriver.ext.logd
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 七天内时间选择底部弹窗
 */

class SevenTimePickerWithinBottomDialog(var time: (String, String) -> Unit = { _, _ -> }) :
    BottomSheetDialogFragment() {

    // Set in onCreateView and null before then, so every view access goes through safe calls.
    var vb: DialogSevenTimePickerWithinBottomBinding? = null

    //适配器类
    val dslAdapter: DslAdapter = DslAdapter()

    //当前选择的时间
    private var saveTimePickerWithinModel: TimePickerWithinModel? = null

    // The callback exists only as a constructor argument. An instance rebuilt from saved state
    // gets the default no-op lambda, which is why it dismisses itself below.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 将布局样式设置为 BottomSheetDialog
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // 重建后没有回调，不能再用
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        vb = DialogSevenTimePickerWithinBottomBinding.inflate(inflater, container, false)

        vb?.rvDsl?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vb?.rvDsl?.adapter = dslAdapter

        //线性列表分割线
        DslItemDecoration().attachToRecyclerView(vb?.rvDsl)

        //开启单选
        dslAdapter.itemSelectorHelper.selectorModel = 1

        //按页吸附滚动，并记录吸附到的位置
        object : PagerSnapHelper() {
            /**
             * Returns the adapter position the snap will settle on after a fling and logs it; the
             * result has no other effect on selection.
             */
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int,
            ): Int {
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY).apply {
                    logd("AAAAAAAAAAAAA滑动到 $this")
                }
            }

            /**
             * Delegates unchanged to PagerSnapHelper.
             */
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
                return super.findSnapView(layoutManager)
            }
        }.attachToRecyclerView(vb?.rvDsl)

        //获取七天的日期集合
        val list = mutableListOf<DslAdapterItem>()
        // initData yields the models in day order, so list positions 0 to 6 map to today through
        // six days ahead.
        initData().forEach {
            val item = DslAdapterItem()
            // Only the first model is labelled 今天, so exactly one item starts selected. This also
            // means saveTimePickerWithinModel is non-null before the confirm button can be tapped,
            // which the !! there relies on.
            item.itemIsSelected = it.time == "今天"
            //默认选中的日期同时作为当前选择
            if (item.itemIsSelected) {
                saveTimePickerWithinModel = it
            }
            item.itemLayoutId = R.layout.item_text_time
            // Adds a 10dp bottom gap under each row.
            item.itemBottomInsert = SizeUtils.dp2px(10f)
            // Runs on every bind, so the background and bold weight are recomputed from
            // itemIsSelected and follow selection changes whenever the item is rebound.
            item.itemBindOverride = { itemHolder, _, _, _ ->
                itemHolder.tv(R.id.tv_time)?.apply {
                    text = it.time
                    var typeface: Typeface? = null
                    if (item.itemIsSelected) {
                        setBackgroundResource(R.drawable.bg_log_rounded_f7f7f7_10)
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        setBackgroundColor(Color.TRANSPARENT)
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    setTypeface(typeface)
                }
            }
            // Stores the tapped day as the pending choice whatever its current selected state is,
            // then flips its selection.
            item.itemClick = { _ ->
                //选择某个时间日期
                saveTimePickerWithinModel = it
                item.updateItemSelector(!item.itemIsSelected)
            }
            list.add(item)
        }
        // Adds all seven rows in one render pass.
        dslAdapter.render {
            dslAdapter.insertItem(-1, list)
        }

        vb?.ivDelete?.setOnClickListener {
            dismiss()
        }

        // Passes hours (the yyyy-MM-dd date) first and time (the 今天/明天 or MM月dd号 label) second.
        vb?.tvDetermine?.setOnClickListener {
            time.invoke(
                saveTimePickerWithinModel?.hours!!,
                saveTimePickerWithinModel?.time!!
            )
            dismiss()
        }

        return vb?.root
    }

    /**
     * 获取七天的日期
     */
    @SuppressLint("SimpleDateFormat")
    fun initData(): ArrayList<TimePickerWithinModel>{
        val list = arrayListOf<TimePickerWithinModel>()
        // Starts at the current moment and moves forward one day per iteration. Calendar.add rolls
        // the month and year over, so the last day of a month is followed by the 1st of the next.
        var calendar = Calendar.getInstance()
        for (i in 0 until 7) {
            val timePickerWithinModel = TimePickerWithinModel()
            // Indices 0 and 1 get fixed labels, and indices 2 to 6 get month-day labels; for
            // example, i=2 formats the day after tomorrow as MM月dd号.
            when (i) {
                0 -> {
                    timePickerWithinModel.time = "今天"
                }
                1 -> {
                    timePickerWithinModel.time = "明天"
                }
                else -> {
                    timePickerWithinModel.time =
                        SimpleDateFormat("MM月dd号", Locale.CHINA).format(calendar.time)
                }
            }
            // Every entry, including today and tomorrow, carries the full date string that the
            // callback receives.
            timePickerWithinModel.hours =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
            list.add(timePickerWithinModel)
            calendar.add(Calendar.DAY_OF_MONTH, 1);//日期加1
        }
        return list
    }

    companion object {
        /**
         * Uses the fragment's parentFragmentManager, so the dialog is added to the same manager
         * that hosts that fragment.
         */
        fun show(
            fragment: Fragment,
            time: (hours: String, week: String) -> Unit,
        ): SevenTimePickerWithinBottomDialog {
            return show(fragment.parentFragmentManager, time);
        }

        fun show(
            activity: FragmentActivity,
            time: (hours: String, week: String) -> Unit,
        ): SevenTimePickerWithinBottomDialog {
            return show(activity.supportFragmentManager, time)
        }

        /**
         * Both public overloads land here. The dialog is shown under a fixed tag and the instance
         * is returned to the caller.
         */
        private fun show(
            fragmentManager: FragmentManager,
            time: (hours: String, week: String) -> Unit
        ): SevenTimePickerWithinBottomDialog {
            val sevenTimePickerWithinBottomDialog = SevenTimePickerWithinBottomDialog(time)
            sevenTimePickerWithinBottomDialog.show(
                fragmentManager,
                "SevenTimePickerWithinBottomDialog"
            )
            return sevenTimePickerWithinBottomDialog
        }
    }
}
