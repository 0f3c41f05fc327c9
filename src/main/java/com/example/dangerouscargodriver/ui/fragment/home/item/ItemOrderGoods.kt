/*
 * Shows one ordered mall item in a list row with an editable quantity. Each bind re-attaches the
 * minus and plus click handlers. They edit the number text in place and then call editNumber so
 * the owner can read the new count. The goods image, price and name are written only when the bind
 * carries the "update_date" payload, so the owner must notify with that payload after setting
 * mMallGoodsModel.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallGoodsModel

class ItemOrderGoods : DslAdapterItem() {

    /** 商品信息 **/
    var mMallGoodsModel: MallGoodsModel? = null

    /** 编辑数量 **/
    var editNumber: (() -> Unit)? = null

    init {
        itemTag = "ItemOrderGoods"
        itemLayoutId = R.layout.item_order_goods
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>,
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.img(R.id.iv_subtract)?.setOnClickListener {
            //数量减1
            itemHolder.tv(R.id.tv_number)?.run {
                // Parses the text, subtracts one and keeps the result only if it is above zero, so
                // the count never drops below 1: "3" becomes "2", "1" gives 0 and stays "1", and
                // non-numeric text becomes "1".
                this.text =
                    itemHolder.tv(R.id.tv_number)?.text.toString().toIntOrNull()?.minus(1)
                        .let {
                            if (it != null) {
                                if (it > 0) {
                                    (itemHolder.tv(R.id.tv_number)?.text.toString()
                                        .toIntOrNull()?.minus(1) ?: 0).toString()
                                } else {
                                    "1"
                                }
                            } else {
                                "1"
                            }
                        }
            }

            editNumber?.invoke()
        }
        itemHolder.img(R.id.iv_add)?.setOnClickListener {
            //数量加1
            itemHolder.tv(R.id.tv_number)?.run {
                // Empty or non-numeric text counts as 0 and becomes "1"; "4" becomes "5".
                this.text =
                    ((text.toString().toIntOrNull() ?: 0) + 1).toString()
            }
            editNumber?.invoke()
        }

        when {
            // A bind without this payload leaves the image, price and name as they were.
            payloads.containsPayload("update_date") -> {
                itemHolder.img(R.id.iv_goods_image)?.run {
                    val url =
                        mMallGoodsModel?.v_mall_goods_image?.get(0)
                    load(url) {
                        this.scale(Scale.FILL)
                        this.transformations(RoundedCornersTransformation(10f))
                    }
                }
                itemHolder.tv(R.id.tv_price)?.run {
                    text = "¥${mMallGoodsModel?.v_mall_goods_price}"
                }
                itemHolder.tv(R.id.tv_goods_name)?.run {
                    text = mMallGoodsModel?.v_mall_goods_name
                }
            }
        }

        // Adds a 10dp gap below the row on every bind.
        setItemBottomInsert(SizeUtils.dp2px(10f))

    }

}
