/*
 * A legal representative row with a name field, front and back ID card images, and a
 * facial-recognition button, whose clicks go to listeners set by the owner. The name is kept in
 * itemData. mCompanySettledBean acts as a one-shot prefill for the name and both card images. When
 * BusinessLicenseAndCorporateIdentityItem calls updateItemDepend, itemUpdateFrom stores its
 * licence model, and the next bind writes that model's FR value into the name field once. Payloads
 * refresh the button or a single card image without touching the rest.
 */
package com.example.dangerouscargodriver.ui.activity.platform.service.item

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CheckIdCardBean
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.DiscernBusinessLicenseModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ImageViewUpLayout

/**
 * 法人代表信息item
 */
class LegalRepresentativeItem : DslAdapterItem() {
    init {
        itemTag ="LegalRepresentativeItem"
        itemLayoutId =R.layout.item_legal_representative
        // Returns true whatever the source item is. Only a licence item has its mBusinessLicense
        // copied.
        itemUpdateFrom = { dslAdapterItem ->
            if (dslAdapterItem is BusinessLicenseAndCorporateIdentityItem){
                mDiscernBusinessLicenseModel = dslAdapterItem.mBusinessLicense
            }
            true
        }
    }

    var mCompanySettledBean:CompanySettledBean? =null
    var tvFacialRecognitionOnClick: View.OnClickListener? =null

    var ivCardFrontMustOnClick:View.OnClickListener?=null
    var ivCardBackMustOnClick:View.OnClickListener?=null
    /**
     * Set only by itemUpdateFrom. It is consumed and cleared on the next bind.
     */
    private var mDiscernBusinessLicenseModel: DiscernBusinessLicenseModel? = null

    /**
     * Holds the front image URL and the ID number. The "update_card_front_must" payload shows its
     * image or clears the view.
     */
    var mCardFrontMustModel:CheckIdCardBean? = null
    var mCardBackMustImageUrl: String? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // The bean is nulled at the end of this block, so the prefill happens at most once per
        // assignment.
        if (mCompanySettledBean.dlcIsNotEmpty()){
            //反面
            mCardBackMustImageUrl =  mCompanySettledBean?.legalPersonIdcard1
            itemHolder.v<ImageViewUpLayout>(R.id.iv_card_back_must)?.setImageSrc(mCardBackMustImageUrl)

            //正面
            mCardFrontMustModel =  CheckIdCardBean()
            // Front image comes from legal_personIdcard2, while the back image above comes from
            // legalPersonIdcard1.
            mCardFrontMustModel!!.imageUrl = mCompanySettledBean?.legal_personIdcard2
            mCardFrontMustModel!!.idcard = mCompanySettledBean?.legalPersonIdcard
            itemHolder.v<ImageViewUpLayout>(R.id.iv_card_front_must)?.setImageSrc(mCardFrontMustModel?.imageUrl)

            itemHolder.et(R.id.et_legal_representative_name)?.setText(mCompanySettledBean?.legalPerson)
            // Set directly because on a first bind no watcher is attached yet when setText runs.
            // takeIf turns an empty name into null.
            itemData = mCompanySettledBean?.legalPerson?.takeIf { it.isNotEmpty() }
            // Clearing stops later binds from overwriting names the user has typed.
            mCompanySettledBean =null

        }
        itemHolder.et(R.id.et_legal_representative_name)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                itemData = if (s.dlcIsNotEmpty()) s.toString() else null
            }

        })
        itemHolder.tv(R.id.tv_facial_recognition)?.setOnClickListener(tvFacialRecognitionOnClick)

        itemHolder.v<ImageViewUpLayout>(R.id.iv_card_front_must)
            ?.setOnClickListener(ivCardFrontMustOnClick)
        itemHolder.v<ImageViewUpLayout>(R.id.iv_card_back_must)
            ?.setOnClickListener(ivCardBackMustOnClick)
        itemBottomInsert = SizeUtils.dp2px(10f)
        //识别营业执照后更新法人代表
        if (mDiscernBusinessLicenseModel.dlcIsNotEmpty()){
            // The watcher is attached by now, so this also stores FR in itemData. For example, a
            // recognised licence with an FR name fills both the field and itemData.
            itemHolder.et(R.id.et_legal_representative_name)?.setText(mDiscernBusinessLicenseModel?.FR)
            mDiscernBusinessLicenseModel = null
        }

        // Only the first matching payload is handled. A successful face check restyles the button
        // and disables it, so it cannot be tapped again.
        if (payloads.containsPayload("update_face_verify")) {
            itemHolder.tv(R.id.tv_facial_recognition)?.let {
                it.text = itemHolder.context.resources.getString(R.string.facial_recognition_success)
                it.setTextColor(ContextCompat.getColor(itemHolder.context, R.color.color_333333))
                it.setBackgroundResource(R.drawable.bg_log_rounded_yellow_8)
                it.isEnabled = false
            }
        }else if (payloads.containsPayload("update_card_back_must")) {
            itemHolder.v<ImageViewUpLayout>(R.id.iv_card_back_must)?.setImageSrc(mCardBackMustImageUrl)
        } else if (payloads.containsPayload("update_card_front_must")) {
            // If the model fails dlcIsNotEmpty, null is passed so the image view is reset.
            if (mCardFrontMustModel.dlcIsNotEmpty()){
                itemHolder.v<ImageViewUpLayout>(R.id.iv_card_front_must)?.setImageSrc(mCardFrontMustModel?.imageUrl)
            }else{
                itemHolder.v<ImageViewUpLayout>(R.id.iv_card_front_must)?.setImageSrc(null)
            }
        }
    }
}
