/*
 * Builds one form section of a DslAdapter list. It binds three selectable grids and a free-text
 * goods list inside the item's layout. On each bind, three RecyclerViews are wired to three
 * ServiceTypeAdapter fields, each fed from one constructor list. Two of the grids toggle entries
 * independently, and one keeps a single selection. The goods list wraps tags in rows and ends with
 * an add footer, which opens a bottom dialog whose save button appends a removable goods entry
 * built from the typed text.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.clearItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.company.adapter.ServiceTypeAdapter
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class WarehousingServiceItem constructor(
    var warehousingClass: ArrayList<SgClass>?,
    var warehousingType: ArrayList<SgClass>?,
    var sgClass: ArrayList<SgClass>?,
) :
    DslAdapterItem() {
    init {
        // The tag and layout id are set once at construction, before any bind inflates or looks up
        // the item.
        itemTag = "PublishingServiceActivity_tow"
        itemLayoutId = R.layout.item_warehousing_service
    }

    /**
     * A single decoration instance is shared by all three grids. Its first argument, 3, equals the
     * column count the grids use, and the dp sizes are converted to pixels once, when the item is
     * created.
     */
    private val mItemDecoration = BaseSpacesItemDecorationThree(
        3,
        SizeUtils.dp2px(23f), SizeUtils.dp2px(10f), 0
    )
    /**
     * The adapters are fields, so the same instances and the isChick flags held in their data
     * persist across rebinds of this item.
     */
    var mStashAdapter = ServiceTypeAdapter()
    var mWarehouseAdapter = ServiceTypeAdapter()
    var mCategoryAdapter = ServiceTypeAdapter()
    var mGoodsServiceAdapter = DslAdapter()

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        //仓储类型
        itemHolder.rv(R.id.rv_stash)?.apply {
            // Every cell takes one of three spans, so entries flow three per row. Returning 1
            // gives the same layout as the default lookup.
            val gridLayoutManager = GridLayoutManager(context, 3).apply {
                this.isSmoothScrollbarEnabled = false
                this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }
            }
            this.layoutManager = gridLayoutManager
            this.adapter = mStashAdapter
            // Clearing before adding stops repeated binds from stacking the shared decoration on
            // the same RecyclerView, which would multiply the spacing.
            clearItemDecoration()
            addItemDecoration(mItemDecoration)
        }

        //仓储类型
        mStashAdapter.run {
            setList(warehousingClass)
            // Multi-select: a tap flips only the tapped entry's isChick and redraws that one cell.
            // For example, tapping positions 0 and 2 leaves both selected, and tapping 0 again
            // clears it.
            setOnItemClickListener { _, _, position ->
                data[position].isChick = !data[position].isChick
                notifyItemChanged(position)
            }
        }

        //仓库结构
        itemHolder.rv(R.id.rv_warehouse)?.apply {
            val gridLayoutManager = GridLayoutManager(context, 3).apply {
                this.isSmoothScrollbarEnabled = false
                this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }
            }
            this.layoutManager = gridLayoutManager
            this.adapter = mWarehouseAdapter
            clearItemDecoration()
            addItemDecoration(mItemDecoration)
        }

        //仓库类型
        mWarehouseAdapter.run {
            setList(warehousingType)
            // Single-select: every entry is rewritten so only the tapped index stays true. Tapping
            // position 1 after position 0 leaves [false, true, false]. The whole list is refreshed
            // because any cell may have changed.
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { indexO, type ->
                    type.isChick = position == indexO
                }
                notifyDataSetChanged()
            }
        }

        //仓库分类
        itemHolder.rv(R.id.rv_category)?.apply {
            val gridLayoutManager = GridLayoutManager(context, 3).apply {
                this.isSmoothScrollbarEnabled = false
                this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }
            }
            this.layoutManager = gridLayoutManager
            this.adapter = mCategoryAdapter
            clearItemDecoration()
            addItemDecoration(mItemDecoration)
        }

        //仓库分类
        mCategoryAdapter.run {
            setList(sgClass)
            // Same per-entry toggle as the first grid, independent of the other two grids.
            setOnItemClickListener { _, _, position ->
                data[position].isChick = !data[position].isChick
                notifyItemChanged(position)
            }
        }

        //可存放货物
        itemHolder.rv(R.id.rv_goods)?.apply {
            // Wrapping rows let variable-width goods tags fill a line left to right and start a
            // new line when it is full.
            val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
                this.flexWrap = FlexWrap.WRAP
                this.alignItems = AlignItems.STRETCH
                this.flexDirection = FlexDirection.ROW
            }
            layoutManager = flexboxLayoutManager
            adapter = mGoodsServiceAdapter

            // The add button goes in as a footer item rather than a data item, so goods added
            // later through dslItem are listed before it.
            mGoodsServiceAdapter.render {
                mGoodsServiceAdapter.insertFooterItem(itemFooterAdd)
            }
        }

        //仓储面积
        itemHolder.et(R.id.et_area)?.apply {
            // Assigning filters replaces the whole array, so any input filters declared in the
            // layout are dropped.
            filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2))
        }

        itemBottomInsert = SizeUtils.dp2px(10f)
    }

    //添加货物
    var itemFooterAdd = DslAdapterItem().apply {
        itemLayoutId = R.layout.item_footer_add
        // The bind does nothing, so the footer shows its layout as inflated and only its click
        // matters.
        itemBindOverride = { _, _, _, _ ->
        }
        itemClick = {
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.item_bottom_add_tag) {
                override fun onBind(
                    dialog: BottomDialog?,
                    v: View?
                ) {
                    v?.findViewById<TextView>(R.id.tv_title)?.text = "可存放货物"
                    val et = v?.findViewById<EditText>(R.id.et_tag)?.apply {
                        hint = "请输入货物名称"
                    }
                    v?.findViewById<TextView>(R.id.tv_save)?.apply {
                        setOnClickListener {
                            // Empty input shows a toast and leaves the dialog open. Otherwise, a
                            // goods entry is rendered into the list and the dialog is dismissed.
                            if (et?.text.dlcIsNotEmpty()) {
                                mGoodsServiceAdapter.render {
                                    dslItem(R.layout.item_goods) {
                                        // The typed text is stored as itemData and also written
                                        // into tv_name when the entry binds.
                                        itemData = et?.text.toString()
                                        itemBindOverride = { itemHolder: DslViewHolder, _, _, _ ->
                                            itemHolder.tv(R.id.tv_name)?.text = et?.text.toString()
                                            itemHolder.img(R.id.iv_delete)?.apply {
                                                visible()
                                                setOnClickListener {
                                                    mGoodsServiceAdapter.render {
                                                        // this@dslItem is the entry being built, so each
                                                        // delete icon removes only its own goods entry.
                                                        mGoodsServiceAdapter.removeItem(this@dslItem)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                dialog?.dismiss()
                            } else {
                                "请输入货物".toast()
                            }
                        }
                    }
                }
            }).show()

        }
    }
}
