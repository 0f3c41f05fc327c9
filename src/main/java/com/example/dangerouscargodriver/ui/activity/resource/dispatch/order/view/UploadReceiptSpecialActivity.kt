/*
 * This is the first step of the special receipt upload. The order bean comes from the data extra
 * and fills the header. The user picks and uploads a receipt photo, which is previewed. Submit
 * requires the uploaded path and then opens UploadReceiptSpecialTowActivity with the order and
 * that path. This page stays open behind the next step until finishUploadReceipt fires, which is
 * how the later pages close it.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityUploadReceiptSpecialBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.UploadReceiptNewViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

/**
 * 上传回单（特殊业务，current_user_type 6）第一步：选回单照片并上传。打开时传 data：整条订单（OrderListBean）。
 * 下一步（UploadReceiptSpecialTowActivity）填写收款方式后一并提交；提交完成后本页一起关闭
 */
class UploadReceiptSpecialActivity : BaseAmazingActivity<ActivityUploadReceiptSpecialBinding, UploadReceiptNewViewModel>({
    ActivityUploadReceiptSpecialBinding.inflate(it)
}) {

    // This is null when the extra is missing or is not an OrderListBean. In that case the header
    // stays empty and a null order is passed to the next step.
    private val data: OrderListBean? by lazy { intent.getSerializableExtra("data") as? OrderListBean }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "上传回单"
        vb.title.ibBack.setOnClickListener { finish() }
        data?.let {
            vb.tvOrder.text = "订单号：${it.base_info?.order_number ?: "-"}"
            val address = it.address_info?.firstOrNull()
            vb.tvRoute.text = "${address?.from_city ?: ""} → ${address?.to_city ?: ""}  ${it.base_info?.sg_name ?: ""}"
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.ivReceipt, vb.tvPick, vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.uploadFileInfo.observe(this) {
            Glide.with(this).load(it.path).into(vb.ivReceipt)
        }
        // Any value on finishUploadReceipt closes this page. UploadReceiptSpecialSucceedActivity
        // sets it on done or back.
        eventViewModel.finishUploadReceipt.observe(this) { finish() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.ivReceipt.id, vb.tvPick.id -> ActionSheet.showSheet(this, { index ->
                when (index) {
                    100 -> ImgVideoPickerUtils.openSinglePhoto(this)
                    200 -> ImgVideoPickerUtils.openCamera(this)
                }
            }, null)
            vb.tvSubmit.id -> {
                // The path comes from the upload result, so the next step cannot open before an
                // upload has succeeded.
                val receipt = mViewModel.uploadFileInfo.value?.path
                if (receipt.isNullOrEmpty()) {
                    toast("请选择回单照片")
                    return
                }
                // handle_record is cleared on the same bean this page holds, before the bean is
                // put into the intent.
                data?.handle_record = null
                startActivity(Intent(this, UploadReceiptSpecialTowActivity::class.java).apply {
                    putExtra("data", this@UploadReceiptSpecialActivity.data)
                    putExtra("receipt", receipt)
                })
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only the first selected item is uploaded, preferring its compressed path.
            PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { mViewModel.uploadImage(it.compressPath ?: it.path) }
        }
    }
}
