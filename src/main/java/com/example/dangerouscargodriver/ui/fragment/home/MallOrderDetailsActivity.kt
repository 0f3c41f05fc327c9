/*
 * Shows one mall order's details and lets the user ask for feedback or reorder the same goods.
 * initView sets the list to a loading status, and initData asks the view model for the order using
 * the id from the launching intent. When the order arrives, the observer clears that status and
 * builds four stacked cards: delivery address, goods with price breakdown, order times, and a tip.
 * Tapping "again" requests the goods detail for the loaded order's goods id, and the goods-detail
 * observer then opens order creation with that id. Both paths read the order held in the view
 * model's live data.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.gone
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMallOrderDetailsBinding
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.MallOrderDetailsViewModel
import androidx.recyclerview.widget.RecyclerView

class MallOrderDetailsActivity :
    BaseAmazingActivity<ActivityMallOrderDetailsBinding, MallOrderDetailsViewModel>(
        ActivityMallOrderDetailsBinding::inflate
    ) {
    /**
     * getIntExtra falls back to 0 when "orderId" is absent, so this is never null despite its
     * type, and a missing id reaches the view model as 0.
     */
    val orderId: Int? by lazy {
        intent.getIntExtra("orderId", 0)
    }
    /**
     * Shared by initView, which shows the loading status, and the order observer, which fills in
     * the cards.
     */
    val dslAdapter: DslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "订单详情"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // The decoration is what turns each card's itemBottomInsert into a visible gap.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            // Set before any data arrives; the observer below clears it once the order detail is
            // delivered.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }
    }

    override fun initData() {
        // Only the id is sent; the result comes back through vMallOrderDetailLiveData, observed in
        // createObserver.
        mViewModel.vMallOrderDetail(orderId)
    }

    override fun createObserver() {
        mViewModel.vMallOrderDetailLiveData.observe(this) { model ->
            dslAdapter.render {
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                dslItem(
                    R.layout.item_order_details_address
                ) {
                    // Name and phone share one line, separated by a space; the area goes on its
                    // own line.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_name)?.text =
                            "${model.v_mall_delivery_name} ${model.v_mall_delivery_phone}"
                        itemHolder.tv(R.id.tv_address)?.text = model.v_mall_delivery_area
                    }
                    // 10dp gap below this card, applied through the decoration attached in
                    // initView.
                    itemBottomInsert = SizeUtils.dp2px(10f)
                }
                dslItem(
                    R.layout.item_order_details_goods
                ) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.img(R.id.iv_goods)?.let {
                            // A new Coil request is queued on every bind, loading asynchronously
                            // into the image view with rounded corners and fill scaling.
                            val loader = Coil.imageLoader(it.context)
                            val request: ImageRequest = ImageRequest.Builder(it.context)
                                .data(model.v_mall_goods_image)
                                .target(it)
                                .apply {
                                    transformations(RoundedCornersTransformation(10f))
                                    scale(Scale.FILL)
                                }
                                .build()
                            loader.enqueue(request)
                        }
                        itemHolder.tv(R.id.tv_goods_title)?.text = model.v_mall_goods_name
                        itemHolder.tv(R.id.tv_money)?.text = "¥${model.v_mall_goods_price}"
                        itemHolder.tv(R.id.tv_goods_desc)?.text = model.v_mall_goods_desc
                        itemHolder.tv(R.id.tv_volume)?.text = "x${model.v_mall_order_volume}"
                        itemHolder.tv(R.id.tv_price)?.text = "¥${model.v_mall_order_goods_price}"
                        if (dlcIsEmpty(model.v_mall_order_freight)) {
                            // An empty freight hides the free-postage label and shows a dash
                            // instead of a price.
                            itemHolder.tv(R.id.tv_exemption_from_postage)?.gone()
                            itemHolder.tv(R.id.tv_freight)?.text = "-"
                        } else {
                            // A freight that does not parse as a number counts as 0.
                            val freight: Double = model.v_mall_order_freight?.toDoubleOrNull() ?: 0.0
                            // Only a positive freight hides the free-postage label; zero or any
                            // value that fails parsing shows it.
                            if (freight > 0.0) {
                                itemHolder.tv(R.id.tv_exemption_from_postage)?.gone()
                                itemHolder.tv(R.id.tv_freight)?.text =
                                    "¥ ${model.v_mall_order_freight}"
                            } else {
                                // For example, "0.00" parses to 0.0, so the label shows next to "¥
                                // 0.00", while "12.5" takes the branch above and hides it.
                                itemHolder.tv(R.id.tv_exemption_from_postage)?.visible()
                                itemHolder.tv(R.id.tv_freight)?.text =
                                    "¥ ${model.v_mall_order_freight}"
                            }
                        }
                        itemHolder.tv(R.id.tv_amount)?.text = "实付：¥ ${model.v_mall_order_amount}"
                    }
                    itemBottomInsert = SizeUtils.dp2px(10f)
                }
                dslItem(
                    R.layout.item_order_details_time
                ) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_create_time)?.text = model.create_time
                        itemHolder.tv(R.id.tv_payment_time)?.text = model.payment_time
                    }
                    itemBottomInsert = SizeUtils.dp2px(10f)
                }
                // A static card: it binds no data and only inflates the layout.
                dslItem(
                    R.layout.item_order_details_tip
                )
            }
        }
        // Each new goods detail starts a fresh OrderCreationActivity, so every successful reorder
        // request opens one screen.
        mViewModel.vMallGoodsDetailLiveData.observe(this) {
            val intent = Intent(this, OrderCreationActivity::class.java)
            intent.putExtra("goods_id", it.v_mall_goods_id)
            startActivity(intent)
        }
    }

    override fun initListener() {
        // Routes taps on both text views into onClick below.
        setOnClick(vb.tvFeedback, vb.tvAgain)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_feedback -> {
                WxUtils.wx(this)
            }
            R.id.tv_again -> {
                // The goods id comes from the loaded order; before the order arrives the value is
                // null, so a null id is sent.
                mViewModel.vMallGoodsDetail(mViewModel.vMallOrderDetailLiveData.value?.v_mall_goods_id)
            }
        }
    }

}
