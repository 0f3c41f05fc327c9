/*
 * Binds one company's profile into a RecyclerView row, and wires the row's help icons and
 * operation-type field to bottom dialogs or selection dialogs. onItemBind fills the row from the
 * held CompanyInfo in a fixed order: a level badge, a star strip built from image spans, then
 * plain text fields. Next comes a visibility pass keyed on coClassType(), which a per-type branch
 * then refines. Click handlers are attached on every bind but read companyInfo only when tapped,
 * so each dialog shows the data held at click time. The FragmentManager passed in is used only to
 * show the selection dialogs.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.GlideImageSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.CompanyClassName
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.adapter.AllianceRuleAdapter
import com.example.dangerouscargodriver.ui.activity.company.adapter.AllianceRuleMsgAdapter
import com.example.dangerouscargodriver.ui.activity.company.adapter.TextImageDialogAdapter
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * companyInfo may be null; then no field of the row is filled and only the click listeners are
 * attached. fragmentManager must belong to a host that can still show dialogs when the
 * operation-type field is tapped.
 */
class EnterpriseInformationItem(private var companyInfo: CompanyInfo?, var fragmentManager: FragmentManager) : DslAdapterItem() {

    /**
     * itemLayoutId picks the layout the holder is built from, so every R.id looked up in
     * onItemBind is searched there; each lookup is null-checked, so an id the holder lacks just
     * skips that step.
     */
    init {
        itemTag = "EnterpriseInformationItem"

        itemLayoutId = R.layout.item_company_information
    }

    /**
     * Order matters here: the list-based visibility defaults run first, and the when on
     * coClassType() then overrides them for each type.
     */
    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        companyInfo?.let { item ->
            //会员等级
            itemHolder.img(R.id.iv_level)?.setImageResource(
                when (item.alliance_level) {
                    // Levels 1, 2 and 3 each get their own icon; null or any other value falls
                    // through to the crown icon.
                    1 -> R.mipmap.ic_creator
                    2 -> R.mipmap.ic_alliance_shareholder_mini
                    3 -> R.mipmap.ic_diamond
                    else -> R.mipmap.ic_crown
                }
            )
            //企业等级
            val builder = StringBuilder()
            // Example: co_level 3 builds "***", which the span step turns into three star images;
            // null, 0 or a negative value leaves the builder empty, so no stars show.
            for (i in 0 until (item.co_level ?: 0)) {
                builder.append("*")
            }

            // replaceSpan swaps each "*" for a GlideImageSpan that loads ic_star center-cropped at
            // 14dp, with the TextView passed as the span's host.
            itemHolder.tv(R.id.tv_star)?.let { view ->
                view.text = builder.replaceSpan("*") {
                    GlideImageSpan(view, R.mipmap.ic_star)
                        .setRequestOption(RequestOptions.centerCropTransform())
                        .setDrawableSize(SizeUtils.dp2px(14f))
                }
            }
            //企业类型
            itemHolder.tv(R.id.tv_type_of_enterprise)?.text = item.co_class_name
            //创建时间
            itemHolder.tv(R.id.tv_time)?.text =
                DlcTextUtils().timeToString(item.create_time, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月")
            //联盟名称
            itemHolder.tv(R.id.tv_league)?.text = item.alliance_name
            //访问次数
            itemHolder.tv(R.id.tv_visit_times)?.text = (item.visits_count ?: 0).toString()
            //公司名称
            itemHolder.tv(R.id.tv_company)?.text = item.co_name

            // Default visibility: the count pair shows only for the three listed types and hides
            // for the rest, so CHEMICALENGINEERING and MALLSERVICEPROVIDER start hidden. Branches
            // below may turn it back on, which is why this must run before the when.
            itemHolder.tv(R.id.tv_title_car_quantity)?.visibleOrGone(
                arrayListOf(
                    CompanyClassName.TRANSPORTOFDANGEROUSGOODS,
                    CompanyClassName.STORAGEANDTRANSPORTATION,
                    CompanyClassName.HAZARDOUSWASTE
                ).contains(
                    item.coClassType()
                )
            )
            itemHolder.tv(R.id.tv_car_quantity)?.visibleOrGone(
                arrayListOf(
                    CompanyClassName.TRANSPORTOFDANGEROUSGOODS,
                    CompanyClassName.STORAGEANDTRANSPORTATION,
                    CompanyClassName.HAZARDOUSWASTE
                ).contains(
                    item.coClassType()
                )
            )

            // By default the storage pair shows only for STORAGEANDTRANSPORTATION and
            // HAZARDOUSWASTE; the HAZARDOUSWASTE branch later replaces this with its own rule
            // based on approved_operation.
            itemHolder.tv(R.id.tv_title_scope_of_storage)?.visibleOrGone(
                arrayListOf(
                    CompanyClassName.STORAGEANDTRANSPORTATION,
                    CompanyClassName.HAZARDOUSWASTE
                ).contains(
                    item.coClassType()
                )
            )
            itemHolder.tv(R.id.tv_scope_of_storage)?.visibleOrGone(
                arrayListOf(
                    CompanyClassName.STORAGEANDTRANSPORTATION,
                    CompanyClassName.HAZARDOUSWASTE
                ).contains(
                    item.coClassType()
                )
            )

            // Each branch relabels shared views. The "car quantity" pair holds the vehicle count
            // for the transport types and the product count for the chemical and waste types.
            // Types that reach else keep only the defaults set above.
            when (item.coClassType()) {
                CompanyClassName.TRANSPORTOFDANGEROUSGOODS -> {
                    //危险货物运输
                    itemHolder.tv(R.id.tv_title_car_quantity)?.text = "车辆数量"
                    itemHolder.tv(R.id.tv_car_quantity)?.text = item.truck_count.toString() + "辆"
                    // The count pair shows only for a positive truck_count; null counts as 0 and
                    // hides it. This overrides the default that the list check set.
                    if ((item.truck_count ?: 0) > 0) {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.visible()
                        itemHolder.tv(R.id.tv_car_quantity)?.visible()
                    } else {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.gone()
                        itemHolder.tv(R.id.tv_car_quantity)?.gone()
                    }
                    itemHolder.tv(R.id.tv_title_type_of_operation)?.text = "营运类别"
                    itemHolder.tv(R.id.tv_type_of_operation)?.text = item.sg_class_name
                }
                CompanyClassName.STORAGEANDTRANSPORTATION -> {
                    itemHolder.tv(R.id.tv_title_type_of_operation)?.text = "营运类别"
                    itemHolder.tv(R.id.tv_type_of_operation)?.text = item.sg_class_name

                    itemHolder.tv(R.id.tv_scope_of_storage)?.text = item.storage_class_name

                    itemHolder.tv(R.id.tv_title_car_quantity)?.text = "车辆数量"
                    itemHolder.tv(R.id.tv_car_quantity)?.text = item.truck_count.toString() + "辆"
                    if ((item.truck_count ?: 0) > 0) {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.visible()
                        itemHolder.tv(R.id.tv_car_quantity)?.visible()
                    } else {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.gone()
                        itemHolder.tv(R.id.tv_car_quantity)?.gone()
                    }
                }
                // CHEMICALENGINEERING starts with the count pair hidden by the default pass, so
                // only a positive goods_count makes it appear.
                CompanyClassName.CHEMICALENGINEERING -> {
                    //危险化学品生产
                    itemHolder.tv(R.id.tv_title_car_quantity)?.text = "产品数量"
                    itemHolder.tv(R.id.tv_car_quantity)?.text = item.goods_count.toString()
                    if ((item.goods_count ?: 0) > 0) {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.visible()
                        itemHolder.tv(R.id.tv_car_quantity)?.visible()
                    } else {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.gone()
                        itemHolder.tv(R.id.tv_car_quantity)?.gone()
                    }

                    // The operation-scope title and its ll_type_of_operation container show only
                    // when business_class_name passes dlcIsNotEmpty; otherwise both are hidden.
                    if (item.business_class_name.dlcIsNotEmpty()) {
                        itemHolder.tv(R.id.tv_title_type_of_operation)?.apply {
                            text = "营运范围"
                            visible()
                        }
                        itemHolder.view(R.id.ll_type_of_operation)?.visible()
                        itemHolder.tv(R.id.tv_type_of_operation)?.text = item.business_class_name
                    } else {
                        itemHolder.tv(R.id.tv_title_type_of_operation)?.gone()
                        itemHolder.view(R.id.ll_type_of_operation)?.gone()
                    }
                }
                CompanyClassName.HAZARDOUSWASTE -> {
                    //危险废物
                    itemHolder.tv(R.id.tv_title_car_quantity)?.text = "产品数量"
                    itemHolder.tv(R.id.tv_car_quantity)?.text = item.goods_count.toString()
                    if ((item.goods_count ?: 0) > 0) {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.visible()
                        itemHolder.tv(R.id.tv_car_quantity)?.visible()
                    } else {
                        itemHolder.tv(R.id.tv_title_car_quantity)?.gone()
                        itemHolder.tv(R.id.tv_car_quantity)?.gone()
                    }

                    itemHolder.tv(R.id.tv_title_type_of_operation)?.text = "处置类别"
                    itemHolder.tv(R.id.tv_type_of_operation)?.text = item.business_scope_name

                    // approved_operation is text. It is shown only if it is non-empty and parses
                    // to a number above zero. Example: "50" shows "50吨/年"; "0", "-1" or
                    // non-numeric text give 0.0 or less and hide both views.
                    if (item.approved_operation.dlcIsNotEmpty() && (item.approved_operation?.toDoubleOrNull()
                            ?: 0.0)
                            > 0.0
                    ) {
                        itemHolder.tv(R.id.tv_title_scope_of_storage)?.apply {
                            text = "核准经营"
                            visible()
                        }
                        itemHolder.tv(R.id.tv_scope_of_storage)?.apply {
                            text = "${item.approved_operation}吨/年"
                            visible()
                        }
                    } else {
                        itemHolder.tv(R.id.tv_title_scope_of_storage)?.gone()
                        itemHolder.tv(R.id.tv_scope_of_storage)?.gone()
                    }
                }
                // Mall service providers hide both the operation pair and the storage pair; the
                // count pair is already hidden by the default pass.
                CompanyClassName.MALLSERVICEPROVIDER -> {
                    itemHolder.tv(R.id.tv_title_type_of_operation)?.gone()
                    itemHolder.tv(R.id.tv_type_of_operation)?.gone()

                    itemHolder.tv(R.id.tv_title_scope_of_storage)?.gone()
                    itemHolder.tv(R.id.tv_scope_of_storage)?.gone()
                }
                else -> {
                }
            }
        }

        // These listeners sit outside the let, so they are attached even when companyInfo is null.
        // Each tap builds a fresh BottomDialog with the black30 mask color.
        itemHolder.img(R.id.iv_query_level)?.setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_query_level) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                    iv_close?.setOnClickListener { dialog?.dismiss() }

                    val tv_enter = v?.findViewById<TextView>(R.id.tv_enter)
                    tv_enter?.let {
                        // The enter button shows unless the current user's company has isSettled
                        // equal to 1. A missing user, role or company counts as 0, so in that case
                        // the button shows.
                        it.visibleOrGone(!((appViewModel.mUserInfo.value?.roleInfo?.company?.isSettled ?: 0) == 1))
                    }
                    tv_enter?.setOnClickListener {

                        // The activity is started from the row's context, and the dialog is not
                        // dismissed first.
                        itemHolder.context.startActivity(Intent(itemHolder.context, EnterPlatformActivity::class.java))
                    }
                    val adapter = AllianceRuleMsgAdapter()
                    val rv_list = v?.findViewById<RecyclerView>(R.id.rv_list)
                    rv_list?.layoutManager = LinearLayoutManager(v?.context, RecyclerView.VERTICAL, false)
                    rv_list?.adapter = adapter
                    // The rule messages are read from companyInfo when the dialog binds, not when
                    // the row was bound.
                    adapter.setList(companyInfo?.alliance_rule_msg)
                }
            }).setMaskColor(ContextCompat.getColor(itemHolder.context, R.color.black30)).show()
        }

        // This star-rules dialog lists alliance_rule and makes tv_hit visible. The fallback dialog
        // further down reuses the same layout but hides tv_hit.
        itemHolder.img(R.id.iv_query_star)?.setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_query_star) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val adapter = AllianceRuleAdapter()
                    val rv_list = v?.findViewById<RecyclerView>(R.id.rv_list)
                    rv_list?.layoutManager = LinearLayoutManager(v?.context, RecyclerView.VERTICAL, false)
                    rv_list?.adapter = adapter
                    adapter.setList(companyInfo?.alliance_rule)
                    val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                    iv_close?.setOnClickListener { dialog?.dismiss() }

                    val tv_hit = v?.findViewById<TextView>(R.id.tv_hit)
                    tv_hit?.visible()
                }
            }).setMaskColor(ContextCompat.getColor(itemHolder.context, R.color.black30)).show()
        }

        itemHolder.tv(R.id.tv_type_of_operation)?.setOnClickListener {
            // The choice rests on the numeric co_class, not on coClassType(). Values 10 or 11 list
            // business_class_name, 12 or 13 list business_scope_name, and anything else opens the
            // bottom dialog.
            if (companyInfo?.co_class == 10 || companyInfo?.co_class == 11) {
                val selectDialog = SelectDialog<SgClass>()
                selectDialog.apply {
                    maxDialogHeight = 550
                    setDialogStyle(DialogStyle.SHOW)
                    setSelectCancelable(true)
                    spanCount = 3
                    getTitle = { textView: TextView ->
                        textView.text = "营运范围"
                    }
                    isTreeArray = false
                    itemMarginEnd = 23.0f
                    itemMarginBottom = 10.0f
                    setData(
                        ArrayList(companyInfo?.business_class_name?.split(",")?.map {
                            SgClass().apply {
                                class_name = it
                            }
                        }!!)
                    )
                }
                selectDialog.show(fragmentManager, "")
            } else if (companyInfo?.co_class == 12 || companyInfo?.co_class == 13) {
                val selectDialog = SelectDialog<SgClass>()
                selectDialog.apply {
                    maxDialogHeight = 550
                    setDialogStyle(DialogStyle.SHOW)
                    setSelectCancelable(true)
                    spanCount = 4
                    getTitle = { textView: TextView ->
                        textView.text = "处置类别"
                    }
                    isTreeArray = false
                    itemMarginEnd = 11.0f
                    itemMarginBottom = 10.0f
                    maximumHeight = 120.0f
                    setItemPaddingAbout(7.0f)
                    setData(
                        ArrayList(companyInfo?.business_scope_name?.split(",")?.map {
                            SgClass().apply {
                                class_name = it.replace(" ", "\n")
                            }
                        } ?: emptyList())
                    )
                }
                // Both selection dialogs are shown through the fragmentManager given to the
                // constructor, with an empty tag.
                selectDialog.show(fragmentManager, "")
            } else {
                BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_query_star) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                        iv_close?.setOnClickListener { dialog?.dismiss() }

                        val rv_list = v?.findViewById<RecyclerView>(R.id.rv_list)
                        val tv_title = v?.findViewById<TextView>(R.id.tv_title)
                        // Only co_class 8 or 9 fills this dialog, setting the title and showing
                        // sg_class_list in a four-column grid. For any other value the dialog
                        // opens with the layout's own title and no adapter.
                        when (companyInfo?.co_class) {
                            8, 9 -> {
                                tv_title?.text = "营运类别"
                                rv_list?.layoutManager = GridLayoutManager(v?.context, 4).apply {
                                    //禁用平滑滚动条
                                    isSmoothScrollbarEnabled = false
                                    // Every position takes exactly one span, so each item fills
                                    // one of the four columns.
                                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                        override fun getSpanSize(position: Int): Int {
                                            return 1
                                        }
                                    }
                                }

                                val adapter = TextImageDialogAdapter()
                                rv_list?.adapter = adapter
                                adapter.setList(companyInfo?.sg_class_list)
                            }
                        }

                        val tv_hit = v?.findViewById<TextView>(R.id.tv_hit)
                        // tv_hit is hidden here, whereas the star-rules dialog built from the same
                        // layout shows it.
                        tv_hit?.gone()
                    }
                }).setMaskColor(ContextCompat.getColor(itemHolder.context, R.color.black30)).show()
            }
        }
    }
}
