/*
 * Vehicle or plate type node for the DlcTree selector. Its children are the tank-truck SgClass
 * entries in list. It can be sent as a Parcelable or a Serializable, and the parcel form carries
 * only the four scalar fields.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable
import com.dlc.dlctreeselector.model.DlcTree

import java.io.Serializable
import java.util.ArrayList

class TruckClass() : DlcTree(), Parcelable, Serializable {
    var type: String? = null //车辆类型名称,
    var class_id: Int? = null //黄牌类型id
    var class_name: String? = null //黄牌类型名称
    var is_tank: Int? = null //是否罐车

    var list: ArrayList<SgClass>? = null //罐车列表


    /**
     * Reads the values in the same order writeToParcel writes them. list is not parceled, so a
     * parceled copy has null children.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        class_id = parcel.readValue(Int::class.java.classLoader) as? Int
        class_name = parcel.readString()
        is_tank = parcel.readValue(Int::class.java.classLoader) as? Int
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeValue(class_id)
        parcel.writeString(class_name)
        parcel.writeValue(is_tank)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Prefers type over class_name. For example, a null type with class_name set gives class_name,
     * and both null give an empty string.
     */
    override fun toString(): String {
        return type ?: class_name ?: ""
    }

    override fun toChildDlcTree(): Any? {
        return list
    }


    companion object CREATOR : Parcelable.Creator<TruckClass> {
        override fun createFromParcel(parcel: Parcel): TruckClass {
            return TruckClass(parcel)
        }

        override fun newArray(size: Int): Array<TruckClass?> {
            return arrayOfNulls(size)
        }
    }

}
