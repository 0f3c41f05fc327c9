/*
 * Shows a list of text labels as removable chips in a nested list that flows them in wrapping
 * rows, followed by a footer entry for adding labels. The item keeps one inner adapter and one
 * footer for its whole life. Each bind attaches them to the inner RecyclerView and rebuilds the
 * chips from label. Adding through the footer's dialog and deleting through a chip's icon both
 * update label and the chips together, so a later rebind shows the same set.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class LabelDisplayItem : DslAdapterItem()  {

    /**
     * Stays null until assigned or until the first label is added. Duplicates are allowed, and a
     * delete removes only the first equal string.
     */
    var label: ArrayList<String>? = null
    /**
     * Created once here and reused on every bind, so chips rendered into it persist between binds
     * until the next rebuild.
     */
    var dslAdapter: DslAdapter
    private var itemFooterAdd: DslAdapterItem

    init {
        itemTag = "LabelDisplayItem"
        itemLayoutId = R.layout.item_label_display
        dslAdapter = DslAdapter()
        // Footer entry that opens a bottom dialog for adding a new label
        itemFooterAdd = DslAdapterItem().apply {
            itemLayoutId = R.layout.item_footer_add
            itemClick = {
                BottomDialog(object : OnBindView<BottomDialog>(R.layout.item_bottom_add_tag) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val tv_title: TextView? = v?.findViewById(R.id.tv_title)
                        tv_title?.text = "标签名称"
                        val et_tag: EditText? = v?.findViewById(R.id.et_tag)
                        val tv_save: TextView? = v?.findViewById(R.id.tv_save)
                        tv_save?.setOnClickListener {
                            // On empty input the dialog stays open and only a toast is shown.
                            if (et_tag?.text.dlcIsNotEmpty()) {
                                // Kept in label too, so a rebind shows the new chip again.
                                (label ?: ArrayList<String>().also { label = it }).add(et_tag?.text.toString())
                                dslAdapter.render {
                                    dslItem(R.layout.item_goods) {
                                        itemData = et_tag?.text.toString()
                                        itemBindOverride = { itemHolder, itemPosition, adapterItem, payloads ->
                                            itemHolder.tv(R.id.tv_name)?.text = et_tag?.text.toString()
                                            itemHolder.img(R.id.iv_delete)?.apply {
                                                visible()
                                                setOnClickListener {
                                                    dslAdapter.render {
                                                        // Removes only this chip's item. The label list is
                                                        // updated separately on the next line.
                                                        dslAdapter.removeItem(this@dslItem)
                                                    }
                                                    // Removes by itemData, which holds the text that was
                                                    // saved. With duplicate labels such as ["A","A"],
                                                    // one tap removes one "A".
                                                    label?.remove(itemData.toString())
                                                }
                                            }
                                        }
                                    }
                                }
                                dialog?.dismiss()
                            } else {
                                "请输入标签名称".toast()
                            }
                        }
                    }

                }).show()
            }
        }
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // If the layout has no view with this id, the whole block is skipped, but the chips below
        // are still rendered into dslAdapter.
        itemHolder.rv(R.id.rv_list)?.apply {
            // A row direction with wrapping lets chips run left to right and continue on a new
            // line when the width is full. STRETCH gives each chip in a line the height of the
            // tallest one.
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.alignItems = AlignItems.STRETCH
            layoutManager.flexDirection = FlexDirection.ROW
            this.layoutManager = layoutManager
            adapter = dslAdapter
            dslAdapter.render {
                insertFooterItem(itemFooterAdd)
            }
        }

        dslAdapter.render {
            // Clears the previous label chips before re-adding them from label, so rebinding does
            // not duplicate chips. Chips added or deleted through the item are kept in label.
            removeItemFromAll(dslAdapter.dataItems)
            // For example, label = ["A","B"] yields chips A and B in that order, then the add
            // footer.
            label?.forEach { s->
                dslItem(R.layout.item_goods) {
                    itemData = s
                    itemBindOverride = { itemHolder, itemPosition, adapterItem, payloads ->
                        itemHolder.tv(R.id.tv_name)?.text = s
                        itemHolder.img(R.id.iv_delete)?.apply {
                            visible()
                            setOnClickListener {
                                dslAdapter.render {
                                    dslAdapter.removeItem(this@dslItem)
                                }
                                // Dropping s from label keeps the next rebind from bringing the
                                // deleted chip back.
                                label?.remove(s)
                            }
                        }
                    }
                }
            }
        }
        if (payloads.containsPayload("update_label")) {
        }
    }
}
