/*
 * Describes one workbench tool or guide entry: its id, title, icon, jump target and corner badge.
 * Parcelable is written by hand. writeToParcel writes the seven fields in a fixed order, and the
 * Parcel constructor must read them back in exactly that order.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 管理工具（工作台工具格子、使用指南条目），经 Bundle 以 Parcelable 列表传递
 */
class ManageToolModel() : Parcelable {
    var id: Int? = null //工具id
    var jump_type: Int? = null //1 原生页面 2 网页
    var title: String? = null
    var icon: String? = null
    var jump_url: String? = null
    var corner_mark: String? = null //角标数字
    var corner_mark_str: String? = null //角标文字

    /**
     * Reads the fields in writeToParcel's order; readValue plus as? Int keeps a null id or
     * jump_type as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        jump_type = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        icon = parcel.readString()
        jump_url = parcel.readString()
        corner_mark = parcel.readString()
        corner_mark_str = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(jump_type)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(jump_url)
        parcel.writeString(corner_mark)
        parcel.writeString(corner_mark_str)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the static field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ManageToolModel> {
        override fun createFromParcel(parcel: Parcel): ManageToolModel {
            return ManageToolModel(parcel)
        }

        override fun newArray(size: Int): Array<ManageToolModel?> {
            return arrayOfNulls(size)
        }
    }
}
