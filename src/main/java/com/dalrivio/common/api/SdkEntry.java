/*
 * Keeps one process-wide network configuration and stores it in private shared preferences as a
 * Base64 string of its Parcel bytes. init must run before stored values can be restored or new
 * ones saved. Until then, setNetWorkConfiguration changes only the in-memory value. A stored value
 * that fails to decode falls back to an empty configuration.
 */
package com.dalrivio.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

/**
 * The music picker's settings: the server addresses, kept in preferences so that they survive a
 * restart.
 */
public class SdkEntry {
    private static SdkEntry instance;
    private static final String KEY = "common_net_configuration_key";

    private SharedPreferences preferences;
    private NetWorkConfiguration netWorkConfiguration = new NetWorkConfiguration();

    /**
     * Lazily creates the single instance, and is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized SdkEntry getInstance() {
        if (instance == null) {
            instance = new SdkEntry();
        }
        return instance;
    }

    /** Restores the stored addresses. */
    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dalrivio_common", Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY, null);
        if (stored != null) {
            Parcel parcel = Parcel.obtain();
            try {
                byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end of the data, so it is rewound before
                // the fields are read.
                parcel.setDataPosition(0);
                netWorkConfiguration = NetWorkConfiguration.CREATOR.createFromParcel(parcel);
            } catch (RuntimeException e) {
                // A corrupt or mismatched stored string yields empty addresses instead of a crash.
                netWorkConfiguration = new NetWorkConfiguration();
            } finally {
                parcel.recycle();
            }
        }
    }

    public NetWorkConfiguration getNetWorkConfiguration() {
        return netWorkConfiguration;
    }

    /** Uses configuration from now on and stores it (when init has run). */
    public void setNetWorkConfiguration(NetWorkConfiguration configuration) {
        // Null is replaced by an empty configuration, so getNetWorkConfiguration never returns
        // null.
        netWorkConfiguration = configuration == null ? new NetWorkConfiguration() : configuration;
        if (preferences != null) {
            Parcel parcel = Parcel.obtain();
            netWorkConfiguration.writeToParcel(parcel, 0);
            preferences.edit().putString(KEY, Base64.encodeToString(parcel.marshall(), Base64.DEFAULT)).apply();
            parcel.recycle();
        }
    }
}
