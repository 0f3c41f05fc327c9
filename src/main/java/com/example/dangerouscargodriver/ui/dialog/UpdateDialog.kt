/*
 * Presents an AppInitModel from the arguments as a version notice and downloads the package on
 * request. initView reads the model's update field to decide whether the dialog may be closed, and
 * wires the update button to download. download streams the file on the IO dispatcher and posts
 * progress to the main thread. On success the file's absolute path goes to
 * eventViewModel.installApk; on failure the partial file is deleted and the button offers another
 * attempt. The downloading flag, set before the request and cleared after it, is what keeps a
 * second download from starting.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AppInitModel
import com.example.dangerouscargodriver.databinding.DialogUpdateBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 版本更新：显示新版本号和更新内容；"立即更新"下载安装包，下载完成后交给 eventViewModel.installApk（MainActivity 安装）。
 * is_update 为 2 时是强制更新，不能关闭。
 */
class UpdateDialog : BaseDialogFragment<BaseViewModel, DialogUpdateBinding>(DialogUpdateBinding::inflate) {

    /**
     * Null when the dialog was built without newInstance; initView then shows empty texts and
     * treats the update as optional.
     */
    private val mAppInitModel by lazy { arguments?.getSerializable("AppInitModel") as AppInitModel? }

    /**
     * 正在下载时不重复下载
     */
    private var downloading = false

    fun newInstance(appInitModel: AppInitModel): UpdateDialog {
        val args = Bundle()
        args.putSerializable("AppInitModel", appInitModel)
        val dialog = UpdateDialog()
        dialog.arguments = args
        return dialog
    }

    /**
     * Widens the window to the display width and clears its background.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val model = mAppInitModel
        // Only an update value of 2 forces; a missing model also counts as optional.
        val force = model?.update == 2
        isCancelable = !force
        if (force) {
            dialog?.setCanceledOnTouchOutside(false)
            // Together with the cancel flags and the hidden cancel button, consuming back leaves
            // no way to close a forced update.
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            vb.tvCancel.gone()
        }
        vb.tvVersion.text = "发现新版本 V${model?.latest_version ?: ""}"
        // Numbers lines from 1, so ["A", "B"] becomes "1. A\n2. B"; a null list shows nothing.
        vb.tvContent.text = model?.upgrade_content?.withIndex()?.joinToString("\n") { "${it.index + 1}. ${it.value}" } ?: ""
        vb.tvPoint.text = model?.upgrade_point ?: ""
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvUpdate.setOnClickListener {
            val url = model?.apk_url
            if (url.isNullOrEmpty()) {
                toast("下载地址无效")
                return@setOnClickListener
            }
            // Past the null check url is a String; a missing version becomes "latest" in the file
            // name, and taps during a download are ignored.
            if (!downloading) download(url, model.latest_version ?: "latest")
        }
    }

    /**
     * 下载安装包到应用的文件目录，显示进度；完成后交给 MainActivity 安装
     */
    private fun download(url: String, version: String) {
        downloading = true
        vb.tvUpdate.text = "下载中..."
        vb.pbProgress.visible()
        vb.pbProgress.progress = 0
        // Uses app-specific external storage and falls back to internal files when
        // getExternalFilesDir returns null; neither location needs a storage permission.
        val dir = File(requireContext().getExternalFilesDir(null) ?: requireContext().filesDir, "apk")
        // Versions get separate files; downloading the same version again overwrites the earlier
        // file.
        val file = File(dir, "dangerouscargodriver_$version.apk")
        // Tied to the view lifecycle scope, so if the view is destroyed, the result code after
        // withContext does not run against its binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    dir.mkdirs()
                    // execute blocks, which is why this runs on Dispatchers.IO; use closes the
                    // response on every path, including the early return.
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body()
                        // A non-success status or a missing body makes withContext return false,
                        // which leads to the failure branch.
                        if (!response.isSuccessful || body == null) return@withContext false
                        // contentLength is -1 when the length is unknown; the bar then stays put
                        // until completion.
                        val total = body.contentLength()
                        var read = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    if (total > 0) {
                                        // Multiplying before dividing keeps precision, and Long
                                        // keeps large files from overflowing: 3,000,000 of
                                        // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                                        val percent = (read * 100 / total).toInt()
                                        // Views must be touched on the main thread; these child
                                        // coroutines belong to withContext, which waits for them
                                        // before returning.
                                        launch(Dispatchers.Main) { vb.pbProgress.progress = percent }
                                    }
                                }
                            }
                        }
                        true
                    }
                } catch (e: Exception) {
                    // Any exception from the network or the file turns into false.
                    false
                }
            }
            // Cleared before branching so a failed attempt can be retried with the same button.
            downloading = false
            if (ok) {
                // Set to full explicitly, since with an unknown length the bar never moved.
                vb.pbProgress.progress = 100
                vb.tvUpdate.text = "立即安装"
                eventViewModel.installApk.value = file.absolutePath
            } else {
                // Removes whatever was written so no incomplete package stays on disk.
                file.delete()
                vb.pbProgress.gone()
                vb.tvUpdate.text = "重新下载"
                toast("下载失败，请重试")
            }
        }
    }

    override fun createObserver() {
    }
}
