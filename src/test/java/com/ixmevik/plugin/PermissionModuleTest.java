/*
 * Creates the permission module in a Host page and calls it with JSON-array arguments, reading the
 * callback's answers in order. The checks answer the current grant state. Requests show a dialog,
 * ask Android, and answer the result passed to onRequestPermissionsResult. All-files storage
 * access goes through a confirm dialog and the settings screen, and is answered when the activity
 * resumes.
 */
package com.ixmevik.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.plugin.permission.PermissionModule;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

/** The permission module: checks answer the grant state; requests ask Android and answer its result. */
@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {

    @Test
    public void checksFollowGrants() {
        Host host = Host.open();
        PermissionModule module = host.instance.createModule(PermissionModule.class);
        String[] checks = {"checkCamera", "checkLocation", "checkRecordeAudio", "checkSaveAndRead"};
        // Nothing is granted yet, so each of the four checks answers false.
        for (String check : checks) host.instance.callMethod(module, check, "[]", host.callback);
        // READ_MEDIA_VISUAL_USER_SELECTED is the only media permission granted, and the expected
        // answers say that is enough for checkSaveAndRead.
        shadowOf(host.page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        for (String check : checks) host.instance.callMethod(module, check, "[]", host.callback);
        // checkNotification answers true here with no grant made.
        host.instance.callMethod(module, "checkNotification", "[]", host.callback);
        // Nine answers: four false before the grants, four true after them, and the notification
        // check.
        assertEquals(Arrays.asList(false, false, false, false, true, true, true, true, true), host.answers);
    }

    @Test
    public void requestAnswersAndroidsResult() {
        Host host = Host.open();
        PermissionModule module = host.instance.createModule(PermissionModule.class);
        host.instance.callMethod(module, "requestPermissions", "[\"camera\"]", host.callback);
        // A dialog is showing as soon as the request starts, before Android's result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(host.page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Granting the one camera permission makes the module answer true.
        host.page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The unknown name "bluetooth" is answered false at once, giving the second answer.
        host.instance.callMethod(module, "requestPermissions", "[\"bluetooth\"]", host.callback);
        assertEquals(Arrays.asList(true, false), host.answers);
    }

    @Test
    public void storageManagerPermissionIsAskedInSettings() {
        Host host = Host.open();
        String pkg = host.page.getPackageName();
        // An external storage directory is added so the storage check has external storage to work
        // on.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowAppOpsManager appOps = shadowOf(host.page.getSystemService(AppOpsManager.class));
        // MODE_IGNORED means all-files access is not held, which leads the module to its dialog
        // instead of answering.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, host.page.getApplicationInfo().uid, pkg, AppOpsManager.MODE_IGNORED);
        PermissionModule module = host.instance.createModule(PermissionModule.class);
        host.instance.callMethod(module, "checkOrRequestStoragePermission", "[]", host.callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog opens the system screen for all-files access.
        Tap.on(dialog.findViewById(R.id.confirm_tv));
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(host.page).getNextStartedActivity().getAction());
        // the user allows it in the settings and comes back
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, host.page.getApplicationInfo().uid, pkg, AppOpsManager.MODE_ALLOWED);
        // Resuming makes the module check again; it answers true only now, with the mode set to
        // MODE_ALLOWED.
        host.instance.onActivityResume();
        assertEquals(Arrays.asList(true), host.answers);
    }

    @Test
    public void unknownNameFirstAnswersFalse() {
        Host host = Host.open();
        PermissionModule module = host.instance.createModule(PermissionModule.class);
        host.instance.callMethod(module, "requestPermissions", "[\"bluetooth\"]", host.callback);
        // The answer comes straight from the call, with no Android request to complete.
        assertEquals(Arrays.asList(false), host.answers);
    }
}
