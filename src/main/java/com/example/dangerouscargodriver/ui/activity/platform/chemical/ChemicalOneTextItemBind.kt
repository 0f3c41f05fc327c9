package com.example.dangerouscargodriver.ui.activity.platform.chemical

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

//文字描述
val ChemicalOneTextItemBind = { itemHolder: DslViewHolder, _: Int, _: DslAdapterItem, _: List<Any> ->
    itemHolder.tv(R.id.tv_two)?.setBackgroundResource(R.drawable.bg_circle_lin_yellow)
    itemHolder.tv(R.id.tv_address)?.text = "企业基础信息"
    itemHolder.tv(R.id.tv_contact)?.text = "资质照片"
}
