/*
 * Supplies an export callback that shows an AdDialog before an export continues. Confirming
 * dismisses the dialog and resumes the export through SdkEntry; cancelling only dismisses it. Both
 * callbacks share a single dialog field, so a new dialog is built only when none exists or the
 * previous one is no longer showing, which keeps repeated requests from stacking dialogs.
 */
package com.ve.demo

import android.content.Context
import com.pelvovik.api.SdkEntry
import com.pelvovik.callback.IExportCallBack
import com.ve.demo.dialog.AdDialog

class SdkHandler {

    private var dialog: AdDialog? = null

    val exportCallBack: IExportCallBack = object : IExportCallBack {
        override fun onExport(context: Context, isGif: Boolean) {
            // While a dialog is visible, the request is ignored; otherwise a new dialog replaces
            // the old reference.
            if (dialog == null || !dialog!!.isShowing) {
                dialog = AdDialog.Builder(context).setListener(object : AdDialog.OnClickAdListener {
                    override fun onCancel() {
                        dialog!!.dismiss()
                    }

                    override fun onSure() {
                        dialog!!.dismiss()
                        // isGif chooses the GIF or the regular continuation, and both receive true
                        // as the second argument.
                        if (isGif) {
                            SdkEntry.onContinueExportGif(context,true)
                        } else {
                            SdkEntry.onContinueExport(context,true)
                        }
                    }
                }).create()
                dialog?.show()
            }
        }

        // Same guard and shared dialog as onExport, but confirming continues a template export and
        // takes no GIF flag.
        override fun onExportTemplate(context: Context) {
            if (dialog == null || !dialog!!.isShowing) {
                dialog = AdDialog.Builder(context).setListener(object : AdDialog.OnClickAdListener {
                    override fun onCancel() {
                        dialog?.dismiss()
                    }

                    override fun onSure() {
                        dialog?.dismiss()
                        SdkEntry.onContinueExportTemplate(context)
                    }
                }).create()
                dialog?.show()
            }
        }
    }
}
