/*
 * WeChat payment callback activity whose behaviour comes entirely from the DCloud base class.
 */
package com.ixmevik.bossip.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
