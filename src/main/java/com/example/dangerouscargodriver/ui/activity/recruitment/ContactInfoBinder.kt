/*
 * Binds the contact section of a recruitment form item. The item's itemData is used as a string
 * map and passed to a text watcher on each of the three edit fields: tv_seekers,
 * tv_contact_information and tv_enterprise_name. When a RecruitDetailsModel is present, the binder
 * fills those fields and writes the same values into the map, using keys spelled like the view
 * ids.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.utils.DlcTextUtils

class ContactInfoBinder(
    val item: DslAdapterItem,
    private val mRecruitDetailsModel: RecruitDetailsModel?
) : (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {

    override fun invoke(
        itemHolder: DslViewHolder,
        index: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // itemData must be non-null and really a HashMap<String,String>, or the !! throws
        // NullPointerException and the cast throws ClassCastException.
        item.itemData!!.let { map ->
            map as HashMap<String,String>
            // The watchers are attached before the fields are filled below, so the setText calls
            // also pass through them.
            itemHolder.et(R.id.tv_seekers)?.let {itemView->
                itemView.addTextChangedListener(SeekersWatcher(map))
            }
            itemHolder.et(R.id.tv_contact_information)?.let {itemView->
                itemView.addTextChangedListener(ContactPhoneWatcher(map))
            }
            itemHolder.et(R.id.tv_enterprise_name)?.let {itemView->
                itemView.addTextChangedListener(EnterpriseNameWatcher(map))
            }
            //赋值
            mRecruitDetailsModel?.let {
                // The name is written only when DlcTextUtils reports it as not empty, so otherwise
                // any existing map entry and field text are left as they are.
                if (DlcTextUtils().isNotEmpty(it.contact_name)){
                    itemHolder.et(R.id.tv_seekers)?.setText(mRecruitDetailsModel.contact_name)
                    map["tv_seekers"] = mRecruitDetailsModel.contact_name ?: ""
                }
                // The phone is written with no emptiness check, so a null contact_phone clears the
                // field and stores "" in the map.
                itemHolder.et(R.id.tv_contact_information)?.setText(mRecruitDetailsModel.contact_phone)
                map["tv_contact_information"] = mRecruitDetailsModel.contact_phone ?: ""
                if (DlcTextUtils().isNotEmpty(it.company_name)){
                    itemHolder.et(R.id.tv_enterprise_name)?.setText(mRecruitDetailsModel.company_name)
                    map["tv_enterprise_name"] = mRecruitDetailsModel.company_name ?: ""
                }
            }

        }
    }
}
