/*
 * Binds the share dialog layout. It shows the sharing tip from the view model's current portal
 * info and wires three buttons: moments share, WeChat friend share and close. Every value is read
 * from the view model at bind or click time, so the portal info should be loaded before the dialog
 * opens.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.view.View
import android.widget.TextView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ShareUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 分享弹框
 * 对应 [CompanyNewDetailsActivity] 的 createObserver 中的 [OnBindView]
 */
class CompanyShareDialogBinder(
    private val activity: CompanyNewDetailsActivity
) : OnBindView<CustomDialog>(R.layout.dialog_company_share) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        // If the portal info has not loaded yet, the tip text is set to null.
        v?.findViewById<TextView>(R.id.tv_tip)?.text =
            activity.mViewModel.mCompanyPortalInfoLiveData.value?.sharing_tips
        // The moments button only asks the view model for the applet web URL. This binder shares
        // nothing directly.
        v?.findViewById<View>(R.id.fl_moments)?.setOnClickListener {
            //分享朋友圈小程序码
            activity.mViewModel.getAppletWebUrl()
        }

        // The title is passed through formSubstring with 50. The applet path embeds co_id by
        // string interpolation, so a null company_info puts the text "null" in the path.
        v?.findViewById<View>(R.id.fl_wechat)?.setOnClickListener {
            //分享微信好友小程序
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                DlcTextUtils().formSubstring(activity.mViewModel.shareTitle, 50),
                "/enterpriseConfig/enterprisePortal/enterprisePortalDetail/enterprisePortalDetail?co_id=${activity.mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.co_id}",
                activity.mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.getShareCompany()
            )
        }

        // The dialog reference can be null, and then the close button does nothing.
        v?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dialog?.dismiss()
        }
    }
}
