// Stand-in for the video engine's core helpers: screen metrics, dp conversion, asset reading,
// network state and SDK checks, computed from the device.
package com.alvaza.base.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CoreUtils {
    /** No network. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    public static DisplayMetrics getMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPixel(float dp) {
        return Math.round(dp * getMetrics().density);
    }

    /** True when the window is shorter than the real display, i.e. a navigation bar takes room. */
    public static boolean checkDeviceVirtualBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics visible = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(visible);
        return real.heightPixels - visible.heightPixels > 0 || real.widthPixels - visible.widthPixels > 0;
    }

    /** 0 = no network, 1 = Wi-Fi, 2 = mobile, 3 = another transport. */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** The app's targetSdkVersion (0 when no application is running). */
    @SuppressLint("PrivateApi")
    public static int getAppTargetApi() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? 0 : app.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Copies an asset to a file; false when the asset can't be read or the file written. */
    public static boolean assetRes2File(AssetManager assets, String assetName, String outPath) {
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = assets.open(assetName); OutputStream os = new FileOutputStream(out)) {
            FileUtils.copy(in, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String getAssetText(AssetManager assets, String assetName) {
        try (InputStream in = assets.open(assetName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileUtils.copy(in, bos);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String read(AssetManager assets, String assetName) {
        return getAssetText(assets, assetName);
    }
}
