/*
 * This is the second step of contract dispatch, where the user picks a standard contract or an
 * external contract. It takes the ContractResourceModel passed in the launching Intent, stores it
 * in the view model, and sets order_type to match the choice. It then passes the same model to the
 * next screen. The external branch is open only when the user's online payment channel equals 1;
 * otherwise an error dialog is shown.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityContractResourceChooseBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.viewmodel.ContractResourceChooseViewModel

class ContractResourceChooseActivity :
    BaseAmazingActivity<ActivityContractResourceChooseBinding, ContractResourceChooseViewModel>(
        ActivityContractResourceChooseBinding::inflate
    ) {

    override fun initView(savedInstanceState: Bundle?) {
        this.vb.title.headTitle.text = "合同派单"
        this.vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // If the extra is missing the model is null; the later ?. assignments are then skipped and
        // null is forwarded to the next screen.
        mViewModel.mContractResourceModel =
            intent.getSerializableExtra("ContractResourceModel") as ContractResourceModel?
    }

    override fun initListener() {
        // Both rows are routed to onClick, which tells them apart by view id.
        this.setOnClick(this.vb.llHave, this.vb.llOutside)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_have -> {
                //有标准合同
                mViewModel.mContractResourceModel?.order_type = "4"
                startActivity(
                    Intent(this, ContractResourceHaveActivity::class.java).putExtra(
                        "ContractResourceModel",
                        mViewModel.mContractResourceModel
                    )
                )
            }
            R.id.ll_outside -> {
                // The user profile comes from the app-wide view model, not from this screen's
                // intent.
                val userInfo = getAppViewModel().mUserInfo.value
                val onlinePaymentChannel = userInfo?.onlinePaymentChannel
                // A null userInfo or a null channel also fails this check, so the dialog is shown
                // and no navigation happens.
                if (onlinePaymentChannel != 1) {
                    DialogOnlineError().show(supportFragmentManager, "DialogOnlineError")
                } else {
                    //外部合同
                    mViewModel.mContractResourceModel?.order_type = "5"
                    startActivity(
                        Intent(this, ExternalContractorActivity::class.java).putExtra(
                            "ContractResourceModel",
                            mViewModel.mContractResourceModel
                        )
                    )
                }

            }
        }

        // This runs after every click, including when the error dialog was shown, so the logged
        // model may not have been forwarded.
        logd("合同派单第二步的数据合集+++++++++++++++++++++++++++${GsonUtils.toJson(mViewModel.mContractResourceModel)}")
    }
}
