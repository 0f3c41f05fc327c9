/*
 * Shows a paged list of interaction notices and opens a detail screen when one is tapped. The
 * refresh layout's refresh and load-more callbacks ask the view model for pages. createObserver
 * maps each result's loadType to rebuilding or appending adapter rows, then ends the matching
 * refresh or load-more state. initView has to wire the list and its callbacks before initData
 * calls autoRefresh. getItem turns one record into a row whose icon and text depend on its type.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.InformModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityPostMessageListBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.PostMessageListViewModel

class PostMessageListActivity :
    BaseAmazingActivity<ActivityPostMessageListBinding, PostMessageListViewModel>({
        ActivityPostMessageListBinding.inflate(
            it
        )
    }) {

    // One adapter serves the whole screen: refresh results rebuild its rows and load-more results
    // append to them.
    val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "消息"
        vb.title.ibBack.setOnClickListener { finish() }

        // Refresh passes true while load-more relies on the parameter's default, so the view model
        // can tell a first-page request from a next-page one.
        vb.smlList.init(
            this,
            onRefresh = { mViewModel.newsInteractionLog(true) },
            onLoadMore = { mViewModel.newsInteractionLog() })

        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter

        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Maps the empty status to a custom layout, shown when a refresh returns no rows.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
            R.layout.view_custom_empty
        // The loading status stays until a successful refresh resets it to none.
        dslAdapter.render { setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING) }
    }

    override fun initListener() {
    }

    override fun initData() {
        vb.smlList.autoRefresh()
        // logIsRead is called once when the screen opens, separately from the list request.
        mViewModel.logIsRead()
    }

    override fun createObserver() {
        mViewModel.newsInteractionLogLiveDataViewModel.observe(this) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    dslAdapter.render {
                        removeItemFromAll(adapterItems)
                        setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                        // The item list is cleared first, so a refresh replaces every page; the
                        // empty layout shows only when the first page has no rows.
                        if (it.data?.list.dlcIsNotEmpty()) {
                            it.data?.list?.forEach {
                                addLastItem(getItem(it))
                            }
                        } else {
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
                        }
                    }
                    vb.smlList.finishRefresh(true)
                }

                // Appends without clearing, so rows already shown keep their order; a null or
                // empty list adds nothing but still ends load-more as successful.
                RefreshData.LOADSUCCESS -> {
                    dslAdapter.render {
                        it.data?.list?.forEach {
                            addLastItem(getItem(it))
                        }
                    }
                    vb.smlList.finishLoadMore(true)
                }

                // Only closes load-more with the no-more-data flag; rows and adapter status are
                // left as they are.
                RefreshData.NODATA -> {
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }

                // Existing rows stay and only the refresh indicator stops, marked unsuccessful; on
                // the first refresh the loading status set in initView remains shown.
                RefreshData.FAIL -> {
                    vb.smlList.finishRefresh(false)
                }

                RefreshData.LOADFAIL -> {
                    vb.smlList.finishLoadMore(false)
                }
            }
        }
    }

    // Each row captures its record in its click and bind lambdas, so every rebind reads that
    // record; a null record binds null text and sends a null id.
    fun getItem(data: InformModel?): DslAdapterItem {
        return DslAdapterItem().apply {
            itemLayoutId = R.layout.item_inform
            itemClick = {
                startActivity(Intent(this@PostMessageListActivity,InteractionDetailsActivity::class.java).apply {
                    putExtra("id", data?.id)
                })
            }
            itemBindOverride = { itemHolder, _, _, _ ->
                itemHolder.tv(R.id.tv_time)?.text = data?.create_time
                itemHolder.img(R.id.iv_photo)?.let {
                    // Photo and text are exclusive: a non-empty cover_pic shows the image and
                    // hides cover_text, and an empty one does the reverse.
                    it.visibleOrGone(data?.cover_pic.dlcIsNotEmpty())
                    it.load(data?.cover_pic) {
                        transformations(RoundedCornersTransformation(8f))
                        scale(Scale.FILL)
                    }
                }
                itemHolder.tv(R.id.tv_content)?.let {
                    it.visibleOrGone(data?.cover_pic.dlcIsEmpty())
                    it.text = data?.cover_text
                }
                itemHolder.img(R.id.iv_avatar)?.let {
                    it.load(data?.head_pic)
                }
                itemHolder.tv(R.id.tv_nike_name)?.text = data?.nick_name
                itemHolder.img(R.id.iv_type)?.let {
                    it.setImageDrawable(
                        ContextCompat.getDrawable(itemHolder.context,
                            when (data?.type) {
                                // Types 1, 2 and 3 get the like icon; every other type, null
                                // included, gets the other icon.
                                1,2, 3 -> {
                                    R.mipmap.ic_give_like
                                }

                                else -> R.mipmap.ic_recover
                            }
                        )
                    )
                }
                itemHolder.tv(R.id.tv_behavior)?.let {
                    // For types 4 and 5 only the prefix label is highlighted and the content is
                    // appended plainly, with null content giving an empty string; unknown types
                    // clear the text.
                    it.text = when (data?.type) {
                        1 -> "赞了你的帖子"
                        2 -> "赞了你的评论"
                        3 -> "赞了你的回复"
                        4 -> "评论: ".setSpan(HighlightSpan(
                            ContextCompat.getColor(
                                this@PostMessageListActivity,
                                R.color.color_5576FF
                            )
                        ))
                            .addSpan(data?.content ?: "")

                        5 -> "回复: ".setSpan(HighlightSpan(
                            ContextCompat.getColor(
                                this@PostMessageListActivity,
                                R.color.color_5576FF
                            )
                        ))
                            .addSpan(data?.content ?: "")

                        else -> ""
                    }
                }

            }
            // Draws a 0.5dp divider below each row, inset 15dp on both sides, through the
            // decoration attached in initView.
            itemBottomInsert = SizeUtils.dp2px(0.5f)
            itemDecorationColor = ContextCompat.getColor(this@PostMessageListActivity, R.color.color_E7E7E7)
            itemLeftOffset = SizeUtils.dp2px(15f)
            itemRightOffset = SizeUtils.dp2px(15f)

        }
    }

    override fun onClick(v: View?) {
    }

}
