/*
 * An adapter item that hosts a nested vertical list of comments and is driven by string payloads.
 * Every bind wires the item's own DslAdapter into the inner RecyclerView and maps the empty status
 * to a custom layout. The payload then decides what gets rendered. On "update_sml_SUCCESS" the
 * inner list is cleared and switched to either the normal status or the empty status, depending on
 * `data`. The owner must assign `data` before requesting the update, because the render reads it
 * at that moment.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ItemSmlReview : DslAdapterItem() {

    /**
     * The comment list supplied by the owner. It is read only while a payload is handled, so it
     * has to be set before the update is sent.
     */
    var data: ArrayList<CommentModel>? = null

    var dslAdapter: DslAdapter? = null

    init {
        itemLayoutId = R.layout.item_sml_review
        itemTag = "ItemSmlReview"
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The adapter is created once and re-attached on every bind, so items rendered by an
        // earlier bind are kept.
        if (dslAdapter == null) dslAdapter = DslAdapter()

        // 构建dsl
        dslAdapter = dslAdapter.apply {
            itemHolder.rv(R.id.rv_dsl)?.apply {
                // 列表不需要滚动
                setHasFixedSize(true)
                // With nested scrolling off, drags are handled by the enclosing scrolling list and
                // not by this inner one.
                isNestedScrollingEnabled = false
                // A fresh LinearLayoutManager is attached on every bind.
                layoutManager = LinearLayoutManager(itemHolder.context, RecyclerView.VERTICAL, false)
                //绑定适配器
                adapter = dslAdapter
                //间隔
                DslItemDecoration().attachToRecyclerView(this)

                //无数据的布局配置
                dslAdapter?.dslAdapterStatusItem?.itemStateLayoutMap?.put(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY, R.layout.view_custom_empty)
            }
        }

        // Only the first matching payload, in this when order, is handled. A bind with none of
        // these payloads only re-wires the inner list.
        payloads.apply {
            when {
                containsPayload("update_sml_LOADFAIL") -> {

                }
                containsPayload("update_sml_FAIL") -> {

                }
                containsPayload("update_sml_NODATA") -> {

                }
                containsPayload("update_sml_LOADSUCCESS") -> {
                    dslAdapter?.render {
                        this@ItemSmlReview.data?.forEach { }
                    }
                }
                containsPayload("update_sml_SUCCESS") -> {
                    dslAdapter?.render {
                        // Clears the rows from an earlier success render so that repeated updates
                        // do not add duplicates.
                        removeItem(adapterItems)
                        if (dlcIsNotEmpty(this@ItemSmlReview.data)) {
                            // NONE hides the status item, so the regular rows are shown in its
                            // place.
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                            this@ItemSmlReview.data?.forEach { }
                        } else {
                            // Empty or null data shows the empty layout registered above.
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
                        }
                    }
                }

                else -> {

                }
            }

        }
    }
    /**
     * Builds an ItemReview row from one comment and the given FragmentManager.
     */
    private fun getItemReview(data: CommentModel, fragmentManager: FragmentManager) =
        ItemReview(data, fragmentManager)
}
