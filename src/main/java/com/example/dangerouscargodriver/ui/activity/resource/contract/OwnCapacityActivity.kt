/*
 * Lists the driver-and-truck capacity entries for a phone, or for the whole company when `phone`
 * is null, and dispatches the passed-in contract order to the tapped entry. The item click sets
 * `order_type` "4" and the chosen `capacity_id` on the order model, then calls
 * `appointContractOrder`. The list and the dispatch result arrive through
 * `ContractResourceViewModel` LiveData. On success the screen closes and the contract success page
 * opens. Subclasses change only `phone`.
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
import com.example.dangerouscargodriver.bean.CapacityListModel
import com.example.dangerouscargodriver.databinding.ActivityOwnCapacityBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel
import com.example.dangerouscargodriver.viewmodel.ContractResourceViewModel

/**
 * 自有运力：列出 phone（type 1 为当前账号）的运力，点一个就以它派合同订单，成功后到派单成功页
 */
open class OwnCapacityActivity : AppCompatActivity() {

    /**
     * Protected so that subclasses can reach the shared layout.
     */
    protected lateinit var vb: ActivityOwnCapacityBinding
    private val mViewModel by lazy { ViewModelProvider(this)[ContractResourceViewModel::class.java] }

    //谁的运力，空为企业全部的
    open val phone: String? get() = intent.getStringExtra("phone")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityOwnCapacityBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "选择运力"
        vb.title.ibBack.setOnClickListener { finish() }
        val model = intent.getSerializableExtra("ContractResourceModel") as ContractResourceModel
        val adapter = CapacityAdapter()
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = adapter
        // Order type 4 marks own capacity. The numeric `capacity_id` is sent as a string, as the
        // model stores it.
        adapter.setOnItemClickListener { _, _, position ->
            model.order_type = "4"
            model.capacity_id = adapter.data[position].capacity_id.toString()
            mViewModel.appointContractOrder(model)
        }
        mViewModel.getCapacityListLiveData.observe(this) {
            adapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
        // Finishes before starting the success page, so this picker is not left on the back stack.
        mViewModel.appointContractOrderLiveDate.observe(this) {
            finish()
            startActivity(Intent(this, ContractResourceSuccessActivity::class.java).putExtra("order_id", it))
        }
        // The result depends on `phone`. `ContractResourceHaveActivity` overrides it to null.
        mViewModel.getCapacityList(phone)
    }

    private class CapacityAdapter : BaseQuickAdapter<CapacityListModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: CapacityListModel) {
            // Status is "in transit" only when `idle_count` is exactly 0. Any other value shows
            // "idle". The last line joins the name and the weight with tons, so name "A" and
            // weight 30 give "A 30吨". When both are null the line is blank.
            holder.setText(R.id.tv_title, item.truck_no)
                .setText(R.id.tv_status, if (item.idle_count == 0) "运输中" else "空闲")
                .setText(R.id.tv_content, "驾驶员：${item.driver_name ?: ""} ${item.driver_phone ?: ""}")
                .setText(R.id.tv_time, listOfNotNull(item.capacity_name, item.weight?.let { "${it}吨" }).joinToString(" "))
        }
    }
}
