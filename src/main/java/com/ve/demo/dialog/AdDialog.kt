/*
 * Builds a dialog from the dialog_ad layout that cannot be closed by back or an outside touch, and
 * passes its two buttons to an OnClickAdListener. Builder inflates the view once and wires the
 * buttons. create() puts that view in a new AdDialog with a transparent, centered, animated
 * window. The buttons read the listener only when tapped, so setListener works before or after
 * create().
 */
package com.ve.demo.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.ve.demo.R
import com.alvaza.base.lib.utils.CoreUtils

class AdDialog(context: Context, style: Int) : Dialog(context, style) {

    interface OnClickAdListener{
        fun onSure()
        fun onCancel()
    }
    class Builder(private val mContext: Context) {
        private val view : View = LayoutInflater.from(mContext).inflate(R.layout.dialog_ad,null)
        private var listener: OnClickAdListener? = null

        init {
            // The buttons only call the listener and never close the dialog themselves, so any
            // dismiss is up to the listener; with no listener a tap does nothing.
            view.findViewById<View>(R.id.btnSure).setOnClickListener { listener?.onSure()}
            view.findViewById<View>(R.id.btnClose).setOnClickListener { listener?.onCancel()}
        }

        fun create() : AdDialog {
            val ad = AdDialog(mContext, R.style.dialog_style)
            ad.setContentView(view)
            ad.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                // Width is 80% of the screen width, truncated: 1080 px gives 864 px, while height
                // follows the content.
                setLayout(
                    (CoreUtils.getMetrics().widthPixels * 0.8).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.CENTER_VERTICAL)
                setWindowAnimations(R.style.draft_rename_anim);
            }
            // With setCancelable(false) as well, the dialog stays up until code dismisses it.
            ad.setCanceledOnTouchOutside(false)
            ad.setCancelable(false)
            return ad
        }

        fun setListener(onClickAdListener: OnClickAdListener?):Builder{
            this.listener = onClickAdListener
            return this

        }
        
    }

}
