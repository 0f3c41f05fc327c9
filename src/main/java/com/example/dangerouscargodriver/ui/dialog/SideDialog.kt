/*
 * Bottom-sheet filter dialog that lets the user pick one option in each of up to four grids (time,
 * class, weight, payment form) and publishes the picks as a string map of query parameters. Option
 * lists arrive through the fragment arguments set by newInstance. initView renders each list into
 * its own DslAdapter, and each item's click handler stores the tapped SgClass, or payment index,
 * in a field. The confirm button turns those fields into keys and assigns the map to
 * eventViewModel.sgSide. The reset button clears them and assigns a value to
 * eventViewModel.removeSide. The type argument switches the labels and hides the weight and
 * payment grids when it is not 1.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.isListEmpty
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogSideBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.SideViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

/**
 * @Description 侧方弹窗
 */
class SideDialog : BaseBottomDialogFragment<SideViewModel, DialogSideBinding>(DialogSideBinding::inflate) {

    /**
     * Adapters are fields, so they outlive a recreated view; initView renders each one only while
     * it is empty, so items are not added twice.
     */
    var timeAdapter = DslAdapter()
    var classAdapter = DslAdapter()
    var heavyAdapter = DslAdapter()
    var paymentAdapter = DslAdapter()
    /**
     * Defaults to 1 both when there are no arguments and when newInstance was given a null type
     * and so stored no "type" key; 1 shows all four grids.
     */
    private val type by lazy {
        arguments?.getInt("type",1) ?: 1
    }
    /**
     * May be null if the argument is missing; initView checks it with isListEmpty before the !! in
     * its loop.
     */
    private val timeArray by lazy {
        arguments?.getParcelableArrayList<SgClass>("timeArray")
    }
    private val classArray by lazy {
        arguments?.getParcelableArrayList<SgClass>("classArray")
    }
    /**
     * Whether this list is empty, not the type value, decides which set of keys the confirm button
     * builds.
     */
    private val heavyArray by lazy {
        arguments?.getParcelableArrayList<SgClass>("heavyArray")
    }
    /**
     * Last tapped items of the time, class and weight grids. They start null and are set only by a
     * click, so an item shown as preselected through isChick is not reflected here until it is
     * tapped.
     */
    var sgClass: SgClass?=null
    var classSgClass: SgClass?=null
    var heavySgClass: SgClass?=null
    /**
     * Index of the tapped payment option: 0 for the first label, 1 and 2 for the others; 0 adds no
     * key on confirm.
     */
    var payment_form_id = 0

    /**
     * Builds a new SideDialog with the lists in its arguments, so the lazy properties can read
     * them back after the fragment is recreated.
     */
    fun newInstance(timeArray:ArrayList<SgClass>, classArray:ArrayList<SgClass>,heavyArray: ArrayList<SgClass>?,type:Int?): SideDialog {
        val args = Bundle()
        args.putParcelableArrayList("timeArray",timeArray)
        args.putParcelableArrayList("classArray",classArray)
        args.putParcelableArrayList("heavyArray",heavyArray)
        type?.let {
            args.putInt("type",it)
        }

        val fragment = SideDialog()
        fragment.arguments = args
        return fragment
    }

    /**
     * Forces the sheet to 550 dp and sets the peek height to the same value, so the sheet opens at
     * its full height instead of collapsed.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val screenHeight = dm.heightPixels
        val dialog = getDialog() as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550F)
        dialog.behavior.peekHeight = SizeUtils.dp2px(550F)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is built, so the BottomSheetDialog style applies to
        // it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun createObserver() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener {
            dismiss()
        }
        // Type 1 shows the weight and payment grids and the loading labels; any other value hides
        // both and uses the departure labels. Hidden grids are still filled below.
        if (type == 1){
            vb.tvPaymentForm.visible()
            vb.rvPaymentForm.visible()
            vb.tvHeavy.visible()
            vb.rvHeavy.visible()
            vb.tvTime.text = "装货时间"
            vb.tvClass.text = "货物类别"
        }else{
            vb.tvPaymentForm.gone()
            vb.rvPaymentForm.gone()
            vb.tvHeavy.gone()
            vb.rvHeavy.gone()
            vb.tvTime.text = "发车时间"
            vb.tvClass.text = "承运类别"
        }
        // Four equal columns: the lookup gives every item one span, so a fifth item wraps to a
        // second row.
        val timeLayoutManager = GridLayoutManager(context, 4)
        timeLayoutManager.isSmoothScrollbarEnabled = false
        timeLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvTime.layoutManager = timeLayoutManager
        vb.rvTime.adapter = timeAdapter
        // Selection in each grid goes through the adapter's selector helper, which
        // updateItemSelector in the click handlers uses.
        timeAdapter.itemSelectorHelper.setSelectorModel(1)
        if (!isListEmpty(timeArray)) {
            if (timeAdapter.itemCount <= 0) {
                timeAdapter.render {
                    for (sc in timeArray!!) {
                        dslItem(R.layout.text_select) {
                            itemIsSelected = sc.isChick
                            itemBindOverride = { itemHolder, itemPosition, _, _ ->
                                itemHolder.tv(R.id.tv_text)?.let {
                                    it.text = sc.class_name
                                    // The background is chosen from itemIsSelected each time the
                                    // item is bound, so the highlight follows a selection change.
                                    it.setBackgroundResource(if (itemIsSelected) {
                                        R.drawable.bg_lin_job_10
                                    } else {
                                        R.drawable.bg_log_rounded_f7f7f7_10
                                    })
                                }
                            }
                            // Tapping an unselected item selects it through the helper; tapping
                            // the selected one leaves it selected, so a grid cannot be cleared by
                            // tapping. Either way the tapped entry is stored.
                            itemClick = {
                                val selected = !itemIsSelected
                                if (!itemIsSelected){
                                    updateItemSelector(selected)
                                }
                                sgClass = sc
                            }
                        }
                    }
                }
            }
        }

        // Class grid with the same rendering and click rules as the time grid; the choice goes to
        // classSgClass.
        val classLayoutManager = GridLayoutManager(context, 4)
        classLayoutManager.isSmoothScrollbarEnabled = false
        classLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvClass.layoutManager = classLayoutManager
        vb.rvClass.adapter = classAdapter
        classAdapter.itemSelectorHelper.setSelectorModel(1)
        if (!isListEmpty(classArray)) {
            if (classAdapter.itemCount <= 0) {
                classAdapter.render {
                    for (sc in classArray!!) {
                        dslItem(R.layout.text_select) {
                            itemIsSelected = sc.isChick
                            itemBindOverride = { itemHolder, itemPosition, _, _ ->
                                itemHolder.tv(R.id.tv_text)?.let {
                                    it.text = sc.class_name
                                    it.setBackgroundResource(if (itemIsSelected) {
                                        R.drawable.bg_lin_job_10
                                    } else {
                                        R.drawable.bg_log_rounded_f7f7f7_10
                                    })
                                }
                            }
                            itemClick = {
                                val selected = !itemIsSelected
                                if (!itemIsSelected){
                                    updateItemSelector(selected)
                                }
                                classSgClass = sc
                            }
                        }
                    }
                }
            }
        }

        // Weight grid, filled only when heavyArray has entries; taps go to heavySgClass.
        val heavyLayoutManager = GridLayoutManager(context, 4)
        heavyLayoutManager.isSmoothScrollbarEnabled = false
        heavyLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvHeavy.layoutManager = heavyLayoutManager
        vb.rvHeavy.adapter = heavyAdapter
        heavyAdapter.itemSelectorHelper.setSelectorModel(1)
        if (!isListEmpty(heavyArray)) {
            if (heavyAdapter.itemCount <= 0) {
                heavyAdapter.render {
                    for (sc in heavyArray!!) {
                        dslItem(R.layout.text_select) {
                            itemIsSelected = sc.isChick
                            itemBindOverride = { itemHolder, itemPosition, _, _ ->
                                itemHolder.tv(R.id.tv_text)?.let {
                                    it.text = sc.class_name
                                    it.setBackgroundResource(if (itemIsSelected) {
                                        R.drawable.bg_lin_job_10
                                    } else {
                                        R.drawable.bg_log_rounded_f7f7f7_10
                                    })
                                }
                            }
                            itemClick = {
                                val selected = !itemIsSelected
                                if (!itemIsSelected){
                                    updateItemSelector(selected)
                                }
                                heavySgClass = sc
                            }
                        }
                    }
                }
            }
        }

        val paymentLayoutManager = GridLayoutManager(context, 4)
        paymentLayoutManager.isSmoothScrollbarEnabled = false
        paymentLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvPaymentForm.layoutManager = paymentLayoutManager
        vb.rvPaymentForm.adapter = paymentAdapter
        paymentAdapter.itemSelectorHelper.setSelectorModel(1)
        // Payment options are fixed: three items built from indices 0 to 2, with index 0
        // preselected so the grid starts on its first label.
        if (paymentAdapter.itemCount <= 0) {
            paymentAdapter.render {
                for (sc in 0 until 3) {
                    dslItem(R.layout.text_select) {
                        itemIsSelected = sc == 0
                        itemBindOverride = { itemHolder, itemPosition, _, _ ->
                            itemHolder.tv(R.id.tv_text)?.let {
                                // The index also serves as the payment_form value sent on confirm,
                                // so reordering these labels changes what is sent.
                                it.text = if (sc == 0) "不限" else if (sc == 1) "线上支付" else "电议"
                                it.setBackgroundResource(if (itemIsSelected) {
                                    R.drawable.bg_lin_job_10
                                } else {
                                    R.drawable.bg_log_rounded_f7f7f7_10
                                })
                            }
                        }
                        itemClick = {
                            val selected = !itemIsSelected
                            if (!itemIsSelected){
                                updateItemSelector(selected)
                            }
                            payment_form_id = sc
                        }
                    }
                }
            }
        }
        vb.tvRemove.setOnClickListener {
            // Assigns "0" for type 1 and "1" otherwise, then clears every stored pick. The grids'
            // highlighted items are not reset here.
            eventViewModel.removeSide.value = if (type == 1) {
                "0"
            }else{
                "1"
            }
            classSgClass = null
            heavySgClass = null
            sgClass = null
            payment_form_id = 0
            dialog?.dismiss()
        }
        vb.tvConfirm.setOnClickListener {
            val map = HashMap<String,String>()
            // With no weight list, the time pick maps to a tsh_start_day code and the class to
            // tsh_sg_class. With a weight list, the time becomes a load_start_time/load_end_time
            // range, and weight and class use keys starting with sg_.
            if (isListEmpty(heavyArray)){
                // A null sgClass, or a label not listed here, matches no branch and adds no key.
                when (sgClass?.class_name) {
                    "今天" -> {
                        map["tsh_start_day"] = "1"
                    }
                    "不限" -> {
                        map["tsh_start_day"] = "0"
                    }
                    "明天" -> {
                        map["tsh_start_day"] = "2"
                    }
                    "长期" -> {
                        map["tsh_start_day"] = "4"
                    }
                    "三天内" -> {
                        map["tsh_start_day"] = "3"
                    }
                }
                // A class adds its class_id unless nothing was picked or the pick is the "不限"
                // option.
                if (dlcIsNotEmpty(classSgClass?.class_name)){
                    if (classSgClass?.class_name != "不限"){
                        map["tsh_sg_class"] = classSgClass?.class_id.toString()
                    }
                }
            }else{
                when (sgClass?.class_name) {
                    "今天" -> {
                        // Each bound is today's date formatted as yyyy-MM-dd in the default locale
                        // and time zone, plus a fixed clock time; for example, day D gives D
                        // 00:00:00 to D 23:59:59.
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time) +" 00:00:00"
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time) +" 23:59:59"
                    }
                    "不限" -> {
                    }
                    "明天" -> {
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time) +" 00:00:00"
                        val gregorianCalendar = Calendar.getInstance()
                        // The start stays today. Adding 1 day to a fresh Calendar makes the end
                        // tomorrow at 23:59:59, and Calendar rolls the month and year over as
                        // needed.
                        gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1)
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd").format(gregorianCalendar.time) +" 23:59:59"
                    }
                    "三天内" -> {
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time) +" 00:00:00"
                        val gregorianCalendar = Calendar.getInstance()
                        // Three-day window: the end is today plus 2 days, so today, tomorrow and
                        // the day after are covered.
                        gregorianCalendar.add(Calendar.DAY_OF_MONTH, 2)
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd").format(gregorianCalendar.time) +" 23:59:59"
                    }
                }
                // Weight ranges become min and max strings; for example, "10-20吨" gives 10 and 20.
                // The open-ended top range sets only a minimum, and "不限" sets nothing.
                when (heavySgClass?.class_name) {
                    "10-20吨" -> {
                        map["sg_weight_min"] = "10"
                        map["sg_weight_max"] = "20"
                    }
                    "20-32吨" -> {
                        map["sg_weight_min"] = "20"
                        map["sg_weight_max"] = "32"
                    }
                    "32吨以上" -> {
                        map["sg_weight_min"] = "32"
                    }
                    "不限" -> {
                    }
                    "0-10吨" -> {
                        map["sg_weight_min"] = "0"
                        map["sg_weight_max"] = "10"
                    }
                }
                if (dlcIsNotEmpty(classSgClass?.class_name)){
                    if (classSgClass?.class_name != "不限"){
                        map["sg_class_id"] = classSgClass?.class_id.toString()
                    }
                }
            }
            // payment_form is sent only for indices 1 and 2.
            if (payment_form_id != 0){
                map["payment_form"] = payment_form_id.toString()
            }
            // The whole map is assigned to eventViewModel.sgSide; an empty map is still assigned
            // when nothing was picked.
            eventViewModel.sgSide.value = map
            dialog?.dismiss()
        }
    }
}
