/*
 * Shows the user's delivery addresses in a pull-to-refresh list, with actions to add, edit, copy,
 * delete or set an address as the default. Every reload runs through `vb.smlList.autoRefresh()`.
 * The list callbacks ask the view model for data, and the list observer in `createObserver` fills
 * the adapter and closes the refresh or load-more indicator. Set-default and delete results arrive
 * on their own LiveData, and each one triggers another full refresh. A refresh can also come from
 * an app-wide event whose value names this fragment.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentMallBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.fragment.home.adapter.DeliveryAddressAdapter
import com.example.dangerouscargodriver.viewmodel.DeliveryAddressViewModel

/**
 * Reuses the `FragmentMallBinding` layout, so that layout must supply `smlList` and `rvList`.
 */
class DeliveryAddressFragment :
    BaseChildSecondLevelFragment<FragmentMallBinding, DeliveryAddressViewModel>(FragmentMallBinding::inflate) {

    /**
     * Created on first access and kept for as long as this fragment instance lives.
     */
    private val mDeliveryAddressAdapter by lazy { DeliveryAddressAdapter() }

    override fun initView(savedInstanceState: Bundle?) {

        // The first callback passes true to `vMallDeliveryList` and the second uses its default
        // argument. Results come back through `vMallDeliveryListLiveData`.
        vb.smlList.init(requireContext(), {
            mViewModel.vMallDeliveryList(true)
        }, {
            mViewModel.vMallDeliveryList()
        })

        vb.rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mDeliveryAddressAdapter

        // The footer sits below the rows and opens the editor with no extras.
        mDeliveryAddressAdapter.addFooterView(layoutInflater.inflate(R.layout.foot_add_delivery_address, vb.rvList, false).apply {
            setOnClickListener {
                startActivity(Intent(requireContext(), EditDeliveryAddressActivity::class.java))
            }
        })

        mDeliveryAddressAdapter.setEmptyView(getEmptyDataView())

        // The child-click listener fires only for views whose ids are registered here.
        mDeliveryAddressAdapter.addChildClickViewIds(R.id.cb_acquiesce, R.id.tv_edit, R.id.tv_copy, R.id.tv_delete)

        mDeliveryAddressAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cb_acquiesce -> {
                    // The list is not changed locally; it is reloaded only after
                    // `vMallDeliverySetDefaultLiveData` emits.
                    mViewModel.vMallDeliverySetDefault(mDeliveryAddressAdapter.data[position].v_mall_delivery_address_id)
                }

                R.id.tv_edit -> {
                    val intent = Intent(requireContext(), EditDeliveryAddressActivity::class.java)
                    // Unlike the footer and empty-view buttons, this passes the row's id under
                    // "address_id".
                    intent.putExtra("address_id", mDeliveryAddressAdapter.data[position].v_mall_delivery_address_id)
                    startActivity(intent)
                }

                R.id.tv_copy -> {
                    // When the fragment has no context, nothing is copied, but the toast still
                    // runs. The copied text is the region and the address joined with no
                    // separator, so "A" and "B" become "AB".
                    val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    clipboardManager?.setPrimaryClip(
                        ClipData.newPlainText("Label", mDeliveryAddressAdapter.data[position].v_mall_delivery_region + mDeliveryAddressAdapter.data[position].v_mall_delivery_address)
                    )
                    toast("已复制到剪切板")
                }

                R.id.tv_delete -> {
                    // Deletes without asking the user to confirm, then waits for
                    // `vMallDeliveryDelLiveData` to reload the list.
                    mViewModel.vMallDeliveryDel(mDeliveryAddressAdapter.data[position].v_mall_delivery_address_id)
                }
            }
        }

    }

    override fun lazyLoadData() {
        vb.smlList.autoRefresh()
    }

    override fun refreshData() {
        vb.smlList.autoRefresh()
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.vMallDeliveryListLiveData.observe(viewLifecycleOwner){
            // SUCCESS replaces the rows and LOADSUCCESS appends them. NODATA stops further
            // load-more. The two failure states close their indicator, and any other state is
            // ignored.
            when(it.loadType){
                RefreshData.SUCCESS->{
                    mDeliveryAddressAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS->{
                    // A null list adds nothing but still ends the load-more.
                    it.data?.list?.let { it1 -> mDeliveryAddressAdapter.addData(it1) }
                    vb.smlList.finishLoadMore(true)
                }
                RefreshData.NODATA->{
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL->{
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL->{
                    vb.smlList.finishLoadMore(false)
                }
                else->{}
            }
        }
        mViewModel.vMallDeliverySetDefaultLiveData.observe(viewLifecycleOwner) {
            toast("设置成功")
            vb.smlList.autoRefresh()
        }
        mViewModel.vMallDeliveryDelLiveData.observe(viewLifecycleOwner) {
            toast("删除成功")
            vb.smlList.autoRefresh()
        }

        // The event is shared across the app, so only the exact value "DeliveryAddressFragment"
        // causes a reload here.
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            if (it == "DeliveryAddressFragment") {
                vb.smlList.autoRefresh()
            }
        }

    }

    private fun getEmptyDataView(): View {
        // Inflated against `rvList` for its layout params without being attached, because the
        // adapter places it.
        return layoutInflater.inflate(R.layout.view_mall_address_empty, vb.rvList, false).apply {
            findViewById<FrameLayout>(R.id.fl_add)?.setOnClickListener {
                startActivity(Intent(requireContext(),EditDeliveryAddressActivity::class.java))
            }
        }
    }

    override fun initListener() {
    }




    override fun onClick(v: View) {
    }

}
