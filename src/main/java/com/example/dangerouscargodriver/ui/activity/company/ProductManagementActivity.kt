/*
 * Shows a pull-to-refresh list of the goods belonging to the company whose id arrives as the
 * "co_id" intent extra, and lets the user add, edit, delete or toggle the status of each item.
 * initView wires the list, a footer with an add button and the per-row buttons. initData starts
 * the first refresh. Both list callbacks call portalGoodsList, and createObserver maps each
 * result's loadType onto the adapter and the refresh layout's finish calls. A successful delete or
 * a matching app-wide refresh event starts a full reload, so the list is rebuilt from the server
 * rather than patched locally.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityProductManagementBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.company.adapter.ProductManagementAdapter
import com.example.dangerouscargodriver.viewmodel.ProductManagementViewModel

class ProductManagementActivity :
    BaseAmazingActivity<ActivityProductManagementBinding, ProductManagementViewModel>(
        ActivityProductManagementBinding::inflate
    ) {
    private val mProductManagementAdapter = ProductManagementAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "产品管理"
        vb.title.ibBack.setOnClickListener { finish() }
        // Both callbacks request the same company, falling back to id 0 when the extra is missing;
        // the first also passes true.
        vb.smlList.init(this, {
            mViewModel.portalGoodsList(intent.getIntExtra("co_id", 0), true)
        }, {
            mViewModel.portalGoodsList(intent.getIntExtra("co_id", 0))
        })
        vb.rvList.layoutManager = LinearLayoutManager(this@ProductManagementActivity)
        vb.rvList.adapter = mProductManagementAdapter
        // The footer is inflated against rvList with attachToRoot false, so it gets RecyclerView
        // layout params while the adapter decides where it is attached.
        LayoutInflater.from(this@ProductManagementActivity)
            .inflate(R.layout.item_product_management_footer, vb.rvList, false).apply {
                findViewById<FrameLayout>(R.id.fl_add)?.setOnClickListener {
                    // No goods_id extra is sent here, unlike the edit branch below, which is how
                    // adding differs from editing.
                    startActivity(Intent(this@ProductManagementActivity, AddProductActivity::class.java))
                }
                mProductManagementAdapter.addFooterView(this)
            }
        mProductManagementAdapter.addChildClickViewIds(R.id.tv_delete, R.id.tv_edit, R.id.tv_status)
        mProductManagementAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The row is not removed here; the delPortalGoodsLiveData observer reloads the
                // whole list instead.
                R.id.tv_delete -> mViewModel.delPortalGoods(mProductManagementAdapter.data[position].goods_id)
                R.id.tv_edit -> {
                    val intent = Intent(this@ProductManagementActivity, AddProductActivity::class.java)
                    intent.putExtra("goods_id", mProductManagementAdapter.data[position].goods_id)
                    startActivity(intent)
                }

                R.id.tv_status -> {
                    // toggle between status 1 and 2
                    mViewModel.setPortalGoodsStatus(mProductManagementAdapter.data[position].goods_id, if (mProductManagementAdapter.data[position].status == 1) 2 else 1)
                }
            }
        }
    }

    override fun initData() {
        vb.smlList.autoRefresh()
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun createObserver() {
        mViewModel.portalGoodsListLiveData.observe(this) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // A refresh replaces the entire adapter list with the first page.
                    mProductManagementAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)
                }

                RefreshData.LOADSUCCESS -> {
                    // A page with a null list adds nothing but still ends loading as successful.
                    it.data?.list?.let { it1 -> mProductManagementAdapter.addData(it1) }
                    vb.smlList.finishLoadMore(true)
                }

                RefreshData.NODATA -> {
                    // Only load-more is closed, with a no-more-data state; the refresh state is
                    // left unchanged.
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }

                RefreshData.FAIL -> {
                    vb.smlList.finishRefresh(false)
                }

                RefreshData.LOADFAIL -> {
                    vb.smlList.finishLoadMore(false)
                }

                else -> {}
            }
        }
        mViewModel.delPortalGoodsLiveData.observe(this@ProductManagementActivity) {
            vb.smlList.autoRefresh()
        }
        eventViewModel.refreshData.observe(this) {
            // Another screen can post this exact string to trigger a reload; any other value is
            // ignored.
            if (it == "ProductManagementActivity") vb.smlList.autoRefresh()
        }
    }

}
