/*
 * Shows one category of nearby companies from a NearbyCompany passed in the fragment arguments,
 * and opens a company detail screen when a row is tapped. newInstance stores the object and a type
 * key in a Bundle, and lazy properties read them back on first use. initView sets up the list and
 * its click handling, then lazyLoadData picks the list matching the type key and hands it to the
 * adapter.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.NearbyCompany
import com.example.dangerouscargodriver.databinding.FragmentNearbyCompaniesBinding
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.adapter.CompanyListAdapter

class NearbyCompaniesFragment :
    BaseAmazingFragment<FragmentNearbyCompaniesBinding, BaseViewModel>(FragmentNearbyCompaniesBinding::inflate) {

    private val mCompanyListAdapter by lazy { CompanyListAdapter() }


    /**
     * Builds and returns a new fragment carrying both arguments; the instance it is called on is
     * left unchanged.
     */
    fun newInstance(NearbyCompany: NearbyCompany?, type: String): NearbyCompaniesFragment {

        val args = Bundle()
        args.putSerializable("NearbyCompany", NearbyCompany)
        args.putString("type", type)
        val mFragment = NearbyCompaniesFragment()
        mFragment.arguments = args
        return mFragment
    }

    /**
     * On API 33 and later the typed getSerializable is used; on older versions the untyped result
     * is cast with as?, which gives null instead of throwing if the stored value is another type.
     */
    val mNearbyCompany: NearbyCompany? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("NearbyCompany", NearbyCompany::class.java)
            } else {
                it.getSerializable("NearbyCompany") as? NearbyCompany
            }
        }
    }

    val type: String? by lazy {
        arguments?.getString("type")
    }

    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mCompanyListAdapter
        // The co_id of the tapped row is looked up by position in the adapter's current data and
        // sent to the detail activity as the "co_id" extra.
        mCompanyListAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(requireContext(), CompanyNewDetailsActivity::class.java).apply {
                putExtra(
                    "co_id",
                    mCompanyListAdapter.data[position].co_id
                )
            })
        }
    }

    override fun lazyLoadData() {

        // A type outside these three keys sets no list, so the adapter's data stays as it was.
        when (type) {
            "hazardous_medical_co" -> {
                mCompanyListAdapter.setList(mNearbyCompany?.hazardous_medical_co)
            }
            "chemical_trade_co" -> {
                mCompanyListAdapter.setList(mNearbyCompany?.chemical_trade_co)
            }
            "transport_storage_co" -> {
                mCompanyListAdapter.setList(mNearbyCompany?.transport_storage_co)
            }
        }
        mCompanyListAdapter.setEmptyView(R.layout.view_custom_empty)
    }


    override fun onClick(v: View) {

    }
}
