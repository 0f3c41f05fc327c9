/*
 * Shows a company's trucks as a clickable vertical list, built from a CompanyPortalInfo passed in
 * the fragment arguments. newInstance stores that info and an edit flag in a Bundle. The lazy
 * properties read them back on first use, so the arguments must be set before initView runs.
 * initView renders one row per truck plus a footer row, or the custom empty layout when there are
 * no trucks.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.bean.CompanyTruckModel
import com.example.dangerouscargodriver.databinding.FragmentVehicleInformationBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.ui.activity.company.CompanyVehicleInformationActivity
import com.example.dangerouscargodriver.ui.activity.company.PortalTruckDetailActivity
import com.example.dangerouscargodriver.ui.activity.company.item.VehicleInformationItem
import com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class VehicleInformationFragment: BaseAmazingFragment<FragmentVehicleInformationBinding, BaseViewModel>(
    FragmentVehicleInformationBinding::inflate) {

    private val edit by lazy {
        // Defaults to false when there are no arguments or no "edit" key, which keeps the footer's
        // edit control hidden.
        arguments?.getBoolean("edit",false)?:false
    }

    /**
     * Returns a new fragment, not the receiver; the keys written here are the same ones the lazy
     * properties read.
     */
    fun newInstance(info: CompanyPortalInfo, edit:Boolean): VehicleInformationFragment {
        val args = Bundle()
        args.putSerializable("CompanyPortalInfo", info)
        args.putBoolean("edit", edit)
        val fragment = VehicleInformationFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Uses a non-null cast, so reading this without a CompanyPortalInfo in the arguments throws
     * instead of yielding null.
     */
    val truckList: BasePagination<CompanyTruckModel>? by lazy {
        (arguments?.getSerializable(
            "CompanyPortalInfo"
        ) as CompanyPortalInfo).truck_list
    }

    val mCompanyPortalInfo by lazy {
            // Nullable cast: yields null when the arguments or the entry are missing, and the
            // click handler below then sends a null co_id.
            arguments?.getSerializable(
                "CompanyPortalInfo"
            ) as CompanyPortalInfo?
    }
    val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvDsl.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        vb.rvDsl.adapter = dslAdapter
        //状态布局切换逻辑处理
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] = R.layout.view_custom_empty
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        //视图驱动
        dslAdapter.render {
            // A non-empty list leads to items plus the NONE status; anything else shows only the
            // empty status. For example, three trucks give three rows and one footer.
            if (dlcIsNotEmpty(truckList?.list)) {
                truckList?.list?.forEach {
                    addLastItem(VehicleInformationItem(it).apply {
                        // The click reads the tid of the truck captured by forEach, so each row
                        // opens its own truck's detail.
                        itemClick ={ _ ->
                            val intent = Intent(requireContext(), PortalTruckDetailActivity::class.java)
                            intent.putExtra("truck_id", it.tid)
                            startActivity(intent)
                        }
                    })
                }
                //底部布局
                dslItem(R.layout.item_dsl_bottom_text) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.view(R.id.ll_edit)?.apply {
                            // The edit entry is shown only when the fragment was created with edit
                            // set to true.
                            visibleOrGone(this, edit)
                            this.setOnClickListener {
                                startActivity(Intent(context, VehiclesActivity::class.java))
                            }
                        }
                    }
                    // Adds a 5dp top gap, converted to pixels, above the footer.
                    itemTopInsert = SizeUtils.dp2px(5f)
                    itemClick = {
                        val intent = Intent(context, CompanyVehicleInformationActivity::class.java)
                        intent.putExtra("co_id", mCompanyPortalInfo?.company_info?.co_id)
                        startActivity(intent)
                    }
                }
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            } else {
                // Displays the view_custom_empty layout registered above.
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
            }
        }
    }

    /**
     * Left empty because every click handler is attached to adapter items inside initView.
     */
    override fun initListener() {

    }

    /**
     * Nothing is fetched here; the data comes only from the arguments.
     */
    override fun lazyLoadData() {

    }

    override fun onClick(v: View) {

    }
}
