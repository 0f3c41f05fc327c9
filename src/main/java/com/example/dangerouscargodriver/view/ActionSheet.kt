/*
 * Shows a bottom-anchored dialog with camera, album and cancel entries. Camera and album dismiss
 * the dialog first, then report 200 or 100 to the OnActionSheetSelected callback. Cancel goes
 * through Dialog.cancel, so it reaches the same cancel listener as an outside tap or the back key.
 * The dialog is returned already showing, so callers can close it themselves.
 */
package com.example.dangerouscargodriver.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.example.dangerouscargodriver.R

/**
 * 底部选图菜单：拍照、从相册选择、取消。选中后回调 100（相册）或 200（拍照）
 */
object ActionSheet {

    /**
     * 从相册选择
     */
    private const val ALBUM = 100

    /**
     * 拍照
     */
    private const val CAMERA = 200

    fun interface OnActionSheetSelected {
        fun onClick(whichButton: Int)
    }

    /**
     * 同 [OnActionSheetSelected]，回调名为 onSheetItemClick
     */
    interface OnSheetItemClickListener : OnActionSheetSelected {
        fun onSheetItemClick(position: Int)

        /**
         * With this default bridge, a listener that implements only onSheetItemClick still works
         * as OnActionSheetSelected; its "position" receives the same 100 or 200 code.
         */
        override fun onClick(whichButton: Int) = onSheetItemClick(whichButton)
    }

    /**
     * 弹出菜单。点取消、点外面或返回键都会回调 cancelListener
     */
    @JvmStatic
    fun showSheet(
        context: Context,
        actionSheetSelected: OnActionSheetSelected,
        cancelListener: DialogInterface.OnCancelListener?
    ): Dialog {
        val dialog = Dialog(context)
        // Window features must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_action_sheet)
        dialog.findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            // dismiss is used rather than cancel so that a real choice does not also fire the
            // cancel listener.
            dialog.dismiss()
            actionSheetSelected.onClick(CAMERA)
        }
        dialog.findViewById<TextView>(R.id.tv_album).setOnClickListener {
            dialog.dismiss()
            actionSheetSelected.onClick(ALBUM)
        }
        // cancel, unlike dismiss, triggers the OnCancelListener set below.
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.cancel() }
        dialog.setCanceledOnTouchOutside(true)
        // A null listener is allowed; cancelling then only closes the dialog.
        dialog.setOnCancelListener(cancelListener)
        dialog.window?.apply {
            // The transparent window background lets the layout's own background and shape show
            // through.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // The window spans the full width and wraps its height, sitting at the bottom because
            // of the gravity above.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        return dialog
    }
}
