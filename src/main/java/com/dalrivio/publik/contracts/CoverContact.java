package com.dalrivio.publik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one picture for the cover with the system picker; the result is its file path (an
 * empty list when nothing was picked).
 */
public class CoverContact extends ActivityResultContract<Void, List<String>> {

    private Context context;

    @Override
    public Intent createIntent(Context context, Void input) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    @Override
    public List<String> parseResult(int resultCode, Intent intent) {
        List<String> list = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            String path = intent.getData().toString();
            list.add(context == null ? path : Utils.resolvePath(context, path));
        }
        return list;
    }
}
