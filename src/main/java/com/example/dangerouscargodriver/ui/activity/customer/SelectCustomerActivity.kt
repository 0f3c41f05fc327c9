/*
 * Shared picker for customer routes and contracts. openSelectCustomerActivity stores the caller's
 * callback in a companion map under the status and starts the page with that status. The page
 * builds one of two adapters and loads its list in onResume. On a row tap it looks up the callback
 * by status, delivers the choice and closes. The add button and each row's status text open the
 * add, edit or detail pages, and the list reloads on return.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ClientRoutesModel
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.bean.ShippersModel
import com.example.dangerouscargodriver.databinding.ActivitySelectCustomerBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.SelectCustomerViewModel

/**
 * 选择的是什么：线路或合同
 */
enum class SELECTCUSTOMER(val status: Int) {
    /**
     * Route picking; also the default when no status extra is given.
     */
    ROUTE(1),
    CONTRACT(2)
}

/**
 * 选择线路或合同（status）：企业的线路、合同列表，点一条选中交回；可以添加，线路可编辑，合同可看详情
 */
open class SelectCustomerActivity : AppCompatActivity() {

    /**
     * Protected so that subclasses use the same view model.
     */
    protected val mViewModel by lazy { ViewModelProvider(this)[SelectCustomerViewModel::class.java] }
    /**
     * Any value other than 1 is treated as contract mode by both onCreate and onResume.
     */
    private val status by lazy { intent.getIntExtra("status", SELECTCUSTOMER.ROUTE.status) }
    private lateinit var vb: ActivitySelectCustomerBinding

    /**
     * 打开选择页，选中的交给 callback（线路在第三个参数，合同在第二个）
     */
    fun openSelectCustomerActivity(activity: Activity, status: Int, callback: (ShippersModel?, ContractModel?, ClientRoutesModel?) -> Unit) {
        // The new page looks the callback up by its status extra, so both must use the same value.
        select[status] = callback
        activity.startActivity(Intent(activity, SelectCustomerActivity::class.java).putExtra("status", status))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivitySelectCustomerBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        if (status == SELECTCUSTOMER.ROUTE.status) {
            vb.title.headTitle.text = "选择线路"
            vb.tvAdd.text = "添加线路"
            vb.tvAdd.setOnClickListener { startActivity(Intent(this, AddRouteActivity::class.java)) }
            val adapter = RouteAdapter()
            vb.rvList.adapter = adapter
            // The route goes in the third argument. If no callback is stored, the page still
            // closes.
            adapter.setOnItemClickListener { _, _, position ->
                select[status]?.invoke(null, null, adapter.data[position])
                finish()
            }
            // tv_status is the only child click view and reads "编辑" here.
            adapter.setOnItemChildClickListener { _, _, position ->
                startActivity(Intent(this, AddRouteActivity::class.java).putExtra("route_id", adapter.data[position].route_id))
            }
            mViewModel.routesLiveData.observe(this) {
                adapter.setList(it)
                vb.tvEmpty.visibleOrGone(it.isEmpty())
            }
        } else {
            vb.title.headTitle.text = "选择合同"
            vb.tvAdd.text = "添加合同"
            vb.tvAdd.setOnClickListener { startActivity(Intent(this, AddContractActivity::class.java)) }
            val adapter = ContractAdapter()
            vb.rvList.adapter = adapter
            // Goes through pick so that a subclass can intercept the choice.
            adapter.setOnItemClickListener { _, _, position -> pick(adapter.data[position]) }
            adapter.setOnItemChildClickListener { _, _, position ->
                startActivity(Intent(this, ContractDetailsActivity::class.java).putExtra("contractId", adapter.data[position].contract_id))
            }
            mViewModel.contractsLiveData.observe(this) {
                adapter.setList(it)
                vb.tvEmpty.visibleOrGone(it.isEmpty())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so routes or contracts added or edited in the opened pages show
        // up.
        if (status == SELECTCUSTOMER.ROUTE.status) mViewModel.clientRoutesList() else mViewModel.clientContractList()
    }

    /**
     * 选中一份合同
     */
    protected open fun pick(contract: ContractDetailModel) {
        // The contract goes in the second argument; a ContractDetailModel is passed where the
        // callback takes a ContractModel.
        select[status]?.invoke(null, contract, null)
        finish()
    }

    private class RouteAdapter : BaseQuickAdapter<ClientRoutesModel, BaseViewHolder>(R.layout.item_tools_text) {
        init {
            addChildClickViewIds(R.id.tv_status)
        }

        override fun convert(holder: BaseViewHolder, item: ClientRoutesModel) {
            holder.setText(R.id.tv_title, item.route_name)
                .setText(R.id.tv_status, "编辑")
                .setText(R.id.tv_content, "${item.from_city_name}-${item.to_city_name}")
                .setText(R.id.tv_time, "${item.distance}公里")
        }
    }

    private class ContractAdapter : BaseQuickAdapter<ContractDetailModel, BaseViewHolder>(R.layout.item_tools_text) {
        init {
            addChildClickViewIds(R.id.tv_status)
        }

        /**
         * Progress shows delivered weight over total weight, with 0 where either is null, e.g.
         * "已运12.5/30.0吨". A null goods name shows as empty.
         */
        override fun convert(holder: BaseViewHolder, item: ContractDetailModel) {
            holder.setText(R.id.tv_title, item.contract_name)
                .setText(R.id.tv_status, "详情")
                .setText(R.id.tv_content, "${item.goods_name ?: ""} 已运${item.goods_weight_done ?: 0}/${item.goods_weight ?: 0}吨")
                .setText(R.id.tv_time, item.client_name ?: "")
        }
    }

    companion object {
        //每种选择各自的回调：选合同时添加合同里还会再选线路
        private val select = HashMap<Int, (ShippersModel?, ContractModel?, ClientRoutesModel?) -> Unit>()
    }
}
