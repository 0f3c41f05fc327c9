/*
 * Category entry, such as a cargo, vehicle, plate or unit class, that acts as a leaf in the
 * DlcTree selector and can be passed between Android components as a Parcelable. Its toString
 * returns class_name, or an empty string when class_name is null. Only some fields travel through
 * the parcel.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable
import com.dlc.dlctreeselector.model.DlcTree

class SgClass() : DlcTree(), Parcelable {

    var class_id: Int? = null//分类id--货物分类id,车辆分类id,黄牌id,入驻单位id
    var is_tank: Int? = null//是否罐车(1是罐车；2非罐车) 幽灵字段--幽灵属性 该属性可选
    var class_name: String? = null
    var class_icon: String? = null//图标 可选
    var bank_info: BankInfo? = null
    var clickItem: Boolean = false//是否点击了
    var subordination: Int? = null//仓储范围筛选项的归属：0 按名称筛选（storageClassId），1 按分类id筛选（sgClassId）；不参与 Parcel

    /**
     * Reads the values in exactly the order writeToParcel writes them. bank_info and subordination
     * are not restored and keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        class_id = parcel.readValue(Int::class.java.classLoader) as? Int
        is_tank = parcel.readValue(Int::class.java.classLoader) as? Int
        class_name = parcel.readString()
        class_icon = parcel.readString()
        clickItem = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    /**
     * Writes five values. Parcel reads are positional, so any change here must be mirrored in the
     * parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(class_id)
        parcel.writeValue(is_tank)
        parcel.writeString(class_name)
        parcel.writeString(class_icon)
        parcel.writeValue(clickItem)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SgClass> {
        override fun createFromParcel(parcel: Parcel): SgClass {
            return SgClass(parcel)
        }

        override fun newArray(size: Int): Array<SgClass?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return class_name ?: ""
    }

    /**
     * Returns null, so this node has no children in the tree.
     */
    override fun toChildDlcTree(): Any? {
        return null
    }


}
