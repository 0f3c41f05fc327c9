package com.example.dangerouscargodriver.ui.activity.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBankNewAccountBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.BankNewAccountViewModel

/**
 * 我的账户：当前用户的钱包账户与余额、开通状态，点开看审核状态。
 */
class BankNewAccountActivity : BaseAmazingActivity<ActivityBankNewAccountBinding, BankNewAccountViewModel>({
    ActivityBankNewAccountBinding.inflate(it)
}) {

    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "我的账户"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        mViewModel.walletAccounts()
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.accountListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "暂未开通钱包账户"
            dslAdapter.render {
                clearItems()
                list.forEach { acct ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = acct.user_account_name ?: acct.user_acct_bank_name
                            itemHolder.tv(R.id.tv_status)?.text = when (acct.user_account_status) {
                                1 -> "开户审核中"
                                2 -> "开户失败"
                                3 -> "已开通"
                                else -> "未开通"
                            }
                            itemHolder.tv(R.id.tv_content)?.text =
                                "余额：${acct.user_account_balance ?: "0.00"}元    可用：${acct.user_account_avi_balance ?: "0.00"}元"
                            itemHolder.tv(R.id.tv_extra)?.text =
                                "账户号：${acct.user_account_no ?: "-"}    冻结：${acct.user_account_froze_balance ?: "0.00"}元"
                        }
                        itemClick = {
                            startActivity(Intent(this@BankNewAccountActivity, BankCardStatusActivity::class.java).apply {
                                putExtra("id", acct.user_account_no)
                            })
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
