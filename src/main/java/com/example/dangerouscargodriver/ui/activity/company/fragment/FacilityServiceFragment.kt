/*
 * Lists a company's facility services, one FacilityServiceItem per entry in the service_content of
 * the CompanyPortalInfo argument, and shows a custom empty layout when there are none. Arguments
 * come from newInstance and are read lazily. In edit mode, clicks on the menu row go through the
 * onClick dispatch registered in initListener and open the service configuration screen.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.bean.CompanyServiceModel
import com.example.dangerouscargodriver.databinding.FragmentFacilityServiceBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.facility.ServiceConfigurationActivity
import com.example.dangerouscargodriver.ui.activity.company.item.FacilityServiceItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * Description:<p>
 * 公司-服务设施
 */
class FacilityServiceFragment :
    BaseAmazingFragment<FragmentFacilityServiceBinding, BaseViewModel>(
        FragmentFacilityServiceBinding::inflate
    ) {

    /**
     * False when the arguments or the key are missing.
     */
    private val edit: Boolean by lazy {
        arguments?.getBoolean("edit", false) ?: false
    }

    /**
     * The cast is non-nullable, so reading this needs the "CompanyPortalInfo" argument to be
     * present.
     */
    private val companyServiceModelList: ArrayList<CompanyServiceModel>? by lazy {
        (arguments?.getSerializable("CompanyPortalInfo") as CompanyPortalInfo).service_content
    }

    private val companyPortalInfo: CompanyPortalInfo? by lazy {
        arguments?.getSerializable("CompanyPortalInfo") as CompanyPortalInfo?
    }

    val dslAdapter: DslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(context)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Maps the empty status to the custom empty layout.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
            R.layout.view_custom_empty
        dslAdapter.render {
            // Services are appended in list order and the status is cleared; otherwise no items
            // are added and the empty layout shows.
            if (companyServiceModelList.dlcIsNotEmpty()) {
                companyServiceModelList?.forEach {
                    addLastItem(FacilityServiceItem(it))
                }
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            } else {
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
            }

        }
        //菜单
        vb.llEdit.visibleOrGone(edit)
    }

    override fun initListener() {
        // Routes the edit row's clicks to onClick below.
        setOnClick(vb.llEdit)
    }

    override fun lazyLoadData() {

    }

    override fun onClick(v: View?) {
        // Only the edit row is handled; other ids are ignored.
        when (v?.id) {
            R.id.ll_edit -> {
                startActivity(Intent(requireContext(), ServiceConfigurationActivity::class.java))
            }
        }
    }

    /**
     * Creates a new fragment and leaves the receiver unchanged; both lazy properties above read
     * the bundle stored here.
     */
    fun newInstance(companyPortalInfo: CompanyPortalInfo?, edit: Boolean): FacilityServiceFragment {
        val arguments = Bundle()
        arguments.putSerializable("CompanyPortalInfo", companyPortalInfo)
        arguments.putBoolean("edit", edit)
        val fragment = FacilityServiceFragment()
        fragment.arguments = arguments
        return fragment
    }
}
