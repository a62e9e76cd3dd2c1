// Stand-in for the video engine's CPU probe: reads the ABIs the device reports.
package com.alvaza.base.lib.utils;

import android.os.Build;

public class CpuInfoReader {
    public static boolean isX86CPU() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
