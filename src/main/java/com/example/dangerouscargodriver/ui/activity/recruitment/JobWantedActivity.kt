/*
 * Shows the details of one recruitment or job-wanted post and lets the user call, give feedback or
 * share it. initData passes the "id" and "company" extras to JobWantedViewModel. Each value that
 * mRecruitDetailsModel emits rebuilds the DslAdapter list: a header item, then two text items when
 * recruit_class_id is 61 or one text item otherwise. Click handlers and share callbacks read the
 * latest details value from that LiveData. The share dialog's third option asks the view model for
 * an applet URL, and the reply on appletWebUrlLiveData starts a WeChat Moments share.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityJobWantedBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.JobWantedViewModel

/**
 * The base class inflates ActivityJobWantedBinding into vb and supplies mViewModel. It calls the
 * initView, initData, createObserver and initListener hooks overridden here.
 */
class JobWantedActivity :
    BaseAmazingActivity<ActivityJobWantedBinding, JobWantedViewModel>(ActivityJobWantedBinding::inflate) {

    /* 加载框架 */
    private val dslAdapter by lazy {
        // Lazy, so it is built on first use in initView. After that the detail observer reuses the
        // same instance for every rebuild.
        DslAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "详情"
        vb.title.ibBack.setOnClickListener { finish() }
        // A vertical layout manager is set before the adapter so the list can measure and lay out
        // items when the first render arrives.
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // 添加默认的分割线
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The loading status stays visible until the first details emission, which sets the status
        // back to NONE.
        dslAdapter.render {
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }
    }

    /**
     * Also rerun by the refreshRecruitment event. Missing extras come through as null and are
     * passed on unchanged.
     */
    override fun initData() {
        val id = intent.getStringExtra("id")
        val company = intent.getStringExtra("company")
        mViewModel.getRecruitDetails(id, company)
    }

    override fun createObserver() {
        // The whole list is rebuilt on every emission, for example after a refresh, rather than
        // being updated item by item.
        mViewModel.mRecruitDetailsModel.observe(this, Observer {
            //移除所有Item
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                // 个人信息
                this.dslItem(R.layout.item_personnel_information) {
                    //Item绑定数据的时候,携带payload的处理
                    setItemBindOverride { itemHolder, itemPosition, item, payloads ->
                        itemHolder.tv(R.id.tv_name)?.apply {
                            // For class 60 the title is job_name, a dot, then a highlighted count.
                            // For example, job_name "司机" and recruit_count 3 give "司机 ·招聘3人". For
                            // any other class the title is just the contact name.
                            text = if (it.recruit_class_id != null && it.recruit_class_id == 60) {
                                "${it.job_name} ·".addSpan(
                                    "招聘${it.recruit_count}人".setSpan(
                                        HighlightSpan(
                                            ContextCompat.getColor(
                                                this@JobWantedActivity,
                                                R.color.color_333333
                                            )
                                        )
                                    )
                                )
                            } else {
                                it.contact
                            }
                            // The colour follows the same test as the text. Class 60 gets orange
                            // text, but its highlight span keeps the count part in 333333.
                            setTextColor(
                                ContextCompat.getColor(
                                    this@JobWantedActivity,
                                    if (it.recruit_class_id != null && it.recruit_class_id == 60) {
                                        R.color.color_FF7F2F
                                    } else {
                                        R.color.color_333333
                                    }
                                )
                            )
                        }
                        // Class 60 shows the company name ("-" when empty) and loads image into
                        // iv_pic with full disk caching, and hides tv_post. Other classes hide the
                        // company and show the wanted job instead.
                        if (it.recruit_class_id != null && it.recruit_class_id == 60) {
                            itemHolder.tv(R.id.tv_company)?.apply {
                                visible()
                                text = if (it.co_name.dlcIsNotEmpty()) it.co_name else "-"
                            }
                            itemHolder.tv(R.id.tv_post)?.gone()
                            itemHolder.img(R.id.iv_pic)?.apply {
                                Glide.with(this@JobWantedActivity)
                                    .load(it.image)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(this)
                            }
                        } else {
                            itemHolder.tv(R.id.tv_company)?.gone()
                            itemHolder.tv(R.id.tv_post)?.apply {
                                visible()
                                text = "求职岗位：${it.job_name}"
                            }
                        }
                        // Picks the most precise place available. City "A" with town "B" gives
                        // "A-B". With no town it falls back to city, then to province, then to
                        // "-".
                        itemHolder.tv(R.id.tv_address)?.text = StringBuilder().apply {
                            if (it.town_name.dlcIsNotEmpty()) {
                                this.append(it.city_name).append("-").append(it.town_name)
                            } else if (it.city_name.dlcIsNotEmpty()) {
                                this.append(it.city_name)
                            } else if (it.province_name.dlcIsNotEmpty()) {
                                this.append(it.province_name)
                            } else this.append("-")
                        }
                        // Adds 20dp of white spacing below the header, drawn by the
                        // DslItemDecoration attached in initView.
                        itemBottomInsert = SizeUtils.dp2px(20f)
                        itemDecorationColor = ContextCompat.getColor(
                            this@JobWantedActivity,
                            R.color.white
                        )
                    }
                }
                when {
                    //从业任职
                    it.recruit_class_id != null && it.recruit_class_id == 61 -> {
                        // 持证情况
                        this.dslItem(R.layout.item_job_text_message) {
                            //Item绑定数据的时候,携带payload的处理
                            setItemBindOverride { itemHolder, itemPosition, item, payloads ->
                                itemHolder.tv(R.id.tv_title)?.text = "持证情况"
                                // have_cert is shown as-is, with "-" when it is empty.
                                itemHolder.tv(R.id.tv_message)?.text =
                                    if (it.have_cert.dlcIsNotEmpty()) it.have_cert else "-"
                                itemBottomInsert = SizeUtils.dp2px(20f)
                                itemDecorationColor = ContextCompat.getColor(
                                    this@JobWantedActivity,
                                    R.color.white
                                )
                            }
                        }
                        // 工作简历
                        this.dslItem(R.layout.item_job_text_message) {
                            //Item绑定数据的时候,携带payload的处理
                            setItemBindOverride { itemHolder, itemPosition, item, payloads ->
                                itemHolder.tv(R.id.tv_title)?.text = "工作简历"
                                // Class 61 uses overview as the work résumé text. The else branch
                                // shows the same field under the "岗位要求" title.
                                itemHolder.tv(R.id.tv_message)?.text =
                                    if (it.overview.dlcIsNotEmpty()) it.overview else "-"
                                // The last item gets a smaller 12dp gap. Its decoration is still
                                // drawn because isNoDrawLastItemDecoration is set to false below.
                                itemBottomInsert = SizeUtils.dp2px(12f)
                                itemDecorationColor = ContextCompat.getColor(
                                    this@JobWantedActivity,
                                    R.color.white
                                )
                                // 最后一个也绘制分割线
                                isNoDrawLastItemDecoration = false
                            }
                        }
                    }
                    else -> {
                        // 岗位要求
                        this.dslItem(R.layout.item_job_text_message) {
                            //Item绑定数据的时候,携带payload的处理
                            setItemBindOverride { itemHolder, itemPosition, item, payloads ->
                                itemHolder.tv(R.id.tv_title)?.text = "岗位要求"
                                itemHolder.tv(R.id.tv_message)?.text =
                                    if (it.overview.dlcIsNotEmpty()) it.overview else "-"
                                itemBottomInsert = SizeUtils.dp2px(12f)
                                itemDecorationColor = ContextCompat.getColor(
                                    this@JobWantedActivity,
                                    R.color.white
                                )
                                // 最后一个也绘制分割线
                                isNoDrawLastItemDecoration = false
                            }
                        }
                    }
                }
                // 控制进度条状显示以及网络错误显示
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
            // The button label shows the contact name, while the dial action in onClick uses the
            // phone field.
            vb.tvCallPhone.text = "拨打电话.${it.contact}"
        })

        // Refetching is enough here: the new details emission clears and rebuilds the list through
        // the observer above.
        eventViewModel.refreshRecruitment.observe(this) {
            initData()
        }

        // Only fires after getAppletWebUrl is requested from the share dialog. The emitted value
        // is used as the shared link.
        mViewModel.appletWebUrlLiveData.observe(this) {
            val shareTitle: String
            val data = mViewModel.mRecruitDetailsModel.value
            if (data?.recruit_class_id == 60) {
                // The elvis binds only to province_name. So a non-empty city wins, otherwise
                // province is used, or "" when province is null. Example: "[class]job 3人 company
                // city".
                shareTitle = "[${data.recruit_class_name}]${data.job_name} ${data.recruit_count}人 " +
                        "${data.co_name ?: ""} ${if (data.city_name.dlcIsNotEmpty()) data.city_name else data.province_name ?: ""}"
            } else {
                // Non-60 titles add "信息" after the class name and leave out the count and company.
                shareTitle =
                    "[${data?.recruit_class_name}信息]${data?.job_name} ${if (data?.city_name.dlcIsNotEmpty()) data?.city_name else data?.province_name ?: ""}"
            }
            ShareUtils.shareWechatMoments(
                shareTitle, shareTitle,
                "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png",
                it
            )
        }
    }

    override fun initListener() {
        // Every view listed here is routed to onClick below, and the when in onClick dispatches on
        // the view id.
        setOnClick(
            vb.tvCallPhone,
            vb.tvFeedback,
            vb.tvShare,
            vb.tvShelves,
            vb.tvOut,
            vb.tvDelete,
            vb.flCallPhone,
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //拨打电话
            R.id.fl_call_phone,
            R.id.tv_call_phone -> {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = mViewModel.mRecruitDetailsModel.value
                // A null phone gives a bare "tel:" URI. ACTION_DIAL only opens the dialer with the
                // number filled in and does not place the call.
                val uri = Uri.parse("tel:${data?.phone ?: ""}")
                intent.data = uri
                startActivity(intent)
            }
            R.id.tv_feedback -> { //意见反馈
                // Opens feedback through WxUtils, using this activity as the context.
                WxUtils.wx( this)
            }
            R.id.tv_share -> {//一键分享
                // The three callbacks map to the dialog's share options: a one-key share with
                // title and path, opening the chat page with msg_type=4, and requesting the applet
                // URL. The applet URL comes back through appletWebUrlLiveData.
                ShareCustomDialog(
                    {
                        val shareTitle: String
                        val data = mViewModel.mRecruitDetailsModel.value
                        // Builds the same title rules as the appletWebUrlLiveData observer, from
                        // the details value current at the moment of tapping.
                        if (data?.recruit_class_id == 60) {
                            shareTitle = "[${data.recruit_class_name}]${data.job_name} ${data.recruit_count}人 " +
                                    "${data.co_name ?: ""} ${if (data.city_name.dlcIsNotEmpty()) data.city_name else data.province_name ?: ""}"
                        } else {
                            shareTitle =
                                "[${data?.recruit_class_name}信息]${data?.job_name} ${if (data?.city_name.dlcIsNotEmpty()) data?.city_name else data?.province_name ?: ""}"
                        }
                        // 求职信息打开简历详情，其余打开招聘详情
                        val sharePath = if (data?.recruit_class_id == 61) {
                            "/manageTools/jobAndRecruit/resume/resumeDetail/resumeDetail?id=${data.recruit_id}"
                        } else {
                            "/manageTools/jobAndRecruit/recruit/recruitDetail/recruitDetail?id=${data?.recruit_id}"
                        }
                        ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                            shareTitle, sharePath,
                            "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                        )
                    },
                    {
                        // Reads the details again here, so the chat page opens with the recruit_id
                        // current when this option is chosen.
                        val data = mViewModel.mRecruitDetailsModel.value
                        ShareUtils.openDangerousBlog(
                            this,
                            "pages/chat/chat?msg_type=4&id=${data?.recruit_id}"
                        )
                    },
                    {
                        // The result is not returned here. It arrives later in the
                        // appletWebUrlLiveData observer set up in createObserver.
                        mViewModel.getAppletWebUrl()
                    }
                ).show(supportFragmentManager, "shareDialog")
            }
        }
    }

}
