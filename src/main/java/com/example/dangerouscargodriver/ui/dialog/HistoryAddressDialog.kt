/*
 * Bottom sheet that lists past loading or unloading addresses fetched by HistoryAddressViewModel;
 * the type argument picks which. A tapped row is posted to
 * eventViewModel.bankHistoryLoadBeanDialog and the sheet closes.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.adapter.HistoryAddressAdapter
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.databinding.DialogHistoryAddressBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.HistoryAddressViewModel

/**
 * 历史装货地（type 1）/卸货地（type 2）：点一条交回发布页（eventViewModel.bankHistoryLoadBeanDialog）
 */
class HistoryAddressDialog :
    BaseBottomDialogFragment<HistoryAddressViewModel, DialogHistoryAddressBinding>(DialogHistoryAddressBinding::inflate) {

    /**
     * An instance method that builds a separate dialog with type stored in its arguments.
     */
    fun newInstance(type: Int) = HistoryAddressDialog().apply {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Defaults to 1, the loading list, when the arguments or the key are missing; any value other
     * than 1 gets the unloading title.
     */
    private val type by lazy { arguments?.getInt("type", 1) ?: 1 }
    private val adapter = HistoryAddressAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvTitle.text = if (type == 1) "历史装货地" else "历史卸货地"
        vb.ivClose.setOnClickListener { dismiss() }
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            eventViewModel.bankHistoryLoadBeanDialog.value = adapter.data[position]
            dismiss()
        }
        // The fetch starts after the adapter is attached, so the observer can fill it directly.
        mViewModel.getHistoryLoadInfo(type, true)
    }

    override fun createObserver() {
        mViewModel.getHistoryLoadInfoLiveData.observe(viewLifecycleOwner) {
            adapter.setList(it.data)
            // Checked after setList, so the empty hint reflects the list just loaded.
            vb.tvEmpty.visibleOrGone(adapter.data.isEmpty())
        }
    }
}
