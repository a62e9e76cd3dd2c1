package com.pelvovik.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the editor's screens (full editor, lite editor, splice) and of the host's settings
 * screens: view lookup, toasts and panels from the shared base, and the runtime permissions the
 * screen needs (loadPermission), asked by checkPermission and answered through
 * onPermissionsSuccess / onPermissionsCancel.
 */
public class BaseActivity extends com.dalrivio.base.BaseActivity {

    /** The screen is up (set on create; a screen clears it when it is torn down). */
    protected boolean isRunning;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
    }

    /** The permissions the screen needs; by default reading pictures and videos. */
    public ArrayList<String> loadPermission() {
        return new ArrayList<>(Arrays.asList(permissionHelper.getAlbumPermissions()));
    }

    /** Asks for loadPermission(); granted (or nothing to ask) → onPermissionsSuccess. */
    public void checkPermission() {
        permissionHelper.requestPermissions(loadPermission());
    }

    /** Hides a panel fragment, keeping it for later. */
    public void hide(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /** Removes a panel fragment. */
    public void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    /** Shows the screen's loading view with its default message; each editor screen has its own. */
    public void showLoading() {
    }

    /** The onClick of the screen's layout buttons (android:onClick="clickView"). */
    public void clickView(View view) {
    }
}
