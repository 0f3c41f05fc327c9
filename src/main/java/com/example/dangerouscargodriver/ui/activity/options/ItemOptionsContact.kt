/*
 * Fills a contact form row: the name and phone fields first take the contact and phone from
 * mUserLogModel, then either field is overwritten by the logged-in user's real name or phone when
 * that value is non-empty.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.widget.EditText
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.UserLogModel
import com.example.dangerouscargodriver.utils.DlcTextUtils

class ItemOptionsContact : DslAdapterItem() {

    init {
        itemTag = "itemOptionsContact"
        itemLayoutId = R.layout.item_options_contact
    }

    /**
     * Optional source of the initial values; when it is null, only the logged-in user's info can
     * fill the fields.
     */
    var mUserLogModel: UserLogModel? = null

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.et(R.id.et_name)?.setText(mUserLogModel?.contact)
        itemHolder.et(R.id.et_phone)?.setText(mUserLogModel?.phone)
        // Logged-in user's own data takes precedence over the model
        appViewModel.mUserInfo.value?.let { userInfo ->
            if (DlcTextUtils().isNotEmpty(userInfo.baseInfo.realName)) {
                itemHolder.et(R.id.et_name)?.setText(userInfo.baseInfo.realName)
            }
            if (DlcTextUtils().isNotEmpty(userInfo.baseInfo.phone)) {
                itemHolder.et(R.id.et_phone)?.setText(userInfo.baseInfo.phone)
            }
        }
    }
}
