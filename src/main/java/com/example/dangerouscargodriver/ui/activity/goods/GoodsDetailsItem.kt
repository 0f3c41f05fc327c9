/*
 * A list item for the goods detail card: it binds the name, category and optional detail rows from
 * mHazardousGoodsModel on every bind. The page sets the model and the name click callback, then
 * refreshes the item. Rows whose value is empty are hidden through the row helper.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsEmpty

/**
 * 货物详情：名称（点击修改）、货物类别、危化品类别、UN 编号、CAS 号、危化品名称、添加时间。
 * 页面拿到详情后放进 mHazardousGoodsModel，再用 "update_data" 刷新。
 */
class GoodsDetailsItem : DslAdapterItem() {

    /**
     * A null model still binds: every field shows empty and the optional rows are hidden.
     */
    var mHazardousGoodsModel: HazardousGoodsModel? = null

    //点击货物名称：修改名称
    private var tvGoodsNameClick: ((View) -> Unit)? = null

    /**
     * Stored and invoked on each bind, so a callback set later still takes effect when the name is
     * tapped.
     */
    fun setTvGoodsNameClick(click: (View) -> Unit) {
        tvGoodsNameClick = click
    }

    init {
        itemTag = "GoodsDetailsItem"
        itemLayoutId = R.layout.item_goods_details
        // Adds 10dp below the card, converted to pixels for the current screen.
        itemBottomInsert = SizeUtils.dp2px(10f)
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val model = mHazardousGoodsModel

        itemHolder.tv(R.id.tv_goods_name)?.apply {
            // goods_name takes priority; the Chinese hazardous goods name is the fallback, then
            // empty.
            text = model?.goods_name ?: model?.hazardous_goods_cn_name ?: ""
            setOnClickListener { tvGoodsNameClick?.invoke(it) }
        }
        itemHolder.tv(R.id.tv_goods_type)?.text = model?.goods_category_name ?: ""
        row(itemHolder, R.id.ll_class, R.id.tv_class, model?.sg_class_name)
        // un_code is shown if present, otherwise goods_class_code, in the same row.
        row(itemHolder, R.id.ll_un_code, R.id.tv_un_code, model?.un_code ?: model?.goods_class_code)
        row(itemHolder, R.id.ll_cas, R.id.tv_cas, model?.cas)
        // Name and alias are joined with "；" after dropping nulls and empties: name "A" with alias
        // "B" gives "A；B", name "A" with empty alias gives "A", and both missing gives "", which
        // hides the row.
        row(itemHolder, R.id.ll_chemicals_name, R.id.tv_chemicals_name,
            listOfNotNull(model?.hazardous_chemicals_name, model?.hazardous_chemicals_alias)
                .filter { it.isNotEmpty() }.joinToString("；"))
        row(itemHolder, R.id.ll_create_time, R.id.tv_create_time, model?.create_time)
    }

    //没有内容的行不显示
    private fun row(itemHolder: DslViewHolder, rowId: Int, textId: Int, value: String?) {
        // Visibility and text are set together so a recycled view never keeps a previous item's
        // value or visibility.
        itemHolder.view(rowId)?.visibleOrGone(!value.dlcIsEmpty())
        itemHolder.tv(textId)?.text = value ?: ""
    }
}
