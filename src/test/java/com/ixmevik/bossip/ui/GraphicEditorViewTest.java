package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.Config;
import com.ixmevik.bossip.ui.crop.CropCurtainView;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.widget.GraphicEditorView;
import com.ixmevik.bossip.utils.SPUtils;
import com.ve.demo.Tap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The digital-human video editor: its panels load from the server; preview fires the generate request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicEditorViewTest {
    /**
     * Set by each test so that closePage can leave that test's page.
     */
    private Host host;

    /** The page's panels still load images and lists when a test ends: the page is left first. */
    @After
    public void closePage() {
        host.close();
    }

    /** The plug-in's server settings and the server go with this class. */
    @AfterClass
    public static void dropServer() throws Exception {
        Host.dropServer();
    }

    private static GraphicEditorView open(Host host) {
        GraphicEditorView editor = host.instance.createComponent(GraphicEditorView.class, host.page.getPageContainer(), "editor");
        // The component can be used only after layout, which the looper runs; a width above zero
        // shows that layout has happened.
        Host.waitFor(() -> editor.getHostView().getWidth() > 0);
        return editor;
    }

    /** Draws the editor as the screen would (the layers take their places when drawn). */
    private static void draw(View view) {
        // Relies on this class's native graphics mode so that drawing goes into a real bitmap the
        // size of the view.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void previewFiresGenerateRequestWithTheEditorsContent() throws Exception {
        host = Host.withServer();
        SPUtils.putToken(host.page, "token-1");
        GraphicEditorView editor = open(host);
        JSONObject human = JSON.parseObject(StubServer.get().store().records("digitalHumans").get(0).toString());
        human.put("digitalRobotId", human.get("id"));
        host.instance.callMethod(editor, "updateImage", "[" + human.toJSONString() + "]");
        host.instance.callMethod(editor, "updateText", "[\"A copy text that is long enough\", \"My title\"]");
        CropCurtainView curtain = editor.getHostView().findViewById(R.id.previewCurtain);
        // The human's layer appears only later, so the test waits until the curtain's first widget
        // holds its view before previewing.
        Host.waitFor(() -> curtain.findWidgetBean(0, 0).getChildView(HighlightControlView.ViewMode.DigitalHuman) != null);
        Tap.on(editor.getHostView().findViewById(R.id.title_cbx)); // show the title layer
        draw(editor.getHostView());

        Tap.on(editor.getHostView().findViewById(R.id.btnPreview));
        // Preview fires action 12, whose params carry the generate request as a JSON string, and
        // action 28 as well.
        Host.waitFor(() -> host.action("12") != null);
        assertNotNull(host.action("28"));
        JSONObject request = JSON.parseObject((String) host.action("12").get("params"));
        assertEquals("A copy text that is long enough", request.getString("text"));
        assertEquals("My title", request.getString("title"));
        assertEquals(11, request.getIntValue("digitalHumanId"));
        assertEquals(1, request.getIntValue("buildType"));
        assertTrue(request.getJSONObject("digitalHumanStyle").getIntValue("width") > 0);
        // the title layer was rendered and uploaded; the page gets its URL
        String titleImage = request.getJSONObject("imageTitleStyle").getString("path");
        try (InputStream in = new URL(titleImage).openStream()) {
            byte[] head = new byte[4];
            // A PNG file starts with the byte 0x89 followed by the letters PNG, so bytes 1 to 3
            // show the uploaded title is a PNG image.
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void panelsListTheServersItemsAndMusicPickGoesToThePage() throws Exception {
        host = Host.withServer();
        SPUtils.putToken(host.page, "token-1");
        GraphicEditorView editor = open(host);
        // Each opener either opens a panel with a close button or selects a tab whose panel stays
        // until another tab is chosen.
        int[] openers = {R.id.btn_ip, R.id.add_video_end_flt, R.id.btn_background, R.id.btn_dubbing, R.id.btn_image,
                R.id.btn_music, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        for (int opener : openers) {
            // The previous panel is closed first, so that openPanel finds the new panel and not
            // the one still visible.
            closeOpenPanel(host);
            Tap.on(editor.getHostView().findViewById(opener));
            Host.waitFor(() -> listed(openPanel(host)) > 0);
            if (opener == R.id.btn_music) {
                RecyclerView list = openPanel(host).getView().findViewById(R.id.recycler_view);
                Tap.on(list.getChildAt(0));
                Host.waitFor(() -> host.action("10") != null);
            }
        }
        String url = (String) host.action("10").get("playbackUrl");
        assertTrue(url.startsWith(Config.getBaseUrl()));
    }

    private static Fragment openPanel(Host host) {
        for (Fragment f : host.page.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    private static void closeOpenPanel(Host host) {
        Fragment f = openPanel(host);
        if (f == null || f.getView() == null) return;
        View close = f.getView().findViewById(R.id.close_iv);
        if (close == null) close = f.getView().findViewById(R.id.iv_close);
        if (close == null) return; // a tab's panel stays until another tab is chosen
        Tap.on(close);
        // Waits until the panel is hidden so that the next openPanel cannot return it.
        Host.waitFor(() -> !f.isVisible());
    }

    private static int listed(Fragment panel) {
        if (panel == null || panel.getView() == null) return 0;
        RecyclerView list = panel.getView().findViewById(R.id.recycler_view);
        if (list == null) list = panel.getView().findViewById(R.id.font_sample_view);
        // Zero until the panel's view, list and adapter exist, so the wait in the loop goes on
        // until items have loaded.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void recorderPanelPlaysThePickedAudio() throws Exception {
        host = Host.withServer();
        GraphicEditorView editor = open(host);
        host.instance.callMethod(editor, "openRecordPage", "[]");
        // The recorder panel is added under the tag recorder; both the fragment and its view must
        // exist before its buttons can be found.
        Host.waitFor(() -> host.page.getSupportFragmentManager().findFragmentByTag("recorder") != null
                && host.page.getSupportFragmentManager().findFragmentByTag("recorder").getView() != null);
        View panel = host.page.getSupportFragmentManager().findFragmentByTag("recorder").getView();
        Tap.on(panel.findViewById(R.id.local_audio_tv));
        // Action 23 asks the page to pick a local audio file, which the test then supplies through
        // pickAudio.
        Host.waitFor(() -> host.action("23") != null);
        // the page hands back an audio file from the device
        String url = StubServer.get().store().records("music").get(0).getAsJsonObject().get("playbackUrl").getAsString();
        File audio = new File(host.page.getExternalFilesDir(null), "picked.wav");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, audio.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The shadow player plays only sources it has info for; registering both the path form and
        // the Uri form covers either way the source may be set, each with a length of 5000 ms and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.page, Uri.fromFile(audio)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // a device's player refuses calls in the wrong state
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        host.instance.callMethod(editor, "pickAudio", "[\"" + audio.getPath() + "\"]");
        View recorded = panel.findViewById(R.id.record_layout);
        Host.waitFor(() -> recorded.getVisibility() == View.VISIBLE);

        Tap.on(recorded.findViewById(R.id.audio_iv));
        ShadowLooper.idleMainLooper();
        // A single tap must make a single player, which reaches STARTED under the emulated state
        // checks.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
