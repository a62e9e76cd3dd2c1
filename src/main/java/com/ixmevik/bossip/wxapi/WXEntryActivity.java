/*
 * WeChat OAuth callback activity; new intents go straight to the DCloud base class for handling.
 */
package com.ixmevik.bossip.wxapi;

import android.content.Intent;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
