/*
 * Builds a company portal page in one DslAdapter. After an initial status render, each portal
 * response rebuilds the two header items, removes every item and renders CompanyDetailsRender from
 * the new data. The portal reloads on restart and on a refreshData event that names this screen;
 * an error shows a message and hides the bottom bar. The bottom buttons and the header button read
 * the last loaded portal info and do nothing before it arrives. New interaction messages are
 * inserted without a full reload, and the share poster is preloaded through
 * CompanyPlacardListener.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.removeItem
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCompanyNewDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.company.item.EnterpriseInformationItem
import com.example.dangerouscargodriver.ui.activity.company.item.InformationItem
import com.example.dangerouscargodriver.ui.activity.company.item.MessageBoardCompanyItem
import com.example.dangerouscargodriver.ui.dialog.EditContactInformationDialog
import com.example.dangerouscargodriver.viewmodel.CompanyNewDetailsViewModel
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * 企业门户：企业信息、简介与产品、车辆、设施服务（[InformationItem] 的标签页）、资质与开票资料、企业动态、招聘、地图与周边。
 * 列表由同目录的 [CompanyDetailsRender] 按门户数据渲染。
 * 打开时传 co_id（Int，可为空）；带 edit（"edit"）时是自己企业的门户，各部分显示编辑入口，
 * 标题栏的"编辑信息"编辑联系人、简介与 logo（[EditContactInformationDialog]）。
 */
class CompanyNewDetailsActivity :
    BaseAmazingActivity<ActivityCompanyNewDetailsBinding, CompanyNewDetailsViewModel>({
        ActivityCompanyNewDetailsBinding.inflate(it)
    }) {

    //是否为编辑（自己企业的）门户：调用方传字符串 "edit"
    val edit: Boolean by lazy { intent.getStringExtra("edit") != null }

    //co_id 可能以 Int 或 String 传入，也可能为空
    private val coId: Int? by lazy { intent.extras?.get("co_id")?.toString()?.toIntOrNull() }

    // One adapter for the whole page; the sections come from render calls, not from separate
    // lists.
    val dslAdapter = DslAdapter()

    //企业信息与简介两项，每次门户数据到达时重建
    var mEnterpriseInformationItem: EnterpriseInformationItem? = null
    var mInformationItem: InformationItem? = null

    //地图项的 onCreate 用
    var baseSavedInstanceState: Bundle? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Stored before any portal data is rendered, so it is already set when later items are
        // created.
        baseSavedInstanceState = savedInstanceState
        vb.title.headTitle.text = "企业详情"
        vb.title.ibBack.setOnClickListener { finish() }
        // The header button appears only in edit mode.
        if (edit) vb.title.tvHeadRight.apply {
            text = "编辑信息"
            visible()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // This status render stays until the first portal response removes all items.
        dslAdapter.render(InitViewStatusRender)
    }

    override fun initData() {
        // coId may be null and is passed as it is.
        mViewModel.companyPortalInfo(coId)
    }

    override fun onRestart() {
        super.onRestart()
        //编辑、发布招聘等返回后刷新
        mViewModel.companyPortalInfo(coId)
    }

    override fun initListener() {
        setOnClick(vb.tvContact, vb.tvCard, vb.tvAptitude, vb.tvShare, vb.title.tvHeadRight)
    }

    override fun createObserver() {
        mViewModel.mCompanyPortalInfoLiveData.observe(this) { info ->
            vb.tvEmpty.gone()
            // Both are assigned before the render call below, which is passed this activity.
            mEnterpriseInformationItem = EnterpriseInformationItem(info.company_info, supportFragmentManager)
            mInformationItem = InformationItem(info, edit)
            // Removes every current item, so a reload does not stack a second copy of the page.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render(CompanyDetailsRender(this, info))
            vb.llBottom.visible()
        }
        //编辑信息保存后刷新
        eventViewModel.refreshData.observe(this) {
            // Only events that carry this class name reload; refresh events meant for other
            // screens are ignored.
            if (it == "CompanyNewDetailsActivity") mViewModel.companyPortalInfo(coId)
        }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            // The list keeps the items from the last successful load; only the message and the
            // bottom bar change.
            vb.tvEmpty.text = it ?: "企业不存在"
            vb.llBottom.gone()
        }
        mViewModel.portalInteractionAddLiveData.observe(this) {
            // Ignored until portal info exists, because the click listener for the new item needs
            // it.
            val info = mViewModel.mCompanyPortalInfoLiveData.value ?: return@observe
            // Removes the empty-interaction placeholder, if there is one, before the new message
            // is inserted.
            dslAdapter.removeItem("view_empty_interaction")
            dslAdapter.render(CompanyInsertItemsRender(this, arrayListOf(MessageBoardCompanyItem(it).apply {
                itemData = 0
                itemClick = OpenInteractionListener(this@CompanyNewDetailsActivity, info)
            })))
        }
        mViewModel.appletWebUrlLiveData.observe(this) {
            //朋友圈分享门户的小程序码海报
            val image = mViewModel.mCompanyPortalInfoLiveData.value?.portal_qrcode ?: return@observe
            // Loading is shown here; the listener gets this activity and the image URL, and Glide
            // preloads the image without a target view.
            showLoading()
            Glide.with(this).load(image).listener(CompanyPlacardListener(this, image)).preload()
        }
    }

    override fun onClick(v: View?) {
        // Every button is ignored until portal info has loaded.
        val info = mViewModel.mCompanyPortalInfoLiveData.value ?: return
        when (v?.id) {
            // Ids are compared through the binding's views, so the branches match whatever ids
            // those views have.
            vb.tvContact.id -> startActivity(Intent(this, ContactEnterpriseActivity::class.java).apply {
                putExtra("co_id", info.company_info?.co_id)
                putExtra("co_name", info.company_info?.co_name)
            })
            vb.tvCard.id -> startActivity(Intent(this, BusinessCardActivity::class.java).apply {
                putExtra("co_id", info.company_info?.co_id)
                putExtra("company", info.company_info?.co_name)
                putExtra("image_url", info.portal_qrcode)
            })
            vb.tvAptitude.id -> startActivity(Intent(this, AptitudeActivity::class.java).apply {
                putExtra("CompanyPortalInfo", info)
            })
            vb.tvShare.id -> CustomDialog.show(CompanyShareDialogBinder(this))
            vb.title.tvHeadRight.id -> EditContactInformationDialog().newInstance(info.company_info)
                .show(supportFragmentManager, "EditContactInformationDialog")
        }
    }
}
