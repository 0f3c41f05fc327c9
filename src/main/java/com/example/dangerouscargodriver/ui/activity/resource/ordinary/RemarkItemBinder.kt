/*
 * Sets up the remark list item. It tags the item, hides the length view, lifts input filters and
 * copies every remark edit into the view model. On an "update_remake" payload it fills the field
 * from the loaded detail data.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

internal class RemarkItemBinder(private val fragment: PublishResourceStepOneNewFragment) :
    (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemTag = "item_remark"
        // Runs on every bind of this item, and payloads carry the partial-update keys checked
        // below.
        dslItem.itemBindOverride = { itemHolder, _, _, payloads ->
            itemHolder.view(R.id.tv_length)?.gone()
            itemHolder.et(R.id.et_remarks)?.apply {
                //清除输入过滤器
                filters = arrayOf()
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Text that dlcIsNotEmpty does not accept is stored as null rather than as the
                    // raw text.
                    override fun afterTextChanged(s: Editable?) {
                        fragment.mViewModel.et_item_remark_text =
                            if (s.dlcIsNotEmpty()) s.toString() else null
                    }
                })
            }

            dslItem.itemBottomInsert = SizeUtils.dp2px(10f)

            if (payloads.containsPayload("update_remake")) {
                // The field is filled only when the payload is present and the loaded remark
                // passes dlcIsNotEmpty. The setText call fires afterTextChanged, which writes the
                // same remark back into et_item_remark_text.
                fragment.mViewModel.mSgDetailBean.value?.baseInfo?.remark?.let {
                    if (it.dlcIsNotEmpty()) {
                        itemHolder.et(R.id.et_remarks)?.setText(fragment.mViewModel.mSgDetailBean.value?.baseInfo?.remark)
                    }
                }
            }
        }
    }
}
