/*
 * Bottom sheet for editing a truck team's name and description. newInstance puts the team into the
 * arguments, and initView pre-fills the fields from it. Save goes through EditMotorcadeViewModel.
 * A successful response sets eventViewModel.refreshData to "MotorcadeActivity" before the sheet
 * closes.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckTeamDetailModel
import com.example.dangerouscargodriver.databinding.DialogEditMotorcadeBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 编辑车队：名称和简介，保存后通知车队页刷新
 */
class EditMotorcadeDialog :
    BaseBottomDialogFragment<EditMotorcadeViewModel, DialogEditMotorcadeBinding>(DialogEditMotorcadeBinding::inflate) {

    /**
     * Read lazily from the arguments, so it survives recreation. It is null when the dialog was
     * not built through newInstance; the fields then start empty and team_id is sent as null.
     */
    private val mTruckTeamDetailModel by lazy { arguments?.getSerializable("data") as TruckTeamDetailModel? }

    /**
     * An instance method: it has to be called on some EditMotorcadeDialog object and returns a
     * separate new dialog that carries the data.
     */
    fun newInstance(data: TruckTeamDetailModel): EditMotorcadeDialog {
        val args = Bundle()
        args.putSerializable("data", data)
        val dialog = EditMotorcadeDialog()
        dialog.arguments = args
        return dialog
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.etTeamName.setText(mTruckTeamDetailModel?.team_name ?: "")
        vb.etTeamDesc.setText(mTruckTeamDetailModel?.team_desc ?: "")
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvSave.setOnClickListener {
            val name = vb.etTeamName.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入车队名称")
                return@setOnClickListener
            }
            // The description may be empty; only the name is required.
            mViewModel.editTruckTeam(mTruckTeamDetailModel?.team_id, name, vb.etTeamDesc.text.toString().trim())
        }
    }

    override fun createObserver() {
        mViewModel.savedLiveData.observe(viewLifecycleOwner) {
            toast("保存成功")
            eventViewModel.refreshData.value = "MotorcadeActivity"
            dismiss()
        }
    }
}

class EditMotorcadeViewModel : BaseViewModel() {
    val savedLiveData = MutableLiveData<Boolean>()

    fun editTruckTeam(teamId: Int?, name: String, desc: String) = request({
        // This map is not filtered, so a null team_id is sent as a null entry.
        mApi.miscEditTruckTeam(mapOf("team_id" to teamId, "team_name" to name, "team_desc" to desc).getJsonRequestBody())
    }, {
        // Any successful response counts as saved; the response data is not read.
        savedLiveData.value = true
    })
}
