/*
 * This page uploads a photo of the receipt for an order. The order detail is loaded from order_id
 * to show the order number and route. Tapping the image or the pick button opens an album or
 * camera sheet, and the chosen photo is uploaded. The upload result is previewed and becomes the
 * receipt path. Submitting requires that path. When the status update reports true, the page
 * signals the receipt pages and the order and work lists, then closes.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityUploadReceiptNewBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.UploadReceiptNewViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

/**
 * 上传回单。打开时传 order_id、current_user_type 和 type（2040：卸货后上传或驳回后重新上传）。
 * 点图片从相册或拍照选回单照片并上传，提交后订单等待托运人确认回单。
 */
class UploadReceiptNewActivity : BaseAmazingActivity<ActivityUploadReceiptNewBinding, UploadReceiptNewViewModel>({
    ActivityUploadReceiptNewBinding.inflate(it)
}) {

    // Any extra type is accepted via toString, so Int 12 and String "12" both give 12. A missing
    // or non-numeric value gives null.
    private val orderId: Int? by lazy { intent.extras?.get("order_id")?.toString()?.toIntOrNull() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "上传回单"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        mViewModel.orderDetailInfo(orderId)
    }

    override fun initListener() {
        setOnClick(vb.ivReceipt, vb.tvPick, vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.orderDetailLiveData.observe(this) { order ->
            vb.tvOrder.text = "订单号：${order.base_info?.order_number ?: "-"}"
            // Only the first address entry is used for the route. When parts are missing, the
            // route shows as " → ".
            val address = order.address_info?.firstOrNull()
            vb.tvRoute.text = "${address?.from_city ?: ""} → ${address?.to_city ?: ""}  ${order.base_info?.sg_name ?: ""}"
        }
        mViewModel.uploadFileInfo.observe(this) {
            Glide.with(this).load(it.path).into(vb.ivReceipt)
        }
        mViewModel.updateOrderStatus.observe(this) {
            // A false result leaves the page open so the user can submit again.
            if (!it) return@observe
            toast("上传成功")
            // finishUploadReceipt also closes UploadReceiptSpecialActivity if it is open.
            eventViewModel.finishUploadReceipt.value = true
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkFragment.value = true
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Sheet index 100 opens the album and 200 opens the camera. Any other index does
            // nothing.
            vb.ivReceipt.id, vb.tvPick.id -> ActionSheet.showSheet(this, { index ->
                when (index) {
                    100 -> ImgVideoPickerUtils.openSinglePhoto(this)
                    200 -> ImgVideoPickerUtils.openCamera(this)
                }
            }, null)
            vb.tvSubmit.id -> {
                // The path comes from the upload result, not the local file, so submit stays
                // blocked until an upload has succeeded.
                val receipt = mViewModel.uploadFileInfo.value?.path
                if (receipt.isNullOrEmpty()) {
                    toast("请选择回单照片")
                    return
                }
                val order = mViewModel.orderDetailLiveData.value?.base_info
                // The order id and user type come first from the loaded detail, then from the
                // extras (user type defaults to 1). If no order id exists anywhere, the click
                // returns without submitting. type defaults to 2040.
                mViewModel.updateOrderStatus(
                    order?.order_id ?: orderId ?: return,
                    order?.current_user_type ?: intent.getIntExtra("current_user_type", 1),
                    intent.getIntExtra("type", 2040),
                    receipt
                )
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected item is uploaded, preferring its compressed path. An empty
        // result uploads nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { mViewModel.uploadImage(it.compressPath ?: it.path) }
        }
    }
}
