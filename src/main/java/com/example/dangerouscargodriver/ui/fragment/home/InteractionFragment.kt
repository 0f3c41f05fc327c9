/*
 * Shows a paged, mixed feed of interaction entries and lets the user post new ones.
 * Pull-to-refresh and load-more on smlList call the view model, and the
 * newsInteractionListLiveData observer either replaces or appends adapter rows, each built by
 * getItem from the entry's type. After each page, a delayed payload refreshes the banner row. Like
 * results update the matching post row by its tag, and share results go out through ShareUtils.
 * The release button's bottom dialog uses the save_type_list from the most recent list result, so
 * it has entries only after a page has loaded.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.graphics.Typeface

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.replaceSpanFirst
import com.drake.spannable.span.CenterImageSpan
import com.drake.spannable.span.ColorSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SaveTypeModel
import com.example.dangerouscargodriver.databinding.FragmentInteractionBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.JobSearchAndRecruitmentActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.ui.fragment.home.adapter.ReleaseBtnAdapter
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemBanner
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemInteractivePost
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOfficialRelease
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.viewmodel.InteractionViewModel
import com.example.dangerouscargodriver.eventViewModel
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 互动页面
 */
class InteractionFragment : BaseChildSecondLevelFragment<FragmentInteractionBinding, InteractionViewModel>(
    FragmentInteractionBinding::inflate
) {
    //列表适配器
    val dslAdapter: DslAdapter = DslAdapter()

    /**
     * Sets up the list once per view: the refresh lambda asks for the first page with
     * newsInteractionList(true), and the load-more lambda asks for the next page. The adapter is
     * attached before lazyLoadData starts a refresh, so results always have a place to render.
     */
    override fun initView(savedInstanceState: Bundle?) {

        //列表刷新
        vb.smlList.init(requireContext(),
            { mViewModel.newsInteractionList(true) },//刷新
            { mViewModel.newsInteractionList() })//加载更多

        //初始化列表控件
        vb.rvDsl.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // The decoration draws what each item sets in getItem (itemBottomInsert,
        // itemDecorationColor, left and right offsets), which gives recruitment and vehicle rows a
        // thin inset divider.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        //空界面
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] = R.layout.view_custom_empty
        // Shown until the first refresh result sets the content or empty state.
        dslAdapter.render {
            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_LOADING
        }

    }


    /**
     * First load goes through the same path as a manual pull: autoRefresh runs the refresh lambda
     * passed to init in initView, so the first page is requested with the refresh flag.
     */
    override fun lazyLoadData() {
        //开始刷新
        vb.smlList.autoRefresh()
    }

    /**
     * Refresh requested from outside uses the same autoRefresh path, so the result arrives as
     * RefreshData.SUCCESS and replaces the list.
     */
    override fun refreshData() {
        vb.smlList.autoRefresh()
    }

    /**
     * Connects this screen's LiveData to the adapter and the refresh layout; every observer is
     * bound to viewLifecycleOwner, so it stops when the view is destroyed.
     */
    override fun createObserver() {
        super.createObserver()

        //获取帖子列表
        mViewModel.newsInteractionListLiveData.observe(viewLifecycleOwner) {
            // SUCCESS replaces all rows and LOADSUCCESS appends rows; NODATA, FAIL and LOADFAIL
            // only end the refresh or load-more animation and leave the rows as they are.
            when (it.loadType) {
                RefreshData.SUCCESS -> {//刷新成功
                    // All old items are removed before the new page is added, so a refresh never
                    // duplicates rows.
                    dslAdapter.render {
                        //先删除所有数据
                        removeItemFromAll(adapterItems)
                        // The status is reset first so that an earlier LOADING or EMPTY state is
                        // cleared whenever the new page has rows.
                        adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
                        if (it.data?.list.dlcIsNotEmpty()) {
                            it.data?.list?.forEach { iData ->
                                addLastItem(getItem(iData))
                            }
                        } else {
                            // A null or empty list shows the view_custom_empty layout registered
                            // in initView instead of rows.
                            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_EMPTY
                        }
                    }
                    //结束刷新
                    vb.smlList.finishRefresh(true)
                    // One second after the render, on the main thread, the item tagged
                    // "AdvertisementItem" gets the "update_banner" payload; if no item has that
                    // tag, findItemByTag returns null and nothing happens.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            val findItem: DslAdapterItem? =
                                dslAdapter.findItemByTag("AdvertisementItem")
                            findItem?.updateAdapterItem("update_banner")
                        }
                    }
                }
                // Load-more adds the new page after the existing rows without removing anything
                // and leaves adapterStatus unchanged; a null list adds nothing.
                RefreshData.LOADSUCCESS -> {//加载更多成功
                    dslAdapter.render {
                        it.data?.list?.forEach { iData ->
                            addLastItem(getItem(iData))
                        }
                    }
                    //结束刷新
                    vb.smlList.finishLoadMore(true)
                    // Same delayed banner payload as after a refresh, so the banner row is
                    // refreshed after every page.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            val findItem: DslAdapterItem? =
                                dslAdapter.findItemByTag("AdvertisementItem")
                            findItem?.updateAdapterItem("update_banner")
                        }
                    }
                }
                // The footer switches to its no-more-data state; further load-more is then stopped
                // by the layout until the next refresh.
                RefreshData.NODATA -> {//无更多内容
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL -> {//刷新失败
                    // Passing false ends the refresh animation as failed; the rows already shown
                    // stay.
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL -> {//加载更多失败
                    // Ends load-more as failed, so the user can pull up again to retry.
                    vb.smlList.finishLoadMore(false)
                }
                else -> {}
            }
        }

        //动态点赞成功回调
        mViewModel.likesNewsInteractionLiveData.observe(viewLifecycleOwner) {
            // The emitted value is put into the tag "ItemInteractivePost_" + value, and only a row
            // whose tag equals that string gets the "update_like" payload; no match means no
            // update.
            dslAdapter.findItemByTag("ItemInteractivePost_$it")?.apply {
                updateAdapterItem("update_like")
            }
        }

        //刷新列表
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // Only the event string "InteractionFragment" refreshes this list; any other value is
            // ignored here.
            if (it == "InteractionFragment") {
                vb.smlList.autoRefresh()
            }
        }

        //获取转发小程序页面地址
        mViewModel.appletWebUrlLiveData.observe(viewLifecycleOwner) {
            //分享微信朋友圈
            ShareUtils.shareWechatMoments(
                DlcTextUtils().formSubstring(it.mNewsInteractionModel?.getShareTitle()!!, 50),
                "",
                it.mNewsInteractionModel?.getShareImage(),
                it.mBannerModel?.url
            )
        }

    }

    override fun initListener() {
        // The release button's clicks are routed to onClick below.
        setOnClick(vb.tvButton)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //发布
            R.id.tv_button -> {
                // A logged-in user gets the release dialog, built from the save types in the last
                // list result. Before any page has loaded, that value is null and the dialog list
                // is null.
                if (AuthController.Instance().checkLogin()) {
                    releaseBtnDialog(
                        mViewModel.newsInteractionListLiveData.value?.data?.save_type_list
                    )
                } else {
                    NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                }
            }
        }
    }


    /**
     * 获取对应的item
     */
    fun getItem(
        data: NewsInteractionModel?,
    ): DslAdapterItem {
        // The row kind is chosen from data?.type. A null entry or null type falls to the else
        // branch and becomes an ItemInteractivePost.
        return when (data?.type) {
            0 -> {//轮播
                // A null banner_list is replaced with an empty list, so ItemBanner always receives
                // a list.
                ItemBanner(data.banner_list ?: arrayListOf())
            }
            2 -> {//官方发布
                ItemOfficialRelease(data).apply {
                    itemClick = {
                        startActivity(Intent(requireContext(), InteractionDetailsActivity::class.java).apply {
                            // The details screen receives the entry id under the key "id", the
                            // same key the post rows below use.
                            putExtra("id", data.id)
                        })
                    }
                }
            }
            3 -> {//招聘
                // Recruitment rows are built inline on the shared item_vehicle layout, with the
                // price view hidden.
                DslAdapterItem().apply {
                    //根据id设置item类型
                    itemViewType = data!!.id
                    //绑定item
                    itemLayoutId = R.layout.item_vehicle
                    // This runs on every bind, so padding, visibility and text are set again each
                    // time and a recycled view never keeps values from another entry.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.itemView.setPadding(
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f)
                        )
                        itemHolder.tv(R.id.tv_price)?.gone()
                        //设置数据
                        data!!.recruit?.apply {
                            //判断是否有图片
                            if (images.dlcIsNotEmpty()) {
                                // Only the first recruit image is loaded, with 10-pixel rounded
                                // corners and FILL scaling; the image view is shown only when the
                                // list is not empty.
                                itemHolder.img(R.id.iv_truck_image)?.run {
                                    val imageUrl = images?.get(0)
                                    val imageLoader = Coil.imageLoader(context)
                                    val request = ImageRequest.Builder(context)
                                        .data(imageUrl)
                                        .target(this)
                                        .apply {
                                            transformations(RoundedCornersTransformation(10f))
                                            scale(Scale.FILL)
                                        }.build()
                                    imageLoader.enqueue(request)
                                }
                                itemHolder.img(R.id.iv_truck_image)?.visible()
                            } else {
                                // With no images the image view is removed from layout, so the
                                // title and text take its space.
                                itemHolder.img(R.id.iv_truck_image)?.gone()
                            }


                            //判断是正常(普通)发布还是招兵买马
                            if (recruit_class_id != 60) {//普通发布
                                // When recruit_class_id is anything other than 60, the title is
                                // just job_name.
                                itemHolder.tv(R.id.tv_title)?.text = job_name
                            } else {//招兵买马

                                // For class 60, the title is job_name + "招聘" + count + "人", with
                                // "若干" in place of the count when recruit_count is 0. For example,
                                // job_name "Driver" and count 3 give "Driver招聘3人". The first
                                // occurrence of job_name is then styled as bold 333333 text drawn
                                // on a rounded yellow background.
                                itemHolder.tv(R.id.tv_title)?.run {
                                    text = "${job_name}招聘${
                                        if (recruit_count == 0) {
                                            "若干"
                                        } else {
                                            recruit_count
                                        }
                                    }人".replaceSpanFirst(job_name ?: "") {
                                        HighlightSpan(
                                            ContextCompat.getColor(itemHolder.context,
                                                R.color.color_333333),
                                            Typeface.defaultFromStyle(Typeface.BOLD)
                                        )
                                        // setDrawableSize(-1) sizes the background to the text,
                                        // and setTextVisibility keeps the replaced text drawn on
                                        // top of the image.
                                        CenterImageSpan(itemHolder.context, R.drawable.bg_log_rounded_yellow_5)
                                            .setDrawableSize(-1)
                                            .setMarginVertical(0, SizeUtils.dp2px(4f))
                                            .setMarginHorizontal(0, SizeUtils.dp2px(5f))
                                            .setPaddingVertical(SizeUtils.dp2px(1f))
                                            .setPaddingHorizontal(SizeUtils.dp2px(5f))
                                            .setTextSize(SizeUtils.dp2px(14f))
                                            .setTextVisibility()
                                    }
                                }
                            }


                            //判断城市是否为空
                            val stringBuilder = StringBuilder()
                            // The location line uses the most specific part present. City "A" with
                            // town "B" shows "A-B", only city "A" shows "A", only a province shows
                            // the province, and nothing shows "-".
                            if (town_name.dlcIsNotEmpty()) {//市县
                                stringBuilder.append(city_name).append("-").append(town_name)
                            } else if (city_name.dlcIsNotEmpty()) {//市
                                stringBuilder.append(city_name)
                            } else if (province_name.dlcIsNotEmpty()) {//省

                                stringBuilder.append(province_name)
                            } else {
                                stringBuilder.append("-")
                            }
                            itemHolder.tv(R.id.tv_address)?.text = stringBuilder
                            // The recruit content is shown as is; vehicle rows below strip its
                            // line breaks.
                            itemHolder.tv(R.id.tv_message)?.text = content

                        }
                    }
                    // Opening a recruitment entry needs login; the id extra is recruit_id
                    // converted to a String, unlike the vehicle row, which passes trading_id
                    // directly.
                    itemClick = {
                        if (AuthController.Instance().checkLogin()){
                            startActivity(Intent(requireActivity(), JobWantedActivity::class.java).apply {
                                putExtra("id", data.recruit?.recruit_id.toString())
                            })
                        }else{
                            NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                        }
                    }
                    // These values are read by the DslItemDecoration attached in initView: a 0.5
                    // dp bottom line in E7E7E7, inset 15 dp on each side.
                    itemBottomInsert = SizeUtils.dp2px(0.5f)
                    itemDecorationColor = ContextCompat.getColor(requireContext(), R.color.color_E7E7E7)
                    itemLeftOffset = SizeUtils.dp2px(15f)
                    itemRightOffset = SizeUtils.dp2px(15f)
                }
            }
            4 -> {//车源
                // Vehicle rows use the same layout as recruitment rows but keep the price view and
                // fill it from getPriceToString.
                DslAdapterItem().apply {
                    //根据id设置item类型
                    itemViewType = data!!.id
                    //绑定item
                    itemLayoutId = R.layout.item_vehicle
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.itemView.setPadding(
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f),
                            SizeUtils.dp2px(25f)
                        )
                        //设置数据
                        data.truck_trading?.apply {
                            //判断城市是否为空
                            val stringBuilder = StringBuilder()
                            // The location follows the same most-specific-first rule as the
                            // recruitment row: "city-town", then city, then province, otherwise
                            // "-".
                            if (town_name.dlcIsNotEmpty()) {//市县
                                stringBuilder.append(city_name).append("-")
                                    .append(town_name)
                            } else if (city_name.dlcIsNotEmpty()) {//市
                                stringBuilder.append(city_name)
                            } else if (province_name.dlcIsNotEmpty()) {//省

                                stringBuilder.append(province_name)
                            } else {
                                stringBuilder.append("-")
                            }
                            itemHolder.tv(R.id.tv_address)?.text = stringBuilder
                            // Line breaks are removed from content before it is shown in the
                            // message view.
                            itemHolder.tv(R.id.tv_message)?.text = content?.replace("\n", "")
                            itemHolder.tv(R.id.tv_price)?.text = getPriceToString()
                            //判断是否是求购，
                            if (trading_class_id == 1) {
                                // When trading_class_id is 1, the title is truck_class followed by
                                // the brand in brackets. For example, "Tank" and "X" give
                                // "Tank(X)". When age is 1, the title is prefixed with "新车" in a
                                // styled badge.
                                val s = truck_class + "($brand)"
                                if (age == 1) {
                                    itemHolder.tv(R.id.tv_title)?.text = "新车$s".replaceSpanFirst("新车") {
                                        ColorSpan(
                                            ContextCompat.getColor(itemHolder.context, R.color.color_333333)
                                        )
                                        CenterImageSpan(itemHolder.context, R.drawable.bg_log_rounded_yellow_5)
                                            .setDrawableSize(-1)
                                            .setMarginVertical(0, SizeUtils.dp2px(4f))
                                            .setMarginHorizontal(0, SizeUtils.dp2px(5f))
                                            .setPaddingHorizontal(SizeUtils.dp2px(5f))
                                            .setTextSize(SizeUtils.dp2px(14f))
                                            .setTextVisibility()
                                    }
                                } else {
                                    // For any age other than 1, the plain "class(brand)" text is
                                    // used without a badge.
                                    itemHolder.tv(R.id.tv_title)?.text = s
                                }
                            } else {
                                // Any trading_class_id other than 1 shows "求购" followed by
                                // truck_class, with no brand.
                                itemHolder.tv(R.id.tv_title)?.text =
                                    "求购" + truck_class
                            }

                            // getOrNull(0) means a null or empty image list does not throw; the
                            // request is still made with null data. Unlike the recruitment row,
                            // the image view is never hidden here.
                            itemHolder.img(R.id.iv_truck_image)?.run {
                                // 加载图片
                                val imageUrl = images?.getOrNull(0)
                                val imageLoader = Coil.imageLoader(context)
                                val request = ImageRequest.Builder(context)
                                    .data(imageUrl)
                                    .target(this)
                                    .apply {
                                        transformations(
                                            RoundedCornersTransformation(15f)
                                        )

                                    }.build()
                                imageLoader.enqueue(request)
                            }

                        }
                    }
                    // Vehicle details need login and receive trading_id under "id"; a logged-out
                    // user gets the login dialog instead.
                    itemClick = {
                        if (AuthController.Instance().checkLogin()){
                            startActivity(Intent(requireContext(), VehicleDetailsActivity::class.java).apply {
                                putExtra("id", data!!.truck_trading?.trading_id)
                            })
                        }else{
                            NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                        }
                    }
                    itemBottomInsert = SizeUtils.dp2px(0.5f)
                    itemDecorationColor = ContextCompat.getColor(requireContext(), R.color.color_E7E7E7)
                    itemLeftOffset = SizeUtils.dp2px(15f)
                    itemRightOffset = SizeUtils.dp2px(15f)
                }
            }
            else -> {//动态
                // Any other type becomes a post row. Its like handler calls likesNewsInteraction
                // only for a logged-in user, and the row is later refreshed through the
                // likesNewsInteractionLiveData observer when the id is emitted.
                ItemInteractivePost(data).apply {
                    //设置点赞
                    tvLikeClick = View.OnClickListener {
                        //判断是否登录
                        if (AuthController.Instance().checkLogin()){
                            mViewModel.likesNewsInteraction(data?.id)
                        }else{
                            NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                        }
                    }
                    //设置详情点击
                    itemClick = {
                        startActivity(Intent(requireContext(), InteractionDetailsActivity::class.java).apply {
                            // The post's id goes to the same details activity as official
                            // releases.
                            putExtra("id", data?.id)
                        })
                    }
                    //弹出框
                    tvShareClick = View.OnClickListener {
                        // The first callback shares the title cut by formSubstring to 50, the
                        // wechat_app_link and the share image. The second action is null. The
                        // third requests the applet URL, whose result reaches the
                        // appletWebUrlLiveData observer, which shares to WeChat Moments.
                        ShareCustomDialog({
                            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                                DlcTextUtils().formSubstring(data?.getShareTitle()!!, 50),
                                data?.wechat_app_link,
                                data.getShareImage()
                            )
                        }, null, {
                            mViewModel.getAppletWebUrl(data)
                        }).show(childFragmentManager, "ShareCustomDialog")
                    }
                }
            }
        }
    }


    /**
     * 加号
     */
    fun releaseBtnDialog(
        data: ArrayList<SaveTypeModel>?
    ) {
        // The dialog builds its list inside onBind, when the dialog_interaction layout is bound,
        // and the click handler reads the same data list that is later passed to setList.
        val dialog = BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_interaction) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val adapter = ReleaseBtnAdapter()
                adapter.setOnItemClickListener { _, _, position ->
                    when (data?.get(position)?.type) {
                        2 -> {//招聘
                            //跳转到 JobSearchAndRecruitmentActivity页面
                            startActivity(Intent(requireActivity(), JobSearchAndRecruitmentActivity::class.java).apply {
                                putExtra("type", "招聘")
                            })
                        }
                        3 -> {//求职
                            startActivity(Intent(requireActivity(), JobSearchAndRecruitmentActivity::class.java).apply {
                                putExtra("type", "求职")
                            })
                        }
                        4 -> {//车源
                            startActivity(Intent(requireContext(), PostVehicleInformationActivity::class.java).apply {
                                putExtra("type", 1)
                            })
                        }
                        5 -> {//求购
                            startActivity(Intent(requireContext(), PostVehicleInformationActivity::class.java).apply {
                                putExtra("type", 2)
                            })
                        }
                        else -> {//发布动态
                            startActivity(Intent(requireContext(), PostMessageActivity::class.java))
                        }
                    }
                    // The dialog is closed after any choice, so returning from the opened screen
                    // does not show it again.
                    dialog?.dismiss()
                }
                v?.findViewById<RecyclerView>(R.id.rv_list)?.apply {
                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                    this.adapter = adapter
                }
                // The list is set after the RecyclerView has its adapter, and it is the same list
                // used in the click handler, so positions line up.
                adapter.setList(data)
            }
        })
        // The mask behind the sheet uses the black30 colour.
        dialog.setMaskColor(ContextCompat.getColor(requireContext(), R.color.black30))
        dialog.show()
    }

}
