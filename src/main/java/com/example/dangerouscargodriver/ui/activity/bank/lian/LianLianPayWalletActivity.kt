/*
 * Wallet home screen that lists the user's LianLian accounts in a single DslAdapter. Each resume
 * starts a pull-to-refresh, which calls acctList. Its result rebuilds all items (an optional
 * real-name prompt, one item per account or one empty item, the message box, and a bind-card tip
 * when accounts exist) and then requests acctMessageBox. That second result fills the message item
 * and only then ends the refresh, so the spinner stops after both calls have answered.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityLianLianPayWalletBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.LianLianPayWalletViewModel

/*
 * 连连充值钱包 主界面   ActivityLianLianPayWalletBinding
*/
class LianLianPayWalletActivity : BaseAmazingActivity<ActivityLianLianPayWalletBinding, LianLianPayWalletViewModel>( {  ActivityLianLianPayWalletBinding.inflate(it) } ) {

    // DSL
    val dslAdapter: DslAdapter = DslAdapter()

    // RecyclerView 显示的数据
    var lianLianPayList = ArrayList<ItemLianLianPay>()

    // 点击了 查看 钱包消息 item
    private val mItemPayWallerMessage = ItemPayWallerMessage().apply {
        // Created once and re-added on each render, so its click handler and message data survive
        // list rebuilds.
        itemClick = {
            startActivity(Intent(this@LianLianPayWalletActivity , PayWallerMessageActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "钱包" // 标题

        // 返回
        vb.title.ibBack.setOnClickListener { finish() }

        // The list is filled only through this refresh callback, which is started by autoRefresh
        // in onResume.
        vb.smrList.init(this@LianLianPayWalletActivity){
            mViewModel.acctList()
        }

        vb.rvDsl.apply {
            adapter = dslAdapter
            layoutManager = LinearLayoutManager(this@LianLianPayWalletActivity, RecyclerView.VERTICAL, false)
        }.also {
            DslItemDecoration().attachToRecyclerView(it)
        }

    }

    override fun initData() { }

    override fun initListener() { }

    override fun onClick(v: View) { }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the accounts after returning from any screen opened
        // here.
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.acctListLiveData.observe(this){

           // Cleared before refilling so that repeated responses don't duplicate account items.
           lianLianPayList.clear()

            if (dlcIsNotEmpty(it))
            {
                it.forEach { model ->
                    lianLianPayList.add(ItemLianLianPay(this).apply {
                        mDataAcctListModel = model

                        // Each item's cancel action revokes that specific account by its
                        // user_account_no.
                        tvCancelClick = View.OnClickListener { mViewModel.acctRevoke(model.user_account_no) }

                    })
                }
            }
            else
            {
                // 添加一个空布局
                lianLianPayList.add( ItemLianLianPay(this) )
            }

            //刷新 item
            dslAdapter.render {

                // Clears every item, including the prompt and message item, before they are added
                // back in display order.
                dslAdapter.removeItem(dslAdapter.adapterItems)

                // 未实名
                if (
                    dlcIsEmpty(appViewModel.mUserInfo.value?.baseInfo?.realName)
                )
                {
                    // The real-name prompt goes first, only while the user info has no realName.
                    dslItem(R.layout.item_lian_lian_pay_real_name) {
                        itemBindOverride = RealNameItemBinder(this@LianLianPayWalletActivity)
                    }
                }

                addLastItem(lianLianPayList)

                addLastItem(mItemPayWallerMessage)

                // 有连连钱包
                if (dlcIsNotEmpty(it))
                {
                    // The bind-card tip goes last, only when at least one account exists.
                    dslItem(R.layout.item_pay_wallet_tip) {
                        itemClick = BindCardClickListener(this@LianLianPayWalletActivity)
                    }
                }

            }

            // Messages are requested only after the accounts arrive; the refresh finishes in that
            // observer.
            mViewModel.acctMessageBox()

        }

        // 替换数据  acctMessageBoxLiveData
        mViewModel.acctMessageBoxLiveData.observe(this){

            mItemPayWallerMessage.mAcctMessageBoxModel = it
            mItemPayWallerMessage.updateAdapterItem()

            vb.smrList.finishRefresh(true)

        }

    }

}
