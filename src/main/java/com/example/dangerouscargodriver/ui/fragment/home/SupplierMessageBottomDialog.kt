/*
 * Bottom-sheet dialog listing data for one co_id. The id travels in the fragment arguments.
 * initView asks the view model to load it and wires the RecyclerView, and createObserver hands
 * each result to the adapter. onCreate applies the BottomSheetDialog style, and onStart fixes the
 * sheet at 550dp and stops it from being swiped away.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.databinding.DialogSupplierMessageBinding
import com.example.dangerouscargodriver.ui.fragment.home.adapter.SupplierMessageAdapter
import com.example.dangerouscargodriver.viewmodel.SupplierMessageBottomViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class SupplierMessageBottomDialog :
	BaseBottomDialogFragment<SupplierMessageBottomViewModel, DialogSupplierMessageBinding>(
		DialogSupplierMessageBinding::inflate
	) {
	/**
	 * newInstance is a member, so callers need an existing instance to build the configured one; a
	 * null coId is stored as 0.
	 */
	fun newInstance(coId: Int?): SupplierMessageBottomDialog {
		val fragment = SupplierMessageBottomDialog()
		val args = Bundle()
		args.putInt("co_id", coId ?: 0)//coId  用于调用接口查询数据
		fragment.arguments = args
		return fragment
	}

	override fun onStart() {
		super.onStart()
		val dm = DisplayMetrics()
		requireActivity().windowManager.defaultDisplay.getMetrics(dm)
		val height = dm.heightPixels
		// The Material sheet container gets both its height and its peek height set to 550dp, so
		// it opens at full size.
		val dialog = dialog as BottomSheetDialog
		val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
		bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550f)
		dialog.behavior.peekHeight = SizeUtils.dp2px(550f)

		// 禁止下滑隐藏
		dialog.behavior.isHideable = false
	}

	/**
	 * Read once, on first access in initView, after the arguments are set; a missing argument
	 * gives 0.
	 */
	val coId by lazy { arguments?.getInt("co_id", 0) ?: 0 }//coId  用于调用接口查询数据
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
	}

	override fun initView(savedInstanceState: Bundle?) {

		mViewModel.portalQualifications(coId)
		vb.rvList.layoutManager = LinearLayoutManager(
			requireContext(),
			LinearLayoutManager.VERTICAL,
			false
		)
		vb.rvList.adapter = mSupplierMessageAdapter
	}

	override fun createObserver() {
		// Bound to viewLifecycleOwner, so updates stop once the view is destroyed; each emission
		// goes to setList.
		mViewModel.portalQualificationsLiveData.observe(viewLifecycleOwner) {
			mSupplierMessageAdapter.setList(it)
		}


	}

	/**
	 * Created when the dialog is constructed, so initView and the observer share this one
	 * instance.
	 */
	val mSupplierMessageAdapter = SupplierMessageAdapter()
}
