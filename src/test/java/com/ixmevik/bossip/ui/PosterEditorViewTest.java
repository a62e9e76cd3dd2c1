/*
 * Drives the poster editor component inside a Host page backed by the stub server. It waits for
 * the curtain's background view, then hands the editor the first background URL the server stores
 * and a logo PNG written to the page's cache. After both are drawn, it taps four buttons and
 * checks the actions the host recorded. The class-level teardown drops the server only once, after
 * every test has run.
 */
package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.crop.PosterCurtainView;
import com.ixmevik.bossip.ui.widget.PosterEditorView;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.StubServer;

/** The poster editor: background from the page, logo layer, its buttons' actions and saving. */
@RunWith(RobolectricTestRunner.class)
public class PosterEditorViewTest {
    /** The plug-in's server settings and the server go with this class. */
    @AfterClass
    public static void dropServer() throws Exception {
        Host.dropServer();
    }

    @Test
    public void posterTakesBackgroundAndLogoAndReportsButtons() throws Exception {
        Host host = Host.withServer();
        PosterEditorView poster = host.instance.createComponent(PosterEditorView.class, host.page.getPageContainer(), "poster");
        PosterCurtainView curtain = poster.getHostView().findViewById(R.id.posterCurtain);
        // The background view must exist before onReady is called, because the later wait reads
        // its bitmap.
        Host.waitFor(() -> curtain.getBackgroundView() != null);

        String bg = StubServer.get().store().records("backgrounds").get(0).getAsJsonObject().get("url").getAsString();
        // The argument is a JSON array holding one object, and its bgImage is the url field of the
        // server's first backgrounds record.
        host.instance.callMethod(poster, "onReady", "[{\"bgImage\":\"" + bg + "\"}]");
        File logo = new File(host.page.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // A 2x2 all-red bitmap is enough to make a valid PNG file for the logo.
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.instance.callMethod(poster, "setLogo", "[\"file://" + logo.getPath() + "\"]");
        // Continues only once the background bitmap is loaded and the curtain holds two views
        // after the logo was set.
        Host.waitFor(() -> curtain.getBackgroundView().bitmap != null && curtain.views.size() == 2);

        for (int id : new int[]{R.id.iv_close, R.id.qrcode_tv, R.id.logo_tv, R.id.download_bg_v}) {
            Tap.on(poster.getHostView().findViewById(id));
        }
        // The four taps in the loop's order are expected to have recorded actions "1" to "4".
        assertEquals(Arrays.asList("1", "2", "3", "4"), Arrays.asList(host.action("1").get("action"),
                host.action("2").get("action"), host.action("3").get("action"), host.action("4").get("action")));
        // Of the four actions, only the download one is checked for its message text.
        assertEquals("已保存到相册", host.action("4").get("message"));
    }
}
