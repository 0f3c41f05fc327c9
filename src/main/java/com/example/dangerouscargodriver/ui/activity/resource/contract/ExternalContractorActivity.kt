/*
 * Lets the user enter a freight amount and then tap one carrier from the company's carrier list to
 * dispatch the contract order to it. The carrier list and the dispatch result both come through
 * `ContractResourceViewModel` LiveData. Tapping a carrier fills `order_type`, `carrier_id` and
 * `freight` on the passed-in order model and sends it. A successful result closes this screen and
 * opens the contract success page with the returned order id.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.databinding.ActivityOwnCapacityBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel
import com.example.dangerouscargodriver.viewmodel.ContractResourceViewModel

/**
 * 外协承运商：填运费，点企业的一个承运商就把合同订单派给它（order_type 5），成功后到派单成功页
 */
class ExternalContractorActivity : AppCompatActivity() {

    private val mViewModel by lazy { ViewModelProvider(this)[ContractResourceViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = ActivityOwnCapacityBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "选择承运商"
        vb.title.ibBack.setOnClickListener { finish() }
        // The layout is shared with `OwnCapacityActivity`. The freight input is shown only here.
        vb.etFreight.visible()
        vb.tvEmpty.text = "暂无承运商，请先在承运管理中添加"
        // The order model built in the earlier step must arrive as a Serializable extra. This
        // screen only adds the carrier fields to it.
        val model = intent.getSerializableExtra("ContractResourceModel") as ContractResourceModel
        val adapter = object : BaseQuickAdapter<CarrierListModel, BaseViewHolder>(R.layout.item_tools_text) {
            override fun convert(holder: BaseViewHolder, item: CarrierListModel) {
                // The title falls back from team name to company name to contact, and the first
                // non-null one is shown.
                holder.setText(R.id.tv_title, item.truck_team_name ?: item.company_name ?: item.contact)
                    .setText(R.id.tv_status, item.carrier_type_name)
                    .setText(R.id.tv_content, "${item.contact ?: ""} ${item.phone ?: ""}")
            }
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val freight = vb.etFreight.text.toString().trim()
            // Freight is checked on every tap, before anything is sent. Blank, "0" or non-numeric
            // input shows a toast and the tap is ignored.
            if ((freight.toDoubleOrNull() ?: 0.0) <= 0) {
                toast("请输入运费")
                return@setOnItemClickListener
            }
            // Order type 5 marks the order as going to an external carrier. `capacity_id` is left
            // untouched.
            model.order_type = "5"
            model.carrier_id = adapter.data[position].carrier_id
            model.freight = freight
            mViewModel.appointContractOrder(model)
        }
        // The empty hint is shown only when the loaded list has no entries.
        mViewModel.carrierListLiveData.observe(this) {
            adapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
        // Finishes first, then starts the success page, so Back from the success page does not
        // return here.
        mViewModel.appointContractOrderLiveDate.observe(this) {
            finish()
            startActivity(Intent(this, ContractResourceSuccessActivity::class.java).putExtra("order_id", it))
        }
        // Starts the carrier list load. The adapter stays empty until the LiveData above fires.
        mViewModel.carrierList()
    }
}
