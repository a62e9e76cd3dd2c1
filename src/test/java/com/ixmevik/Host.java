package com.ixmevik;

import com.ixmevik.bossip.base.Config;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import stubserver.StubServer;

/**
 * Test side of the host: one page (PandoraEntry) with its instance, the answers that came back
 * through callbacks and the events components fired. withServer() points the settings and the
 * API client at this run's stand-in server.
 */
public final class Host {
    public final PandoraEntry page;
    public final UniSDKInstance instance;
    public final List<Object> answers = new ArrayList<>();
    public final List<Map<String, Object>> events = new ArrayList<>();
    public final UniJSCallback callback = answers::add;
    private final ActivityController<PandoraEntry> controller;

    private Host() {
        // Android installs the manifest's content providers at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // and a device has free storage (downloads check it)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        controller = Robolectric.buildActivity(PandoraEntry.class).setup();
        page = controller.get();
        instance = page.getUniSDKInstance();
        instance.setEventListener((component, type, params) -> {
            System.out.println("event " + component.getClass().getSimpleName() + " " + type + " " + params);
            events.add(params);
        });
    }

    public static Host open() {
        return new Host();
    }

    /** Starts the stand-in server (once per run) and points the plug-in at it, then opens a page. */
    public static Host withServer() throws Exception {
        String base = StubServer.start(0);
        System.setProperty("bossip.server", base);
        System.setProperty("bossip.oss.endpoint", base.substring(0, base.length() - 1));
        System.setProperty("bossip.oss.bucket", StubServer.BUCKET);
        // the application set up the client with the default address before the property was set
        Field retrofit = ApiManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        ApiManager.init(Config.getBaseUrl(), ApiManagerService.class);
        return new Host();
    }

    /** Undoes withServer for the classes after (@AfterClass): the settings, the API client made of them, and the server. */
    public static void dropServer() throws Exception {
        System.clearProperty("bossip.server");
        System.clearProperty("bossip.oss.endpoint");
        System.clearProperty("bossip.oss.bucket");
        Field retrofit = ApiManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        StubServer.stop();
    }

    /** Leaves the page as a user does: its fragments and image loads cancel what is still on its way, which would else reach the next test's window. */
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000; // a net for a loaded machine
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The detail map of the last fired onCallBack event with this action, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> action(String action) {
        for (int i = events.size() - 1; i >= 0; i--) {
            Map<String, Object> detail = (Map<String, Object>) events.get(i).get("detail");
            if (detail != null && action.equals(String.valueOf(detail.get("action")))) return detail;
        }
        return null;
    }
}
