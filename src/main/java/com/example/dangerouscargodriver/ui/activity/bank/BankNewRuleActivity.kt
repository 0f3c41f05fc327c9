/*
 * Shows the static account rules screen: it sets the title, makes the back button close the screen
 * and colors the status bar; the other overrides the base activity requires are left empty.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import com.drake.statusbar.immersiveRes
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityBankNewRuleBinding

class BankNewRuleActivity :
    BaseAmazingActivity<ActivityBankNewRuleBinding, BaseViewModel>(ActivityBankNewRuleBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.apply {
            headTitle.text = "账户规则"
            ibBack.setOnClickListener {
                finish()
            }
        }
        // Tints the status bar with base_yellow after the title is set up.
        immersiveRes(R.color.base_yellow, true)
    }

    override fun onClick(view: View?) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

}
