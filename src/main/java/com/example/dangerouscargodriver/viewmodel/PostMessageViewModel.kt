/*
 * Uploads picked images and saves a forum post through mApi, publishing the server results through
 * LiveData. uploadImage builds one multipart request per image, starts all of them concurrently
 * inside one viewModelScope coroutine, and then awaits them and posts each successful UploadFile
 * to uploadFileInfo. saveNewsInteraction packs the content and the usable image paths into a JSON
 * body and posts the reply to saveNewsInteractionLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.onError
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.ResultResponse
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PostMessageViewModel: BaseViewModel() {
    /**
     * Receives one value per successful upload rather than a list, so observers see the uploaded
     * files arrive one at a time.
     */
    var uploadFileInfo = MutableLiveData<UploadFile>()
    /**
     * 保存详情
     */
    var saveNewsInteractionLiveData = MutableLiveData<Any>()

    /**
     * 上传图片
     */
    fun uploadImage(list: List<LocalMedia>) {
        //异步返回地址
        val imageUrlList = mutableListOf<Deferred<ResultResponse<UploadFile>?>?>()
        // Running in viewModelScope ties every upload to the view model's lifetime and sets
        // LiveData on the main thread.
        viewModelScope.launch {
            //这里要是进行异步操作，不然后面的请求数据顺序是按照发送后台的时间为顺序
            //也就是异步的含义，你无法控制那个请求快，哪个请求慢
            //也就是造成无法按集合里面的数据顺序，
            list.forEach { image->
                //普通的有网络请求和文件上传操作
                val imageFile = File(image.compressPath)
                //创建图片请求体
                val reqFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
                //图片表单部分
                val filePart = MultipartBody.Part.createFormData("image",imageFile.name,reqFile)

                //创建请求参数体
                val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
                // These two text fields are sent with every upload in the batch.
                val compress = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "1")
                logd("发送请求 ----------")
                // async starts the upload right away without waiting for it, so all images upload
                // concurrently before any result is awaited.
                val result = async {
                    try {
                        mApi.uploadFile(mapOf("type" to type, "compress" to compress), filePart)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that cancelling the scope stops the upload
                        // instead of turning it into a null result.
                        throw e
                    } catch (e: Exception) {
                        // Other errors are handled here and become null, so one failed upload does
                        // not cancel its sibling uploads or the awaiting loop.
                        onError(e) {}
                        null
                    }
                }
                logd("封装请求 ----------")
                imageUrlList.add(result)
            }
            //再异步回来返回进行同部操作
            imageUrlList.forEach {deferred ->
                logd( "同步请求 ----------")
                // Awaiting in list order means results are published in the same order as the
                // input images, even if later uploads finish first; a failed upload posts nothing.
                val result = deferred?.await()
                // Skips posting when the upload failed or the response carries no data.
                result?.data?.let { uploadFileInfo.value = it }
            }
        }
    }

    /**
     * 保存论坛消息
     */
    fun saveNewsInteraction(content: String?, images: List<String?>?) {
        val map = HashMap<String, Any?>()
        map["content"] = content
        val tempImages =  mutableListOf<Map<String, String?>>()
        images?.forEach {
            // Entries that fail dlcIsNotEmpty are dropped, and each remaining path is wrapped as a
            // map with the key "path".
            if (it.dlcIsNotEmpty()) {
                val tempImageMap = mapOf("path" to it)
                tempImages.add(tempImageMap)
            }
        }
        // The "images" key is left out of the body entirely when no path survives.
        if (tempImages.dlcIsNotEmpty()) {
            map["images"] = tempImages
        }
        // The error callback is empty, so a failed save posts nothing to
        // saveNewsInteractionLiveData.
        request(
            {mApi.saveNewsInteraction(getJsonRequestBody(map))},
            {
                saveNewsInteractionLiveData.value = it
            },
            {

            }
        )
    }
}
