/*
 * Shows a bottom sheet with the safety data (MSDS) detail for one id and holds back the confirm
 * button until a countdown ends. onCreate sets the sheet style and closes a sheet rebuilt from
 * saved state. onStart fixes the sheet at 550dp. onCreateView asks the view model for the detail,
 * sets up the list and starts the countdown. When the LiveData emits, the whole list is
 * re-rendered: one chemical summary card, then one collapsible group per attribute. Tapping the
 * enabled button dismisses the sheet and then runs procedure.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByGroup
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.isLastPosition
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.DialogDepartureReminderBinding
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.MSDSDetailsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * These values are held only in constructor properties. They are not kept in the fragment
 * arguments, so a sheet rebuilt after rotation closes itself.
 */
class DepartureReminderBottomDialog(
    var msds_id: String? = null,
    var sg_name: String? = null,
    var procedure: () -> Unit = {}
) : BottomSheetDialogFragment() {
    // Set in onCreateView, so every access goes through ?. and becomes a no-op while it is null.
    var vb: DialogDepartureReminderBinding? = null

    // viewModels() scopes the view model to this fragment, so it lives only as long as this sheet.
    val mViewModel: MSDSDetailsViewModel by viewModels()

    // Each render call on this adapter rebuilds its item list from the DSL block passed in.
    var dslAdapter: DslAdapter = DslAdapter()

    override fun onStart() {
        super.onStart()
        //设置弹窗高度
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val heightPixels = dm.heightPixels //获取屏幕高度
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog. The sheet
        // view inside it is looked up by the Material id design_bottom_sheet.
        val dialog: BottomSheetDialog = dialog as BottomSheetDialog
        var bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // The layout height and the peek height are both 550dp, so the sheet opens at that full
        // height. With isHideable false, dragging it down does not hide it.
        bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550f)
        dialog.behavior.peekHeight = SizeUtils.dp2px(550f)
        dialog.behavior.isHideable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // 重建后没有回调，不能再用
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = DialogDepartureReminderBinding.inflate(inflater, container, false)

        // toIntOrNull turns "12" into 12, while "abc" or a null id becomes null before it reaches
        // msdsDetail.
        mViewModel.msdsDetail(msds_id?.toIntOrNull())

        vb?.rvDsl?.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = dslAdapter
        }

        dslAdapter.render {
        }

        // The bottom gaps set later through itemBottomInsert, and the itemDecorationColor, are
        // drawn by this decoration.
        var dslRecyclerItemDecoration = DslItemDecoration()
        dslRecyclerItemDecoration.attachToRecyclerView(vb?.rvDsl)

        // The fragment is the lifecycle owner here. Each emission replaces every item, so all
        // groups return to collapsed.
        mViewModel.msdsDetailLiveData.observe(this) {
            dslAdapter.render {
                // The summary card always comes first. An empty name, alias or CAS number shows
                // "-", while UN and class_name are shown exactly as received.
                dslItem(R.layout.item_chemicals_for_msds) {
                    itemBindOverride = { item, _, _, _ ->
                        item.tv(R.id.tv_name)?.text =
                            if (it.cn_name.dlcIsNotEmpty()) it.cn_name else "-"
                        item.tv(R.id.tv_another_name)?.text =
                            if (it.cn_alias.dlcIsNotEmpty()) it.cn_alias else "-"
                        item.tv(R.id.tv_cas)?.text =
                            if (it.CAS.dlcIsNotEmpty()) it.CAS else "-"
                        item.tv(R.id.tv_un)?.text = it.UN
                        item.tv(R.id.tv_class)?.text = it.class_name
                        item.img(R.id.iv_icon)?.run {
                            // The icon is loaded from it.icon with Coil's ImageView extension.
                            load(it.icon)
                        }
                    }

                    itemBottomInsert = dp2px(requireContext(), 10f)
                }
                // Each attribute becomes one group keyed "group<index>", for example "group0" and
                // "group1". The head and its child rows share that key, so they expand and
                // collapse together. A null attribute list adds no groups.
                it.attribute?.forEachIndexed { index, attributeModel ->
                    val tempGroup = "group$index"

                    // Group heads start collapsed (itemGroupExtend = false). Flipping
                    // itemGroupExtend on a head shows or hides every row that shares its group
                    // key.
                    dslItem(R.layout.item_msds_title) {
                        itemIsGroupHead = true
                        itemGroupExtend = false
                        itemGroups = listOf(tempGroup)
                        itemClick = {
                            itemGroupExtend = !itemGroupExtend
                        }
                        itemBindOverride = { item, _, _, _ ->
                            item.tv(R.id.tv_title)?.text = attributeModel.title
                            item.tv(R.id.tv_expansion)?.apply {
                                // Every visual detail follows the expanded state. When expanded,
                                // the head gets the orange icon, the color_FF7F2F text, a
                                // background rounded only at the top and a 0dp bottom gap, so it
                                // joins its rows. When collapsed, it gets the blue arrow,
                                // color_5576FF, a fully rounded card and a 10dp gap.
                                val drawable = ContextCompat.getDrawable(
                                    requireContext(),
                                    if (itemGroupExtend) {
                                        R.mipmap.ic_orange_btn
                                    } else {
                                        R.mipmap.ic_blue_arrow
                                    }
                                )
                                // 设置drawable的绘制区域
                                drawable?.let {
                                    drawable.setBounds(
                                        0,
                                        0,
                                        drawable.intrinsicWidth,
                                        drawable.intrinsicHeight
                                    );
                                }
                                // 设置TextView的drawableRight
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    drawable,
                                    null
                                );
                                text = if (itemGroupExtend) {
                                    "收起"
                                } else {
                                    "展开"
                                }
                                setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        if (itemGroupExtend) {
                                            R.color.color_FF7F2F
                                        } else {
                                            R.color.color_5576FF
                                        }
                                    )
                                )
                            }
                            item.itemView.setBackgroundResource(if (itemGroupExtend) R.drawable.bg_log_rounded_white_top_top_15 else R.drawable.bg_log_rounded_white_15)

                            itemBottomInsert = dp2px(
                                requireContext(),
                                if (itemGroupExtend) {
                                    0f
                                } else {
                                    10f
                                }
                            )
                        }
                    }
                    // Each child entry becomes one name/value row in the group. A null child list
                    // leaves a head with no rows.
                    attributeModel.child?.forEach { key ->
                        dslItem(R.layout.item_msds_content) {
                            itemIsGroupHead = false
                            itemGroups = listOf(tempGroup)
                            // The head is added before its rows, so the first item found for the
                            // group key is taken as the head. Tapping any row therefore expands or
                            // collapses its whole group.
                            itemClick = {
                                dslAdapter.findItemByGroup(listOf(tempGroup))[0].itemGroupExtend =
                                    !dslAdapter.findItemByGroup(listOf(tempGroup))[0].itemGroupExtend
                            }
                            itemBindOverride = { item, _, _, _ ->

                                item.tv(R.id.tv_title)?.text = key.name
                                item.tv(R.id.tv_content)?.text = key.value

                                val itemParams = itemGroupParams
                                if (itemParams.isLastPosition()) {
                                    item.itemView.setBackgroundResource(R.drawable.bg_log_rounded_white_button_15)
                                    item.itemView.setPadding(
                                        dp2px(requireContext(), 10f),
                                        0,
                                        dp2px(requireContext(), 10f),
                                        dp2px(requireContext(), 15f)
                                    )
                                } else {
                                    item.itemView.setBackgroundColor(resources.getColor(R.color.white))
                                    item.itemView.setPadding(
                                        dp2px(requireContext(), 10f),
                                        0,
                                        dp2px(requireContext(), 10f),
                                        0
                                    )
                                }
                                itemDecorationColor = ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )

                                itemBottomInsert = dp2px(
                                    requireContext(),
                                    if (itemGroupParams.isLastPosition() ) {
                                        10f
                                    } else {
                                        20f
                                    }

                                )
                            }
                        }
                    }
                }

                // Marks the adapter as having content once the detail has loaded.
                adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
            }
        }
        // The countdown starts at 5 and runs in lifecycleScope, so it stops when the fragment is
        // destroyed. Each tick writes the remaining count in front of the label and sets the grey
        // background. The finish callback restores the plain label and the yellow background.
        KtxFlowUtils.countDownCoroutines(5, {
            vb?.tvOk?.text = "${it}s " + "我已知晓，立即出车"
            vb?.tvOk?.isClickable = false
            vb?.tvOk?.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_30)
        }, {
            vb?.tvOk?.text = "我已知晓，立即出车"
            vb?.tvOk?.isClickable = true
            vb?.tvOk?.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
        }, lifecycleScope)

        // The sheet is dismissed first, and then the caller's procedure runs.
        vb?.tvOk?.setOnClickListener {
            dismiss()
            procedure()
        }

        // Returns the root of the binding created at the start of this method.
        return vb?.root
    }
}
