/*
 * Shows a mall product's detail screen as a vertical list driven by a DslAdapter. The list starts
 * in a loading state, the view model is asked for the detail using the id from the intent, and
 * each detail emission renders a banner item and a description item that also holds the supplier
 * row. Share, feedback and buy taps go through onClick. Sharing to WeChat Moments takes two steps:
 * the share dialog asks the view model for a URL, and the getAppletWebUrlLiveData observer
 * performs the share. The RichText cache set up in initView is released in onDestroy.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.draggable.library.extension.ImageViewerHelper
import com.drake.statusbar.immersive
import com.drake.statusbar.statusPadding
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.widget.FigureIndicatorView
import com.example.dangerouscargodriver.databinding.ActivityMallDetailsBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.MallDetailsViewModel
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.RichType
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.callback.OnUrlClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

class MallDetailsActivity :
    BaseAmazingActivity<ActivityMallDetailsBinding, MallDetailsViewModel>(
        ActivityMallDetailsBinding::inflate
    ) {
    /**
     * getIntExtra returns a plain Int that falls back to 0 when the extra is absent, so this value
     * is never null despite its type. It is read lazily, first in initData and again when Buy is
     * tapped.
     */
    val goodId: Int? by lazy {
        intent.getIntExtra("goods_id", 0)
    }

    /**
     * Created with the activity and attached to the RecyclerView in initView, so initView must run
     * before the observer renders into it.
     */
    val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        this.immersive()
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        dslAdapter.render {
            // Set before any data arrives; the detail observer later clears it.
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }

        // Needed before any description is rendered, because the RichText builder below uses
        // CacheType.all; it is paired with RichText.recycle in onDestroy.
        RichText.initCacheDir(this)
    }

    override fun initData() {
        // A missing intent extra sends 0 here rather than null.
        mViewModel.vMallGoodsDetail(goodId)
    }

    override fun createObserver() {
        mViewModel.run {
            // Every detail emission re-renders the whole list, clearing the loading state set in
            // initView and adding the image, description and supplier items.
            vMallGoodsDetailLiveData.observe(this@MallDetailsActivity) {
                dslAdapter.render {
                    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)

                    dslItem(R.layout.item_mall_goods_image) {
                        // This runs every time the item is bound, so the banner is configured and
                        // created again on each rebind, not just once.
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.img(R.id.iv_break)?.apply {
                                // immersive() lets content draw under the status bar, so the back
                                // button is padded down by the status bar height to stay tappable.
                                this.statusPadding()
                                this.setOnClickListener {
                                    finish()
                                }
                            }
                            itemHolder.v<BannerViewPager<String>>(R.id.banner_goods)?.let { view ->
                                view.apply {
                                    // Paging does not wrap from the last image back to the first;
                                    // the auto-play interval is 6000 ms and each page scroll takes
                                    // 1000 ms.
                                    setCanLoop(false)
                                    // Ties the banner to the list item's lifecycle rather than the
                                    // activity's.
                                    setLifecycleRegistry(this@dslItem.lifecycle)
                                    setInterval(6000)
                                    setScrollDuration(1000)
                                    setIndicatorView(FigureIndicatorView(context))
                                    setIndicatorGravity(4)
                                    setAdapter(object : BaseBannerAdapter<String>() {
                                        override fun bindData(
                                            holder: BaseViewHolder<String>?,
                                            data: String?,
                                            position: Int,
                                            pageSize: Int
                                        ) {
                                            // Each page loads its URL into the page's ImageView
                                            // through Coil; if the holder or the view is missing,
                                            // the page stays blank.
                                            holder?.findViewById<ImageView>(R.id.image)?.let {
                                                Coil.imageLoader(it.context).enqueue(
                                                    ImageRequest.Builder(it.context)
                                                        .data(data)
                                                        .target(it).build()
                                                )
                                            }
                                        }

                                        override fun getLayoutId(viewType: Int): Int {
                                            return R.layout.item_banner_company
                                        }
                                    })
                                }.create(it.v_mall_goods_image)
                            }
                        }
                    }

                    dslItem(R.layout.item_mall_goods_description) {
                        itemBindOverride = { itemHolder, itemPosition, _, _ ->
                            itemHolder.tv(R.id.tv_price)?.apply {
                                // For example, a price of 25.5 is shown as "¥25.5".
                                text = "¥${it.v_mall_goods_price}"
                            }
                            itemHolder.tv(R.id.tv_name)?.apply {
                                text = it.v_mall_goods_name
                            }
                            itemHolder.tv(R.id.tv_desc)?.apply {
                                // Without this movement method, links in the rendered HTML would
                                // not respond to taps, and the urlClick callback below would never
                                // fire.
                                movementMethod = LinkMovementMethod.getInstance()
                                RichText.from(it.v_mall_goods_desc)
                                    .type(RichType.html)
                                    .autoFix(true)
                                    .showBorder(false)
                                    .noImage(false)
                                    .imageGetter(DefaultImageGetter())
                                    .cache(CacheType.all)
                                    .scaleType(ImageHolder.ScaleType.center_crop)
                                    .size(Int.MAX_VALUE, Int.MIN_VALUE)
                                    // phone number links open the dialer
                                    .urlClick(object : OnUrlClickListener {
                                        // Only URLs that pass isPhoneRegex are acted on: the text
                                        // is prefixed with "tel:" and handed to the dialer. The
                                        // method returns true for every URL, so a link that is not
                                        // a phone number gets no action here.
                                        override fun urlClicked(url: String): Boolean {
                                            when {
                                                url.isPhoneRegex() -> {
                                                    val intent = Intent(Intent.ACTION_DIAL)
                                                    val data = Uri.parse("tel:$url")
                                                    intent.data = data
                                                    this@MallDetailsActivity.startActivity(intent)
                                                }
                                            }
                                            return true
                                        }
                                    })
                                    .imageClick(object : OnImageClickListener {
                                        override fun imageClicked(
                                            imageUrls: MutableList<String>?,
                                            position: Int
                                        ) {
                                            // The viewer opens only when the list is non-null and
                                            // passes dlcIsNotEmpty; it starts at the tapped
                                            // image's index.
                                            imageUrls?.let {
                                                if (it.dlcIsNotEmpty()) {
                                                    ImageViewerHelper.showImages(
                                                        itemHolder.context,
                                                        imageUrls,
                                                        position,
                                                        false
                                                    )
                                                }
                                            }
                                        }
                                    })
                                    .into(this)
                            }

                            itemHolder.view(R.id.fl_supplier)?.apply {
                                // The supplier row is visible only when co_id passes
                                // dlcIsNotEmpty. The click lambda names its parameter `_`, so `it`
                                // still refers to the detail and its co_id is passed to the bottom
                                // dialog.
                                this.visibleOrGone(it.co_id.dlcIsNotEmpty())
                                this.setOnClickListener { _ ->
                                    SupplierMessageBottomDialog().newInstance(it.co_id)
                                        .show(
                                            supportFragmentManager,
                                            "dialog"
                                        )
                                }
                            }

                            if (it.co_id.dlcIsNotEmpty()) {
                                // The name and logo are filled in only when a supplier exists;
                                // otherwise the row is gone and these views are left untouched.
                                itemHolder.tv(R.id.tv_supplier)?.apply {
                                    text = it.co_name
                                }

                                itemHolder.img(R.id.iv_supplier)?.apply {
                                    Coil.imageLoader(this.context).enqueue(
                                        ImageRequest.Builder(this.context).data(it.co_logo)
                                            .target(this).build()
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // This fires after getAppletWebUrl is called from the share dialog's third callback.
            // The title and image come from whatever detail value is current when the URL arrives;
            // the image is the first one in the list.
            getAppletWebUrlLiveData.observe(this@MallDetailsActivity) {
                ShareUtils.shareWechatMoments(
                    "[危商城]${mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_name}",
                    "",
                    mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_image?.get(0),
                    it.url
                )
            }

        }
    }

    override fun initListener() {
        // Registers the three buttons with the base class, which passes their clicks to onClick.
        setOnClick(
            vb.tvShare,
            vb.tvFeedback,
            vb.tvBuy
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_share -> {
                // A login prompt appears only when the detail has sharing_login equal to 1 and the
                // user is not logged in. If the detail has not loaded, the comparison is false and
                // the share dialog opens anyway.
                if ((mViewModel.vMallGoodsDetailLiveData.value?.sharing_login == 1) && !AuthController.Instance().checkLogin()) {
                    NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
                } else {
                    // The first callback performs a one-key share, the second slot is null, and
                    // the third requests the URL that the Moments observer consumes.
                    ShareCustomDialog({
                        // The path always carries the goods id and adds the sharer's uid only when
                        // logged in. For example, with id 42 and uid 7 it becomes
                        // "/shoppingMall/productDetails/productDetails?id=42&share_uid=7"; when
                        // logged out it ends at "?id=42".
                        ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                            "[危商城]${mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_name}",
                            "/shoppingMall/productDetails/productDetails?id=${mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_id}${if (AuthController.Instance().checkLogin()) "&share_uid=${appViewModel.mUserInfo.value?.baseInfo?.uid}" else ""}",
                            mViewModel.vMallGoodsDetailLiveData.value?.v_mall_goods_image?.get(
                                0
                            )
                        )
                    }, null, {
                        mViewModel.getAppletWebUrl()
                    }).show(supportFragmentManager, "ShareCustomDialog")
                }
            }
            // Feedback is handed off entirely to WxUtils.wx with this activity as context.
            R.id.tv_feedback -> WxUtils.wx(this)
            R.id.tv_buy -> {
                startActivity(
                    Intent(
                        this,
                        OrderCreationActivity::class.java
                    ).apply {
                        // Forwards the same "goods_id" key and value this activity received, so a
                        // missing extra reaches OrderCreationActivity as 0.
                        this.putExtra("goods_id", goodId)
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the RichText resources set up by initCacheDir in initView.
        RichText.recycle()
    }
}
