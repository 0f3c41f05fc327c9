/*
 * Collects a name, phone and demand, validates them, and sends them to the view model as a contact
 * request for the company whose id comes in the "co_id" extra. When the view model's contact-list
 * LiveData emits, the form is cleared and a bottom dialog lists the returned contacts under the
 * company name from "co_name". Tapping a contact asks the view model to log the phone lookup. The
 * log LiveData's emitted phone then opens the system dialer. Both observers are registered in
 * createObserver, which links the two flows.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityContactEnterpriseBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.company.adapter.CompanyContactAdapter
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.viewmodel.ContactEnterpriseViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ContactEnterpriseActivity :
    BaseAmazingActivity<ActivityContactEnterpriseBinding,
            ContactEnterpriseViewModel>(ActivityContactEnterpriseBinding::inflate) {
    /**
     * Read lazily from the launching intent on first access. It is null when the extra is absent,
     * and then the dialog's company label gets null.
     */
    val co_name by lazy {
        intent.getStringExtra("co_name")
    }
    /**
     * Built on the first contact-list emission and kept for later emissions, so the layout,
     * adapter and the list captured when it was created are reused each time it is shown.
     */
    var dialogContactEnterprisePhone: CustomDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "联系企业"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Prefills the phone field with the logged-in user's phone from the shared app view model.
        // A null anywhere along that chain passes null to setText.
        vb.etPhone.setText(appViewModel.mUserInfo.value?.baseInfo?.phone)
    }

    override fun createObserver() {
        // Each emission is treated as a successful send: a toast shows, all three fields are
        // cleared, and then the dialog is shown.
        mViewModel.companyContactListLiveData.observe(this) { list ->
            toast("消息发送成功")
            vb.etName.setText("")
            vb.etPhone.setText("")
            vb.etDemand.setText("")
            if (dlcIsEmpty(dialogContactEnterprisePhone)) {
                dialogContactEnterprisePhone =
                    CustomDialog(object : OnBindView<CustomDialog?>(R.layout.dialog_contact_enterprise_phone) {
                        override fun onBind(customDialog: CustomDialog?, v: View?) {
                            v?.findViewById<TextView>(R.id.tv_company)?.text = co_name
                            val companyContactAdapter = CompanyContactAdapter()
                            v?.findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
                                customDialog?.dismiss()
                            }
                            v?.findViewById<RecyclerView>(R.id.rv_list)?.apply {
                                layoutManager = LinearLayoutManager(
                                    this@ContactEnterpriseActivity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                                adapter = companyContactAdapter
                                companyContactAdapter.setList(list)
                                // The click reads name and phone from the adapter's current data
                                // at the tapped position. It sends them with the company id, which
                                // is 0 when "co_id" is missing.
                                companyContactAdapter.setOnItemClickListener { adapter, view, position ->
                                    mViewModel.saveGetPhoneLog(
                                        intent.getIntExtra("co_id", 0),
                                        companyContactAdapter.data[position].name,
                                        companyContactAdapter.data[position].phone
                                    )
                                }
                            }
                        }
                    })
                dialogContactEnterprisePhone?.align = CustomDialog.ALIGN.BOTTOM
                dialogContactEnterprisePhone?.maskColor =
                    ContextCompat.getColor(
                        this,
                        R.color.black30
                    )
                // Back presses and outside taps don't dismiss it, so the close view bound above is
                // the dismissal path wired here.
                dialogContactEnterprisePhone?.setCancelable(false)
            }
            dialogContactEnterprisePhone?.show(this)
        }
        mViewModel.saveGetPhoneLogLiveData.observe(this){phone->
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            startActivity(intent)
        }
    }

    override fun initListener() {
        setOnClick(vb.tvUp)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_up -> {
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one message. The length check uses the raw text, while the name regex gets the
                // trimmed text. For example, "A" fails the 2-to-18 range, and a 19-character name
                // is rejected because the upper bound is exclusive.
                if (DlcTextUtils().isEmpty(vb.etName.text)) {
                    toast("请输入姓名")
                } else if (!(2 <= vb.etName.text.toString().length && vb.etName.text.toString().length < 19)) {
                    toast("姓名限制在2-18字以内")
                } else if (!RegexUtils.isName(vb.etName.text.toString().trim().toString())) {
                    toast("姓名输入错误")
                } else if (DlcTextUtils().isEmpty(vb.etPhone.text)) {
                    toast("请输入电话")
                } else if ((vb.etPhone.text.toString().length != 11)) {
                    toast("电话限制在11位")
                } else if (!RegexUtils.isPhone(vb.etPhone.text.toString())) {
                    toast("电话输入错误")
                } else {
                    // Reached only when every check passed. The demand text is sent as typed, even
                    // when empty.
                    mViewModel.contactCompany(
                        intent.getIntExtra("co_id", 0),
                        vb.etName.text.toString(),
                        vb.etPhone.text.toString(),
                        vb.etDemand.text.toString()
                    )
                }
            }
        }
    }
}
