/*
 * Drives the upgrade module through the host as the page would, with answers landing on the host's
 * callback list in call order. Tests that need the server open the host with withServer, and the
 * class clears those settings and stops the server when it is done. The installed version is set
 * on the package manager before each module is created.
 */
package com.ixmevik.bossip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.ixmevik.Host;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.SPUtils;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** The upgrade module's jobs: upgrade check, download, clear cache, app version, maintenance notice. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeModuleTest {
    /** The plug-in's server settings and the server go with this class. */
    @AfterClass
    public static void dropServer() throws Exception {
        Host.dropServer();
    }

    /**
     * Fakes the installed version that getAppVersion returns and that checkUpgrade compares with
     * the server's offer; 0.9 lies below the offered 1.0.
     */
    private static UpgradeModule module(Host host, String versionName) {
        shadowOf(host.page.getPackageManager()).getInternalMutablePackageInfo(host.page.getPackageName()).versionName = versionName;
        return host.instance.createModule(UpgradeModule.class);
    }

    @Test
    public void checkUpgradeStoresTokenAndOffersNewerVersion() throws Exception {
        Host host = Host.withServer();
        host.instance.callMethod(module(host, "0.9"), "checkUpgrade", "[\"token-7\"]", host.callback);
        // The answer comes from a network call, so the test runs the main looper until one
        // arrives.
        Host.waitFor(() -> !host.answers.isEmpty());
        assertEquals("1.0", host.answers.get(0));
        assertEquals("token-7", SPUtils.getToken(host.page));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void downloadFileSavesIntoCacheAndClearCacheRemovesIt() throws Exception {
        Host host = Host.withServer();
        UpgradeModule upgrade = module(host, "1.0");
        String url = StubServer.get().store().records("music").get(0).getAsJsonObject().get("playbackUrl").getAsString();
        host.instance.callMethod(upgrade, "downloadFile", "[{\"downloadUrl\":\"" + url + "\"}]", host.callback);
        Host.waitFor(() -> !host.answers.isEmpty());
        File file = new File((String) host.answers.get(0));
        assertTrue(file.length() > 0);
        // The answer is the saved path, which must lie under the download folder's videos
        // directory.
        assertTrue(file.getPath().startsWith(FileUtils.getDownloadFile(host.page, "videos").getPath()));

        // ClearCache takes an empty options object; the test expects it to delete what
        // downloadFile saved.
        host.instance.callMethod(upgrade, "ClearCache", "[{}]", host.callback);
        Host.waitFor(() -> host.answers.size() == 2);
        assertEquals(true, host.answers.get(1));
        assertFalse(file.exists());
    }

    @Test
    public void downloadOfAMissingFileFailsAsMissing() throws Exception {
        Host host = Host.withServer();
        String url = StubServer.get().baseUrl() + "apk/app-2.0.apk";
        host.instance.callMethod(module(host, "1.0"), "downloadFile", "[{\"downloadUrl\":\"" + url + "\"}]", host.callback);
        // the failure's dialog, with its retry, follows the progress dialog
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The failure shows only in this dialog's message; the callback is never called.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("下载失败，请检查网络后重试", message.getText().toString());
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void appVersionAndMaintenanceNotice() {
        Host host = Host.open();
        UpgradeModule upgrade = module(host, "2.5");
        // getAppVersion answers at once, so the answer can be read without a wait.
        host.instance.callMethod(upgrade, "getAppVersion", "[]", host.callback);
        assertEquals("2.5", host.answers.get(0));

        host.instance.callMethod(upgrade, "showSystemMaintainDialog", "[{\"maintainMsg\":\"Back at 10:00\"}]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Back at 10:00", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        Tap.on(dialog.findViewById(R.id.confirm_tv));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeIsOfferedAfterAMaintenanceNotice() throws Exception {
        Host host = Host.withServer();
        UpgradeModule upgrade = module(host, "0.9");
        host.instance.callMethod(upgrade, "showSystemMaintainDialog", "[{\"maintainMsg\":\"Back at 10:00\"}]");
        // The notice is dismissed first; the upgrade check must still show its own dialog as the
        // newest one.
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        host.instance.callMethod(upgrade, "checkUpgrade", "[\"token-7\"]", host.callback);
        Host.waitFor(() -> !host.answers.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());
    }
}
