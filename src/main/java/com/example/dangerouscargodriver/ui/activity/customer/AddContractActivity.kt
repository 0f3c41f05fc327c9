/*
 * Form for creating or editing a customer contract. An incoming ContractDetailModel fills the name
 * and route, plus a CargoEventModel built from its goods fields, so edit and add share the same
 * cargo display and save code. The cargo is replaced by whatever arrives on
 * bankCargoEventModelEventB, and the route comes from the route picker's callback. Saving checks
 * the name and cargo and sends the fields through saveClientContract. Once saveLiveData fires, it
 * refreshes the contract list and closes. When launched with back set to ContractResourceActivity,
 * it first hands the saved contract on.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.event.CargoEventModel
import com.example.dangerouscargodriver.databinding.ActivityAddContractBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.CargoPackingActivity
import com.example.dangerouscargodriver.viewmodel.AddContractViewModel

/**
 * 添加合同（带 ContractDetailModel 为编辑）：名称、货物与合同总重量、线路。
 * 从合同派单来（back 为 ContractResourceActivity）时，保存的合同交回派单页
 */
class AddContractActivity : BaseAmazingActivity<ActivityAddContractBinding, AddContractViewModel>(ActivityAddContractBinding::inflate) {

    /**
     * Null when adding. A present model switches the title and prefills the form.
     */
    private val detail by lazy { intent.getSerializableExtra("ContractDetailModel") as ContractDetailModel? }
    private var cargo: CargoEventModel? = null
    private var routeId: Int? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (detail == null) "添加合同" else "编辑合同"
        vb.title.ibBack.setOnClickListener { finish() }
        detail?.let {
            vb.etContractName.setText(it.contract_name)
            cargo = CargoEventModel().apply {
                goods = HazardousGoodsModel().apply {
                    goods_id = it.goods_id
                    goods_name = it.goods_name
                }
                sg_class = SgClass().apply {
                    class_id = it.sg_class_id
                    class_name = it.sg_class_name
                }
                // Drops trailing zeros and keeps plain notation: 30.0 becomes BigDecimal 30.0, is
                // stripped to 3E+1, and prints as "30", while 12.5 stays "12.5".
                sg_weight = it.goods_weight?.toBigDecimal()?.stripTrailingZeros()?.toPlainString()
            }
            routeId = it.route_id
            vb.tvRoute.text = it.route_name
        }
        showCargo()
    }

    override fun initData() {
    }

    override fun createObserver() {
        eventViewModel.bankCargoEventModelEventB.observe(this) {
            cargo = it
            showCargo()
        }
        mViewModel.saveLiveData.observe(this) {
            eventViewModel.refreshData.value = "ContractListFragment"
            if (intent.getStringExtra("back") == "ContractResourceActivity") eventViewModel.selectContractEvent.value = it
            finish()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvGoods, vb.tvRoute, vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The current cargo goes to the picker as JSON, together with type 1.
            vb.tvGoods.id -> startActivity(Intent(this, CargoPackingActivity::class.java)
                .putExtra("type", 1).putExtra("CargoEventModel", GsonUtils.toJson(cargo)))
            // The picker delivers the route in its third argument. A null route clears both the id
            // and the shown name.
            vb.tvRoute.id -> SelectCustomerActivity().openSelectCustomerActivity(this, SELECTCUSTOMER.ROUTE.status) { _, _, route ->
                routeId = route?.route_id
                vb.tvRoute.text = route?.route_name
            }
            // Only the name and cargo are required, and the route is sent as null when not chosen.
            // contract_id and client_id come from the edited contract and are null when adding.
            // Only the class id is sent, and the weight goes as the cargo's string.
            vb.tvSave.id -> when {
                vb.etContractName.text.isNullOrBlank() -> toast("请输入合同名称")
                cargo == null -> toast("请选择货物信息")
                else -> mViewModel.saveClientContract(mapOf(
                    "contract_id" to detail?.contract_id,
                    "client_id" to detail?.client_id,
                    "contract_name" to vb.etContractName.text.toString().trim(),
                    "goods_id" to cargo?.goods?.goods_id,
                    "goods_name" to cargo?.goods?.goods_name,
                    "sg_class_id" to cargo?.sg_class?.class_id,
                    "goods_weight" to cargo?.sg_weight,
                    "route_id" to routeId
                ))
            }
        }
    }

    private fun showCargo() {
        // Null cargo sets null text. Otherwise goods G, class C and weight "30" show "G C
        // 合同总重量30吨", with missing parts as empty strings.
        vb.tvGoods.text = cargo?.let { "${it.goods?.goods_name ?: ""} ${it.sg_class?.class_name ?: ""} 合同总重量${it.sg_weight ?: ""}吨" }
    }
}
