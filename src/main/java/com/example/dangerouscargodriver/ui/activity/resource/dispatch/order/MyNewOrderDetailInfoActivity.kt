package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityMyNewOrderDetailInfoBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside.EnterOneActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.MyNewOrderDetailInfoViewModel

/**
 * 订单详情。打开时传 order_id（Int）和 current_user_type（Int）。
 * 底部按订单状态给出操作：取消中看取消进度；承运方运输中上传回单；没有司机时添加承运信息；联系对方。
 */
class MyNewOrderDetailInfoActivity :
    BaseAmazingActivity<ActivityMyNewOrderDetailInfoBinding, MyNewOrderDetailInfoViewModel>({
        ActivityMyNewOrderDetailInfoBinding.inflate(it)
    }) {

    private val orderId: Int? by lazy { intent.extras?.get("order_id")?.toString()?.toIntOrNull() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "订单详情"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        //从取消进度、上传回单、添加承运信息返回后刷新
        mViewModel.orderDetailInfo(orderId)
    }

    override fun initListener() {
        setOnClick(vb.tvLeft, vb.tvRight, vb.ivReceipt)
    }

    override fun createObserver() {
        mViewModel.orderDetailLiveData.observe(this) { render(it) }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            vb.tvEmpty.text = it ?: "订单不存在或已删除"
            vb.llBottom.gone()
        }
    }

    private fun render(order: OrderListBean) {
        vb.tvEmpty.gone()
        val base = order.base_info
        val address = order.address_info?.firstOrNull()
        val carrier = order.carrier_info
        val payment = order.payment_info
        vb.tvStatus.text = order.status_info?.order_status_name
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("订单号", base?.order_number)
        vb.llInfo.addRow("下单时间", base?.create_time)
        vb.llInfo.addRow("货物名称", base?.sg_name)
        vb.llInfo.addRow("货物重量", base?.sg_weight?.let { "${it}吨" })
        vb.llInfo.addRow("装货地址", "${address?.from_province ?: ""}${address?.from_city ?: ""}${address?.from_town ?: ""}${address?.from_info ?: ""}")
        vb.llInfo.addRow("卸货地址", "${address?.to_province ?: ""}${address?.to_city ?: ""}${address?.to_town ?: ""}${address?.to_info ?: ""}")
        vb.llInfo.addRow("装货时间", base?.load_start_time)
        vb.llInfo.addRow("托运人", "${base?.create_user_name ?: ""} ${base?.creator_phone ?: ""}")
        vb.llInfo.addRow("司机", "${carrier?.driver_name ?: ""} ${carrier?.driver_phone ?: ""}")
        vb.llInfo.addRow("押运员", carrier?.supercargo_name)
        vb.llInfo.addRow("车牌号", carrier?.truck_no)
        vb.llInfo.addRow("运费", payment?.freight?.let { "${it}元" })
        vb.llInfo.addRow("支付状态", if (payment?.is_paid == 1) "已支付" else "未支付")
        vb.llInfo.addRow("备注", base?.remark)
        if (base?.receipt.dlcIsNotEmpty()) {
            vb.ivReceipt.visible()
            Glide.with(this).load(base?.receipt).into(vb.ivReceipt)
        } else {
            vb.ivReceipt.gone()
        }

        val creator = base?.current_user_type == 3
        val status = order.status_info?.order_status ?: 0
        vb.tvLeft.gone()
        vb.tvRight.gone()
        val counterpartPhone = if (creator) carrier?.driver_phone else base?.creator_phone
        if (counterpartPhone.dlcIsNotEmpty()) {
            vb.tvLeft.visible()
            vb.tvLeft.text = if (creator) "联系司机" else "联系托运人"
        }
        when {
            order.cancel_info?.is_cancelling == "1" -> vb.tvRight.text = "查看取消进度"
            !creator && status in 30..44 -> vb.tvRight.text = "上传回单"
            creator && carrier?.driver_name.isNullOrEmpty() && status < 60 -> vb.tvRight.text = "去添加承运信息"
            else -> vb.tvRight.text = ""
        }
        if (vb.tvRight.text.isNotEmpty()) vb.tvRight.visible()
        if (vb.tvLeft.visibility != View.VISIBLE && vb.tvRight.visibility != View.VISIBLE) vb.llBottom.gone() else vb.llBottom.visible()
    }

    override fun onClick(v: View?) {
        val order = mViewModel.orderDetailLiveData.value ?: return
        when (v?.id) {
            vb.ivReceipt.id -> PhotoViewerActivity.startPhotoViewerActivity(this, arrayListOf(order.base_info?.receipt), 0)
            vb.tvLeft.id -> {
                val creator = order.base_info?.current_user_type == 3
                val phone = (if (creator) order.carrier_info?.driver_phone else order.base_info?.creator_phone) ?: return
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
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
        row.tvContent.text = if (content.dlcIsNotEmpty() && content!!.isNotBlank()) content else "-"
        addView(row.root)
    }
}
