/*
 * Bottom sheet for entering a cargo name, UN code and CAS number, in one of three modes chosen by
 * its constructor arguments. Confirm builds a new HazardousGoodsModel from the inputs. In edit or
 * type-0 mode that model goes straight to block. Otherwise CargoNameViewModel posts it to the
 * server, the saved copy comes back through savedLiveData, and createObserver forwards it to block
 * before closing.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.databinding.DialogCargoNameBottomBinding
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 货物名称：填写名称、UN 编号、CAS 号。
 * 给了 hazardousGoodsModel 是修改（改好的交给 block，由调用方保存）；type 为 0 只取填写的货物（不保存）；
 * 否则新增到我的货物列表，保存成功后交给 block。
 */
class CargoNameBottomDialog(
    var type: Int = 1,
    var hazardousGoodsModel: HazardousGoodsModel? = null,
    var block: ((HazardousGoodsModel) -> Unit)? = null
) : BaseBottomDialogFragment<CargoNameViewModel, DialogCargoNameBottomBinding>(DialogCargoNameBottomBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        hazardousGoodsModel?.let {
            vb.tvTitle.text = "修改货物"
            // goods_name is preferred, falling back to hazardous_goods_cn_name, then to an empty
            // field.
            vb.etName.setText(it.goods_name ?: it.hazardous_goods_cn_name ?: "")
            vb.etUnCode.setText(it.un_code ?: "")
            vb.etCas.setText(it.cas ?: "")
        }
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvConfirm.setOnClickListener {
            val name = vb.etName.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入货物名称")
                return@setOnClickListener
            }
            // A new object is built instead of changing the passed-in one, so the caller's model
            // stays as it was. In edit mode, fields the form does not show are copied over from
            // the old model.
            val model = HazardousGoodsModel().apply {
                hazardousGoodsModel?.let { old ->
                    goods_id = old.goods_id
                    sg_class_id = old.sg_class_id
                    sg_class_name = old.sg_class_name
                    goods_category_id = old.goods_category_id
                    goods_category_name = old.goods_category_name
                    hazardous_goods_cn_name = old.hazardous_goods_cn_name
                }
                goods_name = name
                un_code = vb.etUnCode.text.toString().trim()
                cas = vb.etCas.text.toString().trim()
            }
            // Edit mode wins over type: when a model was given, nothing is saved here even if type
            // is not 0.
            if (hazardousGoodsModel != null || type == 0) {
                block?.invoke(model)
                dismiss()
            } else {
                mViewModel.save(model)
            }
        }
    }

    override fun createObserver() {
        // Fires only after a successful save with non-null data, so block gets the server's copy
        // and not the local model.
        mViewModel.savedLiveData.observe(viewLifecycleOwner) {
            toast("添加成功")
            block?.invoke(it)
            dismiss()
        }
    }
}

class CargoNameViewModel : BaseViewModel() {
    val savedLiveData = MutableLiveData<HazardousGoodsModel>()

    /**
     * Only name, UN code and CAS are sent; class and category ids are not part of this request.
     */
    fun save(model: HazardousGoodsModel) = request({
        mApi.miscSaveHazardousGoods(mapOf(
            "goods_name" to model.goods_name,
            "un_code" to model.un_code,
            "cas" to model.cas
        ).getJsonRequestBody())
    }, {
        // A success response without data leaves savedLiveData untouched, so the dialog stays
        // open.
        it.data?.let { saved -> savedLiveData.value = saved }
    })
}
