/*
 * Shows a row that holds its own vertical nested list, made of a header, RoomItem rows and a
 * footer. The nested DslAdapter is kept in a field, so the rows persist across rebinds of this
 * item. The first bind fills it with a header, one blank RoomItem and a footer. A bind carrying
 * the "update_list" payload with a non-empty roomList rebuilds that list, with one RoomItem for
 * each model.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RoomServiceModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class AccommodationServiceItem(
    var roomClass: ArrayList<SgClass>?,
    var diningService: ArrayList<SgClass>?
) :
    DslAdapterItem() {
    /**
     * This is read only on an "update_list" bind, so it must be set before that payload is sent.
     */
    var roomList: ArrayList<RoomServiceModel>? = null
    /**
     * This belongs to the item, not the view holder, so rows the user has added stay after
     * recycling.
     */
    var dslAdapterItem: DslAdapter = DslAdapter()

    init {
        itemTag = "PublishingServiceActivity_tow"
        itemLayoutId = R.layout.item_accommodation_service
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.rv(R.id.rv_dsl)?.apply {
            //准备好Manager和Adapter
            layoutManager = LinearLayoutManager(
                itemHolder.context, RecyclerView.VERTICAL,
                false
            )
            adapter = dslAdapterItem
            //快速添加一个间隔装饰
            DslItemDecoration().attachToRecyclerView(this)
        }

        // Only an empty adapter gets the default rows; later binds keep whatever rows are already
        // there.
        if (dslAdapterItem.adapterItems.isEmpty()) dslAdapterItem.render {

            insertHeaderItem<DslAdapterItem> {
                itemLayoutId = R.layout.item_accommodation_service_header
            }
            addLastItem(RoomItem(roomClass, diningService))
            insertFooterItem<DslAdapterItem> {
                itemLayoutId = R.layout.item_accommodation_service_footer
                // Each click appends another blank RoomItem that uses the same roomClass and
                // diningService lists.
                itemClick = {
                    dslAdapterItem.render {
                        addLastItem(RoomItem(roomClass, diningService))
                    }
                }
            }

        }

        // An empty or null roomList makes this payload do nothing, so the current rows stay as
        // they are.
        if (payloads.containsPayload("update_list") && roomList.dlcIsNotEmpty()) {
            dslAdapterItem.render {
                // Everything is cleared first, including rows added by clicks, so three roomList
                // entries give exactly five rows: header, three rooms and footer.
                removeItemFromAll(dslAdapterItem.adapterItems)
                insertHeaderItem<DslAdapterItem> {
                    itemLayoutId = R.layout.item_accommodation_service_header
                }
                roomList?.forEach {
                    addLastItem(RoomItem(roomClass, diningService).apply {
                        mRoomServiceModel = it

                    })
                }
                insertFooterItem<DslAdapterItem> {
                    itemLayoutId = R.layout.item_accommodation_service_footer
                    itemClick = {
                        dslAdapterItem.render {
                            addLastItem(RoomItem(roomClass, diningService))
                        }
                    }
                }

            }
        }

    }
}
