/*
 * Renders the person and driver block of a staff record as a list row, filling role, name, ID
 * number and phone from a BaseInfoDTO or a ToSubmitInfo. The BaseInfoDTO wins when both are set.
 * The caller assigns one of those fields and tvRoleChick before binding, and taps on the role text
 * go to that listener. Role editing is switched off for role classes listed in administrator and
 * for the record whose staffId equals the logged-in user's staff_id.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import android.view.View

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.gone
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.bean.ToSubmitInfo
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * 人员信息、驾驶员信息
 */
class ItemPersonalInformation : DslAdapterItem() {
    var tvRoleChick: View.OnClickListener? = null //点击事件
    var mBaseInfoDTO: StaffDetailBean.BaseInfoDTO? = null
    /**
     * These strings are compared with roleClass values, and a match disables the role picker.
     */
    var administrator = arrayListOf("31", "32", "138")//不可在此修改角色的角色类别

    var mToSubmitInfo: ToSubmitInfo? = null

    init {
        itemTag = "ItemPersonalInformation"
        itemLayoutId = R.layout.item_user_information
        itemBottomInsert = SizeUtils.dp2px(10f)//设置底部间距呼吸感
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // The listener is attached on every bind, even when it is null, so a recycled view does
        // not keep an earlier row's listener.
        itemHolder.tv(R.id.tv_role)?.setOnClickListener(tvRoleChick)

        val baseInfoDTO = mBaseInfoDTO
        val toSubmitInfo = mToSubmitInfo

        if (baseInfoDTO != null) {
            itemHolder.tv(R.id.tv_role)?.text = baseInfoDTO.roleName
            itemHolder.et(R.id.et_name)?.setText(baseInfoDTO.staff_name)
            itemHolder.et(R.id.et_identity)?.setText(baseInfoDTO.idCardNum)
            itemHolder.et(R.id.et_account)?.setText(baseInfoDTO.phone)
            // The phone field accepts touch focus only when DlcTextUtils reports submitId as
            // empty; a record with a submitId keeps its phone read-only.
            itemHolder.et(R.id.et_account)?.isFocusableInTouchMode =
                !DlcTextUtils().isNotEmpty(baseInfoDTO.submitId)

        } else if (toSubmitInfo != null) {
            itemHolder.tv(R.id.tv_role)?.text = toSubmitInfo.info?.roleName
            itemHolder.et(R.id.et_name)?.setText(toSubmitInfo.info?.name)
            itemHolder.et(R.id.et_identity)?.setText(toSubmitInfo.info?.idCard)
            itemHolder.et(R.id.et_account)?.setText(toSubmitInfo.info?.phone)
            // The phone always stays read-only for records from ToSubmitInfo.
            itemHolder.et(R.id.et_account)?.isFocusableInTouchMode = false
        }



        // The role text and the edit arrow are set on every bind, because recycled views may carry
        // the other state.
        if (administrator.contains(baseInfoDTO?.roleClass) ||
            administrator.contains(toSubmitInfo?.info?.roleClass.toString()) ||
            baseInfoDTO?.staffId == appViewModel.mUserInfo.value?.roleInfo?.staff_id
        ) {
            //无权限修改
            itemHolder.tv(R.id.tv_role)?.isClickable = false
            itemHolder.img(R.id.iv_role)?.gone()
        } else {
            itemHolder.tv(R.id.tv_role)?.isClickable = true
            itemHolder.img(R.id.iv_role)?.visible()
        }


    }
}
