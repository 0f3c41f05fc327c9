/*
 * Holds the state of the contract dispatch form and the requests around it. Form fields live in
 * plain properties, and mContractResourceModel is the body sent when saving a template. Lookups
 * such as capacity, carriers, coordinates and upload results come back through LiveData.
 * sgTemplateList hands its result to a callback instead, and getAttrList fills sgClassList
 * directly, so that list has no observer and stays null until the request succeeds.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CapacityListModel
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.LatAndLngModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.SgTemplateModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 合同派单：填写订单（合同、装卸货地、货物、装货时间、运单），选运力或承运商后派单；发货模板
 */
class ContractResourceViewModel : BaseViewModel() {

    var contract: ContractModel? = null
    var mHistoryLoadBean: HistoryLoadBean? = null //装货地
    var mHistoryToBean: HistoryLoadBean? = null //卸货地
    var mContractResourceModel = ContractResourceModel()

    //派单人：0 当前账号（给自己派单），1 企业人员账号
    var mOrderAssignor = 0

    /**
     * 装货时间：时间弹窗给的 "yyyy-MM-dd HH:mm" 文字，存成 Date，表单按日期格式写回订单
     */
    var mStartDate: Any? = null
        set(value) {
            // A String is parsed with the pattern yyyy-MM-dd HH:mm and stored as a Date. Any other
            // value, including null or an existing Date, is kept as given. Text in another pattern
            // makes parse throw a ParseException.
            field = (value as? String)?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(it) } ?: value
        }

    //危险品类别
    var sgClassList: ArrayList<SgClass>? = null

    val mOrderAppointPermissionShowLiveData = MutableLiveData<Boolean>()
    val mLatAndLngModelLiveData = MutableLiveData<LatAndLngModel>()
    val getCapacityListLiveData = MutableLiveData<ArrayList<CapacityListModel>>()
    val appointContractOrderLiveDate = MutableLiveData<Int>()
    val mSaveSgTemplateLiveData = MutableLiveData<Boolean>()
    val uploadFileInfo = MutableLiveData<UploadFile>()
    val carrierListLiveData = MutableLiveData<ArrayList<CarrierListModel>>()

    fun getAttrList() {
        // Failures are ignored, and a reply without sg_class sets the list to null.
        request({ mApi.getAttrList(mapOf("sg_class" to 1).getJsonRequestBody()) }, { sgClassList = it.data?.sg_class }, {}, false)
    }

    /**
     * 当前账号的角色能否给自己派单（订单配置里选中的角色）
     */
    fun getOrderAppointPermission() {
        request({ mApi.getOrderAppointPermission(mapOf<String, Any?>().getJsonRequestBody()) }, {
            val roleId = appViewModel.mUserInfo.value?.roleInfo?.roleId
            // True only if some returned role has the current user's role id. Null data gives null
            // == true, which is false.
            mOrderAppointPermissionShowLiveData.value = it.data?.any { role -> role.role_id == roleId } == true
        })
    }

    /**
     * 可派单的自有运力：phone 为某人的（默认当前账号），为空时是企业全部的
     */
    fun getCapacityList(phone: String? = appViewModel.mUserInfo.value?.baseInfo?.phone) {
        // The default phone is read from the user info at call time, and passing null asks for the
        // whole company's capacity.
        request({ mApi.getCapacityList(mapOf("phone" to phone).getJsonRequestBody()) }, {
            getCapacityListLiveData.value = it.data ?: arrayListOf()
        })
    }

    //企业的承运商
    fun carrierList() {
        request({ mApi.toolsCarrierList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) }, {
            carrierListLiveData.value = it.data?.list ?: arrayListOf()
        })
    }

    fun appointContractOrder(model: ContractResourceModel) {
        request({ mApi.appointContractOrder(getJsonRequestBody(model)) }, {
            // Shows the server message or a fallback text, then posts the returned Int.
            toast(it.message ?: "派单成功")
            appointContractOrderLiveDate.value = it.data
        })
    }

    fun saveSgTemplate() {
        // Sends the current mContractResourceModel rather than a parameter, so the template
        // matches whatever the form holds at that moment.
        request({ mApi.saveSgTemplate(getJsonRequestBody(mContractResourceModel)) }, {
            toast("模板保存成功")
            mSaveSgTemplateLiveData.value = true
        })
    }

    //合同派单的发货模板
    fun sgTemplateList(block: (ArrayList<SgTemplateModel>) -> Unit) {
        request({ mApi.sgTemplateList(mapOf("sg_template_type" to 2, "limit" to 100).getJsonRequestBody()) }, {
            // A missing list still calls block, with an empty list.
            block(it.data?.list ?: arrayListOf())
        })
    }

    fun uploadImage(path: String) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        // The type and compress parts go as plain text fixed at 0 and 1.
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
        val compress = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "1")
        request({ mApi.uploadFile(mapOf("type" to type, "compress" to compress), part) }, { uploadFileInfo.value = it.data })
    }

    /**
     * 按装卸货地名称取坐标与里程；取不到时也发出（空的），派单照常进行
     */
    fun getDistanceByAreaName(fromName: String?, toName: String?) {
        request({ mApi.getDistanceByAreaName(mapOf("from_name" to fromName, "to_name" to toName).getJsonRequestBody()) }, {
            // Falling back to an empty LatAndLngModel means observers get a value even when the
            // reply has no coordinates.
            mLatAndLngModelLiveData.value = it.data ?: LatAndLngModel()
        }, {
            // A refused token opens the login screen instead, so the dispatch does not go on.
            if (!it.isTokenInvalid()) mLatAndLngModelLiveData.value = LatAndLngModel()
        })
    }
}
