/*
 * Shows a company's interaction feed as one flat list, where each interaction is a group head
 * followed by its comments, and lets the user reply. Pull-to-refresh and load-more both ask the
 * view model for the company given by the "co_id" extra. The list observer turns each RefreshData
 * state into clearing or appending items, finishing the refresh widget and switching the adapter's
 * status layout. Replies go through bottomDialogInput. The portalInteractionAdd observer then
 * inserts the new comment and bumps the group head's count. mViewModel.itemGroups is shared state:
 * each item's reply callback stores its groups there before the dialog opens, and the insert
 * observer reads them back.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.findItemByGroup
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.PortalInteractionModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityCompanyInteractionBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.company.item.InteractionItem
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.dialog.InputBottomDialog
import com.example.dangerouscargodriver.viewmodel.CompanyInteractionViewModel

class CompanyInteractionActivity : BaseAmazingActivity<ActivityCompanyInteractionBinding, CompanyInteractionViewModel>(ActivityCompanyInteractionBinding::inflate) {

    /**
     * Running counter given to each item as its itemViewType; it is only incremented, never reset
     * on refresh, so view types keep growing across reloads.
     */
    var index = 0
    var dslAdapter = DslAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "企业动态"
        vb.title.ibBack.setOnClickListener { finish() }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The two callbacks differ only by the true flag passed with the second argument; a
        // missing "co_id" extra falls back to 0.
        vb.smrList.init(this, {
            mViewModel.portalInteractionList(intent.getIntExtra("co_id", 0), true)
        }, {
            mViewModel.portalInteractionList(intent.getIntExtra("co_id", 0))
        })
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //自定义空布局
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap.put(
            DslAdapterStatusItem.ADAPTER_STATUS_EMPTY, R.layout.view_custom_empty
        )
        // The loading layout stays up until the first response sets another status.
        dslAdapter.render {
            //保持显示指定状态
            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_LOADING
        }
    }

    override fun initData() {
        // Triggers the first refresh callback, so the first page loads without a user pull.
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.portalInteractionListLiveData.observe(this) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {//第一次加载数据
                    // A successful refresh replaces the whole list, so old items are cleared first
                    // to avoid duplicates.
                    dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
                    it.data?.list?.let { list -> dslAddItem(list) }
                    vb.smrList.finishRefresh(true)
                    // A null or empty list counts as zero and shows the custom empty layout.
                    if ((it.data?.list?.size ?: 0) > 0) {
                        dslAdapter.render {
                            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
                        }
                    } else {
                        dslAdapter.render {
                            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_EMPTY
                        }
                    }
                }
                RefreshData.LOADSUCCESS -> {//上拉加载成功
                    it.data?.list?.let { list -> dslAddItem(list) }
                    vb.smrList.finishLoadMore(true)
                    dslAdapter.render {
                        adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_NONE
                    }
                }
                // Only stops further load-more; the items already shown stay.
                RefreshData.NODATA -> vb.smrList.finishLoadMoreWithNoMoreData()
                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                    // On a failed refresh the existing items are kept; the empty layout is shown
                    // only when nothing was loaded.
                    if (dslAdapter.adapterItems.isEmpty()) {
                        dslAdapter.render {
                            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_EMPTY
                        }
                    }
                }
                RefreshData.LOADFAIL -> vb.smrList.finishLoadMore(false)
            }
        }

        mViewModel.portalInteractionAdd.observe(this) {
            dslAdapter.render {
                //动态插入数据
                it.index?.plus(1)?.let { it1 ->
                    val replyItem = InteractionItem(it)
                    // The new comment joins the group that the clicked item's callback stored in
                    // the view model.
                    replyItem.itemGroups = mViewModel.itemGroups
                    replyItem.itemViewType = index
                    replyItem.itemData = 2
                    replyItem.clickTvRecover = { position ->
                        mViewModel.itemGroups= replyItem.itemGroups
                        bottomDialogInput(position, it)
                    }
                    // Inserted directly below the replied-to row, e.g. a reply on position 3 lands
                    // at position 4.
                    insertItem(it1, replyItem)
                }
                //更新数据
                it.index?.let {
                    val item = adapterItems[it] as InteractionItem
                    // Redraws the row that was replied to.
                    dslAdapter.notifyItemChanged(it)
                    //刷新该分组的标题
                    if (findItemByGroup(mViewModel.itemGroups).isNotEmpty() && findItemByGroup(mViewModel.itemGroups)[0] != adapterItems[it]) {
                        // The first item of the group is its head. When the reply was on a comment
                        // rather than the head, the head's comment_count is raised locally (null
                        // counts as 0) and the head is redrawn.
                        val item0 = findItemByGroup(mViewModel.itemGroups)[0]
                        if (item0 is InteractionItem) {
                            item0.item.comment_count= (item0.item.comment_count ?: 0) + 1
                        }
                        item0.updateAdapterItem()
                    }
                }
                // Debug log of the replied-to row's comment count; it reads it.index with !! and
                // casts that row to InteractionItem.
                logd(((adapterItems[it.index!!] as InteractionItem).item.comment_count).toString() + "  回复数量")
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.etReview)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.et_review -> {
                // The review field starts a reply with position 0 and no target model.
                bottomDialogInput(0, null)
            }
        }
    }

    /**
     * 批量设置分组转台评论列表
     *
     * @param data 数据
     */
    private fun dslAddItem(data: ArrayList<PortalInteractionModel>) {
        // Every interaction adds one head row plus one row per comment, all in a single render
        // pass.
        dslAdapter.render {
            for (interaction in data) {
                val headItem = InteractionItem(interaction)
                //将item的数据类型标识为1.代表是动态信息
                headItem.itemData = 1
                // Marks the row as an expanded group head that does not hover.
                headItem.itemIsGroupHead = true
                headItem.itemGroupExtend = true
                headItem.itemIsHover = false
                headItem.itemViewType = index
                // Head and comments share the key "group" plus interaction_id, so findItemByGroup
                // can find the whole group later.
                headItem.itemGroups = mutableListOf("group" + interaction.interaction_id)
                headItem.clickTvRecover = {
                    mViewModel.itemGroups= headItem.itemGroups
                    bottomDialogInput(it, interaction)
                }
                addLastItem(headItem)

                // Increments after each added row, so every row gets a distinct view type.
                index++
                interaction.comment_list?.forEach {
                    val commentItem = InteractionItem(it)
                    commentItem.itemGroups = mutableListOf("group" + interaction.interaction_id)
                    commentItem.itemViewType = index
                    commentItem.itemData = 2
                    commentItem.clickTvRecover = { position ->
                        mViewModel.itemGroups= commentItem.itemGroups
                        bottomDialogInput(position, it)
                    }
                    addLastItem(commentItem)
                    index++
                }
            }
        }
    }

    /**
     * 点击回复弹出输入框
     */
    fun bottomDialogInput(index: Int?, mPortalInteractionModel: PortalInteractionModel?) {
        // Without a login the reply dialog is skipped and the login screen opens instead.
        if (AuthController.Instance().checkLogin()) {
            InputBottomDialog {
                //点击确定
                mViewModel.portalInteractionAdd(intent.getIntExtra("co_id", 0), it, index, mPortalInteractionModel)
            }.show(supportFragmentManager, "")
        } else {
            startActivity(
                Intent(
                    this,
                    LogInActivity::class.java
                )
            )
        }
    }
}
