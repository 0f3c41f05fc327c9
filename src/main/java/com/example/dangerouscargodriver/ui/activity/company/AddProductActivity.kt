/*
 * Lets the user add or edit one product: a nonzero "goods_id" extra loads the existing record into
 * the fields, otherwise the form starts empty. Tapping the image area opens a camera or photo
 * picker, and the picked file comes back through onActivityResult. The view model then uploads it,
 * and the uploaded path is shown and later sent on save. Saving goes ahead only after
 * goodsNameVerification passes, and a successful save signals the product list to refresh before
 * closing.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityAddProductBinding
import com.example.dangerouscargodriver.ext.goodsNameVerification
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.AddProductViewModel
import com.luck.picture.lib.PictureSelector

class AddProductActivity : BaseAmazingActivity<ActivityAddProductBinding, AddProductViewModel>
    (ActivityAddProductBinding::inflate) {
    /**
     * Zero, the default when the extra is absent, means a new product; the same value is passed to
     * savePortalGoods as is.
     */
    private val goodsId by lazy { intent.getIntExtra("goods_id",0) }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text="添加产品"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rlUpDriving.setVorG(View.GONE)

        vb.etDetails.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts characters after each edit, so 42 characters shows "42/500"; a null
                // Editable shows 0.
                vb.tvLength.text = "${s?.length?:0}/500"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initData() {
        if (goodsId!=0){
            mViewModel.portalGoodsDetail(goodsId)
        }
    }

    override fun createObserver() {
        mViewModel.portalGoodsDetailLiveData.observe(this){
            vb.rlUpDriving.setImageSrc(it.goods_image)
            vb.etGoods.setText(it.goods_name)
            vb.etDetails.setText(it.goods_detail)
        }
        mViewModel.uploadImageLiveData.observe(this){
            vb.rlUpDriving.setImageSrc(it.path)
        }
        mViewModel.savePortalGoodsLiveData.observe(this){
            // Posts the list screen's name on the shared event model so that screen reloads before
            // this one closes.
            eventViewModel.refreshData.value="ProductManagementActivity"
            finish()
        }
    }


    override fun initListener() {
        setOnClick(vb.tvSave,vb.rlUpDriving)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_save->{
                if (goodsNameVerification(vb.etGoods.text)){
                    // The image path comes only from an upload made on this screen; without one it
                    // is null, even when an existing image was loaded.
                    mViewModel.savePortalGoods(vb.etGoods.text.toString(),mViewModel.uploadImageLiveData.value?.path,vb.etDetails.text.toString(),goodsId)
                }

            }
            R.id.rl_up_driving->{
                ActionSheet.showSheet(this,{
                    when(it){
                        200 -> ImgVideoPickerUtils.openBaseCamera(this)
                        //相片
                        100 ->
                            ImgVideoPickerUtils.openSinglePhotoList(this, 1)
                    }
                },null)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reads the picker result whatever the requestCode or resultCode, and uploads only the
        // first item's compressed path when it is non-empty.
        if (PictureSelector.obtainMultipleResult(data).size > 0) {
            if (DlcTextUtils().isNotEmpty(PictureSelector.obtainMultipleResult(data)[0].compressPath)) {
                mViewModel.uploadImage(PictureSelector.obtainMultipleResult(data)[0].compressPath)
            }
        }
    }
}
