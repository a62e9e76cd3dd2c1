package com.dalrivio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.permission.PermissionHandler;

/**
 * Base of the full-screen activities: view lookup, toasts, panel fragments and runtime
 * permissions (answered through onPermissionsSuccess / onPermissionsCancel).
 */
public class BaseActivity extends FragmentActivity {
    public String TAG = "BaseActivity";
    /** The panel last shown through changeFragment or replaceFragment. */
    public Fragment currentFragment;
    public PermissionHandler permissionHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The screen's resources follow the language picked in the app's settings.
        super.attachBaseContext(ChangeLanguageHelper.attachBaseContext(newBase, ChangeLanguageHelper.getAppLanguage(newBase)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHandler(this, null, new PermissionHandler.Callback() {
            @Override
            public void onSuccess() {
                onPermissionsSuccess();
            }

            @Override
            public void onCancel() {
                onPermissionsCancel();
            }
        });
    }

    public void onPermissionsSuccess() {
    }

    /**
     * Without the permissions the screen cannot work, so it closes.
     */
    public void onPermissionsCancel() {
        finish();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void onToast(int resId) {
        onToast(getString(resId));
    }

    /**
     * Shows fragment in the container, hiding the other fragments there.
     */
    public void changeFragment(int containerId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != fragment && f.getId() == containerId) {
                transaction.hide(f);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Puts fragment in place of the container's content; allowStateLoss commits even after the
     * state was saved.
     */
    public void replaceFragment(int containerId, BaseFragment fragment, boolean allowStateLoss) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        currentFragment = fragment;
    }
}
