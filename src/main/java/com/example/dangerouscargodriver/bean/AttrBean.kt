package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 属性列表（getAttrList）：请求里带了哪个键，就返回哪个列表
 */
class AttrBean : Serializable {
    var sg_class: ArrayList<SgClass>? = null //货物类型
    var truck_class: ArrayList<TruckClass>? = null //车辆类型
    var company_class: ArrayList<SgClass>? = null //公司类型
    var business_class: ArrayList<SgClass>? = null //经营范围
    var hazardous_class: ArrayList<SgClass>? = null //危险性质
    var warehouse_class: ArrayList<SgClass>? = null //仓库类型
    var recruit_position: ArrayList<SgClass>? = null //招聘职位
    var recruit_type: ArrayList<SgClass>? = null //求职类型
    var recruit_salary: ArrayList<SgClass>? = null //期望薪资
    var recruit_welfare: ArrayList<SgClass>? = null //福利待遇
    var recruit_job_wanted: ArrayList<SgClass>? = null //求职状态
    var recruit_work_years: ArrayList<SgClass>? = null //工作经验
    var recruit_cert: ArrayList<SgClass>? = null //证书
}
