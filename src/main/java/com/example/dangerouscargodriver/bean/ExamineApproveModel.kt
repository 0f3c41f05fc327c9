/*
 * Describes one reimbursement approval: its status, the submitter, the amount and how payment is
 * made. Parcelable is implemented by hand. writeToParcel writes the sixteen fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR lets Android
 * rebuild the object on the receiving side. Nullable Ints go through writeValue/readValue so that
 * null survives the round trip, while strings use writeString/readString.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 报销审批列表的一项；passed to the detail and opinion screens as a Parcelable extra
 */
class ExamineApproveModel() : Parcelable {
    var approval_id: Int? = null
    var approval_type_name: String? = null
    var approval_status_id: Int? = null //1 审批中 2 已驳回 3 已通过 4 已撤销
    var approval_power: Int? = null //1 有审批权
    var create_time: String? = null
    var total_amount: String? = null //报销金额
    var submit_staff_name: String? = null
    var submit_staff_phone: String? = null
    var pay_type_id: Int? = null //126 银行转账 127 支付宝 128 微信
    var pay_type_name: String? = null
    var pay_info_require: Int? = null //0 同意时不需要支付信息
    var payee_channel: Int? = null
    var payee_account: String? = null
    var payee_qrcode: String? = null
    var bank_card: String? = null
    var trade_proof: Int? = null //1 有电子回单

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        // readValue with the Int class loader returns a boxed Integer or null; the safe cast as?
        // Int turns anything else into null instead of throwing.
        approval_id = parcel.readValue(Int::class.java.classLoader) as? Int
        approval_type_name = parcel.readString()
        approval_status_id = parcel.readValue(Int::class.java.classLoader) as? Int
        approval_power = parcel.readValue(Int::class.java.classLoader) as? Int
        create_time = parcel.readString()
        total_amount = parcel.readString()
        submit_staff_name = parcel.readString()
        submit_staff_phone = parcel.readString()
        pay_type_id = parcel.readValue(Int::class.java.classLoader) as? Int
        pay_type_name = parcel.readString()
        pay_info_require = parcel.readValue(Int::class.java.classLoader) as? Int
        payee_channel = parcel.readValue(Int::class.java.classLoader) as? Int
        payee_account = parcel.readString()
        payee_qrcode = parcel.readString()
        bank_card = parcel.readString()
        trade_proof = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position; a
     * mismatch shifts every later read and corrupts or breaks unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(approval_id)
        parcel.writeString(approval_type_name)
        parcel.writeValue(approval_status_id)
        parcel.writeValue(approval_power)
        parcel.writeString(create_time)
        parcel.writeString(total_amount)
        parcel.writeString(submit_staff_name)
        parcel.writeString(submit_staff_phone)
        parcel.writeValue(pay_type_id)
        parcel.writeString(pay_type_name)
        parcel.writeValue(pay_info_require)
        parcel.writeValue(payee_channel)
        parcel.writeString(payee_account)
        parcel.writeString(payee_qrcode)
        parcel.writeString(bank_card)
        parcel.writeValue(trade_proof)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<ExamineApproveModel> {
        override fun createFromParcel(parcel: Parcel): ExamineApproveModel {
            return ExamineApproveModel(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<ExamineApproveModel?> {
            return arrayOfNulls(size)
        }
    }
}
