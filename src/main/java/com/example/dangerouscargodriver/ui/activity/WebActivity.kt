/*
 * Hosts a full-screen WebView for the page given in the "Url" extra, and puts a fixed base address
 * in front of it when it holds no http or https text. A WebViewClient keeps web links inside the
 * view and hands tel: and other schemes to the system, while a WebChromeClient answers permission,
 * file chooser and geolocation prompts. The file chooser stores the page's callback in
 * filePathCallback and opens the gallery or camera with request codes 10000 and 10001;
 * onActivityResult later answers that callback and clears it. Pages call back through the
 * AndroidJS interface into jsApiBreak, and the more button shares a snapshot of the page.
 */
package com.example.dangerouscargodriver.ui.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import com.drake.statusbar.setFullscreen
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.GlobalLayoutUtils
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.ActivityWebBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.web.JsApi
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ActionSheet
import com.luck.picture.lib.PictureSelector
import java.io.File
import java.net.URISyntaxException
import kotlinx.coroutines.runBlocking

class WebActivity : BaseAmazingActivity<ActivityWebBinding, BaseViewModel>(ActivityWebBinding::inflate) {

    /**
     * Lazy, so the intent is read on first use in initView; a missing extra falls back to an empty
     * value that goes down the base-address branch below.
     */
    val url by lazy { (intent.getStringExtra("Url") ?: "") }
    /**
     * Holds the pending file chooser callback from onShowFileChooser until onActivityResult or the
     * sheet's cancel action answers it; each path sets it back to null afterwards so the same
     * callback is not answered twice.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setFullscreen(true)
        // Steps back through the WebView history first and leaves the screen only when there is
        // none, the same as onBackPressed.
        vb.ivBack.setOnClickListener {
            if (vb.webView.canGoBack()) {
                vb.webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
        vb.webView.settings.apply {
            setSupportZoom(true) // 允许缩放
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setNeedInitialFocus(true)
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webview中缓存
            setGeolocationEnabled(true)//启用地理定位
            useWideViewPort = true
            loadWithOverviewMode = true // 缩放至屏幕的大小
            javaScriptCanOpenWindowsAutomatically = true// 让JavaScript自动打开窗口，默认false
            domStorageEnabled = true // 启动DOM
            loadsImagesAutomatically = true // 支持自动加载图片
            useWideViewPort = true // 设置webview推荐使用的窗口，使html界面自适应屏幕
            allowFileAccess = true;//允许文件访问
        }

        vb.webView.apply {
            isLongClickable = true;//是否开启长按弹出选择
            isScrollbarFadingEnabled = true;//是否滚动条渐隐
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY;//滚动条样式
            isDrawingCacheEnabled = true
        }

        // JsApi gets this activity and a reference to jsApiBreak; page scripts reach it as
        // window.AndroidJS.
        vb.webView.addJavascriptInterface(JsApi(this, ::jsApiBreak), "AndroidJS");
        vb.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load http and https itself, and true means the
                // app handled the URL. For example "tel:123" opens the dialer with 123 filled in
                // and the page stays where it is.
                return if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
                    //加载的url是http/https协议地址
                    false
                } else if (url?.startsWith("tel:") == true) {
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(dialIntent);
                    true
                } else{
                    try {
                        // Other schemes are parsed as intent: URIs. Adding CATEGORY_BROWSABLE and
                        // clearing component and selector make the system resolve the target from
                        // action, data and categories, so the URI cannot name an explicit
                        // component.
                        val intent = Intent.parseUri(
                            url,
                            Intent.URI_INTENT_SCHEME
                        );
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent); // 启动新的地址
                        true
                    } catch (e: URISyntaxException) {
                        e.printStackTrace();
                        false
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace();
                        true
                    }
                }

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ("${view?.title} web传参").logd()
                // An untitled page shows an empty title here.
                vb.tvTitle.post {
                    vb.tvTitle.text = view?.title ?: ""
                }
            }

        }

        vb.webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Requested resources are granted only when the origin string equals this exact
                // literal; every other origin is denied.
                if (request.origin.toString() == "你的网页地址") {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The callback is stored before any UI appears because the answer comes later,
                // from onActivityResult or the sheet's cancel action.
                this@WebActivity.filePathCallback = filePathCallback
                var mimeType = false
                if (fileChooserParams != null) {
                    mimeType = fileChooserParams.acceptTypes?.get(0)?.contains("image") ?: false
                }


                if (mimeType) ActionSheet.showSheet(
                    this@WebActivity,
                    { itemId ->
                        when (itemId) {
                            // Item 100 opens the photo picker with request code 10000 and item 200
                            // opens the camera with 10001; these are the two codes
                            // onActivityResult handles.
                            100 -> ImgVideoPickerUtils.openSinglePhotoList(
                                this@WebActivity,
                                1,
                                10000
                            ) // 打开图片选择器

                            200 -> ImgVideoPickerUtils.openBaseCamera(
                                this@WebActivity,
                                10001
                            ) // 打开相机
                        }
                    },
                    {
                        // Answering null marks the choice as cancelled, so the page's file input
                        // can open the chooser again.
                        this@WebActivity.filePathCallback?.onReceiveValue(null)
                        this@WebActivity.filePathCallback = null
                    }
                ) else {
                    this@WebActivity.filePathCallback?.onReceiveValue(null)
                    this@WebActivity.filePathCallback = null
                }
                // True tells the WebView this activity answers the callback; every branch above
                // either answers it or leaves it for a later handler.
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // 接收地理位置信息
                AlertDialog.Builder(this@WebActivity)
                    .setMessage("是否允许 $origin 获取您的位置信息？")
                    .setPositiveButton("允许") { _, _ -> callback?.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback?.invoke(origin, false, false) }
                    .setOnCancelListener { callback?.invoke(origin, false, false) }
                    .show()
            }

        }

        // A relative path such as "news/1" is appended to the base address, while a url that
        // contains "http:" or "https:" anywhere is loaded unchanged.
        if (!url.contains("https:") && !url.contains("http:")) {
            "启动 https://cargo-portal.example/${url}".logd()
            vb.webView.loadUrl("https://cargo-portal.example/${url}")
        } else {
            "启动 ${url}".logd()
            vb.webView.loadUrl(url)

        }

        GlobalLayoutUtils(this)
    }




     /**
      * Hardware back also walks the WebView history before it closes the activity.
      */
     override fun onBackPressed() {
        if (vb.webView.canGoBack()) {
            vb.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.ivMore)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_more ->{
                // A new dialog is built on each tap. The share lambdas take the WebView bitmap,
                // title and current URL only when an action is picked, so they reflect the page at
                // that moment.
                ShareCustomDialog({ ShareUtils.shareWechatMomentsImageBitmapWechat(vb.tvTitle.text.toString(),
                    "",
                    vb.webView.drawToBitmap(),vb.webView.url) },
                    null,
                    { ShareUtils.shareWechatMomentsImageBitmap(vb.tvTitle.text.toString(),
                        "",
                        vb.webView.drawToBitmap(),vb.webView.url) },
                    null,
                    null
                    ).show(supportFragmentManager,"ShareCustomDialog")
            }
        }
    }

     /**
      * JsApi calls this with an action name and an optional parameter, and unknown names do
      * nothing. "editTitleToString" posts the new title, and a null parameter clears it; "GoBank"
      * goes back in the WebView history.
      */
     internal fun jsApiBreak(name : String? , parameter : String ?  ) {
        runBlocking {
            when(name){
                "editTitleToString" -> {
                    "$parameter 前端传参".logd()
                    vb.tvTitle.post {
                        vb.tvTitle.setText(parameter ?: "")
                    }
                }
                "GoBank" -> {
                    vb.webView.goBack()
                }
            }

        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 1, the page reloads once the first permission is granted so it runs
        // again with that permission in place; other codes and denials change nothing.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                vb.webView.reload()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 || requestCode == 10001) {
            // obtainMultipleResult is read twice, once to test for items and once to map each
            // item's compressPath to a content URI; an empty result answers null so the chooser is
            // released.
            if (PictureSelector.obtainMultipleResult(data).dlcIsNotEmpty()){
                val imageUri = PictureSelector.obtainMultipleResult(data).map {
                    getPathUri(this , it.compressPath )
                }.toTypedArray()
                imageUri.toString().plus(" +++++++++++").logd()
                filePathCallback?.onReceiveValue(imageUri)
                filePathCallback = null
            }else{
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }


    /**
     * The authority is the package name plus ".fileprovider". getUriForFile throws
     * IllegalArgumentException if the file lies outside the paths that provider shares.
     */
    private fun getPathUri(
        context: Context,
        filePath: String
    ): Uri {
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            File(filePath)
        )
    }
}
