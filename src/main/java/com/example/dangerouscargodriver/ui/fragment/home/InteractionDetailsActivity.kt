/*
 * Shows one post and its comment thread in a single RecyclerView. A refresh fetches the post
 * detail first. The detail observer then requests the first comment page, and a successful first
 * page triggers the related-recommendation request, so the three requests always run in that
 * order. The adapter rows follow a fixed layout: post detail at index 0, platform statement at 1,
 * related recommendation at 2, comment header at 3, and comment rows appended after it. Like,
 * comment, delete and share actions go through the view model, and their LiveData results update
 * single rows or start a full refresh.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByGroup
import com.angcyo.dsladapter.findItemByTag
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityInteractionDetailsBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ReportBottomDialog
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemInteractivePostDetails
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemOfficialPostDetails
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemRelatedRecommendation
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemReview
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.InteractionDetailsViewModel
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zzhoujay.richtext.RichText

class InteractionDetailsActivity :
    BaseAmazingActivity<ActivityInteractionDetailsBinding, InteractionDetailsViewModel>(
        ActivityInteractionDetailsBinding::inflate
    ){
    /**
     * Single adapter for the whole screen; every observer below edits its rows inside render
     * blocks instead of swapping adapters.
     */
    val dslAdapter: DslAdapter = DslAdapter()

    /**
     * getIntExtra returns 0 when the "id" extra is missing, so this is never null despite its
     * type, and a missing extra requests post 0.
     */
    val id: Int? by lazy {
        intent.getIntExtra("id",0)
    }

    /**
     * 相关推荐
     */
    var mItemRelatedRecommendation = ItemRelatedRecommendation()

    /**
     * Builds the title bar, rich-text cache and list; it loads no data itself, initData starts the
     * first refresh.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "详情"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // Paired with RichText.recycle in onDestroy.
        RichText.initCacheDir(this)

        // The first lambda handles pull-to-refresh and restarts the whole chain from the post
        // detail. The second handles load-more and fetches only the next comment page.
        vb.smlList.init(this, {
            mViewModel.newsInteractionDetail(id)
        }, {
            mViewModel.commentList(id, isRefresh = false)
        })

        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The recommendation item is added here once and reused, so the related-list observer can
        // later fill or remove this same instance.
        dslAdapter.render {
            // Set before the first load and cleared after comments arrive successfully.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
            // Index 2 is the slot after the post detail (0) and the statement (1) that the detail
            // observer inserts.
            insertItem(2, mItemRelatedRecommendation)
        }
    }

    override fun initData() {
        // autoRefresh fires the refresh lambda above, which starts the detail request.
        vb.smlList.autoRefresh()
    }

    override fun createObserver() {
        //详情
        mViewModel.newsInteractionDetailLiveData.observe(this) {
            // Every detail result rebuilds the top of the list. The old statement row and the old
            // detail row of the same type are removed before new ones are inserted at 0 and 1, so
            // repeated refreshes do not stack duplicates.
            dslAdapter.render {
                (findItemByTag("ItemPlatformStatement"))?.also { removeItem(it) }
                // Type 1 is shown with ItemInteractivePostDetails, which can delete the article,
                // plus its own statement text; every other type uses ItemOfficialPostDetails with
                // no delete callback and a different statement.
                if (it.type == 1) {
                    (findItemByTag("ItemInteractivePostDetails"))?.also {
                        removeItem(it)
                    }
                    insertItem(
                        0,
                        ItemInteractivePostDetails(it, supportFragmentManager).apply {
                            // Delete result arrives in delNewsInteractionLiveData, which closes
                            // this screen.
                            deleteArticle = {
                                mViewModel.delNewsInteraction(it)
                            }
                        }
                    )
                    insertItem(
                        1, DslAdapterItem().apply {
                            itemTag = "ItemPlatformStatement"
                            itemLayoutId = R.layout.item_platform_statement
                            itemBindOverride = { itemHolder, _, _, _ ->
                                itemHolder.tv(R.id.tv_text)?.apply {
                                    text =
                                        "平台声明：内容观点仅代表作者本人，危司机互动仅提供信息发布和存储空间服务。"
                                }
                            }
                            itemBottomInsert = SizeUtils.dp2px(15f)
                        }
                    )
                } else {
                    (findItemByTag("ItemOfficialPostDetails"))?.also {
                        removeItem(it)
                    }
                    insertItem(
                        0,
                        ItemOfficialPostDetails(it, supportFragmentManager)
                    )
                    insertItem(
                        1, DslAdapterItem().apply {
                            itemTag = "ItemPlatformStatement"
                            itemLayoutId = R.layout.item_platform_statement
                            itemBindOverride = { itemHolder, _, _, _ ->
                                itemHolder.tv(R.id.tv_text)?.apply {
                                    text =
                                        "平台声明：本平台提供的信息仅供参考，用户在使用这些信息时应自行判断其准确性和适用性，并承担相应的风险。"
                                }
                            }
                            itemBottomInsert = SizeUtils.dp2px(15f)
                        }
                    )
                }
                (findItemByTag("itemReview"))?.also {
                    removeItem(it)
                }
            }
            //点赞数
            vb.tvLike.text = if ((it?.likes_count ?: 0) > 0) {
                it?.likes_count.toString()
            } else {
                ""
            }
            // is_likes == 2 selects the red heart; any other value, or a missing detail, selects
            // the plain icon.
            val drawable = ContextCompat.getDrawable(
                this,
                if (it?.is_likes == 2) R.mipmap.ic_love_red else R.mipmap.ic_love
            )
            // setCompoundDrawables draws nothing useful without bounds, so the intrinsic size is
            // set first.
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            vb.tvLike.setCompoundDrawables(drawable, null, null, null)
            //评论列表
            mViewModel.commentList(id, isRefresh = true)
        }
        //评论列表
        mViewModel.commentListLiveData.observe(this) {
            // Total drives the comment counter; for example, a total of 12 shows "12", while 0 or
            // null shows nothing.
            vb.tvReview.text = if ((it.data?.total ?: 0) > 0) {
                it.data?.total.toString()
            } else {
                ""
            }
            // SUCCESS/FAIL answer a refresh, LOADSUCCESS/LOADFAIL/NODATA answer a load-more, and
            // each ends the matching refresh-layout state.
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    //相关推荐
                    mViewModel.newsInteractionList(id)
                    vb.smlList.finishRefresh(true)
                    dslAdapter.render {
                        // Clears every item in the ItemReview group (the empty placeholder below
                        // sets this group) before the new first page is added.
                        val adapterItem = findItemByGroup(listOf("ItemReview"))
                        removeItemFromAll(adapterItem)
                        if (dlcIsNotEmpty(it.data?.list)) {
                            // Header at 3 sits right after the recommendation; comment rows are
                            // appended at the end of the list after it.
                            insertItem(3, DslAdapterItem().apply {
                                itemTag = "itemReview"
                                itemLayoutId = R.layout.item_title_dsl
                                itemBindOverride = { itemHolder, _, _, _ ->
                                    itemHolder.tv(R.id.tv_title)?.apply {
                                        setPadding(SizeUtils.dp2px(15f), 0, 0, 0)
                                        text = "评论 ${it.data?.total}"
                                    }
                                }
                                itemBottomInsert = SizeUtils.dp2px(15f)
                            })
                            // Reached only when dlcIsNotEmpty accepted the list.
                            it.data!!.list!!.forEach { mCommentModel ->
                                addLastItem(getItemReview(mCommentModel))
                            }
                        } else {
                            // Placeholder shown when the first page has no comments; its group
                            // lets the next refresh remove it.
                            dslItem(R.layout.item_empty).itemGroups = listOf("ItemReview")
                        }
                        // Clears the loading status set in initView, so the spinner stays up until
                        // the first comment page succeeds.
                        setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                        (findItemByTag("ItemInteractivePostDetails"))?.updateAdapterItem()
                    }
                }
                // Load-more appends to the existing rows without clearing them, so page order
                // follows request order.
                RefreshData.LOADSUCCESS -> {
                    vb.smlList.finishLoadMore(true)
                    dslAdapter.render {
                        it.data?.list?.forEach { mCommentModel ->
                            addLastItem(getItemReview(mCommentModel))
                        }
                    }
                }
                // Tells the refresh layout to stop offering load-more.
                RefreshData.NODATA -> {
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL -> {
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL -> {
                    vb.smlList.finishLoadMore(false)
                }
            }
        }
        //点赞文章
        mViewModel.likesNewsInteractionLiveData.observe(this) {
            //点赞数
            vb.tvLike.text = mViewModel.newsInteractionDetailLiveData.value?.likeIsAlter()
            // Text comes from likeIsAlter on the cached detail and the icon from its is_likes, so
            // both reflect whatever that cached value holds when this observer runs.
            val drawable = ContextCompat.getDrawable(
                this,
                if (mViewModel.newsInteractionDetailLiveData.value?.is_likes == 2) R.mipmap.ic_love_red else R.mipmap.ic_love
            )
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            vb.tvLike.setCompoundDrawables(drawable, null, null, null)
        }
        //点赞评论
        mViewModel.likesCommentLiveData.observe(this) {
            // The emitted value is used as the suffix of the row tag; comment 42 is looked up as
            // "ItemReview_42" and gets the "update_like" payload, so only that row rebinds.
            val itemReview = dslAdapter.findItemByTag("ItemReview_$it")
            if (itemReview is ItemReview) {
                itemReview.updateAdapterItem("update_like")
            }
        }
        //添加评论
        mViewModel.addCommentLiveData.observe(this) {
            // A new comment reloads the whole chain (detail, comments, recommendations) instead of
            // inserting one row, and cleanAll closes any open bottom dialogs.
            vb.smlList.autoRefresh()
            BottomDialog.cleanAll()
        }
        //删除文章
        mViewModel.delNewsInteractionLiveData.observe(this) {
            toast("删除成功")
            // Posts "InteractionFragment" to the shared event view model after finishing, so the
            // list screen that listens for that key can reload.
            finish()
            eventViewModel.refreshData.value = "InteractionFragment"
        }
        //互动列表
        mViewModel.newsInteractionListLiveData.observe(this) {
            // A non-empty list is pushed into the shared recommendation item and rebound with the
            // "update_date" payload; an empty one removes the row entirely.
            if (dlcIsNotEmpty(it)) {
                mItemRelatedRecommendation.also { adapterItem ->
                    adapterItem.mNewsInteractionModel = it
                }.updateAdapterItem("update_date")
            } else {
                dslAdapter.removeItem(mItemRelatedRecommendation)
                dslAdapter.notifyDataChanged()
            }
        }
        //删除评论
        mViewModel.delCommentLiveData.observe(this) {
            // Same full reload and dialog cleanup as after adding a comment.
            vb.smlList.autoRefresh()
            BottomDialog.cleanAll()
        }
        //获取H5应用链接
        mViewModel.appletWebUrlLiveData.observe(this) {share ->
            // 信息
            val title: String = "[危友圈]" + Html.fromHtml(
                if (mViewModel.newsInteractionDetailLiveData.value?.type == 1) {
                    mViewModel.newsInteractionDetailLiveData.value?.content
                } else {
                    mViewModel.newsInteractionDetailLiveData.value?.title
                }, Html.FROM_HTML_MODE_LEGACY
            )
            val titleSub = DlcTextUtils().formSubstring(title, 50)
            // Uses the first post image when the list is non-empty, otherwise a fixed fallback
            // image.
            val imgs = if (dlcIsNotEmpty(mViewModel.newsInteractionDetailLiveData.value?.images)) mViewModel.newsInteractionDetailLiveData.value?.images?.get(0) else "https://cdn.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
            ShareUtils.shareWechatMoments(
                shareTitle = titleSub,
                shareContent = "",
                shareImageUrl = imgs,
                shareJumpUrl = share?.url
            )
        }
    }

    override fun initListener() {
        // Routes taps on the three bottom-bar buttons to onClick.
        setOnClick(
            vb.flLike,
            vb.flReview,
            vb.flShare
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //点赞
            R.id.fl_like -> {
                // Liking needs a logged-in user; otherwise the login prompt dialog appears and
                // nothing is sent.
                if (AuthController.Instance().checkLogin()) {
                    mViewModel.likesNewsInteraction(id)
                } else {
                    NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
                }
            }
            //评论
            R.id.fl_review -> {
                if (AuthController.Instance().checkLogin()) {
                    // Inline comment composer. The dialog's imgTab view is removed from its parent
                    // so it is not shown.
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_bottom_review) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            (dialog?.dialogImpl?.imgTab)?.also {
                                (dialog.dialogImpl.imgTab.parent as ViewGroup).removeView(dialog.dialogImpl.imgTab)
                            }
                            v?.apply {
                                findViewById<TextView>(R.id.tv_send)?.setOnClickListener {
                                    // Empty input keeps the dialog open and sends nothing;
                                    // non-empty text is sent as a top-level comment, since no
                                    // parent id is passed.
                                    if (dlcIsNotEmpty(findViewById<EditText>(R.id.et_review)?.text)) {
                                        mViewModel.addComment(
                                            findViewById<EditText>(R.id.et_review)!!.text.toString()
                                        )
                                        dialog?.dismiss()
                                    }
                                }
                            }
                        }
                    }).show()
                } else {
                    NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
                }
            }
            //分享
            R.id.fl_share -> {
                // First share option shares directly with the post's wechat_app_link. The second
                // only requests a web URL, and the actual share happens later in
                // appletWebUrlLiveData's observer.
                ShareCustomDialog(shareWechatClick = {
                    // 信息
                    val title: String = "[危友圈]" + Html.fromHtml(
                        if (mViewModel.newsInteractionDetailLiveData.value?.type == 1) {
                            mViewModel.newsInteractionDetailLiveData.value?.content
                        } else {
                            mViewModel.newsInteractionDetailLiveData.value?.title
                        }, Html.FROM_HTML_MODE_LEGACY
                    )
                    val wechatApp = mViewModel.newsInteractionDetailLiveData.value?.wechat_app_link
                    val titleSub = DlcTextUtils().formSubstring(title, 50)
                    val imgs = if (dlcIsNotEmpty(mViewModel.newsInteractionDetailLiveData.value?.images)) mViewModel.newsInteractionDetailLiveData.value?.images?.get(0) else "https://cdn.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                    ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                        shareTitle=titleSub,
                        shareWechatJumpUrl=wechatApp,
                        shareImageUrl = imgs
                    )
                }, shareMomentClick = {
                    //分享朋友圈
                    mViewModel.getAppletWebUrl(mViewModel.newsInteractionDetailLiveData.value?.id)
                }).show(supportFragmentManager, "ShareCustomDialog")
            }
        }
    }

    /**
     * Builds one comment row and wires its long-press menu, like, reply and reply-dialog callbacks
     * to this screen's view model.
     */
    fun getItemReview(mCommentModel: CommentModel?): ItemReview {
        val review = ItemReview(mCommentModel, supportFragmentManager)
        // Long press opens a copy/delete/report menu; returning true consumes the press.
        review.itemLongClick = {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_bottom_menu) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    (dialog?.dialogImpl?.imgTab)?.also {
                        (dialog.dialogImpl.imgTab.parent as ViewGroup).removeView(dialog.dialogImpl.imgTab)
                    }
                    v?.apply {
                        findViewById<TextView>(R.id.tv_copy)?.setOnClickListener {
                            // Copies the raw comment content as plain text to the system
                            // clipboard.
                            val clipboard =
                                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                            // 创建一个新的 ClipData 对象
                            val clip = ClipData.newPlainText(
                                "Label",
                                mCommentModel?.content
                            )
                            // 将 ClipData 对象设置为剪切板内容
                            clipboard?.setPrimaryClip(clip)
                            toast("已复制到剪切板")
                            dialog?.dismiss()
                        }
                    }

                    // Delete and its divider stay hidden unless the comment uid equals the
                    // logged-in user's uid.
                    if (mCommentModel?.uid == (appViewModel.mUserInfo.value)?.baseInfo?.uid) {
                        v?.apply {
                            findViewById<View>(R.id.lin)?.apply {
                                visible(this)
                            }
                            findViewById<TextView>(R.id.tv_remove)?.apply {
                                visible(this)
                                setOnClickListener {
                                    // Result arrives in delCommentLiveData, which triggers a full
                                    // refresh.
                                    mViewModel.delComment(mCommentModel?.comment_id)
                                }
                            }
                        }
                    }

                    v?.apply {
                        findViewById<TextView>(R.id.tv_report)?.apply {
                            setOnClickListener {
                                // Report needs the tip-off options from the loaded detail plus the
                                // article and comment ids, and is shown on the row's own fragment
                                // manager.
                                ReportBottomDialog()
                                    .newInstance(
                                        mViewModel.newsInteractionDetailLiveData.value?.tip_off_select,
                                        this@InteractionDetailsActivity.id,
                                        mCommentModel?.comment_id
                                    )
                                    .show(review.fragmentManager, "ReportBottomDialog")
                            }
                        }
                    }
                }
            }).setMaskColor(ContextCompat.getColor(this@InteractionDetailsActivity, R.color.black30)).show()
            true
        }

        // Liking a comment also requires login; the result updates only this row through
        // likesCommentLiveData.
        review.itemClickLike = View.OnClickListener {
            if (AuthController.Instance().checkLogin()) {
                mViewModel.likesComment(mCommentModel?.comment_id)
            } else {
                NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
            }
        }

        // Reply from inside the row: sent with the parent comment id, and skipped when the text is
        // empty.
        review.secondLevelRecover = { mCommentModel, content ->
            if (dlcIsNotEmpty(content)) {
                mViewModel.addComment(content!!, mCommentModel?.comment_id)
            }
        }

        review.showSecondLevelRecoverDialog = View.OnClickListener {
            // Opens the reply thread dialog for this comment, passing the article id, comment id
            // and tip-off options.
            SecondaryRecoveryBottomDialog().newInstance(
                articleId = id,
                reviewId = mCommentModel?.comment_id,
                mViewModel.newsInteractionDetailLiveData.value?.tip_off_select
            ).show(supportFragmentManager, "SecondaryRecoveryBottomDialog")
        }

        return review
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText.initCacheDir set up in initView.
        RichText.recycle()
    }
}
