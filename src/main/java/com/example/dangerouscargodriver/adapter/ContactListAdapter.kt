/*
 * Shows CompanyContactModel rows, each with editable name and phone fields and a default-mark
 * image. Typing writes straight back into the row's model, so the adapter's data always holds the
 * current input.
 */
package com.example.dangerouscargodriver.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyContactModel

/**
 * 联系方式列表：每行联系人姓名与电话（输入即写回该行的 CompanyContactModel），默认标记与删除
 */
class ContactListAdapter : BaseQuickAdapter<CompanyContactModel, BaseViewHolder>(R.layout.item_contact) {

    override fun convert(holder: BaseViewHolder, item: CompanyContactModel) {
        holder.getView<EditText>(R.id.et_name).bind(item.name) { item.name = it }
        holder.getView<EditText>(R.id.et_phone).bind(item.phone) { item.phone = it }
        // An is_default of 1 shows the checked image; any other value shows the unchecked one.
        holder.setImageResource(R.id.iv_cb, if (item.is_default == 1) R.mipmap.ic_cb_yes_settled else R.mipmap.ic_cb_no_settled)
    }

    //换绑时先去掉旧行的监听
    private fun EditText.bind(value: String?, write: (String) -> Unit) {
        (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
        // The text is set before the new watcher is attached, so filling in the row's value does
        // not write it back into the model.
        setText(value)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The text is trimmed before it reaches the model, e.g. typing " 138 " stores "138",
            // while the field keeps the spaces.
            override fun afterTextChanged(s: Editable?) = write(s.toString().trim())
        }
        tag = watcher
        addTextChangedListener(watcher)
    }
}
