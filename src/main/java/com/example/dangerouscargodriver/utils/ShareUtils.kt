/*
 * Sends content to WeChat through its open SDK: mini program cards, web pages and images to a chat
 * or to Moments, plus launching a mini program page. Public methods that take an image URL first
 * load it with Glide through loadBitmap and carry on in its callback. Sending therefore happens
 * later, once the image arrives or fails. request wraps each message in a SendMessageToWX request
 * and hands it to send, which creates and registers the API object every time and shows a toast
 * when sendReq returns false. Thumbnails go through thumbBytes to fit the SDK size limits.
 */
package com.example.dangerouscargodriver.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.param.RemoteAPICmd
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信分享：好友（小程序卡片、网页、图片）、朋友圈（网页、图片），以及打开小程序页面。
 * 分享图从网址经 Glide 加载后作缩略图；没装微信时 sendReq 返回 false，提示与登录页相同
 */
object ShareUtils {

    /**
     * 小程序原始 ID（gh_ 开头）与低版本微信打开卡片时的网页：设置项，系统属性 wx.mini.program.id、wx.mini.program.web
     */
    private val MINI_PROGRAM_ID: String = System.getProperty("wx.mini.program.id", "wx_mini_program_id")
    /**
     * Like MINI_PROGRAM_ID, this is read once when ShareUtils is first accessed, and the default
     * applies when the property is unset. The value goes into every mini program card as its
     * fallback web page.
     */
    private val MINI_PROGRAM_WEB: String = System.getProperty("wx.mini.program.web", "https://freight-portal.example/")

    private const val NO_WECHAT = "您的设备未安装微信客户端"
    /**
     * Longest side, in pixels, of every thumbnail made by thumbBytes.
     */
    private const val THUMB_SIZE = 150

    /**
     * 分享小程序页面给微信好友：title 卡片标题，link 小程序页面路径，imageUrl 卡片图
     */
    fun shareOneKeyShareTitleLinkImageUrl(title: String?, link: String?, imageUrl: String?) {
        // A missing or failed image still sends the card, just without a thumbnail.
        loadBitmap(imageUrl) { bitmap ->
            sendMiniProgram(BaseApplication.getAppContext(), title, link, bitmap)
        }
    }

    // 同上；调用方也按 url、imagUrl 这组参数名传（图可以是 Glide 能加载的任何东西）
    fun shareOneKeyShareTitleLinkImageUrl(title: String?, url: String?, imagUrl: Any?) =
        shareOneKeyShareTitleLinkImageUrl(title, url, imagUrl?.toString())

    // 同上；调用方也按 shareTitle、shareWechatJumpUrl、shareImageUrl 这组参数名传
    fun shareOneKeyShareTitleLinkImageUrl(shareTitle: String?, shareWechatJumpUrl: String?, shareImageUrl: CharSequence?) =
        shareOneKeyShareTitleLinkImageUrl(shareTitle, shareWechatJumpUrl, shareImageUrl?.toString())

    /**
     * 分享网页到朋友圈：title 标题，text 描述，imageUrl 缩略图，link 网页地址（getAppletWebUrl 给的）
     */
    fun shareWechatMoments(title: String?, text: String?, imageUrl: String?, link: String?) {
        // As with the card, a null bitmap leaves thumbData unset, and the page is shared without a
        // picture.
        loadBitmap(imageUrl) { bitmap ->
            sendWebpage(title, text, bitmap, link, SendMessageToWX.Req.WXSceneTimeline)
        }
    }

    // 同上；调用方也按 description、imagUrl、linkUrl 这组参数名传
    fun shareWechatMoments(title: String?, description: String?, imagUrl: Any?, linkUrl: String?) =
        shareWechatMoments(title, description, imagUrl?.toString(), linkUrl)

    // 同上；调用方也按 shareTitle、shareContent、shareImageUrl、shareJumpUrl 这组参数名传
    fun shareWechatMoments(shareTitle: String?, shareContent: String?, shareImageUrl: CharSequence?, shareJumpUrl: String?) =
        shareWechatMoments(shareTitle, shareContent, shareImageUrl?.toString(), shareJumpUrl)

    /**
     * 网页分享给微信好友，缩略图是给定的截图
     */
    fun shareWechatMomentsImageBitmapWechat(title: String?, description: String?, bitmap: Bitmap?, url: String?) {
        // WXSceneSession sends to a single chat. The bitmap is only shrunk by thumbBytes into the
        // preview, not sent at full size.
        sendWebpage(title, description, bitmap, url, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 网页分享到朋友圈，缩略图是给定的截图
     */
    fun shareWechatMomentsImageBitmap(title: String?, description: String?, bitmap: Bitmap?, url: String?) {
        sendWebpage(title, description, bitmap, url, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * 把网址上的图片分享给微信好友
     */
    fun shareWechatFriendToImage(imageUrl: String?) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 把网址上的图片分享到朋友圈（如海报）
     */
    fun shareWechatMomentsToImage(imageUrl: String?) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * 分享小程序页面（path）给微信好友，卡片标题为 title，无卡片图
     */
    fun showShare(activity: Activity, path: String?, title: String?) {
        sendMiniProgram(activity, title, path, null)
    }

    /**
     * 打开小程序的页面（如圈子聊天 pages/chat/chat?...）
     */
    fun openDangerousBlog(context: Context, path: String?) {
        // MINIPTOGRAM_TYPE_RELEASE opens the published build of the mini program named by
        // MINI_PROGRAM_ID, at the given path.
        val req = WXLaunchMiniProgram.Req()
        req.userName = MINI_PROGRAM_ID
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        send(context, req)
    }

    private fun sendMiniProgram(context: Context, title: String?, path: String?, thumb: Bitmap?) {
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = MINI_PROGRAM_WEB
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        miniProgram.userName = MINI_PROGRAM_ID
        miniProgram.path = path
        val msg = WXMediaMessage(miniProgram)
        msg.title = title
        // The card description is the title again.
        msg.description = title
        // The thumbnail must fit within MINI_PROGRAM__THUMB_LENGHT bytes, the SDK's limit for mini
        // program cards.
        thumb?.let { msg.thumbData = thumbBytes(it, WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT) }
        // 小程序卡片只能发给好友
        send(context, request("miniProgram", msg, SendMessageToWX.Req.WXSceneSession))
    }

    private fun sendWebpage(title: String?, description: String?, thumb: Bitmap?, url: String?, scene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // Web page thumbnails use THUMB_LENGTH_LIMIT; with no bitmap, thumbData stays unset.
        thumb?.let { msg.thumbData = thumbBytes(it, WXMediaMessage.THUMB_LENGTH_LIMIT) }
        send(BaseApplication.getAppContext(), request("webpage", msg, scene))
    }

    private fun shareImage(imageUrl: String?, scene: Int) {
        loadBitmap(imageUrl) { bitmap ->
            if (bitmap == null) {
                // Without an image there is nothing to share, so no request is sent.
                toast("图片加载失败")
                return@loadBitmap
            }
            val msg = WXMediaMessage(WXImageObject(bitmap))
            // The full bitmap goes into WXImageObject, while a separate small JPEG from thumbBytes
            // serves as the preview.
            msg.thumbData = thumbBytes(bitmap, WXMediaMessage.THUMB_LENGTH_LIMIT)
            send(BaseApplication.getAppContext(), request("img", msg, scene))
        }
    }

    private fun request(type: String, msg: WXMediaMessage, scene: Int) = SendMessageToWX.Req().apply {
        // transaction joins the message type and the current time in milliseconds, such as img
        // followed by the clock value, giving each request its own tag.
        transaction = type + System.currentTimeMillis()
        message = msg
        this.scene = scene
    }

    private fun send(context: Context, req: com.tencent.mm.opensdk.modelbase.BaseReq) {
        // A new API object is created and registered on every send, and nothing is cached between
        // shares. Any false from sendReq shows the NO_WECHAT text.
        val api = WXAPIFactory.createWXAPI(context, RemoteAPICmd.WXAPPID, true)
        api.registerApp(RemoteAPICmd.WXAPPID)
        if (!api.sendReq(req)) {
            toast(NO_WECHAT)
        }
    }

    /**
     * 经 Glide 加载网址上的图片，结果（失败或没有网址为 null）在主线程交给 block
     */
    private fun loadBitmap(url: String?, block: (Bitmap?) -> Unit) {
        // A null or empty URL calls block(null) at once on the calling thread and skips Glide.
        if (url.isNullOrEmpty()) {
            block(null)
            return
        }
        // Loads at the image's original size through the application context, so the load is not
        // tied to any screen's lifecycle. block runs once, from either onResourceReady or
        // onLoadFailed.
        Glide.with(BaseApplication.getAppContext()).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                block(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                block(null)
            }

            // Left empty; this target keeps no reference to the bitmap that would need clearing.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * 缩成 THUMB_SIZE 见方以内的 JPEG，质量逐步降低直到不超过 limit 字节
     */
    private fun thumbBytes(bitmap: Bitmap, limit: Int): ByteArray {
        // Scale never exceeds 1, so small images are not enlarged: 600x300 becomes 150x75, while
        // 100x80 stays 100x80. The maxOf with 1 prevents dividing by zero and prevents a side of 0
        // pixels.
        val scale = minOf(1f, THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height, 1))
        val thumb = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
        var quality = 90
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > limit && quality > 10)
        return bytes
    }
}
