/*
 * Builds a full-width status dialog from the cached UserInfoController.userInfo. It shows whether
 * the user's company has settled in and whether a real name is on record. Each unfinished item
 * becomes red text that dismisses the dialog and starts the matching activity. Each finished item
 * shows its icon with blue text and has no click handler. The status is read once in onCreateView,
 * so later changes appear only when the dialog is created again. The negative text always just
 * dismisses.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.databinding.ItemTipsRenzhengShimingBinding
import com.example.dangerouscargodriver.ext.invisible
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils

class RealNameDialog : DialogFragment() {

    /**
     * Assigned in onCreateView. Every later access uses safe calls.
     */
    var vb: ItemTipsRenzhengShimingBinding? = null

    /**
     * The window exists by this point. It is stretched to the display width, and its default
     * background is made transparent.
     */
    override fun onStart() {
        super.onStart()
        val wm = requireActivity().windowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(
            dm.widthPixels,
            dialog!!.window!!.attributes.height
        )

        //取消黑色背景
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        vb = ItemTipsRenzhengShimingBinding.inflate(inflater, container, false)

        // When no user info is cached, both rows keep their layout defaults, and only the negative
        // text gets a listener.
        val userInfo = UserInfoController.userInfo
        if (userInfo != null) {
            // Counts as settled only when a company exists and its isSettled equals 1. A null
            // company or any other value, such as 0, takes the "去入驻" branch.
            if (userInfo.roleInfo.company != null && userInfo.roleInfo.company!!.isSettled == 1) {
                vb?.ivSettleIn?.visible()
                vb?.tvSettleIn?.text = "已完成"
                vb?.tvSettleIn?.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_5576fa))
            } else {// 没有入驻过
                vb?.ivSettleIn?.invisible()
                vb?.tvSettleIn?.text = "去入驻"
                vb?.tvSettleIn?.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_f51718))
                vb?.tvSettleIn?.setOnClickListener {
                    // getDialog() is nullable, so the dismiss is skipped if there is no dialog.
                    // The activity is started either way.
                    this.getDialog()?.dismiss()
                    startActivity(
                        Intent(requireActivity(), EnterPlatformActivity::class.java)
                    )
                }
            }
            // Authentication status depends only on whether DlcTextUtils reports baseInfo.realName
            // as empty. Empty means the user still has to authenticate.
            if (DlcTextUtils().isEmpty(userInfo.baseInfo.realName)) {
                vb?.ivAuthentication?.invisible()
                vb?.tvAuthentication?.text = "去认证"
                vb?.tvAuthentication?.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_f51718))
                vb?.tvAuthentication?.setOnClickListener {
                    this.getDialog()?.dismiss()
                    startActivity(
                        Intent(requireActivity(), AuthenticationRealNameActivity::class.java)
                    )
                }
            } else {
                vb?.ivAuthentication?.visible()
                vb?.tvAuthentication?.text = "已认证"
                vb?.tvAuthentication?.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_5576fa))
            }

        }
        // Set outside the userInfo check, so the dialog can be closed even when no user info is
        // cached.
        vb?.alertDialogNegativeText?.setOnClickListener {
            this.getDialog()?.dismiss()
        }


        // vb was assigned just above, so this returns the inflated root view.
        return vb?.root
    }

}
