/*
 * Holds one hazardous-goods record and lets Android pass it between components as a Parcel.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor reads them back
 * in that same order. The CREATOR companion rebuilds instances and arrays from that constructor.
 * Nullable Ints go through writeValue and readValue so a null survives the round trip, while each
 * Boolean takes one byte.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable

class HazardousGoodsModel() : Parcelable {

    var goods_id: Int? = null
    var goods_name: String? = null
    var hazardous_goods_cn_name: String? = null
    var goods_category_name: String? = null
    var un_code: String? = null
    var goods_class_code: String? = null
    var hazardous_chemicals_name: String? = null
    var hazardous_chemicals_alias: String? = null
    var cas: String? = null
    var create_time: String? = null

    var sg_class_id: Int? = null

    var click = false

    var sg_class_name: String? = null
    var showClick = false

    var goods_category_id: Int? = null

    /**
     * Reads must match writeToParcel in order and type. Adding or moving a field on only one side
     * shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) : this() {
        goods_id = parcel.readValue(Int::class.java.classLoader) as? Int
        goods_name = parcel.readString()
        hazardous_goods_cn_name = parcel.readString()
        goods_category_name = parcel.readString()
        un_code = parcel.readString()
        goods_class_code = parcel.readString()
        hazardous_chemicals_name = parcel.readString()
        hazardous_chemicals_alias = parcel.readString()
        cas = parcel.readString()
        create_time = parcel.readString()
        sg_class_id = parcel.readValue(Int::class.java.classLoader) as? Int
        click = parcel.readByte() != 0.toByte()
        sg_class_name = parcel.readString()
        showClick = parcel.readByte() != 0.toByte()
        goods_category_id = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(goods_id)
        parcel.writeString(goods_name)
        parcel.writeString(hazardous_goods_cn_name)
        parcel.writeString(goods_category_name)
        parcel.writeString(un_code)
        parcel.writeString(goods_class_code)
        parcel.writeString(hazardous_chemicals_name)
        parcel.writeString(hazardous_chemicals_alias)
        parcel.writeString(cas)
        parcel.writeString(create_time)
        parcel.writeValue(sg_class_id)
        parcel.writeByte(if (click) 1 else 0)
        parcel.writeString(sg_class_name)
        parcel.writeByte(if (showClick) 1 else 0)
        parcel.writeValue(goods_category_id)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<HazardousGoodsModel> {
        override fun createFromParcel(parcel: Parcel): HazardousGoodsModel {
            return HazardousGoodsModel(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<HazardousGoodsModel?> {
            return arrayOfNulls(size)
        }

    }
}
