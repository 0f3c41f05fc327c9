/*
 * Backs a company-registration form by fetching option lists, area data and company records, then
 * publishing each result to LiveData for the UI to observe. getAttrList is the entry point: it
 * stores the company, business and hazardous class lists, then loads a saved submission,
 * preselects a default company class, or loads an existing company. The other lookups are
 * independent, and each one writes only to its own LiveData field.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request

class ChemicalOneViewModel : BaseViewModel() {
    /**
     * 获取公司类型与经营范围
     */
    fun getAttrList(id: Int, coId: Int?) {
        request({
            mApi.getAttrList(
                getJsonRequestBody(
                    mapOf(
                        "company_class" to 4,
                        "business_class" to 3,
                        "hazardous_class" to 1
                    )
                )
            )
        }, {
            // The two class arrays are plain fields, so observers are not notified of them; only
            // the hazardous list is published. companyClassArray must be filled before the default
            // selection below reads it.
            companyClassArray = it.data?.company_class
            businessClassArray = it.data?.business_class
            hazardousClassArray.value = it.data?.hazardous_class
            // A nonzero id wins over coId: for id=5 and coId=7, only getCompanySettled(5) runs.
            if (id != 0) {
                //查看上次填写信息
                getCompanySettled(id)
            } else {
                // A null coId fails the == 0 test, so it goes to getCompanyInfoById and is sent as
                // a null co_id.
                if (coId == 0) {
                    // 填写新公司信息
                    companyClass.value = companyClassArray?.get(0)
                } else {
                    // 去查询公司信息
                    getCompanyInfoById(coId)
                }
            }
        }, {

        })
    }

    var companyClassArray: ArrayList<SgClass>? = null
    var businessClassArray: ArrayList<SgClass>? = null
    var hazardousChickArray: ArrayList<SgClass> = arrayListOf()
    var companyClass = MutableLiveData<SgClass>()       //公司类型
    var hazardousClassArray = MediatorLiveData<ArrayList<SgClass>>()      //危险性质
    var mAreaBean = MutableLiveData<AreaBean>()             //水晶码返回数据

    // 根据经纬度获取水晶码返回信息
    var addressId:String? = null
    /**
     * Null coordinates are sent as they are, and the response replaces mAreaBean.
     */
    fun getAreaByCoordinate(lng: Double?, lat: Double?) {
        request({
            mApi.getAreaByCoordinate(
                getJsonRequestBody(
                    mapOf(
                        "lng" to lng,
                        "lat" to lat
                    )
                )
            )
        }, {
            mAreaBean.value = it.data
        }, {

        })
    }

    /**
     * 查询其它信息
     */
    var mCompanySettledBean = MutableLiveData<CompanySettledBean>()
    fun getCompanySettled(auditId: Int) {
        request({
            mApi.getCompanySettled(
                getJsonRequestBody(
                    mapOf(
                        "audit_id" to auditId
                    )
                )
            )
        }, {
            mCompanySettledBean.value = it.data
        }, {

        })
    }

    /**
     *获取公司名称
     */
    var mCompanyInfoLiveData = MutableLiveData<CompanyDetailsModel>()
    /**
     * Lookup by name and class uses the same endpoint as getCompanyInfoById. It posts to its own
     * LiveData so observers can tell the two lookups apart.
     */
    fun getCompanyInfo(name: String, companyClass: Int) {
        request({
            mApi.getCompanyInfo(
                getJsonRequestBody(mapOf("co_name" to name, "co_class" to companyClass))
            )
        }, {
            mCompanyInfoLiveData.value = it.data
        }, {

        }, false)
    }

    var mCompanyInfoByIdLiveData = MutableLiveData<CompanyDetailsModel>()
    fun getCompanyInfoById(coId: Int?) {
        request({
            mApi.getCompanyInfo(
                getJsonRequestBody(
                    mapOf("co_id" to coId)
                )
            )
        }, {
            mCompanyInfoByIdLiveData.value = it.data
        }, {

        }, false)
    }
}
