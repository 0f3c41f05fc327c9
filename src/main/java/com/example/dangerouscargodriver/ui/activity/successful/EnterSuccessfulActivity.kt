/*
 * Shows the registration success page as one RecyclerView whose rows depend on the type extra. The
 * two company types load a company prompt; every other value, including a missing extra, loads the
 * individual-owner data. initView sets up the list and the scrolling background, initData asks for
 * one location fix and passes its adCode to the view model, and createObserver builds the rows
 * from whichever LiveData fires. Both observers then report a page status of 9 for company types
 * or 8 otherwise. The location client is kept in a field so onDestroy can stop and release it.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEnterSuccessfulBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.recommended.item.SgListDslItem
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.EnterSuccessfulViewModel

class EnterSuccessfulActivity : BaseAmazingActivity<ActivityEnterSuccessfulBinding, EnterSuccessfulViewModel>(ActivityEnterSuccessfulBinding::inflate) {

    /**
     * Values compared with the type extra; only CORPORATION and CHEMICALENGINEERING are tested on
     * this page, so INDIVIDUALOWNER behaves like any other value.
     */
    companion object {
        val INDIVIDUALOWNER = "Individual owner"//车主
        val CORPORATION = "corporation"
        val CHEMICALENGINEERING = "Chemical engineering"
    }

    val dslAdapter = DslAdapter()

    /**
     * Set by getGaoDeLets and cleared in onDestroy; null until the first location request.
     */
    private var locationClient: AMapLocationClient? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "入驻成功"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // A null or unknown type picks the individual-owner background; the same two-way test
        // later decides the data request and the page status.
        if (intent.getStringExtra("type") == CORPORATION || intent.getStringExtra("type") == CHEMICALENGINEERING) {
            vb.ivRv.setImageResource(R.mipmap.ic_successful_bg_company)
        } else {
            vb.ivRv.setImageResource(R.mipmap.ic_successful_bg)
        }
        dslAdapter.render { }
        vb.rvDsl.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Shifting the background up by the list's scroll offset makes it move with the
                // content: an offset of 120 px gives translationY -120.
                val verticalOffset = recyclerView.computeVerticalScrollOffset()
                vb.ivRv.translationY = -verticalOffset.toFloat()
            }
        })
    }

    override fun initData() {
        // The listener receives the location result, and its adCode selects the region for either
        // request; the location option asks for a single fix.
        getGaoDeLets {
            if (intent.getStringExtra("type") == CORPORATION || intent.getStringExtra("type") == CHEMICALENGINEERING) {
                mViewModel.settledSuccessPrompt(it.adCode)
            } else {
                mViewModel.getDate(it.adCode)
            }
        }
    }

    /**
     * Creates a new location client on the application context, configures it for one
     * high-accuracy fix, and starts it; the caller's listener receives the result.
     */
    private fun getGaoDeLets(listener: AMapLocationListener) {
        //初始化定位
        val mlocationClient = AMapLocationClient(BaseApplication.getAppContext())
        locationClient = mlocationClient
        //设置定位回调监听
        mlocationClient.setLocationListener(listener)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次,默认为false
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.isOnceLocation = true

        //获取最近3s内精度最高的一次定位结果：
        //如果设置其为true，setOnceLocation(boolean isOnceLocation)会强制为true。
        mLocationOption.isOnceLocationLatest = true

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption)
        // The client is kept in a field and is stopped and destroyed in onDestroy. Calling this
        // again starts another client.
        mlocationClient.startLocation()
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        // Stops before destroying; because the field is then cleared, a second call finds null and
        // does nothing.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    override fun createObserver() {
        // Individual-owner layout: a header row, then the goods section (title plus one row per
        // item), then the alliance section (title plus one row per member), then either the
        // closing footer or the empty row. For example, no goods and 3 members give header,
        // alliance title, 3 members and footer, which is 6 rows.
        mViewModel.dataLiveData.observe(this, Observer { it ->
            dslAdapter.render {
                dslItem(R.layout.item_successful_people) {
                    itemBindOverride = PeopleItemBindOverride(it, this@EnterSuccessfulActivity)
                }

                //污染物资源
                if (dlcIsNotEmpty(it.mSgListBeanList)) {
                    dslItem(R.layout.item_title_successful_sg) {
                        itemBindOverride = SgTitleBindOverride(this)
                    }
                    for (mSgListBean in it.mSgListBeanList!!) {
                        addLastItem(SgListDslItem(mSgListBean).apply {
                            // Login is checked at tap time: a logged-in user opens the resource
                            // details with the item's sg_id, show true and type 1; otherwise the
                            // not-logged-in dialog is shown.
                            itemClick = {
                                if (AuthController.Instance().checkLogin()) {
                                    val intent = Intent(this@EnterSuccessfulActivity, ResourceDetailActivity::class.java)
                                    intent.putExtra("sgId", "${mSgListBean.base_info?.sg_id}")
                                    intent.putExtra("show", true)
                                    intent.putExtra("type", "1")
                                    startActivity(intent)
                                } else {//未登录
                                    NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
                                }
                            }
                        })
                    }
                }
                //入驻联盟
                if (dlcIsNotEmpty(it.mAllianceMemberModelList)) {
                    dslItem(R.layout.item_title_successful_alliance) {
                        itemBindOverride = AllianceTitleBindOverride(this)
                    }
                    it.mAllianceMemberModelList?.forEach { mAllianceMemberModel ->
                        dslItem(R.layout.item_successful_alliance) {
                            itemBindOverride = AllianceMemberBindOverride(mAllianceMemberModel, this@EnterSuccessfulActivity)
                            itemClick = AllianceMemberClick(this@EnterSuccessfulActivity, mAllianceMemberModel)
                        }
                    }
                }
                // If dlcIsEmpty is the negation of dlcIsNotEmpty, exactly one of the footer and
                // the empty row is added.
                if (dlcIsNotEmpty(it.mSgListBeanList) || dlcIsNotEmpty(it.mAllianceMemberModelList)) {
                    dslItem(R.layout.item_title) {
                        itemBindOverride = NoMoreBindOverride(this, this@EnterSuccessfulActivity)
                    }
                }
                if (dlcIsEmpty(it.mSgListBeanList) && dlcIsEmpty(it.mAllianceMemberModelList)) {
                    dslItem(R.layout.item_enter_empty) {
                        itemBindOverride = EmptyBindOverride(this@EnterSuccessfulActivity)
                    }
                }
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
            // Reports 9 for the two company types and 8 otherwise, once per emission.
            mViewModel.promptPageStatusSave(if (intent.getStringExtra("type") == CORPORATION || intent.getStringExtra("type") == CHEMICALENGINEERING) {
                9
            } else {
                8
            })
        })

        // Company layout: a header row, the enterprise information row holding the raw type extra
        // and the whole prompt model, the image section title, one row per success case, and a
        // footer that is always added.
        mViewModel.settledSuccessPromptLiveData.observe(this, Observer {
            dslAdapter.render {
                dslItem(R.layout.item_successful_people) {
                    itemBindOverride = SettledPeopleBindOverride(it, this@EnterSuccessfulActivity)
                }

                // ItemEnterpriseInformation receives the type extra as it is, so a missing extra
                // reaches it as null.
                addLastItem(ItemEnterpriseInformation().apply {
                    type = intent.getStringExtra("type")
                    mSettledSuccessPromptModel = it
                })
                dslItem(R.layout.item_title_enter_image) {
                    itemBindOverride = SettledImageTitleBindOverride(this)
                }
                //成功案例
                if (dlcIsNotEmpty(it.company_data?.success_cases)) {
                    // The index lets each case row style itself as first, middle or last of the
                    // list.
                    for ((index, data) in it.company_data?.success_cases!!.withIndex()) {
                        dslItem(R.layout.item_succeess_cases) {
                            itemBindOverride = SuccessCaseBindOverride(index, it, data, this@EnterSuccessfulActivity)
                        }
                    }
                }
                dslItem(R.layout.item_title) {
                    // Same footer styling as NoMoreBindOverride, written inline; itemTopInsert
                    // here sets the inset of the enclosing dslItem.
                    itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.apply {
                                text = "没有更多啦～"
                                textSize = 14F
                                setTextColor(ContextCompat.getColor(this@EnterSuccessfulActivity, R.color.c_999999))
                                gravity = Gravity.CENTER
                                typeface = Typeface.DEFAULT
                            }
                        itemTopInsert = SizeUtils.dp2px(10F)
                        }
                }
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
            mViewModel.promptPageStatusSave(if (intent.getStringExtra("type") == CORPORATION || intent.getStringExtra("type") == CHEMICALENGINEERING) {
                9
            } else {
                8
            })
        })
    }

    override fun onClick(v: View) {
    }


}
