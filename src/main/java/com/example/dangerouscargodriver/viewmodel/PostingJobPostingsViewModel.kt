/*
 * Loads the option lists for a job post and saves the post. The chosen position, work years and
 * certificate ids are kept in the mutable fields and read when saveRecruit builds its request, so
 * they must be set before saving.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request

/**
 * 发布招聘：职位、工作年限、证书等选项，保存招聘
 */
class PostingJobPostingsViewModel : BaseViewModel() {

    val mAttrBean = MutableLiveData<AttrBean>()

    /**发布成功的招聘id*/
    val saveLiveData = MutableLiveData<Int>()

    var recruitPosition: SgClass? = null

    var recruitWorkYears: SgClass? = null

    /**行业资质证书id，逗号分隔*/
    var recruitCert: String? = null

    fun getAttrList() {
        request({
            mApi.getAttrList(mapOf("recruit_position" to 1, "recruit_work_years" to 1, "recruit_cert" to 1).getJsonRequestBody())
        }, {
            // A missing response body becomes an empty AttrBean, so observers always get a
            // non-null value.
            mAttrBean.value = it.data ?: AttrBean()
        }, {}, false)
    }

    /**
     * @param id 修改时为招聘id
     */
    fun saveRecruit(id: Int?, ageMin: Int?, ageMax: Int?, description: String, contact: String?, phone: String?, coName: String?) {
        // Class id 60 is the recruitment class, matching the value RecruitmentListViewModel uses.
        // ageMax is sent under the key "age".
        val params = hashMapOf<String, Any?>(
            "recruit_class_id" to 60,
            "job_id" to recruitPosition?.class_id,
            "job_name" to recruitPosition?.class_name,
            "work_years" to recruitWorkYears?.class_id,
            "age_min" to ageMin,
            "age" to ageMax,
            "cert" to recruitCert,
            "overview" to description,
            "contact" to contact,
            "phone" to phone,
            "co_name" to coName
        )
        if (id != null) params["recruit_id"] = id
        request({ mApi.saveRecruit(params.getJsonRequestBody()) }, {
            // Data 57 posts 57. Editing id 12 with no usable data posts 12. A new post with no
            // usable data posts 0.
            saveLiveData.value = it.data?.toString()?.toIntOrNull() ?: id ?: 0
        })
    }
}
