/*
 * Shows the user's bill records as a list, optionally limited to the account given by the
 * "user_account_no" extra. initData requests the records once, and the observer toggles the empty
 * hint and hands the list to the adapter.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.adapter.NewBillRecordInfoAdapter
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

    private val adapter = NewBillRecordInfoAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "账单明细"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = adapter
    }

    override fun initData() {
        // A missing extra passes null for the account, and the second argument is null here, while
        // the charge and withdrawal screen passes a record type.
        mViewModel.billList(intent.getStringExtra("user_account_no"), null)
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.billListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            // The hint shows only for an empty list, and the adapter is reset either way, so stale
            // rows are removed.
            vb.tvEmpty.text = "暂无账单"
            adapter.setList(list)
        }
    }

    override fun onClick(v: View?) {
    }
}
