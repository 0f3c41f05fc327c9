/*
 * Shows mall goods in a two-column grid with pull-to-refresh and load-more. Pulling down calls
 * vMallGoodsList(true) and loading more calls vMallGoodsList() with no argument. The observer
 * switches on loadType to replace or append the adapter data, then closes the matching
 * refresh-layout state. Both lazyLoadData and refreshData start through autoRefresh. Tapping an
 * item opens MallDetailsActivity with that item's goods id.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentMallBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.fragment.home.adapter.MallAdapter
import com.example.dangerouscargodriver.viewmodel.MallViewModel

class MallFragment : BaseChildSecondLevelFragment<FragmentMallBinding, MallViewModel>(FragmentMallBinding::inflate) {


    private val mMallAdapter by lazy { MallAdapter() }
    override fun initView(savedInstanceState: Bundle?) {
        vb.smlList.init(requireContext(), {
            //下拉刷新

            mViewModel.vMallGoodsList(true)
        }, {
            //上拉加载更多
            mViewModel.vMallGoodsList()
        })
        val mGridLayoutManager = GridLayoutManager(context, 2)
        // Every position takes one of the two spans, so each item fills half a row.
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() { override fun getSpanSize(position: Int): Int {
            return 1 } }
        vb.rvList.layoutManager = mGridLayoutManager
        vb.rvList.adapter = mMallAdapter
        // The spacing values are 10dp converted to pixels, so the gap stays the same physical size
        // on any screen density.
        vb.rvList.addItemDecoration(BaseSpacesItemDecorationThree(2, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f),0))
        mMallAdapter.setEmptyView(R.layout.view_custom_empty)
        mMallAdapter.setOnItemClickListener { adapter, view, i ->
            val intent = Intent(requireContext(), MallDetailsActivity::class.java)
            // The id is read from the adapter's current data at the tapped position i.
            intent.putExtra("goods_id",mMallAdapter.data[i].v_mall_goods_id)
            startActivity(intent)
        }
    }

    override fun lazyLoadData() {
        // This starts the same refresh path as a pull-down, so the first page loads through
        // vMallGoodsList(true).
        vb.smlList.autoRefresh()

    }

    override fun refreshData() {
        vb.smlList.autoRefresh()

    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.vMallGoodsListLiveData.observe(viewLifecycleOwner){
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // A successful refresh replaces the whole list, and then the refresh indicator
                    // is closed as successful.
                    mMallAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)

                }
                RefreshData.LOADSUCCESS -> {
                    // A successful load-more appends the page to the list. If the page's list is
                    // null, nothing is added, but load-more is still finished.
                    it.data?.list?.let { it1 -> mMallAdapter.addData(it1) }
                    vb.smlList.finishLoadMore(true)
                }
                //无数据
                RefreshData.NODATA -> {
                    // No data closes load-more and flags that no further pages exist, so later
                    // pull-ups stop asking for more.
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                //下拉刷新失败
                RefreshData.FAIL -> {

                    // A failed refresh leaves the adapter data as it was and only closes the
                    // refresh indicator as failed.
                    vb.smlList.finishRefresh(false)

                }
                //加载更多失败
                RefreshData.LOADFAIL -> {
                    // A failed load-more keeps the items already shown and ends the load-more
                    // state as failed.
                    vb.smlList.finishLoadMore(false)

                }

                else -> {}

            }
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }

}
