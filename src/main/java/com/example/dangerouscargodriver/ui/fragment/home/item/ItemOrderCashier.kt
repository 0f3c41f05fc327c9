/*
 * Displays the goods total, the freight and the grand total of an order. Fields are copied from
 * mMallOrderGoodsModel only when a bind carries the update_data payload, so the model must be set
 * before that notification. Other binds only reapply the bottom gap. The freight area shows either
 * a dash, a charged amount, or an amount next to the free-postage label.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.gone
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallOrderGoodsModel
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsEmpty

/**
 * 商品信息
 */
class ItemOrderCashier : DslAdapterItem() {

    /**
     * Read only during update_data binds; changing it alone does not refresh the views.
     */
    var mMallOrderGoodsModel : MallOrderGoodsModel ? = null

    init {
        itemTag = "ItemOrderCashier"
        itemLayoutId = R.layout.item_order_cashier
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        //刷新数据
        if (payloads.containsPayload("update_data")){

            //总金额
            itemHolder.tv(R.id.tv_total_price)?.apply {
                this.text =  "¥ ${mMallOrderGoodsModel?.v_mall_order_goods_price}"
            }

            //运费为空时
            if (mMallOrderGoodsModel?.v_mall_order_freight.dlcIsEmpty()){
                //免邮费 隐藏
                itemHolder.tv(R.id.tv_exemption_from_postage)?.gone()

                //运费
                itemHolder.tv(R.id.tv_freight)?.text = "-"

            }else{
                // Freight that does not parse as a number counts as 0. "0" and negative values
                // also count as free.
                val value: Double? = mMallOrderGoodsModel?.v_mall_order_freight?.toDoubleOrNull()
                // For example, freight 8.5 hides the free label and shows ¥ 8.5, while 0 shows the
                // label next to ¥ 0; the freight text is shown unformatted in both branches.
                if ((value ?: 0.0) > 0.0){
                    //有运费的情况下
                    //免邮费 隐藏
                    itemHolder.tv(R.id.tv_exemption_from_postage)?.gone()

                    //运费
                    itemHolder.tv(R.id.tv_freight)?.text = "¥ ${mMallOrderGoodsModel?.v_mall_order_freight}"

                }else{
                    //免邮费 显示
                    itemHolder.tv(R.id.tv_exemption_from_postage)?.visible()

                    //运费
                    itemHolder.tv(R.id.tv_freight)?.text =  "¥ ${mMallOrderGoodsModel?.v_mall_order_freight}"

                }
            }



            //总计多少钱
            itemHolder.tv(R.id.tv_total)?.text = "总计：¥ ${mMallOrderGoodsModel?.v_mall_order_amount}"
        }

        // Applied on every bind, so the 10dp gap also holds for binds without the payload.
        itemBottomInsert = SizeUtils.dp2px(10f) //底部间距
    }
}
