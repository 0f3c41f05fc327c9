/*
 * Lists the user's bound bank cards and sends every tap on a card, or on its action buttons, to
 * that card's detail screen. The list reloads in onResume rather than initData, so returning from
 * the binding or detail screens shows fresh data. The add button reads the current user held in
 * appViewModel and takes one of three routes. Without a real name it shows RealNameDialog, users
 * with a listed role id go to the account type choice, and everyone else goes straight to the
 * personal card form.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBankNewAccountBinding
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.RealNameDialog
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.BankNewAccountViewModel

/**
 * 我的银行账户：绑定的银行卡（默认收款的在前），点开看详情；添加银行卡前须实名；右上角是我的银行卡，底部是账户规则。
 */
class BankNewAccountActivity : BaseAmazingActivity<ActivityBankNewAccountBinding, BankNewAccountViewModel>({
    ActivityBankNewAccountBinding.inflate(it)
}) {

    private val adapter = BankNewAccountAdapter(true)

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "我的银行账户"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.tvHeadRight.visible()
        vb.title.tvHeadRight.text = "我的银行卡"
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> openDetails(position) }
        //安全验证、审核中等操作都在详情页里
        adapter.addChildClickViewIds(R.id.tv_controls, R.id.tv_withdraw, R.id.tv_top_up)
        // Child buttons share the item handler, so controls, withdraw and top-up all just open the
        // detail screen.
        adapter.setOnItemChildClickListener { _, _, position -> openDetails(position) }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one, which is why initData is empty.
        mViewModel.bankAccountList()
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.title.tvHeadRight, vb.tvAdd, vb.tvRule)
    }

    override fun createObserver() {
        mViewModel.accountListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "暂未绑定银行卡"
            // An empty list shows the hint and clears the adapter; a non-empty list hides the
            // hint.
            adapter.setList(list)
        }
    }

    private fun openDetails(position: Int) {
        // A card without an id passes 0 as the detail screen's id.
        startActivity(Intent(this, BankNewDetailsActivity::class.java).putExtra("id", adapter.data[position].id ?: 0))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.title.tvHeadRight.id -> startActivity(Intent(this, BankAccountActivity::class.java))
            vb.tvRule.id -> startActivity(Intent(this, BankNewRuleActivity::class.java))
            vb.tvAdd.id -> {
                // With no cached user, the checks below see a null real name and a null role, so
                // the role check cannot match.
                val user = appViewModel.mUserInfo.value
                // Order matters: the real-name check comes first, so even a user with a listed
                // role must have a real name before choosing an account type.
                when {
                    //开户前须实名
                    user?.baseInfo?.realName.dlcIsEmpty() -> RealNameDialog().show(supportFragmentManager, "RealNameDialog")
                    //企业管理员可选对公或对私
                    user?.roleInfo?.roleId in listOf("31", "32", "138") ->
                        startActivity(Intent(this, BankSelectionTypeActivity::class.java))
                    else -> startActivity(Intent(this, BindingPersonalNewCardActivity::class.java))
                }
            }
        }
    }
}
