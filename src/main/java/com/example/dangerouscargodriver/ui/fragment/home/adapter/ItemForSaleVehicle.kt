/*
 * Binds one form card in a list, a truck listing with a sale mode (type 1) and another mode
 * selected by any other value. The owner sets the public fields, such as click listeners, address
 * text and a detail model, and then asks for a partial refresh with a payload string. Each bind
 * wires the condition radio group, a year-month picker, the price input filters and, for type 1
 * only, a two-column photo grid whose adapter is stored on the item. The payload then decides
 * whether the bind refreshes the photos, only the address, or every field from the model.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.content.Context
import android.text.InputFilter
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.drake.spannable.addSpan
import com.drake.spannable.span.ColorSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.bean.TruckTradingDetailModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * type is read on every bind to show or hide fields. The layout itself is fixed in init, so
 * changing type after construction changes the field visibility but not the layout.
 */
class ItemForSaleVehicle(
    var type: Int//1 出售，否则求购
) : DslAdapterItem() {
    /**
     * Text for tv_address. The owner can set it before sending "update_address", and an
     * "update_data" bind overwrites it with the model's joined province, city and town names.
     */
    var addressName: String? = null
    /**
     * Kept on the item so the photo list and its footer survive rebinds. It is only created while
     * it is null and type is 1.
     */
    var mPhotosAdapter: PhotosAdapter? = null
    /**
     * These two listeners come from the owner and are attached during bind, so they must be set
     * before the item is bound.
     */
    var tvAddressOnClick: View.OnClickListener? = null
    var footItemAddPhoto: View.OnClickListener? = null
    /**
     * Read only when the "update_data" payload arrives.
     */
    var mTruckTradingDetailModel: TruckTradingDetailModel? = null

    init {
        itemLayoutId = if (type == 1) R.layout.item_for_sale_vehicle_copy else R.layout.item_for_sale_vehicle
        itemTag = "ItemForSaleVehicle"
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The listener is attached before the payload branches run. Checking rb_new or
        // rb_secondhand in the "update_data" branch therefore fires it, and the year views are
        // hidden or shown to match the loaded model.
        itemHolder.v<RadioGroup>(R.id.rg_type)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_new -> {
                    //选中新车时
                    itemHolder.tv(R.id.tv_title_years)?.gone()
                    itemHolder.tv(R.id.tv_years)?.gone()
                }
                R.id.rb_secondhand -> {
                    //选中二手车时
                    itemHolder.tv(R.id.tv_title_years)?.visible()
                    itemHolder.tv(R.id.tv_years)?.visible()
                }
            }
        }
        // Brand, photos and the max price only apply when type is 1. The titles change text here,
        // but they are not hidden.
        itemHolder.tv(R.id.tv_title_brand)?.visibleOrGone(type == 1)
        itemHolder.et(R.id.et_brand)?.visibleOrGone(type == 1)
        itemHolder.tv(R.id.tv_title_condition)?.text = if (type == 1) "*车辆情况" else "*购买要求"
        itemHolder.tv(R.id.tv_title_price)?.text = (if (type == 1) "售价" else "*预算").addSpan(
            "(万)",
            arrayOf(
                ColorSpan(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.c_999999
                    )
                ),
                AbsoluteSizeSpan(14, true)
            )
        )
        itemHolder.tv(R.id.tv_address)?.setOnClickListener(tvAddressOnClick)
        // The listener is re-set on every bind, which replaces any earlier one on the same view.
        itemHolder.tv(R.id.tv_years)?.setOnClickListener {
            //关闭软键盘
            val imm = itemHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard from an open text field first, so the picker is not covered by
            // it.
            imm.hideSoftInputFromWindow(it.windowToken, 0)

            //时间选择器
            val startDate = Calendar.getInstance()
            // Calendar months start at 0, so month 10 here is November.
            startDate.set(1949, 10, 1)
            // Now is both the initial selection and the upper bound, so no month after the current
            // one can be picked.
            val endDate = Calendar.getInstance()

            // The picked Date is formatted as yyyy-MM and then reformatted by timeToString into
            // the displayed pattern.
            TimePickerBuilder(itemHolder.context, { date: Date?, v: View? ->//选中事件回调
                itemHolder.tv(R.id.tv_years)?.text = DlcTextUtils().timeToString(SimpleDateFormat("yyyy-MM").format(date), "yyyy-MM", "yyyy年MM月")
            })
                .setType(booleanArrayOf(true, true, false, false, false, false))// 只显示年月
                .setTitleText("上牌时间")//标题文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(14)//确定和取消文字大小
                .setSubmitColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.base_yellow
                    )
                )//确定按钮文字颜色
                .setCancelColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.c_999999
                    )
                )//取消按钮文字颜色
                .setTitleBgColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.white
                    )
                )//标题背景颜色
                .setTitleSize(16)//标题文字大小
                .setContentTextSize(14)//滚轮文字大小
                .setTextColorCenter(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.color_333333
                    )
                )//设置选中项文字颜色
                .setTextColorOut(0x999999)//设置没有被选中项文字的颜色
                .setDividerColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.c_EFEFEF
                    )
                )//设置分割线的颜色
                .isCyclic(false)
                .setLabel("年", "月","", "", "", "")
                .setOutSideCancelable(true)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .isDialog(false)//是否显示为对话框样式
                .setLineSpacingMultiplier(3f)
                .build()
                .show()
        }
        // LengthFilter caps the field at 150 characters. The decimal filter is applied first.
        itemHolder.et(R.id.et_price)?.filters = arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(150))
        itemHolder.tv(R.id.tv_title_photos)?.visibleOrGone(type == 1)
        // Guarded by the null check so the adapter, the footer and the click handling are built
        // once. Later binds reuse them.
        if (mPhotosAdapter == null && type == 1) {
            var manager = GridLayoutManager(itemHolder.context, 2)
            manager.isSmoothScrollbarEnabled = false
            // Every cell takes one of the two spans, so photos lay out two per row.
            manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            })
            itemHolder.rv(R.id.rv_photos)?.layoutManager = manager
            itemHolder.rv(R.id.rv_photos)?.let {
                mPhotosAdapter = PhotosAdapter()
                it.adapter = mPhotosAdapter
                mPhotosAdapter?.apply {
                    val footView = LayoutInflater.from(itemHolder.context).inflate(
                        R.layout.item_photos_foot,
                        itemHolder.rv(R.id.rv_photos),
                        false
                    )
                    // The add-photo button sits in a footer view and calls back to the owner
                    // through footItemAddPhoto.
                    footView.findViewById<ImageView>(R.id.iv_add_photos)?.setOnClickListener(footItemAddPhoto)
                    addFooterView(footView)
                }
                mPhotosAdapter?.addChildClickViewIds(R.id.iv_delete)
                mPhotosAdapter?.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.iv_delete -> {
                            // Removes the clicked photo from the adapter's list, then redraws the
                            // whole list.
                            mPhotosAdapter?.data?.removeAt(position)
                            mPhotosAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        //改变输入框限制最高150
        if (type == 1) {
            itemHolder.et(R.id.et_price_max)?.filters = arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(150))
        }
        //更新列表
        if (payloads.containsPayload("update_rv")) {
            mPhotosAdapter?.notifyDataSetChanged()
        }//更新地址
        else if (payloads.containsPayload("update_address")) {
            itemHolder.tv(R.id.tv_address)?.text = addressName
        }//更新数据
        else if (payloads.containsPayload("update_data")) {
            // Every step below uses safe calls, so a null model leaves most views untouched. The
            // address still gets set to its spaces-only value.
            val model = mTruckTradingDetailModel
            //车辆情况
            if (model?.age == 1) {
                itemHolder.v<RadioButton>(R.id.rb_new)?.isChecked = true
            } else if (model?.age == 2) {
                itemHolder.v<RadioButton>(R.id.rb_secondhand)?.isChecked = true
            }
            //上牌时间
            if (model?.register_time.dlcIsNotEmpty()) {
                // Skipped when register_time is empty, so the picker's previous text is kept.
                itemHolder.tv(R.id.tv_years)?.apply {
                    text = model?.register_time
                    visible()
                }
            }
            //联系人
            itemHolder.et(R.id.et_name)?.setText(model?.contacts)
            //联系方式
            itemHolder.et(R.id.et_phone)?.setText(model?.phone)
            //车辆所在地
            val address = model?.province_name.orEmpty() + " " + model?.city_name.orEmpty() + " " + model?.town_name.orEmpty()
            // With all three parts null the address is two spaces. The check below strips the
            // spaces and finds it empty, so tv_address keeps its old text while addressName still
            // holds the spaces.
            addressName = address
            if (address.replace(" ", "").dlcIsNotEmpty()) {
                itemHolder.tv(R.id.tv_address)?.text = addressName
            }
            //车型
            itemHolder.et(R.id.et_car_class)?.setText(model?.truck_class)
            //价格
            val price = model?.price?.toDoubleOrNull()
            // A price that does not parse as a number becomes null before this check. The raw
            // string, not the parsed value, is what gets displayed.
            val showPrice = price.formDoubleGreaterThanZero()
            if (showPrice) {
                itemHolder.et(R.id.et_price)?.setText(model?.price)
            }
            val priceMax = model?.price_max?.toDoubleOrNull()
            val showPriceMax = priceMax.formDoubleGreaterThanZero()
            // Also gated on type 1, matching the max-price filter that is only set for that mode.
            if (showPriceMax && type == 1) {
                itemHolder.et(R.id.et_price_max)?.setText(model?.price_max)
            }
            //品牌
            itemHolder.et(R.id.et_brand)?.setText(model?.brand)
            //车辆情况
            itemHolder.et(R.id.et_condition)?.setText(model?.describe)
            //车辆图片
            mPhotosAdapter?.setList(model?.images)
            // Replaces the photo list with the model's images. The adapter stays null, and this
            // does nothing, when type is not 1.
            mPhotosAdapter?.notifyDataSetChanged()
        }
    }
}
