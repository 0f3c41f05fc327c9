/*
 * Lists one kind of area around a region, taken from a CompanyAroundTheRegion passed through the
 * fragment arguments. newInstance packs the object and a type key into a Bundle, and lazy
 * properties unpack them on first access. All loading happens in initView, which builds a
 * PeripheralAdapter for the type key, attaches an empty layout, and fills the list from the field
 * that matches the key; lazyLoadData does nothing.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyAroundTheRegion
import com.example.dangerouscargodriver.databinding.FragmentPeripheralSupportBinding
import com.example.dangerouscargodriver.ui.activity.company.adapter.PeripheralAdapter

class PeripheralSupportFragment :
    BaseAmazingFragment<FragmentPeripheralSupportBinding, BaseViewModel>(FragmentPeripheralSupportBinding::inflate) {

    var mPeripheralAdapter: PeripheralAdapter? = null

    /**
     * Returns a new fragment with the object and type stored in its arguments; the instance it is
     * called on is left untouched.
     */
    fun newInstance(CompanyAroundTheRegion: CompanyAroundTheRegion?, type: String?): PeripheralSupportFragment {

        val args = Bundle()
        args.putSerializable("CompanyAroundTheRegion", CompanyAroundTheRegion)
        args.putString("type", type)
        val mFragment = PeripheralSupportFragment()
        mFragment.arguments = args
        return mFragment
    }

    private val mCompanyAroundTheRegion: CompanyAroundTheRegion? by lazy {
        arguments?.getSerializable("CompanyAroundTheRegion") as CompanyAroundTheRegion?
    }

    val type: String? by lazy {
        arguments?.getString("type")
    }

    override fun initListener() {

    }


    override fun lazyLoadData() {

    }

    override fun onClick(v: View) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The type argument must be set before the view is created, because it is unwrapped with
        // !! here and passed to the adapter.
        mPeripheralAdapter = PeripheralAdapter(type!!)
        vb.rvList.adapter = mPeripheralAdapter
        mPeripheralAdapter?.setEmptyView(R.layout.view_custom_empty)
        when (type) {
            "scenic_area" -> {
                // A null list counts as size 0. For example, three scenic entries give size 3 and
                // are passed to setList, while a null or empty list skips setList and leaves the
                // adapter with no data.
                val size = if (mCompanyAroundTheRegion?.scenic_area == null) {
                    0
                } else {
                    mCompanyAroundTheRegion?.scenic_area!!.size
                }
                if (size > 0) {
                    mPeripheralAdapter?.setList(mCompanyAroundTheRegion?.scenic_area)
                }
            }

            "supporting_area" -> {
                val size = if (mCompanyAroundTheRegion?.supporting_area == null) {
                    0
                } else {
                    mCompanyAroundTheRegion?.supporting_area!!.size
                }

                if (size > 0) {
                    mPeripheralAdapter?.setList(mCompanyAroundTheRegion?.supporting_area)
                }
            }

            "traffic_area" -> {
                val size = if (mCompanyAroundTheRegion?.traffic_area == null) {
                    0
                } else {
                    mCompanyAroundTheRegion?.traffic_area!!.size
                }

                if (size > 0) {
                    mPeripheralAdapter?.setList(mCompanyAroundTheRegion?.traffic_area)
                }
            }
        }
    }

}
