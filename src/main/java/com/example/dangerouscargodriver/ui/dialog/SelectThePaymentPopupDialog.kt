/*
 * Payment selection dialog that shows only its bound layout. The base class inflates the binding,
 * and initView and createObserver are empty, so there is no logic.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogSelectThePaymentPopupBinding

/**
 * The binding's inflate reference is handed to the base class, which creates the view.
 */
class SelectThePaymentPopupDialog : BaseDialogFragment<BaseViewModel, DialogSelectThePaymentPopupBinding>(DialogSelectThePaymentPopupBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun createObserver() {

    }

}
