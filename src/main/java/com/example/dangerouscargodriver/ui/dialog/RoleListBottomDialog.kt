/*
 * Bottom sheet that lets the user tick two role options and returns the ticked ids as a
 * comma-separated string. The constructor takes the earlier selection and a callback. onCreateView
 * pre-checks the boxes from that string. Save rebuilds the string, passes it to the callback and
 * dismisses. After recreation from saved state the dialog closes itself, since the constructor
 * lambda is not restored.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.DialogRoleListBinding
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * click is matched by substring only; backId receives "33", "34", "33,34" or "" depending on the
 * boxes.
 */
class RoleListBottomDialog(var click: String? = null,var backId: (String) -> Unit = {}): BottomSheetDialogFragment() {

    var vb:DialogRoleListBinding?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.BottomSheetDialog)
        // 重建后没有回调，不能再用
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb=DialogRoleListBinding.inflate(inflater,container,false)
        //如果之前有选中的值就设置checkbox
        if(click.dlcIsNotEmpty()){
            // Each id is checked on its own, so "33,34" checks both boxes.
            if (click?.contains("33") == true){
                vb?.rbOne?.isChecked=true
            }
            if (click?.contains("34") == true){
                vb?.rbTwo?.isChecked=true
            }
        }
        vb?.ivClose?.setOnClickListener {
            dismiss()
        }
        vb?.tvSave?.setOnClickListener {
            // Built in fixed order: only rbTwo checked gives "34", both give "33,34", none gives
            // an empty string.
            val roleIds=StringBuilder()
            if(vb?.rbOne?.isChecked == true){
                roleIds.append("33")
            }
            if(vb?.rbTwo?.isChecked == true){
                // The comma is added only when "33" is already there, so no leading separator
                // appears.
                if (roleIds.isNotEmpty()) {
                    roleIds.append(",")
                }
                roleIds.append("34")
            }
            // The callback runs before dismiss, so the caller gets the value even when nothing is
            // checked.
            backId.invoke(roleIds.toString())
            dismiss()
        }
        return vb?.root
    }
}
