/*
 * Holds the network and camera configurations, restoring each from SharedPreferences as a
 * serialized Parcelable on construction and writing it back when it is set. loadParcelable falls
 * back to the builder defaults when preferences or the creator are missing or nothing usable is
 * stored. saveParcelable removes the key when given null. The setters persist first and replace
 * the in-memory copy only for non-null values, so passing null clears storage while the current
 * object stays in use.
 */
package com.dalrivio.camera.api;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.alvaza.base.lib.utils.ParcelableUtils;
import com.dalrivio.camera.api.manager.CameraConfiguration;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.ui.AppConfiguration;

public final class SdkService {
    public NetWorkConfiguration netConfiguration;
    public CameraConfiguration cameraConfiguration;

    public SdkService() {
        // This key string must match the one used in setConfigurations, or saved values are never
        // read back.
        netConfiguration = (NetWorkConfiguration) loadParcelable(AppConfiguration.getPreferences(), "vecamera_net_configuration_key",
                new NetWorkConfiguration.Builder().get(),
                NetWorkConfiguration.CREATOR);
        cameraConfiguration = (CameraConfiguration) loadParcelable(AppConfiguration.getPreferences(), "vecamera_camera_configuration_key",
                new CameraConfiguration.Builder().build(),
                CameraConfiguration.CREATOR);
    }

    public static Parcelable loadParcelable(SharedPreferences sp, String key, Parcelable defValue, Parcelable.Creator creator) {
        if (sp == null || creator == null) {//空指针的情况下，return defValue
            return defValue;
        }
        Parcelable parcelable = (Parcelable) ParcelableUtils.toParcelObj(sp.getString(key, ""),
                creator);
        // A null from the conversion means nothing usable was stored, so the default is returned.
        if (parcelable == null) {
            return defValue;
        }
        return parcelable;
    }

    public static boolean saveParcelable(SharedPreferences sp, String key, Parcelable obj) {
        if (sp == null) {
            return false;
        }
        if (obj == null) {
            // Removal is committed, yet the method still reports false.
            sp.edit().remove(key).commit();
            return false;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, ParcelableUtils.toParcelStr(obj));
        // commit writes synchronously; its own result is ignored and true is returned regardless.
        edit.commit();
        return true;
    }

    public CameraConfiguration getCameraConfiguration() {
        return cameraConfiguration;
    }

    public NetWorkConfiguration getNetWorkConfiguration() {
        return netConfiguration;
    }

    public void setCameraConfiguration(CameraConfiguration cameraConfiguration) {
        saveParcelable(AppConfiguration.getPreferences(), "vecamera_camera_configuration_key",
                cameraConfiguration);
        if (cameraConfiguration != null) {
            this.cameraConfiguration = cameraConfiguration;
        }
    }

    public void setConfigurations(NetWorkConfiguration netConfig,
                                  CameraConfiguration cameraConfiguration) {
        saveParcelable(AppConfiguration.getPreferences(), "vecamera_net_configuration_key",
                netConfig);
        if (netConfig != null) {
            this.netConfiguration = netConfig;
        }
        // The camera half is saved and applied with the same null rule as the network half above.
        setCameraConfiguration(cameraConfiguration);
    }

}
