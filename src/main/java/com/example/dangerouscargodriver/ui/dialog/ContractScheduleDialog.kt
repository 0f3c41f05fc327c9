/*
 * Shows a contract's shipped weight against its total weight in a full-width dialog, with a
 * progress bar and percentage, and lets the user either carry on through a callback or go edit the
 * contract. The ContractModel arrives serialized in the arguments under "data" and is read lazily.
 * Edit asks the view model for the contract detail, and the observer set up in createObserver
 * opens AddContractActivity with the result and then dismisses the dialog.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.databinding.DialogContractScheduleBinding
import com.example.dangerouscargodriver.ui.activity.customer.AddContractActivity
import com.example.dangerouscargodriver.viewmodel.ContractScheduleViewModel

class ContractScheduleDialog :
    BaseDialogFragment<ContractScheduleViewModel, DialogContractScheduleBinding>(DialogContractScheduleBinding::inflate) {
    /**
     * Held only on this instance and never put in the arguments bundle, so it is set only when the
     * dialog is built through newInstance.
     */
    var clickThis: (() -> Unit)? = null

    val data by lazy {
        arguments?.getSerializable("data") as ContractModel?
    }

    /**
     * Builds a new dialog and puts the model in the bundle under "data", the key that the lazy
     * data property reads back.
     */
    fun newInstance(
        mContractModel: ContractModel,
        clickThis: () -> Unit
    ) = ContractScheduleDialog().apply {
        val bundle = Bundle()
        bundle.putSerializable("data", mContractModel)
        this.clickThis = clickThis
        this.arguments = bundle
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Width is set to the screen width, while the height is taken unchanged from the window's
        // current attributes.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        // The transparent background keeps the default window background from drawing behind the
        // layout.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    override fun initView(savedInstanceState: Bundle?) {
        // promptPageStatusSave is called only when the contract has a non-null contract_id.
        data?.contract_id?.let { mViewModel.promptPageStatusSave(id = it) }
        vb.tvName.text =
            "${data?.contract_name}的运输量已超出合同规定吨位，建议您调整合同的货物总重量再进行派单"
        vb.tvContractName.text = data?.contract_name
        vb.tvNumber.text = "${data?.goods_weight_done}/${data?.goods_weight}吨"
        vb.tvPercent.text = "${data?.percentage}%"
        // If a value is null, it falls back to 1; with goods_weight 40 and goods_weight_done 45,
        // max is 40 and the bar shows full because ProgressBar clamps progress to max.
        vb.pbProgress.max = data?.goods_weight?.toInt() ?: 1
        vb.pbProgress.progress = data?.goods_weight_done?.toInt() ?: 1

        vb.tvResume.setOnClickListener {
            clickThis?.invoke()
            dismiss()
        }

        vb.tvEdit.setOnClickListener {
            // With a null contract_id, nothing happens; the navigation itself waits for
            // clientContractDetailLiveData to emit.
            data?.contract_id?.let { it1 -> mViewModel.clientContractDetail(it1) }
        }
    }

    override fun createObserver() {
        // Observing with viewLifecycleOwner stops delivery once the dialog's view is destroyed.
        mViewModel.clientContractDetailLiveData.observe(viewLifecycleOwner) {
            startActivity(
                Intent(
                    requireContext(),
                    AddContractActivity::class.java
                ).apply {
                    putExtra("ContractDetailModel", it)
                    putExtra("back", "ContractResourceActivity")
                })
            dismiss()
        }
    }
}
