// Stand-in for io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity (uni-app SDK's WeChat sign-in
// and share callback, not served by any registry). WeChat is not present here: the activity takes
// the intent and closes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}
