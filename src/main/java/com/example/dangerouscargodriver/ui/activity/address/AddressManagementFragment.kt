/*
 * Lists loading or unloading addresses for the type passed in the fragment arguments. When
 * arguments are missing, the type defaults to 1 in most reads. A pull-to-refresh layout drives
 * AddressManagementViewModel.coLoadList with the current search text. The results come back
 * through coLoadListLiveData, whose loadType decides whether the adapter's list is replaced or
 * appended to and how the refresh and load-more states close. A search key press, first lazy load,
 * or a "AddressManagementFragment" message on eventViewModel.refreshData all trigger autoRefresh.
 * Row taps and the add button open AddEditAddressActivity.
 */
package com.example.dangerouscargodriver.ui.activity.address

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentAddressManagementBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.viewmodel.AddressManagementViewModel

class AddressManagementFragment :
    BaseAmazingFragment<FragmentAddressManagementBinding, AddressManagementViewModel>(
        FragmentAddressManagementBinding::inflate
    ) {

    /**
     * Kept as a field so that the observer and click handlers act on the same adapter the
     * RecyclerView shows.
     */
    var mAddressManagementAdapter = AddressManagementAdapter()
    /**
     * Returns a new fragment rather than configuring the receiver, so callers need a throwaway
     * instance to call it.
     */
    fun newInstance(type: Int): AddressManagementFragment {
        val bundle = Bundle()
        bundle.putInt("type", type)
        val fragment = AddressManagementFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The IME search action is consumed and starts a refresh; other actions return false so
        // the system handles them.
        vb.etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                vb.smrList.autoRefresh()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        // The refresh callback passes true as the third argument while the load-more callback
        // omits it; both read the search box at call time.
        vb.smrList.init(requireContext(), {
            mViewModel.coLoadList(arguments?.getInt("type", 1) ?: 1, vb.etSearch.text.toString(),true)
        }, {
            mViewModel.coLoadList(arguments?.getInt("type", 1) ?: 1, vb.etSearch.text.toString())
        })

        vb.rvList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mAddressManagementAdapter
        mAddressManagementAdapter.setEmptyView(R.layout.view_custom_empty)
        // Opening with load_id tells AddEditAddressActivity which entry to edit; this type read
        // has no default, so it is 0 when arguments are absent.
        mAddressManagementAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(requireContext(), AddEditAddressActivity::class.java)
            intent.putExtra("load_id", mAddressManagementAdapter.data[position].load_id)
            intent.putExtra("type", arguments?.getInt("type"))
            startActivity(intent)
        }
        // Type 1, or missing arguments, labels the button for adding a loading site; any other
        // type is labelled for an unloading site.
        vb.tvAdd.text =
            if ((arguments?.getInt("type", 1) ?: 1) == 1) "添加装货地" else "添加卸货地"
    }

    override fun lazyLoadData() {
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.coLoadListLiveData.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // A successful refresh replaces the whole list and also closes a pending
                    // load-more.
                    mAddressManagementAdapter.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }

                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                }

                RefreshData.LOADSUCCESS -> {
                    // A later page is appended only when its list is non-null.
                    it.data?.list?.let { it1 -> mAddressManagementAdapter.addData(it1) }
                    vb.smrList.finishLoadMore(true)
                }

                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }

                RefreshData.NODATA -> {
                    // Marks the list as exhausted so further load-more pulls stop.
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }

                else -> {
                }
            }
        }
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // Any other key on the shared event is ignored here.
            if (it == "AddressManagementFragment") {
                vb.smrList.autoRefresh()
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAdd)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_add) {//添加地址
            val intent = Intent(requireContext(), AddEditAddressActivity::class.java)
            // Without a load_id the target screen gets only the type, 0 when arguments are absent.
            intent.putExtra("type", arguments?.getInt("type", 0) ?: 0)
            startActivity(intent)
        }
    }
}
