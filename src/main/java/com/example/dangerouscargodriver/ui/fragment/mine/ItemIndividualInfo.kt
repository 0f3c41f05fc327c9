/*
 * Binds a user profile header as one DslAdapter row. Click handlers are attached on every bind.
 * The name, badge, role, phone, company line and avatar are filled from mUserInfo only when the
 * bind's payloads contain "update_user_info". Field changes therefore appear only after the caller
 * sets mUserInfo and notifies the row with that payload. The badge tap reads the shared
 * appViewModel, not mUserInfo.
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity
import com.example.dangerouscargodriver.ui.activity.set_up.SetupActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.CircleImageView

class ItemIndividualInfo : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_individual_info
        itemTag = "ItemIndividualInfo"
    }

    /**
     * This field is read only inside the payload branch. If it is null there, no field is touched.
     */
    var mUserInfo: UserInfo? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemBottomInsert = SizeUtils.dp2px(20f)
        itemHolder.view(R.id.ll_main)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, SetupActivity::class.java))
        }
        itemHolder.img(R.id.iv_authentication)?.setOnClickListener {
            // The real name is read from appViewModel at tap time, not from the last bound
            // mUserInfo. A non-empty name makes the tap do nothing.
            val realName = appViewModel.mUserInfo.value?.baseInfo?.realName
            if (realName.dlcIsEmpty()) {
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context,
                        AuthenticationRealNameActivity::class.java
                    )
                )
            }
        }
        // A bind whose payload list lacks this string updates none of the fields below. For
        // example, a bind with an empty payload list leaves the views showing their earlier or
        // layout values.
        if (payloads.contains("update_user_info")) {
            mUserInfo?.let { userInfo ->
                itemHolder.tv(R.id.tv_name)?.text = userInfo.name

                itemHolder.img(R.id.iv_authentication)
                    ?.setImageResource(
                        if (userInfo.baseInfo.certificationState) R.mipmap.ic_authentication
                        else R.mipmap.ic_not_certified_yet
                    )
                itemHolder.tv(R.id.tv_class)?.apply {
                    //普通用户普通显示为空
                    //如果是管理员角色，就显示角色名
                    text = if (userInfo.roleInfo.accountType == "1") {
                        "" //普通用户
                    } else {
                        userInfo.roleInfo.roleNameParenthesis//斜杠和括号显示管理员
                    }
                    visibility = userInfo.accountTypeVorG()
                }
                itemHolder.tv(R.id.tv_phone)?.text = userInfo.baseInfo.phoneDispose
                // The company line makes a three-way choice. It shows the company name when
                // company and companyName are both non-empty. Otherwise it shows teamName when
                // truckTeam.teamId is non-empty. Otherwise it hides the view. For example, no
                // company but teamId "7" shows the team name.
                itemHolder.tv(R.id.tv_company)?.apply {
                    //优先显示企业名称
                    if (DlcTextUtils().isNotEmpty(userInfo.roleInfo?.company)
                        && DlcTextUtils().isNotEmpty(userInfo.roleInfo?.company?.companyName)
                    ) {
                        text = if (userInfo.roleInfo?.company?.companyName?.dlcIsNotEmpty() == true) {
                            userInfo.roleInfo.company.companyName
                        } else {
                            ""
                        }
                        // In the company case companyNameVorG sets visibility, while the team case
                        // always makes the view visible.
                        visibility = userInfo.companyNameVorG()
                    } else if (DlcTextUtils().isNotEmpty(userInfo.roleInfo?.truckTeam?.teamId)) {
                        text = userInfo.roleInfo?.truckTeam?.teamName
                        visible(this)
                    } else {
                        gone(this)
                    }
                }
                itemHolder.v<CircleImageView>(R.id.iv_picture)?.apply {
                    // Glide loads headPic into the circular view and, with DiskCacheStrategy.ALL,
                    // keeps both the source and the transformed image in its disk cache.
                    Glide.with(itemHolder.context)
                        .load(userInfo.baseInfo.headPic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this)
                }
            }
        }
    }
}
