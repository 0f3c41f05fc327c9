/*
 * Binds the click handlers of the payment-method tip dialog. The telephone and close entries only
 * dismiss it. The wallet entry opens the wallet activity and leaves the dialog showing. The Alipay
 * entry asks the adapter item tagged FreightRateItem to refresh with an Alipay payload, then
 * dismisses the dialog.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.view.View
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class PaymentMethodDialogBind(private val fragment: PublishResourceStepOneNewFragment) :
    OnBindView<CustomDialog>(R.layout.dialog_tip_payment_method) {
    override fun onBind(dialog: CustomDialog?, v: View?) {

        v?.findViewById<View>(R.id.fl_telephone_contact)?.setOnClickListener {
            dialog?.dismiss()
        }
        v?.findViewById<View>(R.id.fl_wallet)?.setOnClickListener {
            fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    LianLianPayWalletActivity::class.java
                )
            )

        }
        v?.findViewById<View>(R.id.fl_alipay)?.setOnClickListener {
            // If no item carries that tag, the lookup yields null and only the dismiss happens.
            val item = fragment.dslAdapter.findItemByTag("FreightRateItem")
            item?.updateAdapterItem("update_alipay_payment")
            dialog?.dismiss()
        }
        v?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dialog?.dismiss()
        }
    }

}
