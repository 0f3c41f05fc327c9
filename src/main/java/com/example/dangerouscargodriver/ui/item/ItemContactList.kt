/*
 * Shows an editable list of company contacts inside one outer list item, using a nested
 * RecyclerView fed by a ContactListAdapter that this item owns. A tap on a row's checkbox makes
 * that contact the only default, a tap on its control removes the row, and the add button appends
 * a blank contact. On bind, mCompanyContactList fills the adapter. Under the "update_data"
 * payload, an empty list is first seeded with one default contact.
 */
package com.example.dangerouscargodriver.ui.item

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ContactListAdapter
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**联系方式列表*/
class ItemContactList : DslAdapterItem() {

    /**
     * Created once in init and reused across binds, so row edits stay in its data until setList
     * replaces them.
     */
    var mContactListAdapter: ContactListAdapter

    /**联系人列表*/
    var mCompanyContactList: ArrayList<CompanyContactModel>? = null

    init {
        itemTag = "ItemContactList"
        itemLayoutId = R.layout.item_contact_list
        mContactListAdapter = ContactListAdapter()
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.rv(R.id.rv_list)?.apply {
            // The layout manager and adapter are set again on every bind.
            layoutManager = LinearLayoutManager(itemHolder.context, RecyclerView.VERTICAL, false)
            adapter = mContactListAdapter
        }
        /**设置监听*/
        mContactListAdapter.apply {
            // Only taps on these two child views reach the listener below.
            addChildClickViewIds(R.id.iv_cb, R.id.iv_controls)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_cb -> {
                        // Makes the tapped row the only default. Tapping position 2 in a three-row
                        // list gives flags 0, 0, 1.
                        mContactListAdapter.data.forEachIndexed { index, contactModel ->
                            contactModel.set_default(if (position == index) 1 else 0)
                        }
                        // Assigning the adapter again makes the RecyclerView rebind every row, so
                        // the new default flags are drawn.
                        itemHolder.rv(R.id.rv_list)?.adapter = mContactListAdapter
                    }
                    R.id.iv_controls -> {
                        // Deletes the tapped contact from the adapter's data.
                        mContactListAdapter.removeAt(position)
                        itemHolder.rv(R.id.rv_list)?.adapter = mContactListAdapter
                    }
                }
            }
        }

        itemHolder.tv(R.id.tv_add)?.setOnClickListener {
            // Appends an empty contact as a new last row.
            mContactListAdapter.addData(CompanyContactModel())
            itemHolder.rv(R.id.rv_list)?.adapter = mContactListAdapter
        }

        setItemBottomInsert(SizeUtils.dp2px(10F))

        // Replaces the adapter's rows with the stored list whenever dlcIsNotEmpty accepts it.
        if (mCompanyContactList.dlcIsNotEmpty()) mContactListAdapter.setList(mCompanyContactList)

        if (payloads.containsPayload("update_data")) {
            //默认是1条
            if ((mCompanyContactList?.size ?: 0) <= 0) mCompanyContactList?.add(CompanyContactModel().apply {set_default(1)})
            mContactListAdapter.setList(mCompanyContactList)
        }
    }
}
