/*
 * Binds one room entry in a list. It shows a title built from its position, a remove action, three
 * number fields for count, charge and dinner money, and two three-column grids of service classes,
 * one for rooms and one for dining. Text watchers copy the field edits into room_number, room_rate
 * and table_money. Grid taps mark the tapped entry, clear the rest and store it in room_class or
 * dining_service, so callers read the room's state from these fields. Each bind loads the class
 * lists first. Then, if mRoomServiceModel is set, it replaces both the grid choices and the field
 * texts with the model's values.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.clearItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.InputFilterMinMax
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.RoomServiceModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.company.adapter.ServiceTypeAdapter
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 房间
 */
class RoomItem(var roomClass: ArrayList<SgClass>?, var diningService: ArrayList<SgClass>?) :
    DslAdapterItem() {

    /**
     * Each grid's adapter is held by the item, not the view, so the list and its chosen flags stay
     * with this room when its view is recycled.
     */
    var roomServiceTypeAdapter = ServiceTypeAdapter()
    var dinnerServiceTypeAdapter = ServiceTypeAdapter()
    /**
     * Starts at 1. After an edit, the watcher falls back to 1 for empty or non-numeric text.
     */
    var room_number = 1

    var room_class: SgClass? = null
    var dining_service: SgClass? = null
    /**
     * Stays 0 until the charge field changes. After that, empty text yields 1, while table_money
     * falls back to 0.
     */
    var room_rate = 0
    var table_money = 0

    /**
     * When set, each bind restores the selections and field texts from this model and overwrites
     * whatever was typed or tapped.
     */
    var mRoomServiceModel: RoomServiceModel? = null

    init {
        itemTag = "RoomItem"
        itemLayoutId = R.layout.item_room

    }

    /**
     * Both grids share this one instance. Each bind clears a grid's decorations before adding it,
     * so the spacing does not stack on rebinding.
     */
    private val mItemDecoration = BaseSpacesItemDecorationThree(
        3, SizeUtils.dp2px(23F),
        SizeUtils.dp2px(10f), 0
    )

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The label uses the adapter position passed to this bind as it is.
        itemHolder.tv(R.id.tv_index)?.text = "房间${itemPosition}"

        itemHolder.tv(R.id.tv_remove)?.apply {
            setOnClickListener {
                // The room's state goes away with the item. The refresh rebinds the remaining
                // rooms so their titles match their new positions.
                itemDslAdapter?.removeItem(adapterItem)
                itemDslAdapter?.notifyDataChanged()
            }
        }

        itemHolder.et(R.id.et_number)?.apply {
            // A recycled view drops the watcher of the room it showed before.
            (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // For example, "12" gives 12, while "" or "abc" gives 1.
                    room_number = s.toString().toIntOrNull() ?: 1
                }

            }.also { tag = it })
            // This filter limits later typing. The same filter is set again further down in this
            // bind.
            filters = arrayOf<InputFilter>(InputFilterMinMax(1,999))
        }
        itemHolder.et(R.id.et_charge)?.apply {
            // A recycled view drops the watcher of the room it showed before.
            (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Empty charge text gives 1 here, unlike the dinner field, which gives 0.
                    room_rate = s.toString().toIntOrNull() ?: 1
                }
            }.also { tag = it })
            filters = arrayOf<InputFilter>(InputFilterMinMax(1,9999))
        }
        itemHolder.et(R.id.et_dinner_money)?.apply {
            // A recycled view drops the watcher of the room it showed before.
            (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    table_money = s.toString().toIntOrNull() ?: 0
                }
            }.also { tag = it })
            // A lower bound of 0 lets the dinner money be zero, which the count and charge bounds
            // do not allow.
            filters = arrayOf<InputFilter>(InputFilterMinMax(0,9999))
        }

        itemHolder.rv(R.id.rv_room)?.apply {
            val gridLayoutManager = GridLayoutManager(this.context, 3)
            gridLayoutManager.isSmoothScrollbarEnabled = false
            // Every cell takes one of the three spans, so entries fill rows of three.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            layoutManager = gridLayoutManager
            adapter = roomServiceTypeAdapter
            clearItemDecoration()
            addItemDecoration(mItemDecoration)
        }
        // Single choice: every flag is cleared, then only the tapped index is marked and stored. A
        // position outside the data clears all flags but leaves room_class unchanged.
        roomServiceTypeAdapter.setOnItemClickListener { adapter, view, position ->
            roomServiceTypeAdapter.data.forEachIndexed { index, serviceClass ->
                serviceClass.isChick = false
                if (position == index) {
                    serviceClass.isChick = true
                    room_class = serviceClass
                }
            }
            roomServiceTypeAdapter.notifyDataSetChanged()
        }


        itemHolder.rv(R.id.rv_dinner)?.apply {
            val gridLayoutManager = GridLayoutManager(this.context, 3)
            gridLayoutManager.isSmoothScrollbarEnabled = false
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            layoutManager = gridLayoutManager
            adapter = dinnerServiceTypeAdapter
            clearItemDecoration()
            addItemDecoration(mItemDecoration)
        }

        // Same single-choice rule for dining, storing the tapped entry in dining_service.
        dinnerServiceTypeAdapter.setOnItemClickListener { adapter, view, position ->
            dinnerServiceTypeAdapter.data.forEachIndexed { index, serviceClass ->
                serviceClass.isChick = false
                if (position == index) {
                    serviceClass.isChick = true
                    dining_service = serviceClass
                }
            }
            dinnerServiceTypeAdapter.notifyDataSetChanged()
        }

        if (roomClass.dlcIsNotEmpty()) {
            // Takes the first entry already marked as chosen, or none if nothing is marked.
            room_class = roomClass?.firstOrNull { it.isChick == true }
            // This runs on every bind, before the model block below, which walks the adapter data
            // loaded here.
            roomServiceTypeAdapter.setList(roomClass)
        }
        if (diningService.dlcIsNotEmpty()) {
            // Same rule as the room class.
            dining_service = diningService?.firstOrNull { it.isChick == true }
            dinnerServiceTypeAdapter.setList(diningService)
        }


        itemHolder.et(R.id.et_number)?.apply {
            filters = arrayOf<InputFilter>(InputFilterMinMax(1,999))
            //onfocus监听事件
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    //控制软键盘
                    if (!hasFocus) {
                        // Losing focus hides the soft keyboard. The minus and plus buttons clear
                        // focus first, so tapping them also hides it.
                        val imm = itemHolder.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(windowToken, 0)
                    }
                }

        }

        itemHolder.tv(R.id.tv_subtraction)?.apply {
            setOnClickListener {
                itemHolder.et(R.id.et_number)?.clearFocus()
                // Only values from 2 to 999 are decremented, so the buttons never take the count
                // below 1. For example, 2 becomes 1, while 1 or empty text (read as 0) is left
                // alone.
                val intRange = (2..999)
                if ((itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull() ?: 0) in intRange) {
                    itemHolder.et(R.id.et_number)?.apply {
                        // setText fires the count watcher, which updates room_number.
                        setText(((itemHolder.et(R.id.et_number)?.text ?: 0).toString().toIntOrNull()!! -1).toString())
                    }
                }
            }
        }

        itemHolder.tv(R.id.tv_addition)?.apply {
            setOnClickListener {
                itemHolder.et(R.id.et_number)?.clearFocus()
                // Only values from 1 to 998 are incremented, so the count stops at 999. For
                // example, 998 becomes 999, and 999 stays.
                val intRange = (1..998)
                if ((itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull() ?: 0) in intRange) {
                    itemHolder.et(R.id.et_number)?.apply {
                        setText(((itemHolder.et(R.id.et_number)?.text ?: 0).toString().toIntOrNull()!! +1).toString())
                    }
                }
            }
        }

        // A stored model overrides the chosen flags and the field values. Its setText calls fire
        // the watchers added above, so room_number, room_rate and table_money are refilled from
        // the model. room_class and dining_service follow the model's marked entries.
        mRoomServiceModel?.apply {
            roomServiceTypeAdapter.data.forEachIndexed { index, sgClass ->
                sgClass.isChick = false
                // Matching is by class_id. For example, a model room_class of 5 marks the entry
                // whose class_id is 5. If nothing matches, every flag ends false, yet room_class
                // keeps the value set earlier in this bind.
                if (mRoomServiceModel!!.room_class == sgClass.class_id) {
                    sgClass.isChick = true
                    this@RoomItem.room_class = sgClass
                }
            }
            // A missing room_count writes "0". The watcher parses that as 0, so room_number can
            // become 0 here despite its fallback of 1.
            itemHolder.et(R.id.et_number)?.setText((mRoomServiceModel?.room_count ?: 0).toString())
            itemHolder.et(R.id.et_charge)?.setText((mRoomServiceModel?.room_price ?: 0).toString())
            // Dining choices follow the same class_id matching as the room grid, updating
            // dining_service.
            dinnerServiceTypeAdapter.data.forEachIndexed { index, sgClass ->
                sgClass.isChick = false
                if (mRoomServiceModel!!.dining_service == sgClass.class_id) {
                    sgClass.isChick = true
                    this@RoomItem.dining_service = sgClass
                }
            }
            itemHolder.et(R.id.et_dinner_money)?.setText((mRoomServiceModel?.dining_price ?: 0).toString())
        }
        // Adds 10dp of space below this item.
        itemBottomInsert = SizeUtils.dp2px(10F)
    }
}
