package com.ixmevik.bossip.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * App facts and image loading into views.
 */
public class AppUtils {

    /** The installed versionName, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Loads url into view, showing placeholder while loading and when it fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** As loadImage, the image cropped to fill the view. */
    public static void loadImageScale(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).centerCrop().placeholder(placeholder).error(placeholder).into(view);
    }
}
