/*
 * Shows the detail of one truck team as a list, with header rows, one row per car and a footer,
 * plus a bar of action buttons. A placeholder list is drawn first and is replaced when the team
 * detail arrives from the view model. The "type" intent extra picks which of the four buttons
 * (delete, add, dissolve, edit) are shown, and the add-carrier and delete-carrier results then
 * swap between the add and delete buttons. Each button opens a popup or dialog whose confirm
 * callback calls the view model, and observers on its live data dismiss the popup, reload the list
 * or finish the screen. Refresh events with the key "MotorcadeActivity" reload the detail, and
 * closing the screen posts "AddCarrierActivity" on the same channel.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMotorcadeBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.module.ArouterConstant
import com.example.dangerouscargodriver.ui.dialog.EditMotorcadeDialog
import com.example.dangerouscargodriver.view.TipPopupTitleNewTowWindow
import com.example.dangerouscargodriver.view.TipPopupTitleWindow
import com.example.dangerouscargodriver.viewmodel.MotorcadeViewModel
import androidx.recyclerview.widget.LinearLayoutManager

class MotorcadeActivity : BaseAmazingActivity<ActivityMotorcadeBinding, MotorcadeViewModel>(
    ActivityMotorcadeBinding::inflate
) {
    /**
     * Holds the add-carrier popup so the addCarrierState observer can dismiss it; it stays null
     * until tv_add is clicked.
     */
    var dialog: TipPopupTitleWindow? = null
    /**
     * One adapter is rendered twice: with placeholder rows in initView, then with the loaded
     * detail in createObserver.
     */
    val dslAdapter = DslAdapter()
    /**
     * Holds the delete-carrier popup so the delCarrierState observer can dismiss it after a
     * successful delete.
     */
    var mTipPopupTitleWindow : TipPopupTitleWindow? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车队详情"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        // Placeholder content shown until the detail arrives: five header rows, one car row and
        // one footer, with no data bound.
        dslAdapter.render{
            itemSpace(10,true)
            for (i in 0..4){
                dataItem(R.layout.item_motor_top,tag = "头部"){
                }
            }
            dataItem(R.layout.item_motor_middle, tag = "车辆"){
                itemBindOverride { itemHolder, itemPosition, _, _ ->
                    itemHolder.click(R.id.tv_look) {
                        ARouter.getInstance().build(ArouterConstant.MotorcadeDetailActivity)
                            .withInt("data", intent.getIntExtra("data", 0))
                            .navigation()
                    }
                    // Shows the tag list and the delete label in this row only; only the
                    // placeholder row binds iv_edit.
                    itemHolder.click(R.id.iv_edit) {
                        visible(itemHolder.v(R.id.rv_tag))
                        itemHolder.visible(R.id.tv_delete)
                    }
                }
            }
            dataItem(R.layout.item_motor_bottom, tag = "底部")
        }
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // "add" shows only tvAdd and "delete" shows only tvDelete. Any other value, including a
        // missing extra, shows dissolve and edit.
        val type = intent.getStringExtra("type")
        when(type){
            "add" ->{
                gone(vb.tvDelete)
                visible(vb.tvAdd)
                gone(vb.tvDissolve)
                gone(vb.tvEdit)
            }
            "delete" ->{
                visible(vb.tvDelete)
                gone(vb.tvAdd)
                gone(vb.tvDissolve)
                gone(vb.tvEdit)
            }
            else ->{
                gone(vb.tvDelete)
                gone(vb.tvAdd)
                visible(vb.tvDissolve)
                visible(vb.tvEdit)
            }
        }
    }

    override fun initData() {
        // The int extra "data" selects the team to load; it falls back to 0 when the extra is
        // missing.
        mViewModel.truckTeamDetail(intent.getIntExtra("data", 0))

    }

    override fun createObserver() {
        mViewModel.mTruckTeamDetailModelLiveData.observe(
            this
        ){
            // Clears every row before re-rendering, so repeated loads (refresh events, a
            // successful add) replace the list instead of appending to it.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render{
                itemSpace(10,true)
                // Two header rows: i = 0 shows the team name and i = 1 shows the car count.
                for (i in 0..1){
                    dataItem(R.layout.item_motor_top,tag = "头部"){
                        val title = itemView.findViewById<TextView>(R.id.tv_title)
                        if (i==0){
                            title.text = "车队名称"
                        }else{
                            title.text = "车辆数量"
                        }
                        val carrier = itemView.findViewById<TextView>(R.id.tv_content)
                        if (i==0){
                            carrier.text = it.team_name
                        }else{
                            carrier.text = it.car_number.toString()
                        }
                    }
                }

                // Adds one row per car. An empty car_list leaves only the two headers and the
                // footer.
                for (i in it.car_list){

                    dataItem(R.layout.item_motor_middle, tag = "车辆"){
                        val tvCar: TextView = itemView.findViewById(R.id.tv_number)
                        tvCar.text = i.car_number
                        val tvLicenseA: TextView = itemView.findViewById(R.id.tv_type_1)
                        tvLicenseA.text = i.license_a_car
                        val tvTag: TextView = itemView.findViewById(R.id.tv_tag)
                        tvTag.text = i.car_class_name

                        // Runs on each bind. The tv_look click forwards the screen's own "data"
                        // extra rather than anything from the car, so every car row opens the same
                        // detail screen.
                        itemBindOverride { itemHolder, itemPosition, _, _ ->
                            itemHolder.click(R.id.tv_look) {
                                ARouter.getInstance().build(ArouterConstant.MotorcadeDetailActivity)
                                    .withInt("data", intent.getIntExtra("data", 0))
                                    .navigation()
                            }
                            itemHolder.visible(R.id.tv_look)
                            // Only the exact string "1" shows tv_master. The explicit gone branch
                            // keeps a reused view holder from keeping a marker it showed for
                            // another car.
                            if (i.user_type=="1") {
                                itemHolder.visible(R.id.tv_master)
                            }else{
                                itemHolder.gone(R.id.tv_master)

                            }
                        }
                    }

                }
                dataItem(R.layout.item_motor_bottom, tag = "底部")
            }
        }
        // Reload when another screen asks this activity to refresh
        eventViewModel.refreshData.observe(this) { key ->
            when (key) {
                "MotorcadeActivity" -> {
                    // Re-requests the detail; the mTruckTeamDetailModelLiveData observer then
                    // rebuilds the list.
                    initData()
                }
            }
        }
        mViewModel.mDisbandTruckTeamLiveData.observe(this) {
            // After a successful disband, closes the screen, reloads the user info and posts an
            // empty string to refreshWorkEvent for any screen that observes it.
            if (it){
                finish()
                appViewModel.getUserInfo()
                eventViewModel.refreshWorkEvent.value = ""
            }
        }

        mViewModel.delCarrierState.observe(this){
            // After a delete, switches the buttons to the "add" layout without reloading the list.
            if (it){
                mTipPopupTitleWindow?.popDismiss()
                gone(vb.tvDelete)
                visible(vb.tvAdd)
                gone(vb.tvDissolve)
                gone(vb.tvEdit)
            }
        }

        mViewModel.addCarrierState.observe(this){
            // After an add, closes the popup, reloads the detail and switches the buttons to the
            // "delete" layout.
            if (it){
                dialog?.popDismiss()
                mViewModel.truckTeamDetail(intent.getIntExtra("data", 0))
                visible(vb.tvDelete)
                gone(vb.tvAdd)
                gone(vb.tvDissolve)
                gone(vb.tvEdit)
            }
        }


    }

    override fun initListener() {
        // Routes clicks on all four action buttons to onClick below.
        setOnClick(vb.tvDissolve,vb.tvEdit,vb.tvDelete,vb.tvAdd)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_dissolve -> {
                TipPopupTitleNewTowWindow(
                    this,
                    "提示",
                    "您将解散车队，该操作无法恢复，是否确认解散？",
                    {
                        // Runs only when the user confirms; disbandTruckTeam is called with no
                        // argument.
                        mViewModel.disbandTruckTeam()

                    },
                    "确定",
                    "取消",
                ).showPopupWindow()
            }
            R.id.tv_edit -> {
                // Does nothing until the detail has loaded; the dialog gets the current detail
                // object.
                mViewModel.mTruckTeamDetailModelLiveData.value?.let {
                    EditMotorcadeDialog().newInstance(it).show(supportFragmentManager, "EditMotorcadeDialog")

                }

            }
            R.id.tv_delete -> {
                 mTipPopupTitleWindow = TipPopupTitleWindow(
                    this,
                    "操作提示",
                    "删除后将从您的承运商列表中移除确定删除该承运商？",
                    {
                        // Confirming before the detail has loaded, or without a carrier_id, deletes nothing.
                        mViewModel.mTruckTeamDetailModelLiveData.value?.carrier_id?.let { mViewModel.delCarrier(it) }
                    },
                    null,
                    isHideCancel = true
                )
                mTipPopupTitleWindow?.showPopupWindow()
            }
            R.id.tv_add -> {
                
                // The HTML message includes the contact from the last loaded detail; confirming
                // calls addCarrier with team_id.
                dialog = TipPopupTitleWindow(
                    this,
                    "确认添加",
                    "<font size='16'>确认添加</font><font color='#0060FB' size='16'>${mViewModel.mTruckTeamDetailModelLiveData.value?.contact}</font><font color='#666666' size='16'>为我的承运商？<br/><br/>添加成功后<br/><br/>可在派单发货>外协车辆>承运商车辆 进行派单<br/><br/>可在合同派单>外协车辆>承运商 进行派单</font>",
                    {
                        // Confirming before the detail has loaded, or without a team_id, adds nothing.
                        mViewModel.mTruckTeamDetailModelLiveData.value?.team_id?.let { mViewModel.addCarrier(it) }
                    }
                )
                dialog?.showPopupWindow()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts "AddCarrierActivity" on the shared refresh channel when this screen is destroyed,
        // so a screen that listens for that key can reload.
        eventViewModel.refreshData.value = "AddCarrierActivity"
    }
}
