/*
 * A job posting or job-seeker profile; the plain fields hold ids for edit forms, and the _ext
 * fields hold their display text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 招聘/求职详情（发布成功分享、修改简历、编辑招聘回填）
 */
class RecruitDetailsModel : Serializable {
    var id: Int? = null
    var position_ext: String? = null //职位
    var recruit_type_ext: String? = null //全职/兼职
    var area_ext: String? = null //工作地区
    var salary_ext: String? = null //薪资
    var description: String? = null //岗位要求/工作内容
    var contact_name: String? = null
    var contact_phone: String? = null
    var company_name: String? = null
    var work_years: Int? = null //工作年限id
    var work_years_ext: String? = null
    /**
     * The age range runs from age_min to age; both are nullable Ints.
     */
    var age_min: Int? = null //最小年龄
    var age: Int? = null //最大年龄
    var cert: String? = null //行业资质证书id
    var cert_ext: String? = null
}
