/*
 * Shows a company's highlights: a non-looping image banner built from the company's images, an
 * optional scrollable description and, in edit mode, a link to the picture editor. Both settings
 * come from the arguments written by newInstance. They are read lazily when initView first uses
 * them, so the arguments must be attached before the view is set up.
 */
package com.example.dangerouscargodriver.ui.activity.company.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.databinding.FragmentCorporateHighlightsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.EditCorporatePicturesActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.enums.IndicatorStyle

/**
 * 描述:公司高光时刻 (公司详情)
 */
class CorporateHighlightsFragment :
    BaseAmazingFragment<FragmentCorporateHighlightsBinding, BaseViewModel>(
        FragmentCorporateHighlightsBinding::inflate
    ) {

    /**
     * Defaults to false when there are no arguments or no "edit" key.
     */
    private val edit: Boolean by lazy {
        arguments?.getBoolean("edit", false) ?: false
    }

    /**
     * Null when the arguments or the "company_info" entry are missing; every use below goes
     * through safe calls, so the banner is then created with null.
     */
    private val companyInfo: CompanyInfo? by lazy {
        arguments?.getSerializable("company_info") as CompanyInfo?
    }

    /**
     * Builds and returns a new fragment carrying the bundle; the instance it is called on is left
     * unchanged.
     */
    fun newInstance(companyInfo: CompanyInfo?, edit: Boolean): CorporateHighlightsFragment {
        val arguments = Bundle()
        arguments.putSerializable("company_info", companyInfo)
        arguments.putBoolean("edit", edit)
        val fragment = CorporateHighlightsFragment()
        fragment.arguments = arguments
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        //banner
        (vb.bannerCompany as BannerViewPager<String>).apply {
            // Paging stops at the last image instead of wrapping around; the lifecycle is handed
            // to the banner so it can follow the fragment's state.
            setCanLoop(false)
            setLifecycleRegistry(lifecycle)
            setInterval(6000)
            setScrollDuration(1000)
            setRoundCorner(SizeUtils.dp2px(10f))
            //指示器
            setIndicatorSliderColor(
                ContextCompat.getColor(context, R.color.color_4DA3A3A3),
                ContextCompat.getColor(context, R.color.color_4D000000)
            )
            setIndicatorStyle(IndicatorStyle.ROUND_RECT)
            setIndicatorSliderRadius(SizeUtils.dp2px(6f))
            setIndicatorSliderGap(SizeUtils.dp2px(5f))
            // Unselected indicator slots are 6 dp wide and the selected one 10 dp, both with a 6
            // dp corner radius.
            setIndicatorSliderWidth(SizeUtils.dp2px(6f), SizeUtils.dp2px(10f))
            setAdapter(object : BaseBannerAdapter<String>() {
                override fun bindData(
                    holder: BaseViewHolder<String>?,
                    data: String?,
                    position: Int,
                    pageSize: Int
                ) {
                    // Each page's String is loaded by Glide with 10 dp rounded corners, matching
                    // the banner's corner radius; a page without this image view is skipped.
                    holder?.findViewById<ImageView>(R.id.image)?.let {
                        Glide.with(context)
                            .load(data)
                            .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f))))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(it)
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_banner_company
                }
            })
        }
        // Page data is supplied only after the adapter above is set.
        vb.bannerCompany.create(companyInfo?.images)
        vb.scroll.isVerticalScrollBarEnabled = true
        // Keeps the scrollbar from fading, so it stays visible on the intro.
        vb.scroll.isScrollbarFadingEnabled = false
        if (companyInfo?.co_desc.dlcIsNotEmpty()) {
            vb.tvIntro.text = companyInfo?.co_desc
            vb.scroll.visible()
        } else {
            vb.scroll.gone()
        }
        // Shown only when the fragment was created with edit = true; the editor is opened without
        // any company data.
        vb.tvEdit.visibleOrGone(edit)
        vb.tvEdit.setOnClickListener {
            startActivity(Intent(requireContext(), EditCorporatePicturesActivity::class.java))
        }
    }

    override fun initListener() {
    }

    override fun lazyLoadData() {
    }

    override fun onClick(v: View?) {
    }

}
