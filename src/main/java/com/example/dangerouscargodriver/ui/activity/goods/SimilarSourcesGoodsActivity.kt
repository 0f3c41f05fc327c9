/*
 * Shows a pull-to-refresh list of cargo sources similar to the one whose id arrives in the intent,
 * with ad rows mixed in. initView links the refresh layout's refresh and load-more callbacks to
 * the view model's getSgList and attaches the adapter, and initData starts the first load.
 * createObserver turns each sgListData state into adapter changes and ends the matching refresh or
 * load-more animation: SUCCESS replaces the list and LOADSUCCESS appends a page. sgListItem builds
 * each cargo row, binding addresses, images, a masked phone, a freight text and colored tags, and
 * a click opens ResourceDetailActivity.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.databinding.ActivitySimilarSourcesGoodsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.recommended.item.AdvertisementItem
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.SimilarSourcesGoodsViewModel

/**
 * 查看相似货源
 */
class SimilarSourcesGoodsActivity :
    BaseAmazingActivity<ActivitySimilarSourcesGoodsBinding, SimilarSourcesGoodsViewModel>(
        ActivitySimilarSourcesGoodsBinding::inflate
    ) {
    /**
     * When the extra is missing this is 0, and 0 is passed to getSgList unchanged.
     */
    val similarSgId by lazy {
        intent.getIntExtra("similar_sg_id", 0)
    }
    val dslAdapter by lazy {
        DslAdapter()
    }

    /**
     * autoRefresh fires the refresh callback that initView registers on smlList, which calls
     * getSgList with the true flag to load the first page.
     */
    override fun initData() {
        vb.smlList.autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "查看相似货源"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        /**
         * 刷新获取货源列表
         */
        vb.smlList.init(this, { mViewModel.getSgList(similarSgId, true) }, {
            // The load-more callback calls getSgList without the true flag, while the refresh
            // callback passes true.
            mViewModel.getSgList(similarSgId)
        })

        vb.rvDsl.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter

        // The decoration reads each item's insets, such as the 10dp itemBottomInsert set in
        // sgListItem.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        /** 初始化状态更新的内容布局 */
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
            R.layout.view_custom_empty

    }

    override fun initListener() {
    }

    override fun onClick(view: View?) {
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.sgListData.observe(this) { state ->
            when (state.loadType) {
                // A non-empty list clears every existing item before adding the new ones, so a
                // refresh replaces the content. An empty or null list keeps the old items and
                // switches to the empty layout registered in initView. Both indicators are ended
                // in either case.
                RefreshData.SUCCESS -> {
                    dslAdapter.render {
                        if (state.data?.list.dlcIsNotEmpty()) {
                            //清除数据
                            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
                            //这是具体的数据项
                            state.data?.list?.forEach {
                                // itemType 0 adds a cargo row and 1 adds an ad row built from
                                // ad_list. Any other value adds nothing.
                                when (it.itemType) {
                                    0 -> addLastItem(sgListItem(it))//获取列表数据
                                    1 -> addLastItem(AdvertisementItem(it.ad_list))//广告
                                }
                            }
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                        } else {
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
                        }
                    }
                    vb.smlList.finishRefresh(true)
                    vb.smlList.finishLoadMore(true)
                }
                // A further page is appended without clearing items or changing the adapter
                // status, and only the load-more indicator is ended.
                RefreshData.LOADSUCCESS -> {
                    dslAdapter.render {

                        //这是具体的数据项
                        state.data?.list?.forEach {
                            when (it.itemType) {
                                0 -> addLastItem(sgListItem(it))//获取列表数据
                                1 -> addLastItem(AdvertisementItem(it.ad_list))//广告
                            }
                        }
                    }
                    vb.smlList.finishLoadMore(true)
                }
                // After this, the layout stops offering load-more until it is reset.
                RefreshData.NODATA -> {
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                // A failed refresh ends only the refresh indicator, and a failed page load ends
                // only load-more. Any other state is ignored.
                RefreshData.FAIL -> {
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL -> {
                    vb.smlList.finishLoadMore(false)
                }
                else -> {}
            }
        }
    }

    /**货源列表数据项*/
    fun sgListItem(data: SgListBean) = DslAdapterItem().apply {
        itemLayoutId = R.layout.item_sg_list_home_similarity
        // This runs on every bind, including rebinds of recycled holders, so every view is set
        // again from data each time.
        itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(R.id.tv_start_address)?.text = data.address_info?.from_city
            itemHolder.tv(R.id.tv_end_address)?.text = data.address_info?.to_city
            itemHolder.tv(R.id.tv_message)?.text = data.base_info?.desc
            itemHolder.img(R.id.iv_icon)?.apply {
                Glide.with(itemHolder.context).load(data.base_info?.sg_class_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
            }
            itemHolder.img(R.id.iv_picture)?.apply {
                Glide.with(itemHolder.context).load(data.base_info?.sg_contact_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
            }
            itemHolder.tv(R.id.tv_phone)?.text =
                DlcTextUtils().getEncryptionPhone(data.base_info?.sg_contact_phone)

            //运费信息展示
            if (data.payment_info?.payment_form == 1) {
                // When payment_form is 1 the price is always shown. A per-ton price wins if it
                // parses above 0; otherwise is_self 1 shows freight and any other value shows
                // freight_netting. For example, expected_freight_ton "0" with is_self 0 gives
                // "<freight_netting>元".
                if (data.base_info?.is_self == 1) {
                    itemHolder.tv(R.id.tv_money)?.text =
                        if ((data.payment_info?.expected_freight_ton?.toDoubleOrNull()
                                ?: 0.0) > 0.0
                        ) {
                            "${data.payment_info?.expected_freight_ton}元/吨"
                        } else {
                            "${data.payment_info?.freight}元"
                        }
                } else {
                    itemHolder.tv(R.id.tv_money)?.text =
                        if ((data.payment_info?.expected_freight_ton?.toDoubleOrNull()
                                ?: 0.0) > 0.0
                        ) {
                            "${data.payment_info?.expected_freight_ton}元/吨"
                        } else {
                            "${data.payment_info?.freight_netting}元"
                        }
                }
                itemHolder.tv(R.id.tv_money)?.visible()
            } else {
                // For other payment forms the price shows only when freight parses above 0. A
                // null, non-numeric or zero freight hides the view. For example, freight "1200"
                // with expected_freight_ton "35" gives "35元/吨".
                if ((data.payment_info?.freight?.toDoubleOrNull() ?: 0.0) > 0.0) {
                    itemHolder.tv(R.id.tv_money)?.text =
                        if ((data.payment_info?.expected_freight_ton?.toDoubleOrNull()
                                ?: 0.0) > 0.0
                        ) {
                            "${data.payment_info?.expected_freight_ton}元/吨"
                        } else {
                            "${data.payment_info?.freight}元"
                        }
                    itemHolder.tv(R.id.tv_money)?.visible()
                } else {
                    itemHolder.tv(R.id.tv_money)?.apply {
                        text = "电议"
                        gone()
                    }
                }
            }
            //标签，颜色取自返回的数据；每次绑定时重建
            run {
                // Recycled holders still hold tags from an earlier bind, so without this clear the
                // tags would pile up on each rebind.
                itemHolder.v<LinearLayout>(R.id.ll_time)?.removeAllViews()
                data.base_info?.tag?.forEach {
                    TextView(itemHolder.context).apply {
                        text = it.content
                        textSize = 12f
                        maxLines = 1
                        // Color.parseColor throws IllegalArgumentException when content_color or
                        // bg_color is not a valid color string, so both fields must hold valid
                        // colors.
                        setTextColor(Color.parseColor(it.content_color))
                        setPadding(SizeUtils.dp2px(5f), SizeUtils.dp2px(1f), SizeUtils.dp2px(5f), SizeUtils.dp2px(1f))
                        background = GradientDrawable().apply {
                            setColor(Color.parseColor(it.bg_color))
                            cornerRadius = SizeUtils.dp2px(5F).toFloat()
                        }
                        itemHolder.v<LinearLayout>(R.id.ll_time)?.addView(this)
                        // The cast works only after addView, which gives the TextView LinearLayout
                        // params. The 5dp left margin then spaces each tag from the one before it.
                        val params = layoutParams as LinearLayout.LayoutParams
                        params.setMargins(SizeUtils.dp2px(5f), 0, 0, 0);
                    }
                }
            }
        }
        itemBottomInsert = SizeUtils.dp2px(10f)
        // sg_id is sent as a string, so a null base_info sends the text "null".
        itemClick = {
            startActivity(Intent(this@SimilarSourcesGoodsActivity,ResourceDetailActivity::class.java).apply {
                putExtra("sgId", data.base_info?.sg_id.toString())
                putExtra("show", true)
                putExtra("type", "1")
            })
        }
    }
}
