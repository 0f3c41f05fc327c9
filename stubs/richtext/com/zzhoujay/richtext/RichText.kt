/*
 * Stand-in for RichText (com.zzhoujay.richtext), written from the app's calls: RichText.from(html)
 * gives a RichTextConfig whose into(TextView) renders the HTML with Html.fromHtml, loads its images
 * through Glide (DefaultImageGetter) and keeps the link and image taps for the listeners.
 */
package com.zzhoujay.richtext

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target

object RichText {

    private val loads = mutableListOf<Pair<RequestManager, Target<*>>>()

    @JvmStatic
    fun from(source: String?) = RichTextConfig(source)

    /** Sets up the image cache (Glide's disk cache, under the app's cache folder). */
    @JvmStatic
    fun initCacheDir(context: Context) {
        Glide.get(context.applicationContext)
    }

    /** Stops the image loads still running for the texts rendered so far. */
    @JvmStatic
    fun recycle() {
        val running = synchronized(loads) { loads.toList().also { loads.clear() } }
        running.forEach { (manager, target) -> manager.clear(target) }
    }

    internal fun track(manager: RequestManager, target: Target<*>) {
        synchronized(loads) { loads += manager to target }
    }
}
