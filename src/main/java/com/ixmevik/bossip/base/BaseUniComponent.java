/*
 * Base for uni-app components that gives subclasses and the JS side one loading dialog, built on
 * the SDK instance's context. showLoading reuses a live dialog by changing only its text. It
 * builds a new dialog when none exists or the last one was dismissed. showLoadingDialog and
 * hideLoading are exposed to JS and run on the UI thread.
 */
package com.ixmevik.bossip.base;

import android.view.View;

import com.ixmevik.bossip.utils.QXLoading;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class BaseUniComponent extends UniComponent<View> {
    private QXLoading qxLoading;

    public BaseUniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    public BaseUniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * setCancelable(false) keeps the back key from closing the dialog, and canBack only permits
     * closing on outside touch. For a dialog still live, canBack is ignored and show is not called
     * again.
     */
    public QXLoading showLoading(String msg, boolean canBack) {
        if (qxLoading == null) {

            qxLoading = new QXLoading
                    .Builder(mUniSDKInstance.getContext())
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(canBack)
                    .build();
        } else {
            if (qxLoading.isDismissed()) {
                qxLoading = new QXLoading
                        .Builder(mUniSDKInstance.getContext())
                        .setMessage(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(canBack)
                        .build();
            } else {
                qxLoading.setTipText(msg);
                return qxLoading;
            }
        }

        qxLoading.show();
        return qxLoading;
    }

    @UniJSMethod(uiThread = true)
    public void showLoadingDialog(String msg) {
        // JS callers always get a dialog that outside touches cannot close.
        showLoading(msg, false);
    }

    @UniJSMethod(uiThread = true)
    public void hideLoading() {
        // Safe to call with no dialog or an already hidden one; nothing happens then.
        if (qxLoading != null && qxLoading.isShowing()) {
            qxLoading.dismiss();
        }
    }
}
