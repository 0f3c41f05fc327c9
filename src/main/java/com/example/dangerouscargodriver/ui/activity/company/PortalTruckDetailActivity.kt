/*
 * Shows one truck's details: initData asks the view model for the truck whose id came in the
 * truck_id extra, and the observer fills the photo, type, load, length and carrier-class texts
 * each time the detail LiveData emits. Tapping the make button opens the reservation screen with
 * the same id. Tapping the carrier-class text opens a bottom dialog that lists the classes from
 * the last loaded detail in a four-column grid. Both click paths read state set elsewhere, so they
 * depend on the extra and on the LiveData value.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityPortalTruckDetailBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ui.activity.company.adapter.TextImageDialogXAdapter
import com.example.dangerouscargodriver.viewmodel.PortalTruckDetailViewModel
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class PortalTruckDetailActivity :
    BaseAmazingActivity<ActivityPortalTruckDetailBinding, PortalTruckDetailViewModel>(ActivityPortalTruckDetailBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆详情"

        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // A missing truck_id extra gives 0, which is still sent to the view model as the id.
        mViewModel.portalTruckDetail(intent.getIntExtra("truck_id", 0))
    }

    override fun createObserver() {
        mViewModel.mPortalTruckDetailModelLiveData.observe(this) {
            // DiskCacheStrategy.ALL keeps both the source image and its resized versions on disk.
            Glide.with(this).load(it.truckPhoto).diskCacheStrategy(DiskCacheStrategy.ALL).into(vb.ivTruck)

            vb.tvTruckClass.text = it.truckTypeName
            vb.tvWeight.text = "车辆载重：${it.weight}吨"

            vb.tvLength.text = "车辆长度：${it.length}米"
            // Class names are joined by commas, so names A and B show as A,B, and an empty list
            // leaves only the label.
            vb.tvClassCarrier.text =
                "承运类别：${it.sgClass.map { dto -> dto.name }.joinToString(",")}"
        }
    }

    override fun initListener() {
        setOnClick(vb.tvMake, vb.tvClassCarrier)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_make -> {
                // Reads the extra again instead of the loaded detail, so the id passed on matches
                // the one requested even before any data arrives.
                startActivity(
                    Intent(
                        this,
                        VehicleReservationActivity::class.java
                    ).putExtra("truck_id", intent.getIntExtra("truck_id", 0))
                )
            }

            R.id.tv_class_carrier -> {
                BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_query_star) {
                    @SuppressLint("SetTextI18n")
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        //关闭窗口
                        v?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                            dialog?.dismiss()
                        }

                        val recyclerView = v?.findViewById<RecyclerView>(R.id.rv_list)
                        v?.findViewById<TextView>(R.id.tv_title)?.text = "承运类别"

                        // Four columns, and getSpanSize returning 1 keeps every item one column
                        // wide, so each row holds four classes.
                        val manager = GridLayoutManager(v?.context, 4)
                        manager.isSmoothScrollbarEnabled = false
                        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {

                                return 1
                            }

                        }

                        recyclerView?.layoutManager = manager

                        val adapter = TextImageDialogXAdapter()

                        recyclerView?.adapter = adapter

                        // Uses the value present when the dialog opens, so if the detail has not
                        // loaded yet this passes null.
                        adapter.setList(mViewModel.mPortalTruckDetailModelLiveData.value?.sgClass)

                        // The layout's tv_hit view is hidden for this dialog.
                        v?.findViewById<TextView>(R.id.tv_hit)?.gone()
                    }

                }).setMaskColor(ContextCompat.getColor(this, R.color.black30)).show()
            }
        }
    }

}
