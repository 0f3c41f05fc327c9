/*
 * Binds each delivery address row from a MallAddressModel, showing region, address, contact and
 * phone. The selection icon appears only when isClick is true. A default checkbox shows whether
 * the address is the default.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallAddressModel

class DeliveryAddressAdapter : BaseQuickAdapter<MallAddressModel, BaseViewHolder>(
    R.layout.item_delivery_address
) {

    override fun convert(holder: BaseViewHolder, item: MallAddressModel) {
        holder.setText(R.id.tv_district, item.v_mall_delivery_region)
            .setText(R.id.tv_address, item.v_mall_delivery_address)
            .setText(R.id.tv_contact, item.v_mall_delivery_name)
            .setText(R.id.tv_phone, item.v_mall_delivery_phone)
            .setGone(R.id.iv_select, !item.isClick)
        holder.getView<CheckBox>(R.id.cb_acquiesce).apply {
            // Only is_default == 1 counts as default; that gives a checked box with black "已设置为默认"
            // text. Any other value gives an unchecked box with grey "设为默认".
            isChecked = item.is_default == 1
            text = if (item.is_default == 1) "已设置为默认" else "设为默认"
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (item.is_default == 1) R.color.color_000000 else R.color.c_999999
                )
            )
        }
    }
}
