/*
 * Checks and requests a set of Android runtime permissions through the AndroidX
 * RequestMultiplePermissions contract and reports the outcome to a Callback. The constructor
 * registers the launcher on the fragment when one is given, or on the activity otherwise.
 * requestPermissions first checks what is already granted and opens the system dialog only when
 * that check fails. onResult then judges the dialog's answers by the same all-or-partial rule. The
 * allowPartial and openSettings flags are stored by each request and read back by onResult, so
 * they always belong to the most recent request.
 */
package com.dalrivio.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions on behalf of a screen or panel and reports the outcome once.
 * Construct it before the owner is started (onCreate / onCreateView), as activity results require.
 */
public class PermissionHandler {
    /**
     * Exactly one of these is called per request: onSuccess when enough is granted, onCancel on a
     * refusal.
     */
    public interface Callback {
        void onSuccess();

        void onCancel();
    }

    private final FragmentActivity activity;
    private final Callback callback;
    private final ActivityResultLauncher<String[]> launcher;
    /**
     * Written by every requestPermissions call and read in onResult. A second request made before
     * the first answer arrives replaces the flags that the first answer is judged by.
     */
    private boolean allowPartial;
    private boolean openSettings;

    /**
     * fragment may be null. Whichever owner registers the launcher, its answer is routed to
     * onResult.
     */
    public PermissionHandler(FragmentActivity activity, Fragment fragment, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        if (fragment != null) {
            launcher = fragment.registerForActivityResult(contract, this::onResult);
        } else {
            launcher = activity.registerForActivityResult(contract, this::onResult);
        }
    }

    /** Reading audio files. */
    public String[] getPermissions() {
        return getAudioPermissions();
    }

    public String[] getAudioPermissions() {
        // From API 33 (TIRAMISU), READ_MEDIA_AUDIO replaces READ_EXTERNAL_STORAGE for audio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Reading pictures and videos. */
    public String[] getAlbumPermissions() {
        // From API 34, READ_MEDIA_VISUAL_USER_SELECTED is added so that access to only the user's
        // chosen items can be granted. Pair this with allowPartial so that such a partial grant
        // counts as success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public void request(String... permissions) {
        requestPermissions(permissions, false, false);
    }

    public void requestPermissions(List<String> permissions) {
        // The list is copied into an array and judged by the full rule, with no partial access and
        // no settings page.
        requestPermissions(permissions.toArray(new String[0]), false, false);
    }

    public void requestPermissions(String[] permissions) {
        requestPermissions(permissions, false, false);
    }

    /**
     * allowPartial: one granted permission is enough (partial media access). openSettings: on a
     * refusal the app's settings page opens as well.
     */
    public void requestPermissions(String[] permissions, boolean allowPartial, boolean openSettings) {
        this.allowPartial = allowPartial;
        this.openSettings = openSettings;
        // all starts true, so an empty permission array counts as granted and calls onSuccess
        // without a dialog. Example: images granted, video refused, allowPartial true: any is
        // true, so the request succeeds at once.
        boolean all = true;
        boolean any = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                any = true;
            } else {
                all = false;
            }
        }
        if (all || (allowPartial && any)) {
            callback.onSuccess();
            return;
        }
        // The answer arrives later, asynchronously, in onResult.
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> result) {
        // all starts false when the map is empty, so an empty answer counts as a refusal rather
        // than a grant.
        boolean all = !result.isEmpty();
        boolean any = false;
        for (Boolean granted : result.values()) {
            if (Boolean.TRUE.equals(granted)) {
                any = true;
            } else {
                all = false;
            }
        }
        if (all || (allowPartial && any)) {
            callback.onSuccess();
        } else {
            if (openSettings) {
                // The app's own details page is opened through a "package:" URI built from the
                // activity's package name. onCancel is still called after it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
            callback.onCancel();
        }
    }
}
