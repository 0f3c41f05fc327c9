/*
 * Lists the company's customers with a search box. It opens AddCustomerActivity either empty (to
 * add) or with the tapped ClientDetailMode (to edit). Every text change and every onResume call
 * clientList with the trimmed search text. Coming back from the edit page therefore reloads the
 * list under the same filter.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ClientDetailMode
import com.example.dangerouscargodriver.databinding.ActivityCustomerBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.CustomerViewModel

/**
 * 客户管理：企业的客户，可按名称、联系人或电话搜索；添加客户，点一个客户去编辑
 */
class CustomerActivity : BaseAmazingActivity<ActivityCustomerBinding, CustomerViewModel>(
    ActivityCustomerBinding::inflate
) {

    private val clientAdapter = ClientAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "客户管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = clientAdapter
        // The text is trimmed, so leading or trailing spaces do not change the query.
        vb.etSearch.doAfterTextChanged {
            mViewModel.clientList(it.toString().trim())
        }
        clientAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, AddCustomerActivity::class.java).putExtra("ClientDetailMode", clientAdapter.data[position]))
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Also covers the first load, which is why initData is empty.
        mViewModel.clientList(vb.etSearch.text.toString().trim())
    }

    override fun createObserver() {
        mViewModel.clientListLiveData.observe(this) {
            clientAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAdd)
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvAdd.id) startActivity(Intent(this, AddCustomerActivity::class.java))
    }

    private class ClientAdapter : BaseQuickAdapter<ClientDetailMode, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: ClientDetailMode) {
            // Parts are joined with no separator and null parts are dropped. Example: province P,
            // city C, a null town and address "No.1" give "PCNo.1".
            val address = listOfNotNull(item.province_name, item.city_name, item.town_name, item.address).joinToString("")
            // Route and contract counts fall back to 0 when their lists are null. A null contact
            // or phone shows as an empty string.
            holder.setText(R.id.tv_title, item.company_name)
                .setText(R.id.tv_status, "线路${item.routes?.size ?: 0} 合同${item.contract?.size ?: 0}")
                .setText(R.id.tv_content, "${item.contact ?: ""}  ${item.phone ?: ""}")
                .setText(R.id.tv_time, address)
        }
    }
}
