/*
 * Backs the report form for a post or comment. Images are uploaded one by one and each result is
 * posted to uploadFileInfo. The report then goes out with the collected paths.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 举报帖子或评论
 */
class ReportViewModel : BaseViewModel() {

    var uploadFileInfo = MutableLiveData<UploadFile>()

    var tipOffInteractionLogLiveData = MutableLiveData<Any?>()

    /**
     * 上传一张举报图片
     */
    fun uploadImage(path: String?) {
        // A path failing dlcIsNotEmpty is ignored with no message. The error lambda is empty, so a
        // failed upload posts nothing.
        if (path.dlcIsNotEmpty()) {
            val file = File(path!!)
            val part = MultipartBody.Part.createFormData(
                "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )
            val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
            val compress = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "1")
            request({ mApi.uploadFile(mapOf("type" to type, "compress" to compress), part) },
                { uploadFileInfo.value = it.data },
                { })
        }
    }

    /**
     * 举报
     * @param interactiveId 帖子id
     * @param commentId 评论id，0 或空为举报帖子本身
     */
    fun tipOffInteractionLog(
        interactiveId: Int?,
        commentId: Int?,
        reason: String?,
        description: String?,
        images: List<String>?
    ) {
        val map = HashMap<String, Any?>()
        map["id"] = interactiveId
        // Null or 0 leaves comment_id out, which reports the post itself. commentId 42 adds
        // comment_id 42 and reports that comment.
        if (commentId != null && commentId != 0) map["comment_id"] = commentId
        map["reason"] = reason
        map["description"] = description
        // Entries failing dlcIsNotEmpty are dropped. Null images becomes an empty list rather than
        // null.
        map["images"] = images?.filter { it.dlcIsNotEmpty() } ?: listOf<String>()
        request({ mApi.tipOffInteractionLog(map.getJsonRequestBody()) },
            { tipOffInteractionLogLiveData.value = it.data },
            { })
    }
}
