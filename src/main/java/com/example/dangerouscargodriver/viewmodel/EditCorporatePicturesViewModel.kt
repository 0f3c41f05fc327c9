/*
 * Manages a company's picture list through the API: it loads the list into LiveData, deletes an
 * image by id and saves an image record. Uploading takes two steps: uploadImage sends the file as
 * multipart, then on success hands the returned path to saveImage with the same id. Every error
 * callback is empty, so failures change no LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyNewsModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditCorporatePicturesViewModel:BaseViewModel() {

    val imageListLiveData=MutableLiveData<ArrayList<CompanyNewsModel>>()
    var delImageLiveData=MutableLiveData<Any>()
    var saveImageLiveData=MutableLiveData<Any>()
    fun imageList(){
        request({
            mApi.imageList(getJsonRequestBody(mapOf()))
        },{
            // Observers get null when the response has no data or list.
            imageListLiveData.value= it.data?.list
        },{

        })
    }

    fun delImage(imageId:Int){
        request({
            mApi.delImage(getJsonRequestBody(mapOf("image_id" to imageId)))
        },{
            "删除成功".toast()
            delImageLiveData.value=it
        },{

        })
    }

    fun saveImage(imageId:Int?,image: String?){
        val map=HashMap<String, Any?>()
        // Both null and 0 leave image_id out, e.g. saveImage(0, "a.png") sends only
        // {"image":"a.png"}.
        if (imageId!=null&&imageId!=0){
            map["image_id"] = imageId
        }
        // The key is set even when image is null.
        map["image"] = image
        request({
            mApi.saveImage(getJsonRequestBody(map))
        },{
            saveImageLiveData.value=it
        },{

        })
    }
    fun uploadImage(path:String,imageId:Int){
        val file = File(path)
        val multipartType = MediaType.parse("multipart/form-data")  //发送给服务器要设置的格式
        val body = RequestBody.create(multipartType, file)  //这里尝试把图片转换为body
        val param = MultipartBody.Part.createFormData("image", file.name, body) //这里把图片数据和key对应起来
        //发送图片特殊 单独处理
        val upload = MediaType.parse("text/plain;charset=UTF-8")
        // Fixed form values sent as plain-text parts beside the file part.
        val typeBody: RequestBody = RequestBody.create(upload, "2")
        val compressBody: RequestBody = RequestBody.create(upload, "1")

        request({
            mApi.uploadFile(mapOf("type" to typeBody,"compress" to compressBody),param)
        },{
            // If data is null, saveImage still runs with a null image.
            saveImage(imageId, it.data?.path)
        },{

        })
    }
}
