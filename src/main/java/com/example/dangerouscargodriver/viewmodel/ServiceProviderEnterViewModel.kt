/*
 * Drives a company enrollment form: it uploads images, runs ID card and business licence
 * recognition, checks a face image, looks up an existing company, submits the application and
 * loads an earlier one. Each server call goes through the inherited request helper, and each
 * result is posted to a LiveData field that the screen observes. faceVerify reads the ID number
 * from mCardFrontMustLiveData, so the front of the ID card must be uploaded and recognised first.
 * companySettled reads the licence fields from mBusinessLicense, so the caller must fill that
 * object before submitting.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.base.FaceVerifyModel
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CheckIdCardBean
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.DiscernBusinessLicenseModel
import com.example.dangerouscargodriver.bean.GoodsBean
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ServiceProviderEnterViewModel : BaseViewModel() {
    /**
     * Whatever the caller has set here when companySettled runs is sent as the licence fields.
     */
    var mBusinessLicense = BusinessLicense()

    var faceVerifyLiveData = MutableLiveData<FaceVerifyModel>()
    var mCardFrontMustLiveData = MutableLiveData<CheckIdCardBean>()
    var mCardBackMustLiveData = MutableLiveData<UploadFile>()
    var mEnterpriseLogoLiveData = MutableLiveData<UploadFile>()
    var mDiscernBusinessLicenseModelLiveData = MutableLiveData<DiscernBusinessLicenseModel>()
    var mCompanyDetailsModelLiveData = MutableLiveData<CompanyDetailsModel>()
    var companySettledLiveData = MutableLiveData<GoodsBean>()
    var mCompanySettledBeanLiveData = MutableLiveData<CompanySettledBean>()
    /**
     * The id_card value is taken from the last front-card recognition and is null if there was
     * none. The third request block is the error handler, and it is empty here, so a failure
     * leaves faceVerifyLiveData unchanged.
     */
    fun faceVerify(imageBase:String,name:String?){
        request(
            { mApi.faceVerify(
                getJsonRequestBody(mapOf("name" to name,"id_card" to mCardFrontMustLiveData.value?.idcard,"image" to imageBase))) },
            {
                faceVerifyLiveData.value = it.data
            },
            { }
        )
    }
    //上传图片
    fun uploadImage(path: String, position: Int) {
        val file = File(path) //path 图片地址
        val requestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            file
        )
        // Plain-text form field named type, sent with every upload.
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "2")
        val fileBody = MultipartBody.Part.createFormData("image", file.name, requestBody)
        request(
            {
                // The when has only an else branch, so every position uses the same upload call.
                when(position){
                    else-> mApi.uploadFile(mapOf("type" to type),fileBody)
                }

            },
            {
                // position only picks what happens after a successful upload. For example, 10000
                // or 10001 runs front ID recognition with side 1, while positions outside the
                // listed pairs discard the upload result.
                when(position){
                    10000,10001->{
                        request(
                            { mApi.discernIdCard(getJsonRequestBody(mapOf("side" to 1,"img" to it.data?.path))) },
                            { mCheckIdCardBean ->
                                mCardFrontMustLiveData.value = mCheckIdCardBean.data?.apply {
                                    // Keeps the uploaded path on the recognised card so the front
                                    // image URL can be submitted later.
                                    imageUrl = it.data?.path
                                }
                            },
                            { mCardFrontMustLiveData.value = null }
                        )
                    }
                    // The back of the ID card is not recognised, so only the upload result is
                    // posted.
                    20000,20001->{
                        mCardBackMustLiveData.value = it.data
                    }
                    // If licence recognition fails, a model holding only the image URL is posted,
                    // so the screen still gets the image without the recognised fields.
                    30000,30001->{
                        request(
                            { mApi.discernBusinessLicense(getJsonRequestBody(mapOf("img" to it.data?.path))) },
                            { mDiscernBusinessLicenseModel ->
                                mDiscernBusinessLicenseModelLiveData.value = mDiscernBusinessLicenseModel.data?.apply {
                                    imageUrl = it.data?.path
                                }
                            },
                            { _ ->
                                val mDiscernBusinessLicenseModel = DiscernBusinessLicenseModel()
                                mDiscernBusinessLicenseModel.imageUrl = it.data?.path
                                mDiscernBusinessLicenseModelLiveData.value = mDiscernBusinessLicenseModel
                            }
                        )
                    }

                    40000,40001->{
                        mEnterpriseLogoLiveData.value = it.data
                    }

                }
            },
            {
                //onError
            }
        )
    }

    /**
     * The success block is empty. Company details are read only from the error-path object, and
     * only when isEnterpriseExistence is true.
     */
    fun getCompanyInfo(coName:String){
        request(
            { mApi.getCompanyInfo(getJsonRequestBody(mapOf("co_name" to coName,"co_class" to 235))) },
            { },
            {
                if (it.isEnterpriseExistence == true){
                    // The data field is a JSON string. It is parsed into a map, its data key is
                    // serialised again, and that JSON is then parsed into CompanyDetailsModel.
                    val type = object : TypeToken<Map<String?, Any?>?>() {}.type
                    val data = GsonUtils.toJson(GsonUtils.fromJson<Map<String, Any>>(it.data, type)["data"])
                    mCompanyDetailsModelLiveData.value = GsonUtils.fromJson(data,CompanyDetailsModel::class.java)
                }
            },
            false
        )
    }
    fun companySettled(
        companyName: String?,
        contactList:ArrayList<CompanyContactModel>?,
        legalPerson: String?,
        district: String?,
        address: String?,
        companyDesc:String?,
        auditId:Int?,
        cardFrontMustIdCard: String?,
        cardFrontMustUrl: String?,
        cardBackMustUrl: String?,
        faceVerifyLogId:String?,
        businessLicenseUrl:String?,
        logoUrl:String?
    ){
        // company_type 235 matches the co_class used in getCompanyInfo. Note that
        // legal_person_idcard_1 takes the back image URL and legal_person_idcard_2 takes the front
        // one.
        val map = hashMapOf<String, Any?>().apply {
            put("company_type",235)
            put("company_name",companyName)
            put("contact_list",contactList)
            put("legal_person",legalPerson)
            put("legal_person_idcard",cardFrontMustIdCard)
            put("legal_person_idcard_1",cardBackMustUrl)
            put("legal_person_idcard_2",cardFrontMustUrl)
            put("legal_person_log_id",faceVerifyLogId)
            put("district",district)
            put("address",address)
            put("business_license",businessLicenseUrl)
            put("logo",logoUrl)
            put("company_desc",companyDesc)
            put("registered_capital", mBusinessLicense.registeredCapital)
            put("credit_code", mBusinessLicense.creditCode)
            put("registration_authority", mBusinessLicense.registrationAuthority)
            put("date_of_establishment", mBusinessLicense.dateOfEstablishment)
            put("business_license_term", mBusinessLicense.businessLicenseTerm)
            put("business_license_type_of_enterprise", mBusinessLicense.businessLicenseTypeOfEnterprise)
            put("business_license_scope_of_business", mBusinessLicense.businessLicenseScopeOfBusiness)
        }
        // audit_id is added only when it passes dlcIsNotEmpty and is above zero. For example, null
        // or 0 leaves the key out, while 12 adds it.
        if (auditId.dlcIsNotEmpty()){
            if (auditId!! >0){
                map["audit_id"] = auditId
            }
        }
        request(
            { mApi.companySettled(getJsonRequestBody(map)) },
            {
                // Empty error handler, so a failed submission posts nothing.
                companySettledLiveData.value = it.data
            },
            { }
        )
    }
    /**
     * Loads an earlier application by its audit id, and a null id is sent as it is.
     */
    fun getCompanySettled( auditId:Int?) {
        request(
            { mApi.getCompanySettled(getJsonRequestBody(mapOf("audit_id" to auditId))) },
            {
                mCompanySettledBeanLiveData.value = it.data
            },
            { }
        )
    }
}
