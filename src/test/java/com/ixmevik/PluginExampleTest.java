package com.ixmevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.UpgradeModule;
import com.ixmevik.bossip.ui.widget.CopyWritingEditor;
import com.ixmevik.bossip.ui.widget.PosterEditorView;
import com.ixmevik.plugin.filepicker.FilePickerModule;
import com.ixmevik.plugin.permission.PermissionModule;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The plug-in from its start, as the uni-app runtime drives it: a page (PandoraEntry) creates the
 * modules and components, calls their @UniJSMethod methods with JSON arguments and prints what
 * comes back through the callbacks and the events the components fire. The server is the local
 * stand-in (stubserver) the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExampleTest {
    /** The plug-in's server settings and the server go with this class. */
    @AfterClass
    public static void dropServer() throws Exception {
        Host.dropServer();
    }

    @Test
    public void hostDrivesModulesAndComponents() throws Exception {
        Host host = Host.withServer();
        UniSDKInstance page = host.instance;
        shadowOf(host.page.getPackageManager()).getInternalMutablePackageInfo(host.page.getPackageName()).versionName = "0.9";

        UpgradeModule upgrade = page.createModule(UpgradeModule.class);
        page.callMethod(upgrade, "getAppVersion", "[]", print(host, "getAppVersion"));
        page.callMethod(upgrade, "checkUpgrade", "[\"token-1\"]", print(host, "checkUpgrade"));
        PermissionModule permission = page.createModule(PermissionModule.class);
        page.callMethod(permission, "checkCamera", "[]", print(host, "checkCamera"));
        FilePickerModule picker = page.createModule(FilePickerModule.class);
        page.callMethod(picker, "pickPhoto", "[]", print(host, "pickPhoto"));
        System.out.println("pickPhoto opened " + shadowOf(host.page).getNextStartedActivityForResult().intent);

        CopyWritingEditor copy = page.createComponent(CopyWritingEditor.class, host.page.getPageContainer(), "copy");
        page.callMethod(copy, "setText", "[\"Hello from the page\"]");
        page.callMethod(copy, "addPauseAudio", "[]");
        page.callMethod(copy, "getText", "[]", print(host, "getText"));
        UniComponent<?> poster = page.createComponent(PosterEditorView.class, host.page.getPageContainer(), "poster");
        Tap.on(poster.getHostView().findViewById(R.id.qrcode_tv));

        Host.waitFor(() -> host.answers.size() == 4 && host.events.size() == 1);
        assertEquals("1.0", host.answers.get(3)); // the server offers version 1.0
        assertEquals("2", host.action("2").get("action"));
    }

    /** A JS callback that prints what the plug-in answers. */
    private static UniJSCallback print(Host host, String method) {
        return data -> {
            System.out.println(method + " -> " + data);
            host.answers.add(data);
        };
    }
}
