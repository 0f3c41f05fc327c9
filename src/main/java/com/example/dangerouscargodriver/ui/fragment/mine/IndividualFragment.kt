/*
 * The personal-centre screen builds a fixed list of section items once, then keeps the profile and
 * wallet sections current from LiveData. lazyLoadData fires the user-info, balance, pending
 * receive/pay and app-init requests. Each observer finds its target item by tag, stores the new
 * value on it and sends a named payload, so only that item rebinds. Pull-to-refresh and the
 * refreshIndividualFragment event both rerun lazyLoadData. The two wallet observers are the ones
 * that end the refresh animation.
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.drake.statusbar.getStatusBarHeight
import com.drake.statusbar.immersive
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.KeyValueModel
import com.example.dangerouscargodriver.databinding.FragmentIndividualBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.viewmodel.IndividualViewModel

class IndividualFragment :
    BaseAmazingFragment<FragmentIndividualBinding, IndividualViewModel>(FragmentIndividualBinding::inflate) {
    //创建 DslAdapter
    val dslAdapter = DslAdapter()

    /**
     * Observers reach this item only through findItemByTag("ItemIndividualInfo"), so updates land
     * only if its tag matches that string.
     */
    private val mItemIndividualInfo = ItemIndividualInfo()

    /**
     * Updated through findItemByTag("ItemWallet") by both the balance observer and the receive/pay
     * observer.
     */
    private val mItemWallet = ItemWallet()

    override fun initView(savedInstanceState: Bundle?) {
        // Top padding equals the status bar height, so content is not drawn under the immersive
        // status bar applied in onResume.
        vb.refreshLayout.setPadding(0, requireActivity().getStatusBarHeight(), 0, 0)

        addLoadingObserve(mViewModel)

        // 下拉刷新
        vb.refreshLayout.init(requireContext()) {
            // A pull-down reruns every request that lazyLoadData issues.
            lazyLoadData()
        }

        vb.rvDsl.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            //绑定适配器
            adapter = dslAdapter
            //间隔
            DslItemDecoration().attachToRecyclerView(this)

        }

        // Section order is fixed here: profile, wallet, bank card, then services, convenience features and
        // help centre.
        dslAdapter.render {
            insertItem(mItemIndividualInfo)
            addLastItem(mItemWallet)
            addLastItem(ItemBankCard())

            //我的服务模块
            val servicesItem = ItemHelpCenter()
            // Each ItemHelpCenter is given a title and a list of label-to-mipmap pairs.
            servicesItem.titleText = "我的服务"
            servicesItem.keyValueList = arrayListOf(
                KeyValueModel("加入我们", R.mipmap.m7),
                KeyValueModel("关注公众号", R.mipmap.m1),
                KeyValueModel("加入社群", R.mipmap.m2),
            )
            addLastItem(servicesItem)

            //便捷功能模块
            val convenienceItem = ItemHelpCenter()
            // The convenience section takes its title and labels from string resources, while the
            // other two sections use literals.
            convenienceItem.titleText =
                resources.getString(R.string.convenience_features)
            convenienceItem.keyValueList =
                arrayListOf(
                    KeyValueModel(
                        resources.getString(R.string.health_assessment),
                        R.mipmap.ic_health_assessment
                    ),
                    KeyValueModel(
                        resources.getString(R.string.check_chemicals),
                        R.mipmap.ic_check_chemicals
                    )
                )
            addLastItem(convenienceItem)

            //帮助中心模块
            val helpCenterItem = ItemHelpCenter()
            helpCenterItem.titleText = "帮助中心"
            helpCenterItem.keyValueList =
                arrayListOf(
                    KeyValueModel("在线客服", R.mipmap.m4),
                    KeyValueModel("使用指南", R.mipmap.m5),
                    KeyValueModel("个人设置", R.mipmap.m3),
                )
            addLastItem(helpCenterItem)
        }


    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume, so the status-bar style is restored each time the
        // fragment returns to the foreground.
        requireActivity().immersive()
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {
    }

    /**
     * The requests start together, and each result is handled by its own observer, so the order in
     * which results arrive does not matter.
     */
    override fun lazyLoadData() {
        //获取个人信息
        appViewModel.getUserInfo()
        //获取账户余额
        mViewModel.getUserBalance()
        //获取待收益与待支付
        mViewModel.getRecAndPay()

        appViewModel.appInit()
    }

    override fun createObserver() {
        appViewModel.mUserInfo.observe(viewLifecycleOwner) {
            // If no item has this tag, or the item has a different type, the new value is dropped
            // without any update.
            val item = dslAdapter.findItemByTag("ItemIndividualInfo")
            if (item != null && item is ItemIndividualInfo) {
                item.mUserInfo = it
                // The named payload reaches the item's bind so that only this item is refreshed.
                item.updateAdapterItem("update_user_info")
            }
        }

        mViewModel.mBalanceModelLiveData.observe(viewLifecycleOwner) {
            val item = dslAdapter.findItemByTag("ItemWallet")
            if (item != null && item is ItemWallet) {
                item.mBalanceModel = it
                item.updateAdapterItem("update_money")
            }
            // This observer and the receive/pay observer both call finishRefresh(true), so
            // whichever result arrives first ends the spinner. The user-info result does not end
            // it.
            vb.refreshLayout.finishRefresh(true)
        }

        mViewModel.mRecAndPayModelLiveData.observe(viewLifecycleOwner) {
            val item = dslAdapter.findItemByTag("ItemWallet")
            if (item != null && item is ItemWallet) {
                item.mAcctWaitRecAndPayModel = it
                item.updateAdapterItem("update_pay")
            }
            vb.refreshLayout.finishRefresh(true)
        }

        //监听刷新个人中心数据
        eventViewModel.refreshIndividualFragment.observe(viewLifecycleOwner) {
            // The event triggers the same full reload as a pull-down refresh.
            lazyLoadData()
        }
    }
}
