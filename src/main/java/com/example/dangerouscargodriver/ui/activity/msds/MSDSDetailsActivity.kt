/*
 * Shows the details of one MSDS record in a vertical DslAdapter list. initView shows a loading
 * state, initData asks the view model for the record by the intent id, and createObserver rebuilds
 * the list when the LiveData emits. The list has one summary card, then for each attribute a
 * collapsible group head followed by its child rows, all tagged with the same group key. Each
 * head's itemGroupExtend holds that group's expansion state; both the head and its children toggle
 * it, and the binders read it to pick icons, text, colours, backgrounds and spacing.
 */
package com.example.dangerouscargodriver.ui.activity.msds

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByGroup
import com.angcyo.dsladapter.isLastPosition
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMsdsDetailsBinding
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.MSDSDetailsViewModel

/**
 * msds详情
 */
class MSDSDetailsActivity : BaseAmazingActivity<ActivityMsdsDetailsBinding, MSDSDetailsViewModel>(
    ActivityMsdsDetailsBinding::inflate
) {
    /** msds详情id */
    val msds_info_id: Int? by lazy { intent.getIntExtra("msds_info_id", 0) }
    /**
     * Created once and shared: initView attaches it to the RecyclerView and the observer renders
     * every item into it.
     */
    val dslAdapter: DslAdapter by lazy { DslAdapter() }

    /**
     * Sets up the title, the back button and the list, then shows a loading state until the detail
     * arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "msds详情"

        vb.title.ibBack.setOnClickListener { finish() }

        //设置RecyclerView
        vb.rvDsl.apply {
            //设置布局管理器
            layoutManager = LinearLayoutManager(
                this@MSDSDetailsActivity, RecyclerView.VERTICAL,
                false
            )
            adapter = dslAdapter
            // The decoration is what turns each item's itemBottomInsert and itemDecorationColor,
            // set in the binders below, into visible gaps.
            DslItemDecoration().attachToRecyclerView(this)
        }

        dslAdapter.render {
            // Stays in the loading state until the observer sets ADAPTER_STATUS_NONE after the
            // items are built.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }
    }

    override fun initData() {
        // getIntExtra returns 0 when the extra is missing, so the view model receives 0 rather
        // than null.
        mViewModel.msdsDetail(msds_info_id)
    }

    override fun createObserver() {
        // The items and the final status change are built in one render block, so they are applied
        // together.
        mViewModel.msdsDetailLiveData.observe(this) { model ->
            dslAdapter.render {
                // Summary card: empty Chinese name, alias or CAS fall back to "-", while UN and
                // class name are shown as they are.
                dslItem(R.layout.item_chemicals_for_msds) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_name)?.text =
                            (if (model.cn_name.dlcIsNotEmpty()) model.cn_name else "-").toString()
                        itemHolder.tv(R.id.tv_another_name)?.text =
                            (if (model.cn_alias.dlcIsNotEmpty()) model.cn_alias else "-").toString()
                        itemHolder.tv(R.id.tv_cas)?.text =
                            (if (model.CAS.dlcIsNotEmpty()) model.CAS else "-").toString()
                        itemHolder.tv(R.id.tv_un)?.text = model.UN
                        itemHolder.tv(R.id.tv_class)?.text = model.class_name

                        /*使用coil框架加载网络图片*/
                        itemHolder.img(R.id.iv_icon)?.load(model.icon)
                    }
                    itemBottomInsert = dp2px(10f)
                }
                // withIndex gives each attribute its own group key, for example the third
                // attribute gets "group2", so a head controls only its own rows. A null attribute
                // list leaves only the summary card.
                model.attribute?.withIndex()?.forEach { indexedValue ->
                    val group = listOf("group${indexedValue.index}")
                    dslItem(R.layout.item_msds_title) {
                        itemIsGroupHead = true
                        // Every group starts collapsed.
                        itemGroupExtend = false
                        itemGroups = group
                        // Flips only this head's flag. The items sharing its itemGroups follow
                        // that flag.
                        itemClick = {
                            itemGroupExtend = !itemGroupExtend
                        }
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = indexedValue.value.title
                            itemHolder.tv(R.id.tv_expansion)?.apply {
                                // 获取 drawableRight
                                val expanded = if (itemGroupExtend) {
                                    // Expanded uses the orange icon, the "收起" text and the orange
                                    // colour. Collapsed uses the blue arrow, "展开" and blue.
                                    ContextCompat.getDrawable(
                                        this@MSDSDetailsActivity,
                                        R.mipmap.ic_orange_btn,
                                    )
                                } else {
                                    ContextCompat.getDrawable(
                                        this@MSDSDetailsActivity,
                                        R.mipmap.ic_blue_arrow,
                                    )
                                }
                                // 设置 drawableRight 的尺寸
                                expanded?.setBounds(
                                    0,
                                    0,
                                    expanded.intrinsicWidth,
                                    expanded.intrinsicHeight,
                                )

                                // 将 drawableRight 应用到 TextView
                                setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    expanded,
                                    null
                                )
                                // The text names the action the next click will perform.
                                text = if (itemGroupExtend) "收起" else "展开"
                                setTextColor(
                                    ContextCompat.getColor(
                                        this@MSDSDetailsActivity,
                                        if (itemGroupExtend) R.color.color_FF7F2F else R.color.color_5576FF
                                    )
                                )
                            }
                            if (itemGroupExtend) {
                                // When expanded, only the top corners are rounded and the bottom
                                // gap drops to 0, so the first child row continues the same card.
                                // When collapsed, the head is fully rounded with a 10dp gap below.
                                itemHolder.itemView.setBackgroundResource(
                                    R.drawable.bg_log_rounded_white_top_top_15
                                )
                            } else {
                                itemHolder.itemView.setBackgroundResource(
                                    R.drawable.bg_log_rounded_white_15
                                )
                            }
                            itemBottomInsert = if (itemGroupExtend) dp2px(0f) else dp2px(10f)
                        }
                    }
                    // A null child list produces a head with no rows under it.
                    indexedValue.value.child?.forEach {
                        dslItem(R.layout.item_msds_content) {
                            itemIsGroupHead = false
                            itemGroups = group
                            // Clicking a row also toggles the whole group. The first item returned
                            // for the group is taken as the head, because the head is added before
                            // its children. The lookup runs twice: once to read the flag and once
                            // to write it.
                            itemClick = {
                                dslAdapter.findItemByGroup(group).get(0).itemGroupExtend =
                                    !dslAdapter.findItemByGroup(group).get(0).itemGroupExtend
                            }
                            itemBindOverride = { itemHolder, _, _, _ ->
                                itemHolder.tv(R.id.tv_title)?.text = it.name
                                itemHolder.tv(R.id.tv_content)?.text = it.value
                                if (itemGroupParams.isLastPosition()) {
                                    itemHolder.itemView.setBackgroundResource(
                                        R.drawable.bg_log_rounded_white_button_15
                                    )
                                    itemHolder.itemView.setPadding(
                                        dp2px(10f),
                                        0,
                                        dp2px(10f),
                                        dp2px(15f)
                                    )
                                } else {
                                    itemHolder.itemView.setBackgroundColor(
                                        this@MSDSDetailsActivity.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                    itemHolder.itemView.setPadding(dp2px(10f), 0, dp2px(10f), 0)
                                }
                                itemDecorationColor = ContextCompat.getColor(
                                    this@MSDSDetailsActivity,
                                    R.color.white
                                )
                                itemBottomInsert =
                                    if (itemGroupParams.isLastPosition()) dp2px(10f) else dp2px(20f)
                            }
                        }
                    }
                }
                // Clears the loading state once all items have been added.
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
        }
    }

    /**
     * Left empty because the back button is wired in initView and list clicks are set on each
     * item.
     */
    override fun initListener() {

    }

    /**
     * Left empty because no view in this screen routes its clicks here.
     */
    override fun onClick(view: View?) {

    }

}
