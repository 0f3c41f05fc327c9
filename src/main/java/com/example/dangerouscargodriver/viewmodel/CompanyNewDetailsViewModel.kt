/*
 * Backs the company portal page: companyPortalInfo loads the portal with page 1 and limit 10.
 * shareTitle and getAppletWebUrl both reuse that loaded value, so they depend on it having
 * succeeded. Posting a message builds the new entry locally instead of reloading the portal.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.CompanyInteractModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 企业门户详情
 */
class CompanyNewDetailsViewModel : BaseViewModel() {
    val mCompanyPortalInfoLiveData = MutableLiveData<CompanyPortalInfo>()
    //请求失败的提示，页面据此显示空状态
    val errorLiveData = MutableLiveData<String>()
    //新发布的留言，插入到企业动态下
    val portalInteractionAddLiveData = MutableLiveData<CompanyInteractModel>()
    //分享朋友圈的小程序页面
    val appletWebUrlLiveData = MutableLiveData<BannerModel>()

    //分享的标题：企业名称与类型
    val shareTitle: String
        get() = mCompanyPortalInfoLiveData.value?.company_info?.let {
            // Joins only the non-null parts with a space. A name A with a null type gives "A", and
            // a missing company_info gives an empty string.
            listOfNotNull(it.co_name, it.co_class_name).joinToString(" ")
        } ?: ""

    fun companyPortalInfo(coId: Int?) {
        request(
            { mApi.companyPortalInfo(mapOf("co_id" to coId, "page" to 1, "limit" to 10).getJsonRequestBody()) },
            { mCompanyPortalInfoLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }

    /**
     * 在门户上留言
     */
    fun portalInteractionAdd(coId: Int, content: String) {
        request({
            mApi.portalInteractionAdd(mapOf("co_id" to coId, "content" to content).getJsonRequestBody())
        }, {
            // The author fields come from the response, while the text is the content just sent. A
            // non-numeric alliance_level becomes null through toIntOrNull.
            portalInteractionAddLiveData.value = CompanyInteractModel().apply {
                head_img = it.data?.head_pic
                nick_name = it.data?.username
                alliance_level = it.data?.alliance_level?.toIntOrNull()
                this.content = content
                create_time = it.data?.create_time
            }
        })
    }

    /**
     * 门户的小程序页面（type 5 企业门户）
     */
    fun getAppletWebUrl() {
        request({
            // The id is null until companyPortalInfo has posted a value.
            mApi.getAppletWebUrl(
                mapOf("type" to 5, "id" to mCompanyPortalInfoLiveData.value?.company_info?.co_id).getJsonRequestBody()
            )
        }, {
            appletWebUrlLiveData.value = it.data
        })
    }
}
