/*
 * Carries the cargo details chosen on one screen (hazardous goods, cargo class, weight and
 * required truck classes) as a Parcelable so they can be passed back through an Intent or Bundle.
 * The parcel constructor reads the fields in the same order that writeToParcel writes them.
 * CREATOR rebuilds the object from a parcel.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.os.Parcel
import android.os.Parcelable
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass

class CargoInformationCallBackModel() : Parcelable {
    /**
     * 危险货物
     */
    var mHazardousGoodsModel: HazardousGoodsModel? = null

    /**
     * 货物种类
     */
    var mSgClass: SgClass? = null

    /**
     * 重量
     */
    var mWeight: Double? = null

    /**
     * 所需车型
     */
    var mTruckClassList: ArrayList<TruckClass>? = null

    /**
     * Reads must match the order used in writeToParcel (goods, class, weight, truck list);
     * swapping any two would misread the parcel.
     */
    constructor(parcel: Parcel) : this() {
        mHazardousGoodsModel = parcel.readParcelable(HazardousGoodsModel::class.java.classLoader)
        mSgClass = parcel.readParcelable(SgClass::class.java.classLoader)
        mWeight = parcel.readDouble()
        mTruckClassList = parcel.createTypedArrayList(TruckClass.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mHazardousGoodsModel, flags)
        parcel.writeParcelable(mSgClass, flags)
        // A null weight is written as 0.0, so after a round trip mWeight comes back as 0.0 rather
        // than null.
        parcel.writeDouble(mWeight ?: 0.0)
        parcel.writeTypedList(mTruckClassList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild the object, which is why the
     * companion carries that name.
     */
    companion object CREATOR : Parcelable.Creator<CargoInformationCallBackModel> {
        override fun createFromParcel(parcel: Parcel): CargoInformationCallBackModel {
            return CargoInformationCallBackModel(parcel)
        }

        override fun newArray(size: Int): Array<CargoInformationCallBackModel?> {
            return arrayOfNulls(size)
        }
    }
}
