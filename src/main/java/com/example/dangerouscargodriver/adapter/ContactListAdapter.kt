package com.example.dangerouscargodriver.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyContactModel

/**
 * 可编辑的联系人列表：姓名、电话写回各自的联系人；iv_cb 为默认联系人，iv_controls 删除
 */
class ContactListAdapter :
    BaseQuickAdapter<CompanyContactModel, BaseViewHolder>(R.layout.item_contact_edit) {

    override fun convert(holder: BaseViewHolder, item: CompanyContactModel) {
        bindText(holder.getView(R.id.et_name), item.name) { item.name = it }
        bindText(holder.getView(R.id.et_phone), item.phone) { item.phone = it }
        holder.setImageResource(R.id.iv_cb, if (item.is_default == 1) R.mipmap.ic_check_box else R.mipmap.ic_check_box_un)
    }

    //复用的输入框先去掉上一个联系人的监听
    private fun bindText(et: EditText, value: String?, write: (String) -> Unit) {
        (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(value)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = write(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        et.addTextChangedListener(watcher)
        et.tag = watcher
    }
}
