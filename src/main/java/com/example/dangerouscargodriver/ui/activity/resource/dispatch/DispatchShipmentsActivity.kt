package com.example.dangerouscargodriver.ui.activity.resource.dispatch

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityDispatchShipmentsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.DispatchShipmentsViewModel

/**
 * 派单发货：填写货物、装卸地址和司机车辆，直接生成订单（运费到付，线下或勾选线上支付、未支付），成功后打开订单详情。
 */
class DispatchShipmentsActivity :
    BaseAmazingActivity<ActivityDispatchShipmentsBinding, DispatchShipmentsViewModel>({
        ActivityDispatchShipmentsBinding.inflate(it)
    }) {

    companion object {
        private const val PICK_TRUCK = 10
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "派单发货"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvPickTruck, vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.dispatchLiveData.observe(this) {
            toast("派单成功")
            eventViewModel.refreshWorkFragment.value = true
            startActivity(Intent(this, MyNewOrderDetailInfoActivity::class.java).apply {
                putExtra("order_id", it.base_info?.order_id)
                putExtra("current_user_type", it.base_info?.current_user_type)
            })
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvPickTruck.id -> startActivityForResult(
                Intent(this, TruckControlActivity::class.java).putExtra("option", "option"), PICK_TRUCK
            )
            vb.tvSubmit.id -> submit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_TRUCK && data?.getStringExtra("truckNo") != null) {
            vb.etTruckNo.setText(data.getStringExtra("truckNo"))
        }
    }

    private fun submit() {
        val text = { e: android.widget.EditText -> e.text.toString().trim() }
        val checks = listOf(
            vb.etSgName to "请输入货物名称",
            vb.etSgWeight to "请输入货物重量",
            vb.etFromCity to "请输入装货城市",
            vb.etFromInfo to "请输入装货详细地址",
            vb.etToCity to "请输入卸货城市",
            vb.etToInfo to "请输入卸货详细地址",
            vb.etDriverName to "请输入司机姓名"
        )
        checks.firstOrNull { text(it.first).isEmpty() }?.let {
            toast(it.second)
            return
        }
        if (!text(vb.etDriverPhone).isPhoneRegex()) {
            toast("请输入正确的司机手机号")
            return
        }
        if (text(vb.etTruckNo).isEmpty()) {
            toast("请输入或选择车牌号")
            return
        }
        mViewModel.dispatchOrder(
            mapOf(
                "sg_name" to text(vb.etSgName),
                "sg_weight" to text(vb.etSgWeight),
                "from_city" to text(vb.etFromCity),
                "from_info" to text(vb.etFromInfo),
                "to_city" to text(vb.etToCity),
                "to_info" to text(vb.etToInfo),
                "load_start_time" to text(vb.etLoadTime),
                "driver_name" to text(vb.etDriverName),
                "driver_phone" to text(vb.etDriverPhone),
                "truck_no" to text(vb.etTruckNo),
                "freight" to text(vb.etFreight),
                "payment_form" to if (vb.cbOnline.isChecked) 1 else 2,
                "remark" to text(vb.etRemark)
            )
        )
    }
}
