/*
 * Shows the company's pictures in a list backed by the view model's image list. The list has a
 * footer for adding a picture and per-item delete and replace buttons. Adding or replacing stores
 * the target image id and lets the user choose album or camera. On the picker result it launches a
 * 20:9 crop into the cache directory, then uploads the cropped file with that id. Delete and save
 * emissions both trigger a fresh fetch through initData, so the list is reloaded after each such
 * change.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEditCorporatePicturesBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.company.adapter.EditCorporatePicturesAdapter
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.EditCorporatePicturesViewModel
import com.luck.picture.lib.PictureSelector
import com.yalantis.ucrop.UCrop

import java.io.File

class EditCorporatePicturesActivity :
    BaseAmazingActivity<ActivityEditCorporatePicturesBinding,
            EditCorporatePicturesViewModel>(ActivityEditCorporatePicturesBinding::inflate) {
    /**
     * Target of the next upload: 0 for a new picture from the footer, otherwise the id of the item
     * being replaced. It is set before the picker opens and read when the crop result returns.
     */
    var image_id: Int = 0
    private var mEditCorporatePicturesAdapter = EditCorporatePicturesAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "编辑图片"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager =
            LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mEditCorporatePicturesAdapter
        // Inflated with the list as parent but not attached, so the adapter holds it as its
        // footer. Its add button calls imageUp(0).
        mEditCorporatePicturesAdapter.addFooterView(LayoutInflater.from(this)
            .inflate(R.layout.item_edit_corporate_pictures_footer,
                vb.rvList,
                false)
            .apply {
                findViewById<FrameLayout>(R.id.fl_add)?.setOnClickListener {
                    imageUp(0)
                }
            })
        // Registers both buttons so the child click listener receives their taps. A null image_id
        // on the tapped item falls back to 0, so replace then takes the same path as the footer's
        // add.
        mEditCorporatePicturesAdapter.addChildClickViewIds(R.id.tv_delete,R.id.tv_replace)
        mEditCorporatePicturesAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_delete -> {
                    mViewModel.delImage(mEditCorporatePicturesAdapter.data[position].image_id?:0)
                }
                R.id.tv_replace -> {
                    imageUp(mEditCorporatePicturesAdapter.data[position].image_id?:0)
                }
            }
        }
    }

    override fun initData() {
        mViewModel.imageList()
    }

    override fun createObserver() {
        mViewModel.imageListLiveData.observe(this) { list ->
            mEditCorporatePicturesAdapter.setList(list)
        }
        // Both delete and save results reload the list by calling initData, which requests
        // imageList again.
        mViewModel.delImageLiveData.observe(this) {
            initData()
        }
        mViewModel.saveImageLiveData.observe(this) {
            initData()
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private fun imageUp(image_id_: Int) {
        image_id = image_id_
        ActionSheet.showSheet(this, { position: Int ->
            // 100: pick from album, 200: take a photo
            when (position) {
                100 -> {
                    ImgVideoPickerUtils.openSinglePhotoList(this, 1)
                }

                200 -> {
                    ImgVideoPickerUtils.openBaseCamera(this)
                }
            }
        }, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result is checked first, for any request code. A crop starts only when at
        // least one item came back with a non-empty compressed path, and only the first item is
        // used.
        if (PictureSelector.obtainMultipleResult(data).size > 0 && DlcTextUtils().isNotEmpty(
                PictureSelector.obtainMultipleResult(data)[0].compressPath
            )
        ) {
            val options: UCrop.Options = UCrop.Options()
            options.setHideBottomControls(true)
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            options.setShowCropGrid(false)
            // Output goes to a new cacheDir file named from System.currentTimeMillis plus ".jpg".
            // The 1000x450 limit matches the 20:9 ratio, since 1000/450 = 20/9.
            UCrop.of(
                Uri.fromFile(File(PictureSelector.obtainMultipleResult(data)[0].compressPath)),
                Uri.fromFile(
                    File(
                        cacheDir,
                        System.currentTimeMillis().toString() + ".jpg"
                    )
                )
            )
                .withAspectRatio(20F, 9F)
                .withMaxResultSize(1000, 450)
                .withOptions(options)
                .start(this)
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Reached only when the picker check found nothing and the crop returned RESULT_OK.
            // The output Uri's encoded path is uploaded with the image_id stored by imageUp.
            data?.let {
                UCrop.getOutput(it)?.let { it3 ->
                    if (it3.encodedPath != null) {
                        mViewModel.uploadImage(it3.encodedPath, image_id)
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            toast("图片裁剪错误")
        }
    }

}
