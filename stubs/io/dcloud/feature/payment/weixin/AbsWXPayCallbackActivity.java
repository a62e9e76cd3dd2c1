// Stand-in for io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity (uni-app SDK's WeChat Pay
// callback, not served by any registry). No payment service is present: the activity closes
// without a result, as an unpaid answer.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
