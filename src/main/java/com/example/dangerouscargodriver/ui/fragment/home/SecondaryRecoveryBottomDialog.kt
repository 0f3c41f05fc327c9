/*
 * Lists the replies under one review and lets the user post, like, copy, delete and report them.
 * initView ties the refresh layout to SecondaryRecoveryViewModel.commentList and the send button
 * to addComment; createObserver renders pages into a DslAdapter of ItemReview rows built by
 * itemReview. A like updates only the matching row by tag, while any add or delete reloads from
 * the first page and closes open BottomDialogs. articleId, reviewId and tipOffSelect come from the
 * bundle that newInstance builds and go unchanged into each request.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.DialogSecondaryRecoveryBottomBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ReportBottomDialog
import com.example.dangerouscargodriver.ui.fragment.home.item.ItemReview
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.SecondaryRecoveryViewModel
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 评论的全部回复（二级评论）：分页列表，可点赞、回复某条回复、长按复制/删除自己的/举报；
 * 底部输入框直接回复这条评论。
 */
class SecondaryRecoveryBottomDialog :
    BaseBottomDialogFragment<SecondaryRecoveryViewModel, DialogSecondaryRecoveryBottomBinding>(
        DialogSecondaryRecoveryBottomBinding::inflate
    ) {

    //帖子 id
    private val articleId: Int? by lazy { arguments?.getInt("articleId")?.takeIf { it != 0 } }

    //被回复的评论 id
    private val reviewId: Int? by lazy { arguments?.getInt("reviewId")?.takeIf { it != 0 } }

    //举报理由
    private val tipOffSelect: ArrayList<String>? by lazy { arguments?.getStringArrayList("tipOffSelect") }

    /**
     * Created with the fragment; its items are cleared and rebuilt on every SUCCESS page.
     */
    private val dslAdapter = DslAdapter()

    /**
     * @param articleId 帖子 id
     * @param reviewId 评论 id
     * @param tipOffSelect 举报理由
     */
    fun newInstance(articleId: Int?, reviewId: Int?, tipOffSelect: ArrayList<String>?): SecondaryRecoveryBottomDialog {
        // Null ids are stored as 0 and read back as null by the takeIf in the lazy fields.
        return SecondaryRecoveryBottomDialog().apply {
            arguments = Bundle().apply {
                putInt("articleId", articleId ?: 0)
                putInt("reviewId", reviewId ?: 0)
                putStringArrayList("tipOffSelect", tipOffSelect)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener { dismiss() }
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvList)
        // Registered before the first render so that setAdapterStatus with EMPTY has a layout to
        // show.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] = R.layout.view_custom_empty
        // The first callback passes true to commentList, the second uses the default; both carry
        // the same article and review ids.
        vb.smrList.init(requireContext(), {
            mViewModel.commentList(articleId, reviewId, true)
        }, {
            mViewModel.commentList(articleId, reviewId)
        })
        // Checks run in order: login first, then content; only when both pass is a request sent.
        vb.tvSend.setOnClickListener {
            if (!AuthController.Instance().checkLogin()) {
                NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                return@setOnClickListener
            }
            // Trimmed first, so an entry of only spaces is tested as empty.
            val content = vb.etContent.text.toString().trim()
            if (content.dlcIsEmpty()) {
                toast("请输入回复内容")
                return@setOnClickListener
            }
            // reviewId is the parent, so this posts a reply to the review itself; the input is
            // cleared only when addCommentLiveData fires.
            mViewModel.addComment(articleId, content, reviewId)
        }
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.commentListLiveData.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // The count comes from the response, not from the list size; a null count
                    // shows 0.
                    vb.tvTitle.text = "${it.data?.count ?: 0}条回复"
                    dslAdapter.render {
                        clearItems()
                        it.data?.list?.forEach { comment -> addLastItem(itemReview(comment)) }
                        // EMPTY is shown when the list is null or empty, otherwise no status row.
                        setAdapterStatus(
                            if (it.data?.list.isNullOrEmpty()) DslAdapterStatusItem.ADAPTER_STATUS_EMPTY
                            else DslAdapterStatusItem.ADAPTER_STATUS_NONE
                        )
                    }
                    vb.smrList.finishRefresh(true)
                    // A first-page load ends both indicators.
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADSUCCESS -> {
                    dslAdapter.render {
                        // Appended after existing rows; the adapter status is left as it was.
                        it.data?.list?.forEach { comment -> addLastItem(itemReview(comment)) }
                    }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.NODATA -> vb.smrList.finishLoadMoreWithNoMoreData()
                RefreshData.FAIL -> vb.smrList.finishRefresh(false)
                RefreshData.LOADFAIL -> vb.smrList.finishLoadMore(false)
                else -> {}
            }
        }
        mViewModel.likesCommentLiveData.observe(viewLifecycleOwner) {
            // Finds the row by "ItemReview_" plus the emitted value, e.g. 15 gives
            // "ItemReview_15"; when no ItemReview has that tag nothing changes.
            val item = dslAdapter.findItemByTag("ItemReview_$it")
            // The payload asks for a partial rebind of that row instead of rebuilding the list.
            if (item is ItemReview) item.updateAdapterItem("update_like")
        }
        mViewModel.addCommentLiveData.observe(viewLifecycleOwner) {
            // Clears the input, reloads from the first page, and closes every open BottomDialog,
            // including a row's reply input.
            vb.etContent.setText("")
            vb.smrList.autoRefresh()
            //关闭回复的输入框
            BottomDialog.cleanAll()
        }
        // Same reload path as adding; cleanAll also closes the long-press menu that started the
        // delete.
        mViewModel.delCommentLiveData.observe(viewLifecycleOwner) {
            toast("删除成功")
            vb.smrList.autoRefresh()
            BottomDialog.cleanAll()
        }
    }

    /**
     * 一条回复：点赞、回复它、长按菜单
     */
    private fun itemReview(comment: CommentModel): ItemReview {
        // Each row gets childFragmentManager so its own dialogs attach to this dialog.
        val review = ItemReview(comment, childFragmentManager)
        review.itemClickLike = View.OnClickListener {
            if (AuthController.Instance().checkLogin()) {
                mViewModel.likesComment(comment.comment_id)
            } else {
                NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
            }
        }
        // A reply to a reply uses the clicked reply's comment_id as parent, not reviewId; blank
        // text is dropped without a message.
        review.secondLevelRecover = { model, content ->
            if (content.isNotBlank()) mViewModel.addComment(articleId, content, model?.comment_id)
        }
        review.itemLongClick = {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_bottom_menu) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    // Removes the bottom dialog's tab image from its parent view.
                    dialog?.dialogImpl?.imgTab?.let { (it.parent as ViewGroup).removeView(it) }
                    v?.findViewById<TextView>(R.id.tv_copy)?.setOnClickListener {
                        // requireContext throws if the fragment is no longer attached when Copy is
                        // tapped.
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        clipboard?.setPrimaryClip(ClipData.newPlainText("Label", comment.content))
                        toast("已复制到剪切板")
                        dialog?.dismiss()
                    }
                    //自己的回复可以删除
                    if (comment.uid == appViewModel.mUserInfo.value?.baseInfo?.uid) {
                        // The divider and delete entry are shown only when the reply's uid equals
                        // the logged-in user's uid; otherwise they keep the layout's own
                        // visibility.
                        v?.findViewById<View>(R.id.lin)?.visible()
                        v?.findViewById<TextView>(R.id.tv_remove)?.apply {
                            visible()
                            // The menu stays open here; cleanAll in the delete observer closes it
                            // after success.
                            setOnClickListener { mViewModel.delComment(comment.comment_id) }
                        }
                    }
                    v?.findViewById<TextView>(R.id.tv_report)?.setOnClickListener {
                        // The report targets this reply, passing its comment_id together with the
                        // article id and the reasons.
                        ReportBottomDialog().newInstance(tipOffSelect, articleId, comment.comment_id)
                            .show(childFragmentManager, "ReportBottomDialog")
                        dialog?.dismiss()
                    }
                }
            }).setMaskColor(ContextCompat.getColor(requireContext(), R.color.black30)).show()
            true
        }
        return review
    }
}
