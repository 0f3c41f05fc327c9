package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBillDetailBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.BillDetailViewModel

/**
 * 账单明细：当前用户的收支记录，按账户（user_account_no，可不传）筛选。
 */
class BillDetailActivity : BaseAmazingActivity<ActivityBillDetailBinding, BillDetailViewModel>({
    ActivityBillDetailBinding.inflate(it)
}) {

    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "账单明细"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        mViewModel.billList(intent.getStringExtra("user_account_no"), null)
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.billListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "暂无账单"
            dslAdapter.render {
                clearItems()
                list.forEach { bill ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = bill.detail_title
                            itemHolder.tv(R.id.tv_status)?.apply {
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
