/*
 * Shows the screen after a post is published, letting the user share the post and listing related
 * companies. The intent's "type" extra is matched against the companion constants. It decides
 * which ids initData reads, which view model request runs and what a share button asks for.
 * initView renders one ItemReleaseSuccess in a loading adapter, then initData sets the item's id
 * and requests companies; for car sources it falls back to a one-shot AMap location when the
 * region ids cannot be read. createObserver turns each view model LiveData either into a re-render
 * of the list or into a ShareUtils call.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityReleaseSuccessBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.viewmodel.ReleaseSuccessViewModel

class ReleaseSuccessActivity :
    BaseAmazingActivity<ActivityReleaseSuccessBinding, ReleaseSuccessViewModel>(
        ActivityReleaseSuccessBinding::inflate
    ) {

    /**
     * One adapter is shared by initView and every render observer, so company results go into the
     * same list as the success item.
     */
    val dslAdapter: DslAdapter = DslAdapter()

    /**
     * These values are compared with the intent's "type" extra; a missing or unmatched extra makes
     * every when below that reads the extra skip all its branches.
     */
    companion object {
        val SUPPLYOFGOODS = "Supply of goods"//货源
        val CARSOURCE = "Car source"//车源
        val APPLYFORAJOB = "Apply for a job"//求职
        val INVITEFORAJOB = "Invite for a job"//招聘
        val BULKDELIVERY = "Bulk delivery"//零担发货
    }

    /**
     * The click lambdas only ask the view model for detail data using the item's current id; the
     * sharing itself is done in the observers in createObserver. Only goods, bulk delivery and car
     * source have a moments-share branch.
     */
    val itemReleaseSuccess: ItemReleaseSuccess =
        ItemReleaseSuccess().apply {
            clickMomentShare = {
                when (intent.getStringExtra("type")) {
                    SUPPLYOFGOODS, BULKDELIVERY -> {
                        mViewModel.sgDetail(id, true)
                    }

                    CARSOURCE -> {
                        mViewModel.getTsDetail(id, true)
                    }
                }
            }
            // Job seeking and hiring both call getRecruitDetails and differ only in the boolean:
            // true for a job seeker's post, false for a hiring post.
            clickShare = {
                when (intent.getStringExtra("type")) {
                    SUPPLYOFGOODS, BULKDELIVERY -> {
                        mViewModel.sgDetail(id)
                    }

                    CARSOURCE -> {
                        mViewModel.getTsDetail(id)
                    }

                    APPLYFORAJOB -> {
                        mViewModel.getRecruitDetails(id, true)
                    }

                    INVITEFORAJOB -> {
                        mViewModel.getRecruitDetails(id, type = false)
                    }
                }
            }
        }


    /**
     * Sets up the list and renders the success item with a loading status before any company data
     * arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "发布成功"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this@ReleaseSuccessActivity)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            adapterStatus = DslAdapterStatusItem.ADAPTER_STATUS_LOADING
            //布局数据流
            itemReleaseSuccess.apply {
                // The goods default applies only to the item; everything else reads the raw extra,
                // so with no extra the item shows goods while no request or share branch runs.
                type = intent.getStringExtra("type") ?: SUPPLYOFGOODS
                // A provisional id from the int "id" extra, 0 if absent; initData replaces it
                // according to type.
                id = intent.getIntExtra("id", 0)
            }
            addLastItem(itemReleaseSuccess)
        }


    }

    /**
     * Chooses the id source and company request by type: goods use "sg_id", car source uses "tid"
     * and "from_id", and both job types use "id" and "city_id".
     */
    override fun initData() {
        when (intent.getStringExtra("type")) {
            SUPPLYOFGOODS, BULKDELIVERY -> {
                // The id becomes null when "sg_id" is missing or not a number, while the raw
                // string is still passed to getCarCorporationModel.
                itemReleaseSuccess.id = intent.getStringExtra("sg_id")?.toIntOrNull()
                mViewModel.getCarCorporationModel(intent.getStringExtra("sg_id"))

            }

            CARSOURCE -> {
                itemReleaseSuccess.id = intent.getStringExtra("tid")?.toIntOrNull()
                // from_id is a comma-separated list of region ids. The first id that is not "0" is
                // taken, checking the last element, then index 1, then index 0, and index 1 is
                // always passed as the second argument. For "36,3601,360102" the call is
                // ("360102", "3601"); for "36,3601,0" it is ("3601", "3601").
                val list = intent.getStringExtra("from_id")?.split(",")
                try {
                    // When from_id is absent the list is null; null differs from "0", so the
                    // request is made with two nulls. A one-element list throws on index 1 and
                    // ends up in the catch.
                    if (list?.get(list.lastIndex) != "0") {

                        mViewModel.getGoodsCorporation(
                            list?.get(list.lastIndex),
                            list?.get(1)
                        )

                    } else if (list!![1] != "0") {
                        mViewModel.getGoodsCorporation(
                            list?.get(1),
                            list?.get(1)
                        )

                    } else if (list!![0] != "0") {
                        // If every checked id is "0", no company request is made.
                        mViewModel.getGoodsCorporation(
                            list?.get(0),
                            list?.get(1)
                        )

                    }
                } catch (e: Exception) {
                    //高德api定位成功之后===>用区域id查找负责企业
                    getGaoDeLets {

                        // The region comes from the located adCode instead; getOrNull keeps a
                        // short list from throwing again here.
                        mViewModel.getGoodsCorporation(it.adCode, list?.getOrNull(1))

                    }
                }


            }

            APPLYFORAJOB -> {

                // Job types keep the int "id" extra and look up companies by the "city_id" string.
                itemReleaseSuccess.id = intent.getIntExtra("id", 0)
                mViewModel.getRecruitCorporation(intent.getStringExtra("city_id"))

            }

            INVITEFORAJOB -> {
                itemReleaseSuccess.id = intent.getIntExtra("id", 0)

                mViewModel.getRecruitList(intent.getStringExtra("city_id"))


            }


        }


    }


    /**
     * Starts one high-accuracy location fix and passes the result to listener; each call creates a
     * new client, which destroys itself inside its own callback.
     */
    private fun getGaoDeLets(listener: AMapLocationListener) {
        val locationClient =
            AMapLocationClient(BaseApplication.getAppContext())
        //设置定位监听；单次定位的结果交出后即销毁
        locationClient.setLocationListener {
            // The result is forwarded first and then the client is released; no reference to it is
            // kept outside this method.
            listener.onLocationChanged(it)
            locationClient.onDestroy()
        }

        val locationOption = AMapLocationClientOption().apply {
            //设置定位场景，目前支持三种场景（签到、出行、运动）
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取一次定位结果：
            //该方法默认为false。
            //获取最近3s内精度最高的一次定位结果：
            //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
            isOnceLocation = true//单次定位
            isOnceLocationLatest = true
        }


        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption)
        //启动定位
        locationClient.startLocation()


    }


    override fun initListener() {

    }

    override fun onClick(v: View) {

    }


    /**
     * List observers re-render the adapter through type-specific render extensions; share
     * observers build a title, link path and icon and pass them to ShareUtils.
     */
    override fun createObserver() {
        // Each emission starts a fresh render call that runs the matching render extension on the
        // shared adapter.
        mViewModel.carCorporationModelLiveDate.observe(this@ReleaseSuccessActivity) {
            dslAdapter.render {
                carCorporationRender(it, this@ReleaseSuccessActivity)
            }
        }
        mViewModel.sgCorporationModelLiveDate.observe(this@ReleaseSuccessActivity) {
            dslAdapter.render {
                sgCorporationRender(it, this@ReleaseSuccessActivity)
            }
        }

        mViewModel.recruitCorporationLiveDate.observe(this@ReleaseSuccessActivity) {
            dslAdapter.render {
                recruitCorporationRender(it, this@ReleaseSuccessActivity)
            }
        }

        mViewModel.recruitListLiveDate.observe(this@ReleaseSuccessActivity) {
            dslAdapter.render {
                recruitListRender(it, this@ReleaseSuccessActivity)
            }
        }

        //货源分享
        mViewModel.sgDetailBeanLiveDate.observe(this@ReleaseSuccessActivity) {
            //分享的title、分享的url、分享的图标url
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                title = "[货源]${it.addressInfo.fromCity}-${it.addressInfo.toCity} " +
                        "${it.baseInfo.sgClassName} ${it.baseInfo.sgName}  装货时间  ${it.baseInfo.loadStartTime}",
                url = "/sgOrders/sgDetails/sgDetails?sg_id=${it.baseInfo.sgId}&current_user_type=3",
                imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
            )


        }

        //车源分享
        mViewModel.mTruckSourceModel.observe(this@ReleaseSuccessActivity) {
            // The price plus 元 is appended only when formDoubleGreaterThanZero accepts the parsed
            // expectPrice; a non-numeric price parses to null before that check.
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                title = "[车源]${it.fromCityName}-${it.toCityName} ${it.truckClass} ${it.sgClass} ${it.weight}吨 ${
                    if (formDoubleGreaterThanZero(
                            it.expectPrice?.toDoubleOrNull()
                        )
                    ) it.expectPrice + "元" else ""
                }",
                url = "sgOrders/vehicle/vehicleDetails/vehicleDetails?truck_source_id=${it.truckSourceId}",
                imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
            )
        }
        //求职分享
        mViewModel.mRecruitDetailsModel.observe(this@ReleaseSuccessActivity) {
            // [求职信息]92号 操作员 全日制
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                title = "[求职信息]${it.position_ext} ${it.recruit_type_ext}",
                url = "manageTools/jobAndRecruit/recruit/recruitDetail/resumeDetail&id=${it.id}",
                imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png",
            )

        }

        //招聘分享
        mViewModel.mRecruitDetailsShareModel.observe(this@ReleaseSuccessActivity) {
            // [招聘信息]南昌分公司驾驶员 南昌市 面议 全日制
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                title = "[招聘信息]${it.position_ext} ${it.area_ext} ${it.salary_ext} ${it.recruit_type_ext}",
                url = "manageTools/jobAndRecruit/recruit/recruitDetail/recruitDetail&id=${it.id}",
                imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
            )
        }


        // The poster result shares an image to moments rather than a link.
        mViewModel.generateSgPoster.observe(this@ReleaseSuccessActivity) {
            ShareUtils.shareWechatMomentsToImage(it.poster)
        }

        // The value carries a link plus whichever detail was loaded; the type extra decides which
        // detail is read, and the job types have no branch here.
        mViewModel.appletWebUrlLiveData.observe(this@ReleaseSuccessActivity,)
        {

            when (intent.getStringExtra("type")) {
                SUPPLYOFGOODS, BULKDELIVERY -> {


                    // The detail fields are read as nullable, so an absent detail prints "null" in
                    // the title through the string template.
                    ShareUtils.shareWechatMoments(
                        title = "[货源]${it.mSgDetailBean?.addressInfo?.fromCity}-${it.mSgDetailBean?.addressInfo?.toCity} ${it.mSgDetailBean?.baseInfo?.sgClassName} ${it.mSgDetailBean?.baseInfo?.sgName}  装货时间  ${it.mSgDetailBean?.baseInfo?.loadStartTime}",
                        description = "",
                        imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png",
                        linkUrl = it.link
                    )
                }

                CARSOURCE -> {

                    val title =
                        "[车源]${it.mTruckSourceModel?.fromCityName}-${it.mTruckSourceModel?.toCityName} ${it.mTruckSourceModel?.truckClass} ${it.mTruckSourceModel?.sgClass} ${it.mTruckSourceModel?.weight}吨 ${
                            if (formDoubleGreaterThanZero(
                                    it.mTruckSourceModel?.expectPrice?.toDoubleOrNull()
                                )
                            ) "${it.mTruckSourceModel?.expectPrice}元" else ""
                        }"


                    logd("车源的title================= ${title}")
                    ShareUtils.shareWechatMoments(
                        title = title,
                        description = "",
                        imagUrl = "https://cdn.app.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png",

                        it.link
                    )


                }
            }


        }

    }


}
