/*
 * Shows one paged list in a RecyclerView, chosen once from the "type" argument: cargo-source
 * entries for type 1, matched truck sources for any other value. initView sets up the refresh
 * layout, the adapter and item clicks for that kind. lazyLoadData then takes one AMap location
 * fix, stores its adCode and requests the first page, and later refresh and load-more calls reuse
 * the stored adCode. createObserver watches both view-model LiveData streams, replaces or appends
 * adapter rows, and closes the refresh or load-more state to match each reported load type.
 */
package com.example.dangerouscargodriver.ui.activity.recommended

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.help.SpaceItemDecoration
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.databinding.FragmentOrderManagerBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.goods.SimilarSourcesGoodsActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeAdapter
import com.example.dangerouscargodriver.viewmodel.WorkViewModel

class RecommendedFragment : BaseAmazingFragment<FragmentOrderManagerBinding, WorkViewModel>(FragmentOrderManagerBinding::inflate) {
    /**
     * 1 货源推荐，2 优选货车推荐
     */
    private val type: Int by lazy {
        // A missing Bundle or a missing key both give 1, so a fragment built without newInstance
        // shows the cargo-source list.
        arguments?.getInt("type", 1) ?: 1
    }

    /**
     * Builds and returns a separate fragment that carries the given type; the fragment this is
     * called on is left unchanged.
     */
    fun newInstance(type: Int): RecommendedFragment =
        RecommendedFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }

    private val adapter: SgListHomeAdapter by lazy {
        SgListHomeAdapter()
    }

    private val mTruckSourceHallHomeAdapter: RecommendedTruckAdapter by lazy { RecommendedTruckAdapter() }
    /**
     * Set only inside the location callback in lazyLoadData. The refresh lambdas read this
     * property when they run, so they pick up the value stored after the fix and pass null before
     * it.
     */
    var adCode: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        vb.rvMain.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Any value other than 1, not only 2, takes the truck-source branch.
        if (type == 1) {
            // The two callbacks differ only in the boolean they pass to getSgDataList.
            vb.srl.init(
                requireContext(),
                { mViewModel.getSgDataList(adCode, true) },
                { mViewModel.getSgDataList(adCode, false) }
            )
            vb.rvMain.adapter = adapter
            adapter.setEmptyView(R.layout.view_custom_empty)
            // A null base_info or similar_num counts as 0. For example, similar_num 3 opens the
            // similar-sources list for that sg_id, while 0 or null opens the detail screen.
            adapter.setOnItemClickListener { _, _, position ->
                if ((adapter.data[position] as SgListBean).base_info?.similar_num ?: 0 > 0) {
                    val intent = Intent(requireContext(), SimilarSourcesGoodsActivity::class.java)
                    intent.putExtra(
                        "similar_sg_id",
                        (adapter.data[position] as SgListBean).base_info?.sg_id
                    )
                    startActivity(intent)
                } else {
                    val intent = Intent(activity, ResourceDetailActivity::class.java)
                    // This branch sends sg_id converted to a String, while the similar-sources
                    // branch sends it unconverted.
                    intent.putExtra(
                        "sgId",
                        (adapter.data[position] as SgListBean).base_info?.sg_id.toString()
                    )
                    intent.putExtra("show", true)
                    intent.putExtra("type", "1")
                    startActivity(intent)
                }
            }
            // Removing the decoration before adding it means repeated runs never attach the same
            // decoration object twice.
            vb.rvMain.removeItemDecoration(mItemDecoration)
            vb.rvMain.addItemDecoration(mItemDecoration)
        } else {
            // adCode is parsed to an Int here. For example, "310115" gives 310115, and null or
            // non-numeric text gives null.
            vb.srl.init(requireContext(), {
                mViewModel.getMatchingTruckSource(
                    adCode?.toIntOrNull(), true
                )
            }, { mViewModel.getMatchingTruckSource(adCode?.toIntOrNull(), false) })
            // The 10dp value is converted to pixels for the current screen density.
            vb.rvMain.addItemDecoration(
                BaseSpacesItemDecorationThree(
                    1,
                    0,
                    SizeUtils.dp2px(10f),
                    0
                )
            )
            vb.rvMain.adapter = mTruckSourceHallHomeAdapter
            mTruckSourceHallHomeAdapter.setEmptyView(R.layout.view_custom_empty)
            mTruckSourceHallHomeAdapter.setOnItemClickListener { _, _, position ->
                val intent =
                    Intent(
                        requireContext(),
                        TruckSourceDetailsActivity::class.java
                    )
                intent.putExtra(
                    "truck_source_id",
                    mTruckSourceHallHomeAdapter.data[position].tsId
                )
                intent.putExtra(
                    "type",
                    "home"
                )
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {

    }

    override fun lazyLoadData() {
        // The requests run inside the location callback, so no data is asked for until the client
        // reports a fix.
        getGaoDeLets {
            mViewModel.loadingChange.dismissDialog.value = true
            adCode = it.adCode
            if (type == 1) {
                // This first load calls getSgDataList without the boolean that the refresh
                // callbacks pass.
                mViewModel.getSgDataList(adCode!!)
            } else {
                // Falls back to null if adCode is null or not a whole number, like the refresh
                // path.
                mViewModel.getMatchingTruckSource(adCode?.toIntOrNull(), true)
            }
        }
    }

    override fun initListener() {}

    override fun createObserver() {
        // The observer is tied to viewLifecycleOwner, so it stops receiving updates when the
        // fragment's view is destroyed.
        mViewModel.sgList.observe(viewLifecycleOwner, Observer {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    adapter.setList(it.data?.list)
                    vb.srl.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    // A null page appends nothing but still ends the load-more as successful.
                    it.data?.list?.let { it1 -> adapter.addData(it1) }
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.NODATA -> {
                    vb.srl.finishLoadMoreWithNoMoreData()
                }
                // A failed next page and a failed first page close different states: load-more
                // here, refresh below.
                RefreshData.LOADFAIL -> {
                    vb.srl.finishLoadMore(false)
                }
                RefreshData.FAIL -> {
                    vb.srl.finishRefresh(false)
                }
                else -> {}
            }
        })
        mViewModel.pageMatchingTruckSourceModel.observe(viewLifecycleOwner, Observer {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    mTruckSourceHallHomeAdapter.setList(it.data?.list)
                    vb.srl.finishRefresh(true)
                    // Unlike the cargo observer, a successful first page here also closes any
                    // pending load-more.
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { it1 -> mTruckSourceHallHomeAdapter.addData(it1) }
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.NODATA -> {
                    vb.srl.finishLoadMoreWithNoMoreData()
                }
                RefreshData.LOADFAIL -> {
                    vb.srl.finishLoadMore(false)
                }
                RefreshData.FAIL -> {
                    vb.srl.finishRefresh(false)
                }
                else -> {}
            }
        })
    }

    /**
     * This is initialised when the fragment is constructed, so it already exists when initView
     * adds it. It puts 10dp spacing through SpaceItemDecoration's fourth argument.
     */
    val mItemDecoration = SpaceItemDecoration(0, 0, 0, SizeUtils.dp2px(10f))

    private fun getGaoDeLets(listener: AMapLocationListener) {
        // The client uses the application context rather than the fragment's context, and each
        // call creates its own client.
        val mLocationClient = AMapLocationClient(BaseApplication.getAppContext())
        // The single-fix client is destroyed once its fix has been handed on.
        mLocationClient.setLocationListener {
            listener.onLocationChanged(it)
            mLocationClient.onDestroy()
        }
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // With isOnceLocation set, the client delivers a single fix. The listener then destroys
        // the client, so every call starts and ends one client.
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }
}
