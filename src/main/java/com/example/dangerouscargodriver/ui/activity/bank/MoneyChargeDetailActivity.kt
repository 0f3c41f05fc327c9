/*
 * Lists charge or withdrawal records, chosen by the "type" extra: "tx" means withdrawals and
 * anything else means charges. It reuses BillDetailViewModel's billList with no account and the
 * type. It then renders each bill as a card item in a DslAdapter and colours the amount by its
 * sign.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMoneyChargeDetailBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.BillDetailViewModel

/**
 * 充值记录（type "cz"）或提现记录（type "tx"）。
 */
class MoneyChargeDetailActivity : BaseAmazingActivity<ActivityMoneyChargeDetailBinding, BillDetailViewModel>({
    ActivityMoneyChargeDetailBinding.inflate(it)
}) {

    // The adapter is lazy, but initView touches it first, so it exists before the observer
    // renders.
    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        // Only "tx" selects withdrawals; a missing or other type shows the charge title, and
        // initData defaults the request to "cz".
        vb.title.headTitle.text = if (intent.getStringExtra("type") == "tx") "提现记录" else "充值记录"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        mViewModel.billList(null, intent.getStringExtra("type") ?: "cz")
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.billListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = if (intent.getStringExtra("type") == "tx") "暂无提现记录" else "暂无充值记录"
            // Each emission clears and rebuilds every item, so repeated loads do not duplicate
            // records.
            dslAdapter.render {
                clearItems()
                list.forEach { bill ->
                    dslItem(R.layout.item_pages_card) {
                        // Binding reads the captured bill rather than the item data, so each item
                        // shows its own record. A record without an order number shows staff_info
                        // in its place.
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = bill.detail_title
                            itemHolder.tv(R.id.tv_status)?.apply {
                                // Only a leading "+" counts as income: "+100.00" is blue, while
                                // "-50.00" or a null amount gets the accent colour.
                                text = bill.payment_amount
                                //收入为蓝色，支出为橙色
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (bill.payment_amount?.startsWith("+") == true) R.color.pages_blue else R.color.pages_accent
                                    )
                                )
                            }
                            itemHolder.tv(R.id.tv_content)?.text = bill.order_number?.let { "单号：$it" } ?: bill.staff_info
                            itemHolder.tv(R.id.tv_extra)?.text = bill.create_time
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
