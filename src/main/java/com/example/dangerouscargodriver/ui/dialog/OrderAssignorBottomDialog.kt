/*
 * Bottom sheet with two options whose indexes follow list order. The option matching index is
 * marked selected, and a tap stores the new index, passes it to block and closes the sheet.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogOrderAssignorBinding

/**
 * 选择派单人：0 当前账号（给自己派单），1 企业人员账号；选中后交给 block
 */
class OrderAssignorBottomDialog(
    var index: Int = 0,
    var block: ((Int) -> Unit)? = null
) : BaseBottomDialogFragment<BaseViewModel, DialogOrderAssignorBinding>(DialogOrderAssignorBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        // List order defines the index: tvCurrent is 0 and tvStaff is 1. An index outside 0..1
        // leaves neither option selected.
        listOf(vb.tvCurrent, vb.tvStaff).forEachIndexed { i, option ->
            option.isSelected = i == index
            option.setOnClickListener {
                index = i
                block?.invoke(i)
                dismiss()
            }
        }
        vb.tvCancel.setOnClickListener { dismiss() }
    }

    override fun createObserver() {
    }
}
