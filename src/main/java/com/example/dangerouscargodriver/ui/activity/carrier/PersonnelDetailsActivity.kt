/*
 * Shows one staff member's details and lets the user add or remove that person as a carrier. The
 * base class drives the overrides: initView sets up the title bar and an empty list, and initData
 * asks the view model for the detail by the intent's userRoleId. createObserver rebuilds every
 * list row and the bottom button from each loaded detail. onClick opens a confirmation popup that
 * calls delCarrier or addCarrier; on success, both state observers refetch, dismiss the popup,
 * finish the activity and post a refresh event. The last loaded detail in mStaffDetailBeanLiveData
 * is read again by onClick, so the button's mode always follows the latest emission.
 */
package com.example.dangerouscargodriver.ui.activity.carrier

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityPersonnelDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleWindow
import com.example.dangerouscargodriver.viewmodel.PersonnelDetailsViewModel

/**
 * 描述　:人员详情页面
 */
class PersonnelDetailsActivity : BaseAmazingActivity<ActivityPersonnelDetailsBinding, PersonnelDetailsViewModel>(
    ActivityPersonnelDetailsBinding::inflate
) {

    /**
     * 提示弹窗
     */
    var addDialog: TipPopupTitleWindow? = null

    /**
     * DslAdapter
     */
    val dslAdapter: DslAdapter by lazy {
        // Created on first access, which happens in initView when it is attached to the
        // RecyclerView.
        DslAdapter()
    }

    /**
     * Builds the static parts of the screen; rows are filled later by the detail observer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.apply {
            headTitle.text = "人员信息"
            ibBack.setOnClickListener {
                finish()
            }
        }
        vb.rvDsl.run {
            // A vertical, non-reversed list, so rows appear in the order they are declared in the
            // render block.
            layoutManager = LinearLayoutManager(this@PersonnelDetailsActivity, RecyclerView.VERTICAL, false)
            adapter = dslAdapter

            // Draws item dividers for the list.
            DslItemDecoration().attachToRecyclerView(this)
        }

        // An empty render pass so the adapter starts with no items until the detail arrives.
        dslAdapter.render { }
    }

    override fun initData() {
        // A missing "userRoleId" extra falls back to 0, which is passed to the request unchanged.
        mViewModel.getStaffDetail(intent.getIntExtra("userRoleId", 0))
    }

    override fun createObserver() {
        // Each emitted bean replaces the whole item list, so refetching after add or delete
        // redraws every row from scratch.
        mViewModel.mStaffDetailBeanLiveData.observe(this@PersonnelDetailsActivity) { bean ->
            dslAdapter.render {
                // Clears any loading, empty or error status so the data items below are shown
                // instead.
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)

                //头像
                dslItem(R.layout.item_head_portrait) {
                    // Runs on every bind, so the name, role and avatar are re-read from the
                    // captured bean each time the row scrolls into view.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_user_name)?.text = bean.baseInfo?.staff_name
                        itemHolder.tv(R.id.tv_role)?.text = bean.baseInfo?.roleName
                        itemHolder.img(R.id.iv_head_portrait)?.let {
                            // Avatar is loaded with full disk caching; a null headPic is handed to
                            // Glide as is.
                            Glide.with(this@PersonnelDetailsActivity).load(bean.baseInfo?.headPic)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(it)
                        }
                    }
                }

                //手机号码
                dslItem(R.layout.item_title_text_both) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_title)?.text = "手机号码"
                        itemHolder.tv(R.id.tv_content)?.text = bean.baseInfo?.phone ?: "-"
                    }
                }

                //身份证号
                dslItem(R.layout.item_title_text_both) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_title)?.text = "身份证号"
                        itemHolder.tv(R.id.tv_content)?.text = bean.baseInfo?.idCardNum ?: "-"
                    }
                }

                //所属企业
                dslItem(R.layout.item_title_text_both) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_title)?.text = "所属企业"
                        itemHolder.tv(R.id.tv_content)?.text = bean.baseInfo?.companyName ?: "-"
                    }
                }

                //驾龄
                dslItem(R.layout.item_title_text_both) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_title)?.text = "驾龄"
                        itemHolder.tv(R.id.tv_content)?.text = if (bean.baseInfo?.driving_age.dlcIsNotEmpty()) {
                            "${bean.baseInfo?.driving_age}年"
                        } else "-"
                    }
                }

                //绑定车辆
                dslItem(R.layout.item_title_text_both) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_title)?.text = "绑定车辆"
                        itemHolder.tv(R.id.tv_content)?.text = bean.baseInfo?.binded_truckNo ?: "-"
                    }
                }

                //身份证正反面
                if (DlcTextUtils().isNotEmpty(bean.certInfo?.idCardFront) && DlcTextUtils().isNotEmpty(bean.certInfo?.idCardBack)) {
                    dslItem(R.layout.item_sfz_image) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.img(R.id.iv_front)?.let {
                                Glide.with(this@PersonnelDetailsActivity).load(bean.certInfo?.idCardFront)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(it)
                            }
                            itemHolder.img(R.id.iv_back)?.let {
                                Glide.with(this@PersonnelDetailsActivity).load(bean.certInfo?.idCardBack)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(it)
                            }
                        }
                    }
                }

                //驾驶证
                if (DlcTextUtils().isNotEmpty(bean.certInfo?.driver_license)) {
                    // The driving licence row exists only when its image value is non-empty.
                    dslItem(R.layout.item_title_image) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = "驾驶证"
                            itemHolder.img(R.id.iv_image)?.let {
                                Glide.with(this@PersonnelDetailsActivity).load(bean.certInfo?.driver_license)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(it)
                            }
                        }
                    }
                }

                //危险品证
                if (DlcTextUtils().isNotEmpty(bean.certInfo?.danger_license)) {
                    // The hazardous goods licence row follows the same rule, using danger_license.
                    dslItem(R.layout.item_title_image) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = "危险品证"
                            itemHolder.img(R.id.iv_image)?.let {
                                Glide.with(this@PersonnelDetailsActivity).load(bean.certInfo?.danger_license)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(it)
                            }
                        }
                    }
                }
            }

            //按钮
            if ((bean.baseInfo?.carrierId ?: 0) != 0) {
                vb.tvChick.text = "删除承运商"
                vb.tvChick.setBackgroundResource(R.drawable.bg_log_rounded_666666_30)
            } else {
                vb.tvChick.text = "添加承运商"
                vb.tvChick.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
            }
        }

        //删除承运商
        mViewModel.delCarrierState.observe(this@PersonnelDetailsActivity) {
            // Only a true result acts; a false emission leaves the popup open and the screen in
            // place.
            if (it) {
                // The refetch is issued just before finish(), so this screen closes right after
                // the request is made.
                mViewModel.getStaffDetail(intent.getIntExtra("userRoleId", 0))
                addDialog?.popDismiss()
                finish()
                // Notifies other screens through the shared event view model using the
                // "AddCarrierActivity" tag.
                eventViewModel.refreshData.value = "AddCarrierActivity"
            }
        }

        //添加承运商
        mViewModel.addCarrierState.observe(this@PersonnelDetailsActivity) {
            // Same success handling as deletion: refetch, close popup, finish, then post the
            // refresh tag.
            if (it) {
                mViewModel.getStaffDetail(intent.getIntExtra("userRoleId", 0))
                addDialog?.popDismiss()
                finish()
                eventViewModel.refreshData.value = "AddCarrierActivity"
            }
        }
    }

    override fun initListener() {
        // Routes taps on the bottom button to onClick.
        setOnClick(vb.tvChick)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_chick -> {
                // Repeats the carrierId test used for the button label, against the current
                // LiveData value; before any detail loads, this falls into the add branch.
                if ((mViewModel.mStaffDetailBeanLiveData.value?.baseInfo?.carrierId ?: 0) != 0) {
                    // The popup is kept in addDialog so the success observers can dismiss it.
                    addDialog = TipPopupTitleWindow(
                        this,
                        "操作提示",
                        "删除后将从您的承运商列表中移除确定删除该承运商？",
                        {
                            // Re-reads carrierId when the user confirms, not when the popup
                            // opened.
                            mViewModel.delCarrier(mViewModel.mStaffDetailBeanLiveData.value?.baseInfo?.carrierId!!)
                        },
                        showSingle = true
                    ).also {
                        // The popup shows at once; deletion happens only through the confirm
                        // callback.
                        it.showPopupWindow()
                    }
                } else {
                    // HTML-formatted message that embeds the staff name in blue between the two
                    // prompt sentences.
                    val message = "<b><tt><font size='16'>确认添加</font><font color='#0060FB' size='16'>" +
                            "${mViewModel.mStaffDetailBeanLiveData.value?.baseInfo?.staff_name}" +
                            "</font><font color='#666666' size='16'>为我的承运商？<br/><br/>" +
                            "添加成功后<br/><br/>可在派单发货>外协车辆>承运商车辆 进行派单<br/><br/>可在合同派单>外协车辆>承运商 进行派单</font>"
                    // Unlike the delete popup, this one is built without showSingle.
                    addDialog = TipPopupTitleWindow(
                        this,
                        "确认添加",
                        message,
                        {
                            // Confirming before any detail has loaded, or with a detail lacking
                            // userRoleId, adds nothing.
                            mViewModel.mStaffDetailBeanLiveData.value?.baseInfo?.userRoleId?.let {
                                // Passes userRoleId, not carrierId, to addCarrier.
                                mViewModel.addCarrier(it)
                            }
                        }
                    ).also {
                        it.showPopupWindow()
                    }
                }
            }
        }
    }
}
