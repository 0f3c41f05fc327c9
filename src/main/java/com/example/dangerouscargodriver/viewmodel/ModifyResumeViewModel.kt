/*
 * Holds the choices made on the resume screen and submits them together as one recruit record.
 * getAttrList loads the option lists the pickers offer, and the page writes each pick into the
 * plain fields below. saveRecruit reads those fields at call time to build the request, then posts
 * the resulting id to upRecruit. The fields are not LiveData, so changing them emits nothing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.bean.BankInfo
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.ext.request

/**
 * 我的简历：求职意向（职位、求职类型、期望薪资、期望城市、福利待遇）与个人信息（出生日期、求职状态、工作经验、证书），发布求职
 */
class ModifyResumeViewModel : BaseViewModel() {

    val mAttrBean = MutableLiveData<AttrBean>()

    /**发布成功的求职id*/
    val upRecruit = MutableLiveData<Int>()

    //城市选择器上次选到的省、市、区
    var mSelectProvince: ProvinceModel? = null
    var mSelectCity: ProvinceModel? = null
    var mSelectDistrict: ProvinceModel? = null

    var tvPositionContent: SgClass? = null
    var tvJobTypeContent: SgClass? = null
    var tvExpectedSalaryContent: SgClass? = null
    var tvWelfareTreatmentContent: String = ""
    //福利待遇id，多个以","拼接
    var tvWelfareTreatmentId: String = ""
    //期望城市：bank_card 为城市id，bank_name 为城市名
    val mAddress = ArrayList<BankInfo>()

    var tvBirthContent: String? = null
    var tvJobStatusContent: SgClass? = null
    var tvExperience: SgClass? = null
    //行业资质证书id，多个以","拼接
    var tvCertificate: String = ""
    var tvCertificateName: String = ""

    fun getAttrList() {
        request({
            mApi.getAttrList(
                mapOf(
                    "recruit_position" to 1, "recruit_type" to 1, "recruit_salary" to 1, "recruit_welfare" to 1,
                    "recruit_job_wanted" to 1, "recruit_work_years" to 1, "recruit_cert" to 1
                ).getJsonRequestBody()
            )
        }, {
            // A null response is replaced by an empty AttrBean, so observers always receive a
            // non-null value.
            mAttrBean.value = it.data ?: AttrBean()
        }, {}, false)
    }

    /**
     * @param type 1 招聘，2 求职
     * @param expect 职位选"其他"时填的期望职位
     * @param gender 1 男，2 女
     */
    fun saveRecruit(id: Int?, type: Int, expect: String, remake: String, name: String, phone: String, gender: Int) {
        // recruit_class_id is 60 for type 1 and 61 for anything else. If the picked position is
        // named 其他, the typed expect text, trimmed, is sent as job_name. city_ids joins each
        // city's bank_card and uses an empty entry for null, so ids 12, null, 34 give "12,,34".
        val params = hashMapOf<String, Any?>(
            "recruit_class_id" to if (type == 1) 60 else 61,
            "job_id" to tvPositionContent?.class_id,
            "job_name" to if (tvPositionContent?.class_name == "其他") expect.trim() else tvPositionContent?.class_name,
            "recruit_type" to tvJobTypeContent?.class_id,
            "salary" to tvExpectedSalaryContent?.class_id,
            "welfare" to tvWelfareTreatmentId,
            "city_ids" to mAddress.joinToString(",") { it.bank_card ?: "" },
            "birthday" to tvBirthContent,
            "job_status" to tvJobStatusContent?.class_id,
            "work_years" to tvExperience?.class_id,
            "have_cert" to tvCertificateName,
            "cert" to tvCertificate,
            "overview" to remake,
            "contact" to name.trim(),
            "phone" to phone.trim(),
            "gender" to gender
        )
        // recruit_id is added only when an id is given; with id null the key is absent from the
        // body.
        if (id != null) params["recruit_id"] = id
        request({ mApi.saveRecruit(params.getJsonRequestBody()) }, {
            // The data's text is parsed as an Int. If that fails, the passed id is posted, or 0
            // when id is also null. For example, data whose text is 15.0 does not parse, so the
            // passed id is used.
            upRecruit.value = it.data?.toString()?.toIntOrNull() ?: id ?: 0
        })
    }
}
