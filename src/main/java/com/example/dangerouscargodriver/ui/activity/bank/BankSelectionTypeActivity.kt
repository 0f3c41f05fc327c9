/*
 * Lets the user choose which kind of bank account to open. Tapping the corporate or individual
 * option starts the matching binding activity while this screen stays in the back stack. A
 * namedCloseActivity event from the shared event view model closes it.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityBankSelectionTypeBinding
import com.example.dangerouscargodriver.eventViewModel

class BankSelectionTypeActivity :
    BaseAmazingActivity<ActivityBankSelectionTypeBinding, BaseViewModel>(
        ActivityBankSelectionTypeBinding::inflate
    ) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.apply {
            headTitle.text = "开户类型"
            ibBack.setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Both option rows are registered through setOnClick so that their taps are handled in
     * onClick.
     */
    override fun initListener() {
        setOnClick(
            vb.llCorporate,
            vb.llIndividual
        )
    }

    /**
     * Dispatches on view id; a null view or any other id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_corporate -> {
                startActivity(
                    Intent(
                        this@BankSelectionTypeActivity,
                        BindingNewOfficialCardActivity::class.java
                    )
                )
            }
            R.id.ll_individual -> {
                startActivity(
                    Intent(
                        this@BankSelectionTypeActivity,
                        BindingPersonalNewCardActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * Starting a binding flow does not finish this screen, so it closes only when
     * namedCloseActivity emits, which lets a later screen dismiss it.
     */
    override fun createObserver() {
        eventViewModel.namedCloseActivity.observe(this) {
            finish()
        }
    }

    override fun initData() {
    }

}
