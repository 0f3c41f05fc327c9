/*
 * Bottom sheet that edits a company's description, logo and contact list, then saves them through
 * EditContactInformationViewModel. The company passed in the arguments first fills the description
 * and logo item through an "update_data" payload. The contacts are requested from the view model,
 * and when they arrive they are handed to the ItemContactList item. A logo picked from the gallery
 * or camera comes back through onActivityResult, is uploaded, and the logo item is refreshed with
 * an "update_logo" payload. Save checks each contact row first, and a successful edit asks for a
 * data refresh and closes the sheet.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.InputFilterProhibitSpace
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.databinding.DialogEditContactInformationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.item.ItemContactList
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.dlcQuicklyRegex
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.view.ImageViewUpLayout
import com.example.dangerouscargodriver.viewmodel.EditContactInformationViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class EditContactInformationDialog :
    BaseBottomDialogFragment<EditContactInformationViewModel, DialogEditContactInformationBinding>(
        DialogEditContactInformationBinding::inflate
    ) {

    /**
     * Null when there are no arguments; on older APIs the safe cast also yields null if the stored
     * value is not a CompanyInfo.
     */
    val mCompanyInfo by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("CompanyInfo", CompanyInfo::class.java)
            } else {
                it.getSerializable("CompanyInfo") as? CompanyInfo
            }
        }
    }

    val dslAdapter = DslAdapter()

    /**
     * Added first in render and read again on save, so the contact rows the user edited are the
     * ones sent to editCompanyInfo.
     */
    val mItemContactList = ItemContactList()

    /**
     * Builds a fresh dialog and stores the company under "CompanyInfo", the key mCompanyInfo
     * reads; the receiver's own arguments are not touched.
     */
    fun newInstance(info: CompanyInfo?): EditContactInformationDialog {
        val bundle = Bundle()
        bundle.putSerializable("CompanyInfo", info)
        val fragment = EditContactInformationDialog()
        fragment.arguments = bundle
        return fragment
    }

    override fun onStart() {
        super.onStart()
        // 获取屏幕高度
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // Fixes both the sheet height and the peek height at 550dp and turns off hiding, so the
        // sheet opens at full size and cannot be swiped away; it closes through Cancel or after a
        // successful save.
        val dialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.layoutParams?.height = SizeUtils.dp2px(550f)
        dialog.behavior.peekHeight = SizeUtils.dp2px(550f)
        dialog.behavior.isHideable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvCancel.setOnClickListener(View.OnClickListener {
            dialog?.dismiss()
        })

        vb.rvDsl.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The contact list is added before the description and logo item, so it appears above it
        // in the list.
        dslAdapter.render {
            this.addLastItem(mItemContactList)
            dslItem(R.layout.item_introduction_and_logo) {
                itemTag = "item_introduction_and_logo"
                // The click listeners and text watcher are attached on every bind; what is shown
                // only changes when the bind carries the "update_logo" or "update_data" payload.
                itemBindOverride = { itemHolder, _, _, payload ->
                    itemHolder.et(R.id.et_profile)?.apply {
                        // Replaces any existing filters with the one that blocks spaces.
                        this.filters = arrayOf<InputFilter>(InputFilterProhibitSpace())
                        //监听输入框的字符变化
                        this.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                            // Keeps mViewModel.companyDesc in step with the field. The setText in
                            // the "update_data" branch also fires this, so the loaded description
                            // reaches the view model even if the user never types.
                            override fun afterTextChanged(s: Editable?) {
                                mViewModel.companyDesc = s.toString()
                            }
                        })
                    }

                    itemHolder.view(R.id.iv_logo)?.apply {
                        this.setOnClickListener {
                            ActionSheet.showSheet(
                                requireActivity(),
                                object : ActionSheet.OnSheetItemClickListener {
                                    override fun onSheetItemClick(position: Int) {
                                        // Position 100 opens the single-photo picker with request
                                        // code 10000 and position 200 opens the camera with 10001;
                                        // onActivityResult matches both codes.
                                        when (position) {
                                            100 -> {
                                                ImgVideoPickerUtils.openSinglePhotoListFragment(
                                                    this@EditContactInformationDialog,
                                                    1,
                                                    10000
                                                )
                                            }

                                            200 -> {
                                                ImgVideoPickerUtils.openBaseCamera(
                                                    this@EditContactInformationDialog,
                                                    10001
                                                )
                                            }
                                        }
                                    }
                                },
                                null
                            )
                        }
                    }

                    if (payload.containsPayload("update_logo")) {
                        // Shows whatever mViewModel.imageSrc holds when the upload observer
                        // triggers this payload.
                        itemHolder.v<ImageViewUpLayout>(R.id.iv_logo)
                            ?.apply { this.imageSrc = mViewModel.imageSrc }
                    } else if (payload.containsPayload("update_data")) {
                        // Empty values leave the field and the logo as they are, so existing input
                        // is not cleared.
                        if (mCompanyInfo?.co_desc.dlcIsNotEmpty()) {
                            itemHolder.et(R.id.et_profile)
                                ?.apply { this.setText(mCompanyInfo?.co_desc) }
                        }

                        // The stored logo is also copied into mViewModel.imageSrc, so a later
                        // "update_logo" bind shows this logo until something else changes that
                        // value.
                        if (mCompanyInfo?.logo.dlcIsNotEmpty()) {
                            mViewModel.imageSrc = mCompanyInfo?.logo
                            itemHolder.v<ImageViewUpLayout>(R.id.iv_logo)
                                ?.apply { this.imageSrc = mViewModel.imageSrc }
                        }
                    }
                }
            }
        }

        // Posted so the item lookup runs after the render above has been applied; the contact
        // request is sent in the same step.
        vb.rvDsl.post {
            dslAdapter.findItemByTag("item_introduction_and_logo")?.updateAdapterItem("update_data")
            mViewModel.companyContactList(mCompanyInfo?.co_id)
        }

        vb.tvSave.setOnClickListener {
            mItemContactList.mContactListAdapter.data.forEach {
                // Rows with both name and phone empty skip every check. Save stops at the first
                // failing row, so a toast names only one problem at a time.
                if (it.name.dlcIsNotEmpty() || it.phone.dlcIsNotEmpty()) {
                    if (it.name.dlcIsNotEmpty() && it.phone.dlcIsEmpty()) {
                        resources.getString(R.string.contact_phone_number_is_required).toast()
                        return@setOnClickListener
                    }
                    if (it.name.dlcIsEmpty() && it.phone.dlcIsNotEmpty()) {
                        resources.getString(R.string.contact_person_must).toast()
                        return@setOnClickListener
                    }
                    if (!it.name.dlcQuicklyRegex("^[\\u4E00-\\u9FA5]{1}[\\u4E00-\\u9FA5·]{0,18}[\\u4E00-\\u9FA5]{1}$")) {
                        resources.getString(R.string.contact_person_must).toast()
                        return@setOnClickListener
                    }
                }
            }

            // Sends every row, including fully empty ones, along with the company id, which may be
            // null.
            mViewModel.editCompanyInfo(
                mCompanyInfo?.co_id,
                mItemContactList.mContactListAdapter.data
            )
        }
    }

    override fun createObserver() {
        // The emitted value is not read; this only rebinds the logo item with the "update_logo"
        // payload.
        mViewModel.uploadFileInfo.observe(viewLifecycleOwner) {
            dslAdapter.findItemByTag("item_introduction_and_logo")?.updateAdapterItem("update_logo")
        }

        // The item is looked up by the tag "ItemContactList" and updated only if it is an
        // ItemContactList instance; otherwise the result is dropped.
        mViewModel.companyContactListLiveData.observe(viewLifecycleOwner) {
            val itemContactList = dslAdapter.findItemByTag("ItemContactList")
            if (itemContactList != null && itemContactList is ItemContactList) {
                itemContactList.mCompanyContactList = it
                itemContactList.updateAdapterItem("update_data")
            }
        }

        // Sets refreshData to "CompanyNewDetailsActivity" before dismissing, so observers of
        // eventViewModel keyed on that value can reload the company details.
        mViewModel.editCompanyInfoLiveData.observe(viewLifecycleOwner) {
            eventViewModel.refreshData.value = "CompanyNewDetailsActivity"
            dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 || requestCode == 10001) {
            // Handles both request codes the same way. Each selected item's compressPath is
            // uploaded, so a multi-item result starts one upload per item.
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            for (localMedia in selectList) {
                mViewModel.uploadImage(localMedia.compressPath)
            }
        }
    }
}
