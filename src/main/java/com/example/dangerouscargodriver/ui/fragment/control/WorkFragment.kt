/*
 * Builds the workbench as one DslAdapter list of fixed rows plus a tools fragment placed in
 * fl_tools. The rows are user info, the orders title, the order and quick-button list, the banner
 * and the tools title. They are filled from two sources: appViewModel's user info and
 * WorkPageViewModel.workPage. loadData is the single refresh path: it checks login, asks for user
 * info and the page, then runs the location lookup. Pull-to-refresh, shared events and successful
 * order actions from WorkViewModel all lead back to loadData. WorkPageViewModel parses each page
 * response into one WorkPage, or posts the error message.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.updateAdapterItem
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.UserInTransitOrderModel
import com.example.dangerouscargodriver.databinding.FragmentWorkBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderManagerActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.ContractResourceActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.dialog.ConfirmDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedDialog
import com.example.dangerouscargodriver.viewmodel.WorkViewModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * 工作台（首页第一个 tab）：用户信息、我的订单（全部订单）、进行中的订单与快捷入口、轮播、管理工具；个人用户未入驻时多一张入驻卡片。
 * 未登录时只显示去登录。
 */
class WorkFragment : BaseAmazingFragment<FragmentWorkBinding, WorkViewModel>(FragmentWorkBinding::inflate) {

    companion object {
        /**
         * 用户信息行的 tag
         */
        const val TAG_UPDATE_DATA = "update_data"
    }

    /**
     * Holds every row of the list; the enter card is removed and rendered into it again as user
     * info changes.
     */
    val dslAdapter = DslAdapter()

    /**
     * 查看驳回理由时弹出的驳回处理框
     */
    var mRejectedDialog: RejectedDialog? = null

    /**
     * 确认订单信息弹窗
     */
    var mConfirmDialog: ConfirmDialog? = null

    /**
     * 工作台数据：轮播、管理工具、进行中的订单、附近推荐
     */
    private lateinit var mPageViewModel: WorkPageViewModel

    /**
     * Created once in initView and kept so later data can be assigned to them and their items
     * updated in place.
     */
    private lateinit var mItemUserInfo: ItemUserInfo
    private lateinit var mItemWorkSgList: ItemWorkSgList
    private lateinit var mItemWorkBanner: ItemWorkBanner

    /**
     * 定位后的区域编码，随工作台数据一起请求附近推荐
     */
    private var adCode: String? = null

    /**
     * 已提示过的待确认订单，同一订单不重复提示
     */
    private var promptedOrderId: Int? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Scoped to this fragment and separate from mViewModel, which handles the order-card
        // actions.
        mPageViewModel = ViewModelProvider(this).get(WorkPageViewModel::class.java)
        addLoadingObserve(mPageViewModel)

        mItemUserInfo = ItemUserInfo(requireContext())
        // RenderUserInfoAction is built with this fragment and applied to the row before the row
        // joins the list.
        RenderUserInfoAction(this)(mItemUserInfo)
        mItemWorkSgList = ItemWorkSgList(mViewModel, requireContext(), childFragmentManager).apply {
            // All three card callbacks build the same ContentAction from the tapped content and
            // item, so they behave alike.
            mGoodsOrderChick = { content, item -> ContentAction(content, this@WorkFragment, item, this)() }
            mBaseOrderChick = { content, item -> ContentAction(content, this@WorkFragment, item, this)() }
            mContractOrderChick = { content, item -> ContentAction(content, this@WorkFragment, item, this)() }
            rvClicks = { quickClick(it) }
        }
        mItemWorkBanner = ItemWorkBanner(requireContext())

        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.isNestedScrollingEnabled = false
        vb.rvList.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvList)
        // Rows are added in display order; the enter card is handled separately by the user info
        // observer.
        dslAdapter.render {
            addLastItem(mItemUserInfo)
            addLastItem(DslAdapterItem().apply {
                itemTag = "itemWorkOrdersTitle"
                itemLayoutId = R.layout.item_work_orders_title
                itemClick = { startActivity(Intent(requireContext(), MyNewOrderManagerActivity::class.java)) }
            })
            addLastItem(mItemWorkSgList)
            addLastItem(mItemWorkBanner)
            addLastItem(DslAdapterItem().apply {
                itemTag = "itemWorkToolsTitle"
                itemLayoutId = R.layout.item_work_tools_title
            })
        }

        // The callback given to init is loadData, the same path used by the first load and the
        // shared events.
        vb.smrWork.init(requireContext()) {
            loadData()
        }
        vb.tvLogin.setOnClickListener {
            startActivity(Intent(requireContext(), LogInActivity::class.java))
        }
    }

    override fun lazyLoadData() {
        loadData()
    }

    override fun initListener() {
    }

    /**
     * Checked on every resume so returning from the login page switches between the workbench and
     * the login prompt.
     */
    override fun onResume() {
        super.onResume()
        showLoginState()
    }

    /**
     * 未登录只显示去登录；已登录显示工作台
     */
    private fun showLoginState(): Boolean {
        // Toggles which of the two views shows and returns the state, so loadData can stop early.
        val login = AuthController.Instance().checkLogin()
        if (login) {
            vb.llNotLoggedIn.gone()
            vb.smrWork.visible()
        } else {
            vb.smrWork.gone()
            vb.llNotLoggedIn.visible()
        }
        return login
    }

    /**
     * 刷新工作台：用户信息、工作台数据；定位后按区域取货源
     */
    private fun loadData() {
        // Logged out: the pending pull-to-refresh ends and no request is sent.
        if (!showLoginState()) {
            vb.smrWork.finishRefresh()
            return
        }
        appViewModel.getUserInfo()
        // Uses the account type from the user info already held and the adCode from an earlier
        // lookup, possibly null; the mUserInfo observer asks for the page again when user info is
        // posted.
        mPageViewModel.workPage(adCode, appViewModel.mUserInfo.value?.roleInfo?.accountType)
        RequestLocationLoggingAction(this)()
    }

    override fun createObserver() {
        // Each user info update refreshes the user row and the order list row, rebuilds the enter
        // card and, if logged in, reloads the page with the new account type.
        appViewModel.mUserInfo.observe(viewLifecycleOwner) {
            mItemUserInfo.mUserInfo = it
            mItemUserInfo.updateAdapterItem("ItemUserInfo")
            mItemWorkSgList.updateAdapterItem("update_user_info")
            // 个人用户没入驻（或没通过审核）时显示入驻卡片
            val enterCard = it?.roleInfo?.accountType == "1" &&
                    it.settled?.auditStatus != "1" && it.settled?.auditStatus != "2"
            // The card is always removed first and rendered again only when enterCard holds:
            // accountType "1" with auditStatus "3" or null shows it, while "1" or "2" hides it.
            RemoveEnterItemAction(this)(dslAdapter)
            if (enterCard) RenderEnterItemAction(this)(dslAdapter)
            // 账号类型决定能用的管理工具（工作台数据只给已登录的用户，同 loadData）
            if (AuthController.Instance().checkLogin()) mPageViewModel.workPage(adCode, it?.roleInfo?.accountType)
        }
        // Ends the refresh and passes banners, orders and recommendations to their rows. It then
        // replaces the tools fragment with one built from page.tools and offers the in-transit
        // order, if there is one.
        mPageViewModel.workPageLiveData.observe(viewLifecycleOwner) { page ->
            vb.smrWork.finishRefresh()
            mItemWorkBanner.bannerData = page.banners
            mItemWorkBanner.updateAdapterItem("update_banner")
            mItemWorkSgList.mOrderList = page.orders
            mItemWorkSgList.recommendedArray = page.recommended
            mItemWorkSgList.updateAdapterItem("update_banner")
            // commitAllowingStateLoss lets the replace go through even when the result arrives
            // after state was saved.
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_tools, ManagementToolsListFragment().newInstance(page.tools))
                .commitAllowingStateLoss()
            page.inTransitOrder?.let { promptNewOrder(it) }
        }
        mPageViewModel.failLiveData.observe(viewLifecycleOwner) {
            // false marks the pull-to-refresh as failed.
            vb.smrWork.finishRefresh(false)
        }
        // 订单卡片的出车：先看引导，看过的做出车检查
        mViewModel.promptPageStatusLiveData.observe(viewLifecycleOwner) { r ->
            r.item?.let { onPromptPageStatus(r.promptType, it, r.status) }
        }
        // 订单卡片上的操作成功后刷新卡片
        mViewModel.updateOrderStatusLiveData.observe(viewLifecycleOwner) {
            // Codes other than these show no toast but still reload.
            when (it) {
                2010 -> toast("出车成功")
                2020 -> toast("装货完成")
                2030 -> toast("卸货完成")
                1005 -> toast("拒绝订单成功")
                1013 -> toast("已提醒司机出车")
            }
            loadData()
        }
        // 首页 tab 切到工作台、订单有变化时刷新
        eventViewModel.refreshWorkFragment.observe(viewLifecycleOwner) { loadData() }
        eventViewModel.refreshWorkEvent.observe(viewLifecycleOwner) { loadData() }
        eventViewModel.refreshOrderList.observe(viewLifecycleOwner) {
            // Closes the rejection dialog, if one is held, before reloading.
            mRejectedDialog?.dismiss()
            loadData()
        }
        // Only an empty value triggers a reload here; other values are ignored.
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // 从登录页回来
            if (it.isEmpty()) loadData()
        }
    }

    /**
     * 有等待确认的新订单：提示去查看
     */
    private fun promptNewOrder(model: UserInTransitOrderModel) {
        // Only the last prompted id is remembered: ids 7, 7, 8 prompt twice, and 7 after 8 prompts
        // again.
        if (promptedOrderId == model.in_transit_order_id) return
        promptedOrderId = model.in_transit_order_id
        MessageDialog.show("新订单", "您有一个新的订单等待确认，是否现在查看？", "去查看", "稍后")
            .setOkButton { _, _ ->
                ConfirmNewOrderAction(this, model)()
                // Returning false from the OK listener lets the dialog close after
                // ConfirmNewOrderAction runs.
                false
            }
    }

    /**
     * 订单快捷按钮
     */
    private fun quickClick(text: String) {
        // Matched by label text, so these strings must equal the labels the quick-button list
        // shows; an unknown label does nothing.
        when (text) {
            "派单发货" -> EnterOrDispatchAction(this, mItemWorkSgList)()
            "合同派单" -> startActivity(Intent(requireContext(), ContractResourceActivity::class.java))
            "入驻平台" -> EnterPlatformAction(this)(vb.rvList)
            "发布货源" -> startActivity(Intent(requireContext(), PublishResourceStepOneNewActivity::class.java))
            "发布车源" -> startActivity(Intent(requireContext(), AddOptionsActivity::class.java))
        }
    }

    /**
     * 出车前的引导、检查结果：status 为 0 表示引导还没看过，先看引导；否则做出车检查
     */
    fun onPromptPageStatus(positionClick: Int, item: OrderListBean, status: Int?) {
        // Only an explicit 0 means the guide has not been seen; null or any other value goes
        // straight to the departure check.
        if (status == 0) {
            ContractGuideAction(this)(positionClick, item)
        } else {
            DepartureCheckAction(this)(positionClick, item)
        }
    }

    /**
     * 出车（2010）
     */
    fun goCar(item: OrderListBean) {
        // Does nothing when either id is missing.
        val orderId = item.base_info?.order_id ?: return
        val userType = item.base_info?.current_user_type ?: return
        mViewModel.updateOrderStatus(orderId, userType, 2010)
    }

    /**
     * 定位一次，拿到高德的定位结果
     */
    fun getGaoDeLets(listener: AMapLocationListener) {
        // A new client per call, built with the application context rather than the fragment's.
        val client = AMapLocationClient(BaseApplication.getAppContext())
        // One-shot: stores the result's adCode for later page requests, passes the result on, then
        // destroys the client inside its own callback.
        client.setLocationListener {
            adCode = it.adCode
            listener.onLocationChanged(it)
            client.onDestroy()
        }
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Asks for a single fresh position, so the listener is expected to fire once.
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        client.setLocationOption(option)
        client.startLocation()
    }

    override fun onClick(v: View?) {
    }
}

/**
 * 工作台页面的数据（轮播、管理工具、进行中的订单、附近推荐、待确认订单）
 */
class WorkPageViewModel : BaseViewModel() {

    /**
     * One parsed page response; the lists are never null, while inTransitOrder is null when the
     * response has no object for it.
     */
    class WorkPage(
        val banners: ArrayList<BannerModel>,
        val tools: ArrayList<ManageToolModel>,
        val orders: ArrayList<OrderListBean>,
        val recommended: ArrayList<String>,
        val inTransitOrder: UserInTransitOrderModel?
    )

    val workPageLiveData = MutableLiveData<WorkPage>()
    val failLiveData = MutableLiveData<String>()

    fun workPage(adCode: String?, accountType: String?) = request({
        mApi.miscWorkPage(mapOf("ad_code" to adCode, "account_type" to accountType).getJsonRequestBody())
    }, {
        // A missing data object is treated as empty, so every list comes back empty and there is
        // no in-transit order.
        val data = it.data ?: JsonObject()
        workPageLiveData.value = WorkPage(
            list(data, "banners", object : TypeToken<ArrayList<BannerModel>>() {}),
            list(data, "manage_tools", object : TypeToken<ArrayList<ManageToolModel>>() {}),
            list(data, "orders", object : TypeToken<ArrayList<OrderListBean>>() {}),
            list(data, "recommended", object : TypeToken<ArrayList<String>>() {}),
            data.get("in_transit_order")?.takeIf { e -> e.isJsonObject }
                ?.let { e -> GsonUtils.fromJson(e.toString(), UserInTransitOrderModel::class.java) }
        )
    }, {
        // Only the message is posted; the fragment uses it to end the refresh as failed.
        failLiveData.value = it.message
    }, false)

    /**
     * Returns an empty list when the key is missing, not an array, or parses to null, so
     * "banners": {} gives an empty list.
     */
    private fun <T> list(data: JsonObject, key: String, type: TypeToken<ArrayList<T>>): ArrayList<T> {
        val e = data.get(key)
        if (e == null || !e.isJsonArray) return ArrayList()
        return GsonUtils.fromJson<ArrayList<T>>(e.toString(), type.type) ?: ArrayList()
    }
}
