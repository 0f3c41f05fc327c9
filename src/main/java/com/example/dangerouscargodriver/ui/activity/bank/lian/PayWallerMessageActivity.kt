/*
 * Lists wallet messages with pull-to-refresh. initData starts autoRefresh, the refresh callback
 * given to init calls acctMessageBox, and the observer fills the adapter and ends the refresh.
 * Every refresh replaces the whole list; there is no paging.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.databinding.ActivityPayWallerMessageBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.viewmodel.LianLianPayWalletViewModel

/**
 * 钱包消息：开户、审核、验证等消息，最新的在前
 */
class PayWallerMessageActivity :
    BaseAmazingActivity<ActivityPayWallerMessageBinding, LianLianPayWalletViewModel>(ActivityPayWallerMessageBinding::inflate) {

    private val mPayWallerMessageAdapter = PayWallerMessageAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "钱包消息"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.addItemDecoration(BaseSpacesItemDecorationThree(1, 0, SizeUtils.dp2px(10f), 0))
        vb.rvList.adapter = mPayWallerMessageAdapter
        // The adapter shows this empty layout whenever its list has no items.
        mPayWallerMessageAdapter.setEmptyView(R.layout.item_waller_message_empty)
        // This callback runs on both a pull and the autoRefresh from initData.
        vb.smrList.init(this) { mViewModel.acctMessageBox() }
    }

    override fun initData() {
        vb.smrList.autoRefresh()
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.acctMessageBoxLiveData.observe(this) {
            mPayWallerMessageAdapter.setList(it)
            // A null result clears the list and ends the refresh as failed; any non-null list,
            // even an empty one, ends it as successful.
            vb.smrList.finishRefresh(it != null)
        }
    }

    override fun onClick(v: View?) {
    }
}
