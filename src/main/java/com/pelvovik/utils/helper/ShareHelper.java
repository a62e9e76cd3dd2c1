/*
 * Wires an activity's share buttons to platform-specific or system sharing. The constructor binds
 * five buttons once, and each click reads mPath at that moment, so init must set the path before
 * the buttons are used.
 */
package com.pelvovik.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.utils.share.SharePlatHelper;

public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private Context mContext;
    /**
     * Null until init is called; a click before that passes null on to the share helper.
     */
    private String mPath;

    public ShareHelper(Activity context) {
        mContext = context;
        // Four buttons target a fixed app package and activity class with a title resource; the
        // fifth uses system sharing.
        context.findViewById(R.id.shareDy).setOnClickListener(v -> share2Platform(mPath, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity", R.string.vemultitrack_share_dy_title));
        context.findViewById(R.id.shareQQ).setOnClickListener(v -> share2Platform(mPath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", R.string.vemultitrack_share_qq));
        context.findViewById(R.id.shareWecaht).setOnClickListener(v -> share2Platform(mPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", R.string.vemultitrack_share_wechat));
        context.findViewById(R.id.shareks).setOnClickListener(v -> share2Platform(mPath, "com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity", R.string.vemultitrack_share_ks));
        context.findViewById(R.id.shareOther).setOnClickListener(v -> share2Sys(mPath));
    }

    /**
     * Each click creates a new SharePlatHelper with the stored context.
     */
    private void share2Platform(String path, String packageName, String clsName, int title) {
        new SharePlatHelper(mContext).share2Platform(path, packageName, clsName, title);
    }

    private void share2Sys(String path) {
        new SharePlatHelper(mContext).share2Sys(path);
    }

    public void init(String path) {
        mPath = path;
    }
}
