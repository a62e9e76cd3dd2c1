/*
 * On each button press, encodes a fixed string's UTF-8 bytes with the com.pelvovik Base64 encoder.
 * It decodes the result with java.util.Base64 and shows the decoded text, so a matching result
 * shows the two implementations agree.
 */
package com.ixmevik.bossip.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvovik.utils.Base64;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        TextView resultTv = findViewById(R.id.result_tv);
        findViewById(R.id.test_btn).setOnClickListener(v -> {
            try {
                String basicString = "\u6e90\u7801\u9700\u8981\u5727\u4f5b\u6321\u6740\u4f5b\u971c\u57ce\u593a\u6807\u5728\u9876\u66ff\u65e0\u53ef\u5948\u4f55\u5730\u7852\u9f13\u7852\u9f13\u4e8b\u53d1\u5730\u70b9fdsfdsfsdhhghhgbnm,,,sdyrerweqwxzxxzcvvbbnnm";
                String encodeString = Base64.getEncoder().encodeToString(basicString.getBytes("utf-8"));
                // java.util.Base64 exists only from API 26, so on older devices the result view is
                // never updated.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    byte[] decodeString = java.util.Base64.getDecoder().decode(encodeString);
                    resultTv.setText(new String(decodeString,"utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // utf-8 is always supported
            }
        });
    }
}
