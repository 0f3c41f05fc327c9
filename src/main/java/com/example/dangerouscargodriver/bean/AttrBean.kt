/*
 * Serializable attribute lists fetched in one response. Each field holds one category's options as
 * SgClass entries, except truck_class, which uses TruckClass. Any list missing from the response
 * stays null, so readers must handle null.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 属性列表（getAttrList）：每种属性按请求返回一组分类
 */
class AttrBean : Serializable {
    var sg_class: ArrayList<SgClass>? = null //危险品等级
    var warehouse_class: ArrayList<SgClass>? = null //仓储类型
    var business_class: ArrayList<SgClass>? = null //经营范围
    var hazardous_class: ArrayList<SgClass>? = null //危险品类别
    var company_class: ArrayList<SgClass>? = null //公司类型
    var recruit_position: ArrayList<SgClass>? = null //招聘职位
    var recruit_type: ArrayList<SgClass>? = null //求职类型（全职/兼职）
    var recruit_salary: ArrayList<SgClass>? = null //薪资
    var recruit_welfare: ArrayList<SgClass>? = null //福利待遇
    var recruit_job_wanted: ArrayList<SgClass>? = null //求职状态
    var recruit_work_years: ArrayList<SgClass>? = null //工作年限
    var recruit_cert: ArrayList<SgClass>? = null //行业资质证书
    var truck_class: ArrayList<TruckClass>? = null //车辆类型
}
