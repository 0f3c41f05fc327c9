/*
 * Opens the PictureSelector gallery or camera for images only, from an Activity or a Fragment, so
 * the result returns to that caller's onActivityResult under the given request code. Every entry
 * point goes through compressed, which sets Glide as the image engine and turns on compression for
 * every pick. For gallery picks, gallery then adds single or multiple mode, the pick limit, a
 * four-column grid, a camera tile and no GIFs. Nothing is kept between calls; each call builds a
 * new selection and launches it with forResult.
 */
package com.example.dangerouscargodriver.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 选图、拍照（PictureSelector）。结果回到调用方的 onActivityResult（requestCode 默认 188），
 * 用 PictureSelector.obtainMultipleResult(data) 取出；每张都压缩过，上传用 compressPath
 */
object ImgVideoPickerUtils {

    /**
     * 相册单选
     */
    @JvmStatic
    fun openSinglePhoto(activity: Activity) {
        // Single mode with a limit of 1 under the default request code, so the result list holds
        // one item.
        gallery(PictureSelector.create(activity), PictureConfig.SINGLE, 1, PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 相册多选，最多 maxNum 张
     */
    @JvmStatic
    @JvmOverloads
    fun openSinglePhotoList(activity: Activity, maxNum: Int, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        gallery(PictureSelector.create(activity), PictureConfig.MULTIPLE, maxNum, requestCode)
    }

    /**
     * 相册多选，结果回到 Fragment（如底部弹窗）的 onActivityResult
     */
    @JvmStatic
    @JvmOverloads
    fun openSinglePhotoListFragment(fragment: Fragment, maxNum: Int, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        gallery(PictureSelector.create(fragment), PictureConfig.MULTIPLE, maxNum, requestCode)
    }

    /**
     * 拍照
     */
    @JvmStatic
    fun openCamera(activity: Activity) {
        openBaseCamera(activity, PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 拍照，结果带 requestCode 回来
     */
    @JvmStatic
    @JvmOverloads
    fun openBaseCamera(activity: Activity, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        // The camera path skips the gallery settings; the one photo taken is still compressed and
        // returned under requestCode.
        compressed(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()))
            .forResult(requestCode)
    }

    /**
     * 拍照（在 Fragment 里），结果回到这个 Fragment
     */
    fun openBaseCamera(fragment: Fragment, requestCode: Int) {
        compressed(PictureSelector.create(fragment).openCamera(PictureMimeType.ofImage()))
            .forResult(requestCode)
    }

    private fun gallery(selector: PictureSelector, mode: Int, maxNum: Int, requestCode: Int) {
        // isCamera(true) puts a take-photo tile in the grid, so a gallery pick can also return a
        // new photo; isGif(false) leaves GIFs out of the list.
        compressed(selector.openGallery(PictureMimeType.ofImage()))
            .selectionMode(mode)
            .maxSelectNum(maxNum)
            .imageSpanCount(4)
            .isCamera(true)
            .isGif(false)
            .forResult(requestCode)
    }

    // 每张都压缩（不设下限），调用方都取 compressPath
    private fun compressed(model: PictureSelectionModel) = model
        .imageEngine(GlideEngine)
        .isAndroidQTransform(true)
        .isCompress(true)
        .minimumCompressSize(0)

    /**
     * 选择器里的图片经 Glide 显示
     */
    private object GlideEngine : ImageEngine {
        // Each load starts a Glide request tied to the context the picker passes in.
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView?,
            callback: OnImageCompleteCallback?
        ) {
            // The long-image view and the completion callback are ignored; long images load into
            // the plain ImageView like any other image.
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            // Folder covers and grid cells use centerCrop, so the image fills the cell and the
            // overflow is cut off; the other two loads keep the whole image.
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }
    }
}
