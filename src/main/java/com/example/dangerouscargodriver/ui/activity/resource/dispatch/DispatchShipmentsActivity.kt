/*
 * Dispatch-shipment form for three cases chosen by a radio group: own truck, external truck, or
 * dedicated-line carrier. `submit()` validates the shared fields, then branches. Own truck sends
 * the order directly through `dispatchOrder`, and the success observer opens the success page. The
 * other two require a positive freight and an enabled online payment channel. They then store an
 * `AddAppointSgBean` on the app-wide view model and open the payment dialog, which continues from
 * that bean. The carrier pick, truck pick and area picks each fill screen state that `submit()`
 * reads later.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AddAppointSgBean
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.databinding.ActivityDispatchShipmentsBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.own.DispatchSuccessActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.ui.dialog.AssignPaymentOnlineDialog
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.DispatchShipmentsViewModel

/**
 * 派单发货：填写货物、装卸地址，派给自有车辆（直接生成订单，运费到付，线下或勾选线上支付、未支付，成功后打开订单详情），
 * 或外协车辆、专线承运商（线上支付运费：指定付款方式弹窗付款后生成订单）。
 */
class DispatchShipmentsActivity :
    BaseAmazingActivity<ActivityDispatchShipmentsBinding, DispatchShipmentsViewModel>({
        ActivityDispatchShipmentsBinding.inflate(it)
    }) {

    companion object {
        /**
         * Request code that matches the truck picker result in `onActivityResult`.
         */
        private const val PICK_TRUCK = 10
    }

    //专线承运商
    private var carrier: CarrierListModel? = null

    //装货地、卸货地的省市区 id（逗号分隔）
    private var fromId: String? = null
    // Both stay null until their area is picked. `submit()` refuses to continue while either is
    // null.
    private var toId: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "派单发货"
        vb.title.ibBack.setOnClickListener { finish() }
        // The line option shows the carrier picker and hides the driver and truck inputs. The
        // other options do the reverse.
        vb.rgType.setOnCheckedChangeListener { _, checkedId ->
            vb.tvPickCarrier.visibleOrGone(checkedId == vb.rbLine.id)
            listOf(vb.etDriverName, vb.etDriverPhone, vb.etTruckNo, vb.tvPickTruck).forEach { it.visibleOrGone(checkedId != vb.rbLine.id) }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvPickTruck, vb.tvPickCarrier, vb.tvSubmit, vb.tvFromArea, vb.tvToArea)
    }

    override fun createObserver() {
        // Starts the success page with the new order id, then finishes this screen.
        mViewModel.dispatchLiveData.observe(this) {
            startActivity(Intent(this, DispatchSuccessActivity::class.java).putExtra("order_id", it.base_info?.order_id))
            finish()
        }
        // The carrier list is fetched again on every picker tap, and each arrival opens a fresh
        // dialog. The picked carrier replaces any earlier one.
        mViewModel.carrierListLiveData.observe(this) { list ->
            if (list.isEmpty()) {
                toast("暂无承运商，请先在承运管理中添加")
                return@observe
            }
            AlertDialog.Builder(this).setTitle("选择承运商")
                .setItems(list.map { "${it.truck_team_name ?: it.company_name ?: ""} ${it.contact ?: ""} ${it.phone ?: ""}" }.toTypedArray()) { _, which ->
                    carrier = list[which]
                    vb.tvPickCarrier.text = "${carrier?.truck_team_name ?: carrier?.company_name ?: ""} ${carrier?.contact ?: ""}"
                }.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The "option" extra starts the truck screen as a picker. Its result arrives under
            // `PICK_TRUCK`.
            vb.tvPickTruck.id -> startActivityForResult(
                Intent(this, TruckControlActivity::class.java).putExtra("option", "option"), PICK_TRUCK
            )
            vb.tvPickCarrier.id -> mViewModel.carrierList()
            vb.tvSubmit.id -> submit()
            // One callback serves both area fields, and the clicked view decides which id and
            // label it fills. A missing area id becomes 0 in the id, for example "11,1101,0".
            vb.tvFromArea.id, vb.tvToArea.id -> AddressSelectorDialog.show(this, {}, { province, city, area ->
                val from = v?.id == vb.tvFromArea.id
                val ids = listOf(province?.id, city?.id, area?.id ?: 0).joinToString(",")
                if (from) fromId = ids else toId = ids
                (if (from) vb.tvFromArea else vb.tvToArea).text = listOfNotNull(province?.name, city?.name, area?.name).joinToString(" ")
            })
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null "truckNo" extra fills the field. The result code is not checked.
        if (requestCode == PICK_TRUCK && data?.getStringExtra("truckNo") != null) {
            vb.etTruckNo.setText(data.getStringExtra("truckNo"))
        }
    }

    private fun submit() {
        // Reads a field's trimmed text. Every check and the payload use it.
        val text = { e: android.widget.EditText -> e.text.toString().trim() }
        val own = vb.rbOwn.isChecked
        // When neither own nor line is checked, the external-truck path runs.
        val line = vb.rbLine.isChecked
        // The first empty field in this order sets the toast. Driver name is required only for
        // non-line orders.
        val checks = listOf(
            vb.etSgName to "请输入货物名称",
            vb.etSgWeight to "请输入货物重量",
            vb.etFromInfo to "请输入装货详细地址",
            vb.etToInfo to "请输入卸货详细地址"
        ) + if (line) emptyList() else listOf(vb.etDriverName to "请输入司机姓名")
        checks.firstOrNull { text(it.first).isEmpty() }?.let {
            toast(it.second)
            return
        }
        // When both areas are missing, the loading-place message is shown first.
        if (fromId == null || toId == null) {
            toast(if (fromId == null) "请选择装货地省市区" else "请选择卸货地省市区")
            return
        }
        if (line && carrier == null) {
            toast("请选择承运商")
            return
        }
        // Driver phone format and truck number are required only when a driver, not a carrier,
        // carries the goods.
        if (!line && !text(vb.etDriverPhone).isPhoneRegex()) {
            toast("请输入正确的司机手机号")
            return
        }
        if (!line && text(vb.etTruckNo).isEmpty()) {
            toast("请输入或选择车牌号")
            return
        }
        // The own-truck order goes out directly. `payment_form` is 1 when the online box is
        // checked and 2 otherwise, and freight may be blank here.
        if (own) {
            mViewModel.dispatchOrder(
                mapOf(
                    "sg_name" to text(vb.etSgName),
                    "sg_weight" to text(vb.etSgWeight),
                    "from_id" to fromId,
                    "from_info" to text(vb.etFromInfo),
                    "to_id" to toId,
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
            return
        }
        // 外协、专线线上支付运费：要开通线上支付，运费必填
        if ((text(vb.etFreight).toDoubleOrNull() ?: 0.0) <= 0) {
            toast("请输入运费")
            return
        }
        // Anything but channel 1, including missing user info, opens the online-payment error
        // dialog instead.
        if (appViewModel.mUserInfo.value?.onlinePaymentChannel != 1) {
            DialogOnlineError().show(supportFragmentManager, "DialogOnlineError")
            return
        }
        // Stored on the app-wide view model, not passed as an argument. The payment dialog opened
        // below reads it from there.
        appViewModel.mAddAppointSgBean = AddAppointSgBean().apply {
            // Order type "3" for a dedicated line and "2" for an external truck.
            order_type = if (line) "3" else "2"
            sg_name = text(vb.etSgName)
            sg_weight = text(vb.etSgWeight)
            from_id = fromId
            from_info = text(vb.etFromInfo)
            to_id = toId
            to_info = text(vb.etToInfo)
            load_start_time = text(vb.etLoadTime)
            remark = text(vb.etRemark)
            freight = text(vb.etFreight)
            if (line) {
                // The carrier's contact is preferred over its team name here, while the picker
                // label prefers the team name.
                dedicated_line_carrier_name = carrier?.contact ?: carrier?.truck_team_name
                dedicated_line_carrier_phone = carrier?.phone
            } else {
                driverName = text(vb.etDriverName)
                driverPhone = text(vb.etDriverPhone)
                truck_no = text(vb.etTruckNo)
            }
        }
        // "carrier" is passed only for a dedicated line; the external-truck path passes an empty
        // string.
        AssignPaymentOnlineDialog().newInstance(if (line) "carrier" else "").show(supportFragmentManager, "AssignPaymentOnlineDialog")
    }
}
