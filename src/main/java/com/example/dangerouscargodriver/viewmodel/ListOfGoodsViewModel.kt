/*
 * Loads sg_class options and a filtered hazardous goods list, and deletes goods by id, publishing
 * each result through LiveData. hazardousGoodsList reads the filter fields when it builds its
 * request, so set them before calling it.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.livedata.EventLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

class ListOfGoodsViewModel : BaseViewModel() {

     /**
      * Sent as goods_category_id with each list request; it stays 0 until the caller sets it.
      */
     var goodsCategoryId = 0//货物品类
     /**
      * If its value is true when a list loads, every loaded item gets showClick = true; a null or
      * false value gives false.
      */
     var deleteModel = EventLiveData<Boolean>()

     var sgClassList = MutableLiveData<ArrayList<SgClass>>()

     fun attrList() {
        // Requests the sg_class attribute with flag 1; a null data sets sgClassList to null, and a
        // failure is ignored.
        request({ mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1))) }, success = {
            sgClassList.value = it.data?.sg_class

        }, {})
    }

    var sgClassId: String = ""
    var hazardousGoodsListLiveData = MutableLiveData<ArrayList<HazardousGoodsModel>>()
    fun hazardousGoodsList(goodsName: String) {
        request(
            {
                mApi.hazardousGoodsList(
                    getJsonRequestBody(
                        mapOf(
                            "goods_name" to goodsName
                            , "goods_category_id" to goodsCategoryId
                            , "sg_class_id" to sgClassId
                        )
                    )
                )
            }, {
                it.data?.list?.forEach {
                    it.showClick = deleteModel.value == true
                }
                hazardousGoodsListLiveData.value = it.data?.list
            }, {}
        )
    }

//    删除化学品
    var delCoGoodsLiveData = MutableLiveData<Any>()
    fun delCoGoods(ids: String?) {
        request(
            {
                mApi.delCoGoods(
                    getJsonRequestBody(
                        mapOf("goods_id" to ids)
                    )
                )
            }, {
                toast("删除成功")
                // The empty string carries no data; it only signals that the delete succeeded.
                delCoGoodsLiveData.value = ""
            },{
                toast("删除失败")
            }
        )
    }


}
