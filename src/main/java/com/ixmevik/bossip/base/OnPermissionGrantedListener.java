/*
 * Callback run once every requested permission has been granted.
 */
package com.ixmevik.bossip.base;

public interface OnPermissionGrantedListener {
    // 所需权限全部授权通过
    void onPermissionGranted();
}
