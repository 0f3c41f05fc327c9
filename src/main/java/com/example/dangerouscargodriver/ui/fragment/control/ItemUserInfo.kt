/*
 * Binds the header card showing the user's display name, role label, company or team title, avatar
 * and an unread-message badge. Click listeners are reattached on every bind, but fields are read
 * only inside the matching payload branch. After mUserInfo or messageNumber changes, the item must
 * be rebound with "ItemUserInfo" or "up_message" for the change to show. A bind carrying both
 * payloads redraws only the user fields, because the two branches form an else-if chain.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ItemUserInfo(var context: Context) : DslAdapterItem() {

    /**
     * Attached to the message icon ivMsg on each bind; a new value takes effect only after a
     * rebind.
     */
    var messageChick:View.OnClickListener? = null

    /**
     * Attached to the scan icon iv_scan, with the same rebind rule as messageChick.
     */
    var seanClick:View.OnClickListener? = null

    /**
     * Unread count held as text; "0" hides the badge, and any other value must parse as an integer
     * because the badge branch calls toInt on it.
     */
    var messageNumber = "0"
    var mUserInfo: UserInfo? = null

    init {
        itemTag = WorkFragment.TAG_UPDATE_DATA
        itemLayoutId = R.layout.item_user_info
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        itemHolder.view(R.id.ivMsg)?.setOnClickListener(messageChick)

        // The generic itemClick is wrapped for the name, title and portrait views; when it is
        // null, null is passed and those views get no handler.
        itemHolder.view(R.id.tv_name)?.setOnClickListener(itemClick?.let { click -> View.OnClickListener { click(it) } })

        itemHolder.view(R.id.tv_title)?.setOnClickListener(itemClick?.let { click -> View.OnClickListener { click(it) } })

        itemHolder.view(R.id.iv_portrait)?.setOnClickListener(itemClick?.let { click -> View.OnClickListener { click(it) } })

        //扫一扫
        itemHolder.view(R.id.iv_scan)?.setOnClickListener(seanClick)

        if (payloads.containsPayload("ItemUserInfo")) {
            itemHolder.tv(R.id.tv_name).run {
                if (this != null) {
                    when {
                        // The phone number is the fallback only when there is neither a real name
                        // nor a company id.
                        mUserInfo?.baseInfo?.realName.isNullOrEmpty() && mUserInfo?.roleInfo?.company?.coId.isNullOrEmpty() -> {
                            text = mUserInfo?.baseInfo?.phone
                        }

                        // With a company id, the staff name wins over the real name; names longer
                        // than five characters are cut to five plus "...", so "ABCDEFG" shows
                        // "ABCDE...".
                        !mUserInfo?.roleInfo?.company?.coId.isNullOrEmpty() -> {
                            val length = mUserInfo?.roleInfo?.staff_name?.length?:0
                            if (length > 5) {
                                text =
                                    "${mUserInfo?.roleInfo?.staff_name?.subSequence(0, 5)}..."
                            } else {
                                text = mUserInfo?.roleInfo?.staff_name
                            }
                            itemHolder.tv(R.id.tv_class)?.run {
                                // Account type "1" gets an empty role label; other types show
                                // roleNameParenthesis.
                                text =
                                    if (mUserInfo?.roleInfo?.accountType == "1") "" else mUserInfo?.roleInfo?.roleNameParenthesis
                                visibility = mUserInfo?.accountTypeVorG() ?: View.GONE

                            }
                        }
                        else -> {
                            val length = mUserInfo?.baseInfo?.realName?.length?:0
                            if (length > 5) {

                                text =
                                    "${mUserInfo?.baseInfo?.realName?.subSequence(0, 5)}..."
                            } else {
                                text = mUserInfo?.baseInfo?.realName
                            }

                        }
                    }
                }
            }
            // Visibility is set again here so the role label follows accountTypeVorG in the phone
            // and real-name cases too, not only the company case.
            itemHolder.tv(R.id.tv_class)?.run {

                visibility = mUserInfo?.accountTypeVorG() ?: View.GONE
            }
            itemHolder.tv(R.id.tv_title).run {
                if (this != null) {
                    // A company name counts only when isSettled is 1; otherwise the truck team
                    // name is tried, and with neither the title is hidden.
                    if (!mUserInfo?.roleInfo?.company?.companyName.isNullOrEmpty() && mUserInfo?.roleInfo?.company?.isSettled == 1) {
                        visible()
                        text = mUserInfo?.roleInfo?.company?.companyName
                    } else if (mUserInfo?.roleInfo?.truckTeam?.teamName.dlcIsNotEmpty()) {
                        visible()
                        text = mUserInfo?.roleInfo?.truckTeam?.teamName
                    } else {
                        gone()
                    }
                }
            }
            itemHolder.img(R.id.iv_portrait).run {
                if (this != null) {
                    // Glide is given the item's own context, and the avatar is cached on disk with
                    // DiskCacheStrategy.ALL.
                    Glide.with(context)
                        .load(mUserInfo?.baseInfo?.headPic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this)
                }
            }


        } else if (payloads.containsPayload("up_message")) {
            itemHolder.tv(R.id.tv_message).run {
                if (this != null) {
                    if (messageNumber == "0") {
                        this.gone()
                    } else {
                        this.visible()
                        // Counts above 99 are capped at the text "99".
                        this.text = if (messageNumber.toInt() > 99) "99" else messageNumber
                    }
                    // Posted so it runs after the badge has been laid out and has a real width and
                    // height.
                    this.post(Runnable {

                        val para = (itemHolder.tv(R.id.tv_message)?.layoutParams as ConstraintLayout.LayoutParams)
                        // Both sides are set to the larger of the measured height and width,
                        // making the badge square; for example, 20 by 28 px becomes 28 by 28 px.
                        if (itemHolder.tv(R.id.tv_message)?.height?:0 > itemHolder.tv(R.id.tv_message)?.width?:0) {
                            para.width =  itemHolder.tv(R.id.tv_message)?.height?:0 + SizeUtils.dp2px(8f).toInt()
                            para.height = para.width
                        } else {
                            para.width =  itemHolder.tv(R.id.tv_message)?.width?:0 + SizeUtils.dp2px(8f).toInt()
                            para.height = para.width
                        }

                        itemHolder.tv(R.id.tv_message)?.layoutParams = para
                    })

                }
            }

        }

    }


}
