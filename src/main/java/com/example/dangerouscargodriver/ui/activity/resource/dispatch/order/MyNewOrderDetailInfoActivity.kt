/*
 * Order detail screen that reloads the order in each onResume and on refreshOrderList, then
 * redraws the whole page from orderDetailLiveData in render. render fills the status, countdown,
 * map, info rows, loading contact, destinations, records, receipt and bottom buttons. renderPound
 * sets the pound button and the bottom bar, and runs after both the detail and the pound list,
 * whichever arrives last. Bottom buttons carry their action in their text, and onClick dispatches
 * on that text against the latest order. The map view's lifecycle is forwarded from the activity
 * callbacks.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.drake.spannable.replaceSpan
import com.example.dangerouscargodriver.adapter.OrderNewRecordAdapter
import com.example.dangerouscargodriver.adapter.ReceivingInformationAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.HandleRecord
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityMyNewOrderDetailInfoBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside.EnterOneActivity
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.MyNewOrderDetailInfoViewModel
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.dialogs.MessageDialog
import kotlinx.coroutines.Job

/**
 * 订单详情。打开时传 order_id（Int）和 current_user_type（Int）。
 * 状态、待出车的关闭倒计时、装卸点地图、订单信息、装货联系电话（点了拨号）、卸货地、磅单、订单记录；
 * 底部按订单状态给出操作：取消中看取消进度；没有司机时添加承运信息；承运方卸货后上传回单、上传磅单；
 * 托运方确认磅单；联系对方。承运方看待出车的订单时，若另有在途订单，提示去看在途订单。
 */
class MyNewOrderDetailInfoActivity :
    BaseAmazingActivity<ActivityMyNewOrderDetailInfoBinding, MyNewOrderDetailInfoViewModel>({
        ActivityMyNewOrderDetailInfoBinding.inflate(it)
    }) {

    // The extra is read through toString, so an Int or a numeric String both work; anything else
    // gives null.
    private val orderId: Int? by lazy { intent.extras?.get("order_id")?.toString()?.toIntOrNull() }

    private val recordAdapter = OrderNewRecordAdapter()
    private val addressAdapter = ReceivingInformationAdapter()

    //待出车倒计时
    private var countdown: Job? = null

    //已提示过的在途订单
    private var promptedInTransit = false

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "订单详情"
        vb.title.ibBack.setOnClickListener { finish() }
        // The map view needs onCreate with the saved state here; onResume, onPause and onDestroy
        // below forward the rest of its lifecycle.
        vb.mapView.onCreate(savedInstanceState)
        vb.rvRecord.layoutManager = LinearLayoutManager(this)
        vb.rvRecord.adapter = recordAdapter
        vb.rvAddress.layoutManager = LinearLayoutManager(this)
        vb.rvAddress.adapter = addressAdapter
        // Lets the spans set on this text in render receive taps.
        vb.tvLoadContact.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        vb.mapView.onResume()
        //从取消进度、上传回单、磅单、添加承运信息返回后刷新
        mViewModel.getOrderDetail(orderId, intent.extras?.get("current_user_type")?.toString()?.toIntOrNull())
    }

    override fun onPause() {
        super.onPause()
        vb.mapView.onPause()
    }

    override fun onDestroy() {
        vb.mapView.onDestroy()
        super.onDestroy()
    }

    override fun initListener() {
        setOnClick(vb.tvLeft, vb.tvRight, vb.tvPound, vb.ivReceipt)
    }

    override fun createObserver() {
        mViewModel.orderDetailLiveData.observe(this) { render(it) }
        mViewModel.errorLiveData.observe(this) {
            // The error text covers the page; the next successful render hides it again.
            vb.tvEmpty.visible()
            vb.tvEmpty.text = it ?: "订单不存在或已删除"
            vb.llBottom.gone()
        }
        mViewModel.poundListLiveData.observe(this) { pound ->
            val count = pound.list?.size ?: 0
            // Example: 3 slips with a null unload_weight_sum read 3 slips, 0 tons.
            if (count > 0) {
                vb.tvPoundInfo.visible()
                vb.tvPoundInfo.text = "磅单：${count}张，卸货共${pound.unload_weight_sum ?: "0"}吨"
            } else {
                vb.tvPoundInfo.gone()
            }
            // Detail and pound list can arrive in either order, so renderPound runs here only once
            // a detail exists, and render calls it too with the latest count.
            mViewModel.orderDetailLiveData.value?.let { renderPound(it, count) }
        }
        mViewModel.inTransitOrderLiveData.observe(this) { model ->
            if (promptedInTransit || model.in_transit_order_id == null || model.in_transit_order_id == orderId) return@observe
            // The guard above skips the prompt if it was already shown, if there is no in-transit
            // order, or if that order is this one. The flag keeps the prompt to one per activity
            // instance, even though each reload asks again.
            promptedInTransit = true
            MessageDialog.show("在途订单", "您有一个正在运输的订单，是否现在查看？", "去查看", "稍后")
                .setOkButton { _, _ ->
                    ConfirmNewDialogAction(this, model)()
                    false
                }
                .setCancelButton { _, _ ->
                    EmptyAction()
                    false
                }
        }
        eventViewModel.refreshOrderList.observe(this) {
            mViewModel.getOrderDetail(orderId, intent.extras?.get("current_user_type")?.toString()?.toIntOrNull())
        }
    }

    private fun render(order: OrderListBean) {
        vb.tvEmpty.gone()
        val base = order.base_info
        val address = order.address_info?.firstOrNull()
        val carrier = order.carrier_info
        val payment = order.payment_info
        // A missing status counts as 0, which matches none of the equality checks below; status <
        // 60 still holds.
        val status = order.status_info?.order_status ?: 0
        vb.tvStatus.text = order.status_info?.order_status_name

        //待出车的订单到点自动关闭
        countdown?.cancel()
        // A countdown runs only for status 10 or 15 with time left. The previous job is cancelled
        // first, so a reload never leaves two timers running.
        val left = order.status_info?.countdown ?: 0
        if ((status == 10 || status == 15) && left > 0) {
            vb.tvOrderTime.visible()
            // The returned Job is kept, so the next render can cancel it.
            countdown = KtxFlowUtils.countDownCoroutines(left, OrderCountdownListener(this), {}, lifecycleScope)
        } else {
            vb.tvOrderTime.gone()
        }

        renderMap(order)
        // Rows are rebuilt from scratch on every render, so reloads do not duplicate them.
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("订单号", base?.order_number)
        vb.llInfo.addRow("下单时间", base?.create_time)
        vb.llInfo.addRow("货物名称", base?.sg_name)
        vb.llInfo.addRow("货物重量", base?.sg_weight?.let { "${it}吨" })
        // Missing parts become empty strings, so a fully missing address shows as "-" through
        // addRow.
        vb.llInfo.addRow("装货地址", "${address?.from_province ?: ""}${address?.from_city ?: ""}${address?.from_town ?: ""}${address?.from_info ?: ""}")
        vb.llInfo.addRow("装货时间", base?.load_start_time)
        // When both parts are missing only a space remains, which addRow also shows as "-".
        vb.llInfo.addRow("托运人", "${base?.create_user_name ?: ""} ${base?.creator_phone ?: ""}")
        vb.llInfo.addRow("司机", "${carrier?.driver_name ?: ""} ${carrier?.driver_phone ?: ""}")
        vb.llInfo.addRow("押运员", carrier?.supercargo_name)
        vb.llInfo.addRow("车牌号", carrier?.truck_no)
        // freight_final takes precedence over freight.
        vb.llInfo.addRow("运费", (payment?.freight_final ?: payment?.freight)?.let { "${it}元" })
        // Any payment_form other than 1, including null, reads as offline.
        vb.llInfo.addRow("支付方式", if (payment?.payment_form == 1) "线上支付" else "线下支付")
        vb.llInfo.addRow("支付状态", if (payment?.is_paid == 1) "已支付" else "未支付")
        if (base?.is_receipt == 1 && base.receipt_refuse_reason.dlcIsNotEmpty()) vb.llInfo.addRow("驳回理由", base.receipt_refuse_reason)
        vb.llInfo.addRow("备注", base?.remark)

        //装货联系电话，点了拨号
        val loadPhone = address?.from_load_phone
        if (loadPhone.dlcIsNotEmpty()) {
            vb.tvLoadContact.visible()
            // Only the phone number inside the label gets the spans from PhoneHighlightSpans,
            // which is given the order.
            vb.tvLoadContact.text = "装货联系人：${address?.from_load_contact ?: ""} $loadPhone".replaceSpan(loadPhone!!, PhoneHighlightSpans(this, order))
        } else {
            vb.tvLoadContact.gone()
        }
        addressAdapter.setList(order.address_info?.map {
            HistoryLoadBean().apply {
                // Empty parts are dropped before joining; province A, empty city and town C give
                // "A,C".
                area_name = listOfNotNull(it.to_province, it.to_city, it.to_town).filter { part -> part.isNotEmpty() }.joinToString(",")
                area_info = it.to_info
            }
        })
        val records: ArrayList<HandleRecord>? = order.handle_record?.let {
            // handle_record is round-tripped through JSON to get a typed list, whatever form it is
            // held in.
            GsonUtils.fromJson(GsonUtils.toJson(it), object : TypeToken<ArrayList<HandleRecord>>() {}.type)
        }
        recordAdapter.setList(records)

        if (base?.receipt.dlcIsNotEmpty()) {
            vb.ivReceipt.visible()
            Glide.with(this).load(base?.receipt).into(vb.ivReceipt)
        } else {
            vb.ivReceipt.gone()
        }

        // creator is true only for current_user_type 3. It picks the counterpart phone, the button
        // texts and the checks below.
        val creator = base?.current_user_type == 3
        // Both buttons start hidden on each render and are shown only when they get a text.
        vb.tvLeft.gone()
        vb.tvRight.gone()
        val counterpartPhone = if (creator) carrier?.driver_phone else base?.creator_phone
        if (counterpartPhone.dlcIsNotEmpty()) {
            vb.tvLeft.visible()
            vb.tvLeft.text = if (creator) "联系司机" else "联系托运人"
        }
        when {
            // Cases are tried in order, so a cancelling order always shows cancel progress, even
            // when a later case would also match.
            order.cancel_info?.is_cancelling == "1" -> vb.tvRight.text = "查看取消进度"
            !creator && status == 40 && base?.is_receipt != 2 -> vb.tvRight.text = "上传回单"
            creator && carrier?.driver_name.isNullOrEmpty() && status < 60 -> vb.tvRight.text = "去添加承运信息"
            else -> vb.tvRight.text = ""
        }
        if (vb.tvRight.text.isNotEmpty()) vb.tvRight.visible()
        // Uses the last known slip count, which is 0 before any pound list arrives. Afterwards, a
        // counterpart viewing a status 10 or 15 order asks for in-transit orders.
        renderPound(order, mViewModel.poundListLiveData.value?.list?.size ?: 0)
        //承运方看待出车的订单：另有在途订单时提示
        if (!creator && (status == 10 || status == 15)) mViewModel.getUserInTransitOrder()
    }

    /**
     * 磅单按钮：承运方卸货后上传磅单（被驳回时重新上传），托运方确认待审的磅单
     */
    private fun renderPound(order: OrderListBean, count: Int) {
        val base = order.base_info
        val creator = base?.current_user_type == 3
        // Pound actions need status 40 and no cancellation in progress.
        val unloaded = order.status_info?.order_status == 40 && order.cancel_info?.is_cancelling != "1"
        vb.tvPound.text = when {
            unloaded && !creator && base?.is_receipt != 2 -> "上传磅单"
            // Confirming also needs is_receipt 0 and at least one slip. Example: status 40,
            // is_receipt 0 and 2 slips give 确认磅单; with 0 slips no button shows.
            unloaded && creator && base?.is_receipt == 0 && count > 0 -> "确认磅单"
            else -> ""
        }
        if (vb.tvPound.text.isNotEmpty()) vb.tvPound.visible() else vb.tvPound.gone()
        // The bar hides when none of the three buttons is visible; tvLeft and tvRight keep
        // whatever the last render set.
        val shown = listOf(vb.tvLeft, vb.tvPound, vb.tvRight).any { it.visibility == View.VISIBLE }
        if (shown) vb.llBottom.visible() else vb.llBottom.gone()
    }

    /**
     * 有装卸点坐标时在地图上标出装货地、卸货地
     */
    private fun renderMap(order: OrderListBean) {
        val address = order.address_info?.firstOrNull()
        val points = listOf(
            "装货地" to point(address?.from_lat, address?.from_lng),
            "卸货地" to point(address?.to_lat, address?.to_lng)
        ).filter { it.second != null }
        // Points with missing or non-numeric coordinates are dropped; with none left the map is
        // hidden.
        if (points.isEmpty()) {
            vb.mapView.gone()
            return
        }
        vb.mapView.visible()
        val map = vb.mapView.map
        // Each marker's info window is built from the order and the marker's title, which is 装货地
        // or 卸货地.
        map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View = AddMarkerInfoView(order, marker.title ?: "").getInfoWindow(this@MyNewOrderDetailInfoActivity)
            override fun getInfoContents(marker: Marker): View? = null
        })
        points.forEach { (title, latLng) -> map.addMarker(MarkerOptions().position(latLng).title(title)).showInfoWindow() }
        // The camera centres on the first remaining point at zoom 10, which is the loading place
        // whenever it has coordinates.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(points[0].second, 10f, 0f, 0f)))
    }

    private fun point(lat: String?, lng: String?): LatLng? {
        // A missing or non-numeric value for either coordinate gives null.
        val la = lat?.toDoubleOrNull() ?: return null
        val ln = lng?.toDoubleOrNull() ?: return null
        return LatLng(la, ln)
    }

    override fun onClick(v: View?) {
        // Clicks before the first detail arrives do nothing.
        val order = mViewModel.orderDetailLiveData.value ?: return
        when (v?.id) {
            vb.ivReceipt.id -> PhotoViewerActivity.startPhotoViewerActivity(this, arrayListOf(order.base_info?.receipt), 0)
            vb.tvLeft.id -> {
                val creator = order.base_info?.current_user_type == 3
                // The same counterpart phone that render used to show tvLeft; a null number ends
                // the click.
                val phone = (if (creator) order.carrier_info?.driver_phone else order.base_info?.creator_phone) ?: return
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
            vb.tvPound.id -> {
                // handle_record is cleared on the order held by the view model before the order
                // goes into an Intent.
                order.handle_record = null
                // Dispatches on the label that renderPound set.
                when (vb.tvPound.text.toString()) {
                    "上传磅单" -> startActivity(Intent(this, PoundListUploadActivity::class.java).putExtra("OrderListBean", order))
                    "确认磅单" -> startActivity(Intent(this, ConfigurationFreightActivity::class.java).apply {
                        putExtra("OrderListBean", order)
                        putExtra("payType", false)
                    })
                }
            }
            // Dispatches on the label that render set; an empty label means the button is hidden.
            vb.tvRight.id -> when (vb.tvRight.text.toString()) {
                "查看取消进度" -> startActivity(Intent(this, CancelOrderActivity::class.java).apply {
                    putExtra("data", order.cancel_info)
                    putExtra("order_id", order.base_info?.order_id)
                    putExtra("current_user_type", order.base_info?.current_user_type)
                    putExtra("bankAccountId", order.payment_info?.bank_account_id)
                })
                "上传回单" -> startActivity(Intent(this, UploadReceiptNewActivity::class.java).apply {
                    putExtra("order_id", order.base_info?.order_id)
                    putExtra("current_user_type", order.base_info?.current_user_type)
                    putExtra("type", 2040)
                })
                "去添加承运信息" -> startActivity(Intent(this, EnterOneActivity::class.java).apply {
                    putExtra("type", 2005)
                    putExtra("order_id", order.base_info?.order_id)
                    putExtra("current_user_type", order.base_info?.current_user_type)
                    putExtra("driver_name", order.carrier_info?.driver_name)
                    putExtra("driver_phone", order.carrier_info?.driver_phone)
                    putExtra("freight", order.payment_info?.freight)
                })
            }
        }
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        // Null, empty or blank content shows "-".
        row.tvContent.text = if (content.dlcIsNotEmpty() && content!!.isNotBlank()) content else "-"
        addView(row.root)
    }
}
