package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityUploadReceiptNewBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.viewmodel.UploadReceiptViewModel
import java.io.File

/**
 * 上传回单。打开时传 order_id、current_user_type 和 type（2040：运输中上传或驳回后重新上传）。
 * 点图片选择回单照片（系统的图片选择），提交后订单等待托运人确认回单。
 */
class UploadReceiptNewActivity : BaseAmazingActivity<ActivityUploadReceiptNewBinding, UploadReceiptViewModel>({
    ActivityUploadReceiptNewBinding.inflate(it)
}) {

    companion object {
        private const val PICK_IMAGE = 1001
    }

    //选中的回单照片（复制到缓存目录的文件）
    private var receiptPath: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "上传回单"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        mViewModel.orderDetailInfo(intent.extras?.get("order_id")?.toString()?.toIntOrNull())
    }

    override fun initListener() {
        setOnClick(vb.ivReceipt, vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.orderDetailLiveData.observe(this) { order ->
            vb.tvOrder.text = "订单号：${order.base_info?.order_number ?: "-"}"
            val address = order.address_info?.firstOrNull()
            vb.tvRoute.text = "${address?.from_city ?: ""} → ${address?.to_city ?: ""}  ${order.base_info?.sg_name ?: ""}"
        }
        mViewModel.uploadLiveData.observe(this) {
            toast("上传成功")
            eventViewModel.finishUploadReceipt.value = true
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkFragment.value = true
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.ivReceipt.id -> {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
            }
            vb.tvSubmit.id -> {
                val path = receiptPath
                if (path == null) {
                    toast("请选择回单照片")
                    return
                }
                mViewModel.uploadReceipt(mViewModel.orderDetailLiveData.value?.base_info?.order_id ?: intent.extras?.get("order_id")?.toString()?.toIntOrNull(), path)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            //把选中的图片复制到缓存目录再上传
            val file = File(cacheDir, "receipt_${System.currentTimeMillis()}.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            if (file.length() > 0) {
                receiptPath = file.absolutePath
                Glide.with(this).load(file).into(vb.ivReceipt)
            } else {
                toast("无法读取该图片")
            }
        }
    }
}
