/*
 * Renders a titled grid of shortcuts as one DslAdapter row. The caller sets titleText and
 * keyValueList before binding. Each bind shows the title, lays the inner RecyclerView out in four
 * columns with 5dp spacing, and hands the list to mAdapter. A tap reads that cell's key and
 * branches on it: it starts an activity or calls WxUtils. A key that matches no branch does
 * nothing.
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.clearItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.help.SpaceItemDecoration
import com.example.dangerouscargodriver.bean.KeyValueModel
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.health.HealthAssessmentActivity
import com.example.dangerouscargodriver.ui.activity.msds.CheckChemicalsActivity
import com.example.dangerouscargodriver.ui.activity.set_up.EnterGroupActivity
import com.example.dangerouscargodriver.ui.activity.set_up.FollowOfficialAccountActivity
import com.example.dangerouscargodriver.ui.activity.set_up.SetupActivity
import com.example.dangerouscargodriver.ui.activity.set_up.UserGuideActivity
import com.example.dangerouscargodriver.utils.WxUtils

class ItemHelpCenter : DslAdapterItem() {
    init {
        itemTag = "ItemHelpCenter"
        itemLayoutId = R.layout.item_help
    }
    /**
     * One adapter instance lives as long as the item and is reattached to whichever RecyclerView
     * the current holder supplies.
     */
    var mAdapter: HelpCenterAdapter = HelpCenterAdapter()
    var titleText: String? = null
    /**
     * The list order sets the cell order, four cells per row, so eight entries fill two rows.
     */
    var keyValueList: ArrayList<KeyValueModel>? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_title)?.text = titleText
        itemBottomInsert = SizeUtils.dp2px(10f)
        // Every position spans 1 of the 4 columns, so each row holds exactly four cells.
        val layout = GridLayoutManager(itemHolder.context, 4)
        layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        itemHolder.rv(R.id.recyclerView)?.apply {
            layoutManager = layout
            this.adapter = mAdapter
            // The old decoration is removed first, so a rebind does not stack the 5dp spacing.
            clearItemDecoration()
            addItemDecoration(
                SpaceItemDecoration(
                    0, 0,
                    SizeUtils.dp2px(5f), SizeUtils.dp2px(5f)
                )
            )
        }
        mAdapter.setList(keyValueList)
        // The listener is set again on every bind. The tapped position indexes mAdapter.data,
        // which is the list just passed to setList.
        mAdapter.setOnItemClickListener { _, _, position ->
            val keyValueModel = mAdapter.data[position] as KeyValueModel
            val key = keyValueModel.key
            // The first six keys are matched against fixed literal text. The last two are matched
            // against string resources, read through the holder's Context at tap time.
            if (key == "加入我们") {
                itemHolder.context.startActivity(Intent(itemHolder.context, WebActivity::class.java).apply {
                    // The page to open reaches WebActivity only through the "Url" extra.
                    putExtra("Url", "jump_url/alliance_recruit")
                })
            } else if (key == "关注公众号") {
                itemHolder.context.startActivity(
                    Intent(itemHolder.context, FollowOfficialAccountActivity::class.java)
                )
            } else if (key == "加入社群") {
                itemHolder.context.startActivity(
                    Intent(itemHolder.context, EnterGroupActivity::class.java)
                )
            } else if (key == "个人设置") {
                itemHolder.context.startActivity(Intent(itemHolder.context, SetupActivity::class.java))
            } else if (key == "在线客服") {
                // This is the only branch that starts no Intent here; it passes the Context to
                // WxUtils.wx instead.
                WxUtils.wx(itemHolder.context)
            } else if (key == "使用指南") {
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context,
                        UserGuideActivity::class.java
                    )
                )
            } else if(key == itemHolder.context.resources.getString(R.string.health_assessment)){
                itemHolder.context.startActivity(
                    Intent(itemHolder.context,HealthAssessmentActivity::class.java)
                )
            } else if(key == itemHolder.context.resources.getString(R.string.check_chemicals)){
                itemHolder.context.startActivity(Intent(itemHolder.context,CheckChemicalsActivity::class.java))
            }
        }
    }
}
