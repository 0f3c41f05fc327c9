/*
 * Shows a company's products as a vertical list, built from a serialized CompanyPortalInfo and an
 * edit flag passed in the fragment arguments. newInstance packs both into a Bundle, and the lazy
 * properties read them back the first time initView renders. initView connects the RecyclerView to
 * a DslAdapter and adds one row per product plus a footer. The footer leads to the full product
 * list and, in edit mode, to product management. It then sets the adapter's status to empty or
 * normal.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyGoodsModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.databinding.FragmentVehicleInformationBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.ProductDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.ProductListActivity
import com.example.dangerouscargodriver.ui.activity.company.ProductManagementActivity
import com.example.dangerouscargodriver.ui.activity.company.item.ProductItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ProductFragment :
    BaseAmazingFragment<FragmentVehicleInformationBinding, BaseViewModel>(
        FragmentVehicleInformationBinding::inflate
    ) {

    /**
     * Reads the same argument as mCompanyPortalInfo but casts it on its own; null when goods_list
     * or its list is null.
     */
    private val goodsList: ArrayList<CompanyGoodsModel>? by lazy {
        val bundle = arguments?.getSerializable("CompanyPortalInfo") as CompanyPortalInfo
        bundle.goods_list?.list
    }

    private val edit by lazy {
        // False when there are no arguments or no "edit" key.
        arguments?.getBoolean("edit", false) ?: false
    }
    val dslAdapter = DslAdapter()
    val mCompanyPortalInfo by lazy {
        arguments?.getSerializable("CompanyPortalInfo") as CompanyPortalInfo
    }

    /**
     * Declared as an instance member, so it is called on an existing fragment and returns a
     * different, newly built one whose arguments hold both values.
     */
    fun newInstance(info: CompanyPortalInfo, edit: Boolean): ProductFragment {
        val bundle = Bundle()
        bundle.putSerializable("CompanyPortalInfo", info)
        bundle.putBoolean("edit", edit)
        val fragment = ProductFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvDsl.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // The custom empty layout appears whenever the render block below sets
        // ADAPTER_STATUS_EMPTY.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
            R.layout.view_custom_empty
        // This decoration also draws the 5dp top gap that the footer requests through
        // itemTopInsert.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            // The list and "view more" footer render when goodsList is non-empty, and in edit mode
            // (the footer's manage button adds the first product); without goods the adapter also
            // shows the empty layout registered under status 1.
            if (goodsList.dlcIsNotEmpty() || edit) {
                goodsList?.forEach {
                    +ProductItem(it).apply {
                        // The lambda captures the forEach element, so each row opens details with
                        // its own goods_id and ignores the clicked view.
                        itemClick = { _ ->
                            val intent =
                                Intent(requireContext(), ProductDetailsActivity::class.java)
                            intent.putExtra("goods_id", it.goods_id)
                            startActivity(intent)
                        }
                    }
                }
                dslItem(R.layout.item_dsl_bottom_text) {
                    itemTopInsert = SizeUtils.dp2px(5f)
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_text)?.text = "查看更多产品 >"
                        itemHolder.view(R.id.ll_edit)?.apply {
                            // The manage button is shown only in edit mode and is gone otherwise.
                            visibleOrGone(edit)
                            setOnClickListener {
                                val intent = Intent(
                                    requireContext(),
                                    ProductManagementActivity::class.java
                                )
                                // co_id is passed as null when company_info is absent.
                                intent.putExtra("co_id", mCompanyPortalInfo?.company_info?.co_id)
                                startActivity(intent)
                            }
                        }
                    }
                    // Tapping the footer outside the manage button opens the full product list for
                    // the same company.
                    itemClick = {
                        val intent = Intent(requireContext(), ProductListActivity::class.java)
                        intent.putExtra("co_id", mCompanyPortalInfo?.company_info?.co_id)
                        startActivity(intent)
                    }
                }
                // For example, in edit mode with no goods, the footer stays visible but the status
                // is still set to empty.
                setAdapterStatus(if (goodsList.dlcIsNotEmpty()) DslAdapterStatusItem.ADAPTER_STATUS_NONE else DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
            } else {
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
            }
        }
    }

    /**
     * Left empty because every listener is attached inside initView's render block.
     */
    override fun initListener() {

    }

    /**
     * Does nothing, since all data arrives through arguments and no loading is needed.
     */
    override fun lazyLoadData() {

    }

    override fun onClick(v: View) {

    }


}
