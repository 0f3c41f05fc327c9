/*
 * Renders one list row that shows a chosen truck as a card, or an add area when no truck is
 * chosen, as an item of a DslAdapter list. The host sets mTruckListBean, mTruckInfoBean or
 * mVehicleInformationModel and then rebinds with the matching payload string. onItemBind runs at
 * most one payload branch per bind and fills the photo, plate, ownership text and a row of tag
 * labels. Each tag builder clears that row, adds one styled TextView per non-empty value, and may
 * record weight, class ids and truck class in the public ts fields.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * Built with a Context that is kept for Glide loads and for creating the tag TextViews, rather
 * than the holder's context.
 */
class ItemOptionsCar(var context: Context) : DslAdapterItem() {
    init {
        itemTag = "ItemOptionsCar"
        itemLayoutId = R.layout.item_options_car
    }

    //点击+ 车辆列表
    var addSetCar: View.OnClickListener? = null

    //点击具体车辆
    var mTruckListBean: TruckListBean.ListDTO? = null

    //自由车辆
    var mTruckInfoBean: TruckInfoBean? = null
    /**
     * In the shown code tid is only ever cleared, by the replace button.
     */
    var tid: String? = null

    var mVehicleInformationModel: VehicleInformationModel? = null//车辆信息

    /**
     * The ts fields keep the last values written by llSelfOwnedTruckClass or llTruckClass and are
     * never reset here, so they can outlive a replace.
     */
    var tsTruckClass: String? = null
    var tsSgClass: String? = null
    var tsWeight: String? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // Replace drops both truck selections and tid and swaps the card back to the add area in
        // place, without asking the adapter to rebind; mVehicleInformationModel and the ts fields
        // are left as they were.
        itemHolder.tv(R.id.tv_replace_car)?.setOnClickListener {

            mTruckListBean = null
            mTruckInfoBean = null
            tid = null

            itemHolder.v<LinearLayout>(R.id.ll_add)?.visible()
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.gone()
            itemHolder.tv(R.id.tv_replace_car)?.gone()
        }

        // addSetCar may be null, which just leaves the add button without a click action.
        itemHolder.v<LinearLayout>(R.id.ll_add_car)?.setOnClickListener(addSetCar)

        // The add button's visibility depends only on whether the cached user's accountType
        // differs from "1"; a missing user or role also counts as different.
        itemHolder.v<LinearLayout>(R.id.ll_add_car)?.visibleOrGone(appViewModel.mUserInfo.value?.roleInfo?.accountType != "1")

        itemHolder.tv(R.id.tv_enter)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(itemHolder.context, VehicleInformationActivity::class.java)
            )
        }
        // The payload checks are chained with else-if, so if several payloads arrive together only
        // the first match, in this order, runs; a bind with no payloads only wires the listeners
        // and leaves the card content as it was.
        if (payloads.containsPayload("update_mTruckListBean")) {//更新选择车辆
            if (mTruckListBean != null) {
                "更新数据 ${GsonUtils.toJson(mTruckListBean)}".logd()

                //车辆图片
                itemHolder.img(R.id.ivTruckImg)?.let {
                    // List trucks get 10dp rounded corners, while the own-truck branch below loads
                    // the photo unrounded.
                    Glide.with(context).load(mTruckListBean?.truckPhoto)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f))))
                        .into(it)
                }
                //车牌号
                itemHolder.tv(R.id.tv_truck_no)?.let {
                    it.text = mTruckListBean?.truckNo
                }
                //车辆归属
                itemHolder.tv(R.id.tv_truck_belong)?.let {
                    it.text = "车辆归属:${mTruckListBean?.sourceName}"
                }
                // llTruckClassSelect only draws labels and does not write any ts field.
                llTruckClassSelect(itemHolder.v(R.id.ll_truck_class))
            }
            // These visibility calls run even when mTruckListBean is null, which is how this
            // payload can also switch the row back to the add area.
            itemHolder.v<LinearLayout>(R.id.ll_add)?.visibleOrGone(mTruckListBean == null)
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)
                ?.visibleOrGone(mTruckListBean != null)
            itemHolder.tv(R.id.tv_replace_car)
                ?.visibleOrGone(mTruckListBean != null)
        } else if (payloads.containsPayload("update_mTruckInfoBean")) {//更新自由车辆
            if (mTruckInfoBean != null) {
                "更新数据 ${GsonUtils.toJson(mTruckInfoBean)}".logd()

                //车辆图片
                itemHolder.img(R.id.ivTruckImg)?.let {
                    Glide.with(context).load(mTruckInfoBean?.truckPhoto)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(it)
                }
                //车牌号
                itemHolder.tv(R.id.tv_truck_no)?.let {
                    it.text = mTruckInfoBean?.truckNo
                }
                //车辆归属
                itemHolder.tv(R.id.tv_truck_belong)?.let {
                    it.text = "车辆归属:自有"
                }
                // Unlike the list branch, llTruckClass also stores tsWeight, tsSgClass and
                // tsTruckClass from mTruckInfoBean.
                llTruckClass(itemHolder.v(R.id.ll_truck_class))
            }
            itemHolder.v<LinearLayout>(R.id.ll_add)?.visibleOrGone(mTruckInfoBean == null)
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)
                ?.visibleOrGone(mTruckInfoBean != null)
            itemHolder.tv(R.id.tv_replace_car)
                ?.visibleOrGone(mTruckInfoBean != null)
        } else if (payloads.containsPayload("update_vehicle_information")) {//更新车辆信息
            // This branch shows data typed in by hand: the plate is blanked and the image reset to
            // the default truck icon, and the card is always shown, whether or not any tag was
            // built.
            itemHolder.tv(R.id.tv_truck_no)?.let {
                it.text = ""
            }
            //车辆图片
            itemHolder.img(R.id.ivTruckImg)?.let {
                it.setImageResource(R.mipmap.ic_truck)
            }
            //车辆归属
            itemHolder.tv(R.id.tv_truck_belong)?.let {
                it.text = "车辆归属:自有"
            }
            llSelfOwnedTruckClass(itemHolder.v(R.id.ll_truck_class))

            itemHolder.v<LinearLayout>(R.id.ll_add)?.gone()
            itemHolder.v<ConstraintLayout>(R.id.cl_truck)?.visible()
            itemHolder.tv(R.id.tv_replace_car)?.visible()
        }
    }

    //拼接车辆信息
    private fun llSelfOwnedTruckClass(view: LinearLayout?) {
        // Every builder clears the row first, so rebinding replaces labels instead of appending to
        // them.
        view ?: return
        view.removeAllViews()
        if (mVehicleInformationModel?.mWeight.dlcIsNotEmpty()) {
            textView("${mVehicleInformationModel?.mWeight}吨").apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            // Weight is stored as text, for example 12.5 gives "12.5", the same form the label
            // shows before its unit.
            tsWeight = mVehicleInformationModel?.mWeight.toString()
        }
        // An empty mSgClass list shows no class; only the first class is shown while tsSgClass
        // joins every class_id, e.g. ids 2 and 5 give "2,5".
        if (mVehicleInformationModel?.mSgClass?.firstOrNull()?.class_name.dlcIsNotEmpty()) {
            textView(mVehicleInformationModel?.mSgClass?.firstOrNull()?.class_name!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            tsSgClass =
                mVehicleInformationModel?.mSgClass?.map { it.class_id }?.joinToString(",")
        }
        if (mVehicleInformationModel?.mTruckClass?.class_name.dlcIsNotEmpty()) {
            textView(mVehicleInformationModel?.mTruckClass?.class_name!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            // The label shows class_name while tsTruckClass keeps class_id as text, for example id
            // 4 gives "4".
            tsTruckClass = mVehicleInformationModel?.mTruckClass?.class_id.toString()
        }
    }

    private fun llTruckClassSelect(view: LinearLayout?) {
        view ?: return
        view.removeAllViews()
        if (mTruckListBean?.weight.dlcIsNotEmpty()) {
            textView("${mTruckListBean?.weight}吨").apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
        }
        // split always returns at least one element, so get(0) does not throw; "3,7" shows only
        // "3", and a value with no comma is shown whole.
        if (mTruckListBean?.sgClass?.split(",")?.get(0).dlcIsNotEmpty()) {
            textView(mTruckListBean?.sgClass?.split(",")?.get(0)!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
        }
        if (mTruckListBean?.truckTypeName.dlcIsNotEmpty()) {
            textView(mTruckListBean?.truckTypeName!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
        }
    }

    private fun llTruckClass(view: LinearLayout?) {
        view ?: return
        view.removeAllViews()
        if (mTruckInfoBean?.weight.dlcIsNotEmpty()) {
            textView("${mTruckInfoBean?.weight}吨").apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            // tsWeight takes weight as it is here, without the toString used in the self-entered
            // path.
            tsWeight = mTruckInfoBean?.weight
        }
        // An empty sgClass list shows no class; the label shows the first name while tsSgClass
        // joins every id with commas.
        if (mTruckInfoBean?.sgClass?.firstOrNull()?.name.dlcIsNotEmpty()) {
            textView(mTruckInfoBean?.sgClass?.firstOrNull()?.name!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            tsSgClass =
                mTruckInfoBean?.sgClass?.map { it.id }?.joinToString(",")
        }
        if (mTruckInfoBean?.truckTypeName.dlcIsNotEmpty()) {
            textView(mTruckInfoBean?.truckTypeName!!).apply {
                view.addView(this)
                textViewMarginEnd(this)
            }
            // The label shows truckTypeName but tsTruckClass stores truckClass, so the two come
            // from different fields.
            tsTruckClass = mTruckInfoBean?.truckClass.toString()
        }
    }

    /**
     * Every tag label gets the same look: 14sp text, an orange colour resource, 5dp horizontal
     * padding and a rounded background drawable.
     */
    private fun textView(s: String): TextView {
        return TextView(context).apply {
            text = s
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.color_FF7F2F))
            setPadding(SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f), 0)
            setBackgroundResource(R.drawable.bg_log_rounded_fff2ea_5)
        }
    }

    /**
     * Must be called after addView: LinearLayout.addView gives the child
     * LinearLayout.LayoutParams, while a freshly built TextView has none and the cast would fail.
     */
    private fun textViewMarginEnd(textView: TextView) {
        (textView.layoutParams as LinearLayout.LayoutParams).apply {
            marginEnd = SizeUtils.dp2px(5f)
        }.also {
            // Assigning the params back makes the view request a new layout, so the 5dp end margin
            // takes effect.
            textView.layoutParams = it
        }
    }


}
