/*
 * Shows a staff member's certificate photos in one list row. Each bind reads the held
 * StaffDetailBean and passes image sources to ImageViewUpLayout views: both ID card sides, the
 * driving licence, and one certificate that depends on the role. The bean must be set before the
 * row is bound. While it is null, the bind changes none of the row's views.
 */
package com.example.dangerouscargodriver.ui.activity.staff.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.ImageViewUpLayout

class ItemStaffImageDetails: DslAdapterItem() {

    /**
     * Caller fills this before the adapter binds the row; onItemBind only reads it and never
     * clears or replaces it.
     */
    var mStaffDetailBean : StaffDetailBean? = null

    init {
        itemTag = "ItemStaffImageDetails"
        // The layout must provide the view ids looked up in onItemBind; each lookup uses a safe
        // call, so a view that comes back null just skips its step.
        itemLayoutId = R.layout.item_staff_image_details
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Every branch below depends on this check; a null bean leaves the row showing whatever
        // was bound into it before.
        if (mStaffDetailBean != null){
            itemHolder.v<ImageViewUpLayout>(R.id.iv_id_card_up)?.apply {
                this.setImageSrc(mStaffDetailBean!!.certInfo?.idCardFront)
            }

            itemHolder.v<ImageViewUpLayout>(R.id.iv_id_card_down)?.apply {
                this.setImageSrc(mStaffDetailBean!!.certInfo?.idCardBack)
            }

            // Title and image are toggled as a pair, so the label never appears without its photo;
            // for example, an empty driver_license hides both of them.
            if (
                DlcTextUtils().isNotEmpty(
                    mStaffDetailBean?.certInfo?.driver_license
                )
            ){
                itemHolder.tv(R.id.tv_title_driving_license)?.visible()
                itemHolder.v<ImageViewUpLayout>(R.id.iv_driving_license)?.apply {
                    this.setImageSrc(mStaffDetailBean!!.certInfo?.driver_license)
                    this.visible()
                }
            }else{
                itemHolder.tv(R.id.tv_title_driving_license)?.gone()
                itemHolder.v<ImageViewUpLayout>(R.id.iv_driving_license)?.gone()
            }

            /**
             * 按 roleClass 显示对应证书：33、34 驾驶员危险品从业资格证，36、37 押运员危险品从业资格证，39 道路运输安全员证，其他隐藏
             */
            when(mStaffDetailBean?.baseInfo?.roleClass){
                "33","34" ->{
                    // One shared title view and one image view serve every role, so each branch
                    // sets the label text and picks the licence field that matches it.
                    itemHolder.tv(R.id.tv_title_certificate)?.text = "驾驶员危险品从业资格证"
                    itemHolder.v<ImageViewUpLayout>(R.id.iv_certificate)?.apply {
                        this.setImageSrc(mStaffDetailBean?.certInfo?.danger_license)
                    }
                }
                "36","37" ->{
                    itemHolder.tv(R.id.tv_title_certificate)?.text = "押运员危险品从业资格证"
                    itemHolder.v<ImageViewUpLayout>(R.id.iv_certificate)?.apply {
                        this.setImageSrc(mStaffDetailBean?.certInfo?.supercargoLicense)
                    }
                }
                "39" ->{
                    itemHolder.tv(R.id.tv_title_certificate)?.text = "道路运输安全员证"
                    itemHolder.v<ImageViewUpLayout>(R.id.iv_certificate)?.apply {
                        this.setImageSrc(mStaffDetailBean?.certInfo?.safety_officer_license)
                    }
                }
                else ->{
                    // A null baseInfo or roleClass also lands here, because the null value matches
                    // no listed string; both the title and the image are then hidden.
                    itemHolder.tv(R.id.tv_title_certificate)?.gone()
                    itemHolder.v<ImageViewUpLayout>(R.id.iv_certificate)?.gone()
                }
            }
        }
    }
}
