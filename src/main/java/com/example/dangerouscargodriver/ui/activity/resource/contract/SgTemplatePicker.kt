/*
 * Loads the contract-dispatch shipping templates through the activity's view model and shows them
 * in a list dialog. The picked template is posted to `sgTemplateModelEvent`.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import androidx.appcompat.app.AlertDialog
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast

/**
 * 使用发货模版：列出合同派单的模板，选中的交给 eventViewModel.sgTemplateModelEvent
 */
object SgTemplatePicker {
    fun show(activity: ContractResourceActivity) {
        // The callback receives the list. An empty list shows a toast instead of a dialog, and
        // templates with a null name appear as blank rows.
        activity.mViewModel.sgTemplateList { list ->
            if (list.isEmpty()) {
                toast("暂无发货模板，可填写后保存为模板")
            } else {
                AlertDialog.Builder(activity).setTitle("选择发货模板")
                    .setItems(list.map { it.sg_template_name ?: "" }.toTypedArray()) { _, which ->
                        eventViewModel.sgTemplateModelEvent.value = list[which]
                    }.show()
            }
        }
    }
}
