package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.CoverNewActivity;
import com.dalrivio.lite.demo.LiteCollageActivity;
import com.dalrivio.lite.demo.LiteSubtitleActivity;
import com.dalrivio.lite.demo.MVActivity;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.VideoFilterActivity;
import com.dalrivio.lite.demo.matting.VideoMattingActivity;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.demo.ae.AEListActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.model.particle.AETemplateInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The lite editors reached from the home menu, from the album's paths to "edit_result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteEditorJobsTest {
    private Activity host;
    private String picture;

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        BaseSdkEntry.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(app.getCacheDir(), "pic.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.YELLOW);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        picture = png.getAbsolutePath();
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static RecyclerView.ViewHolder firstItem(RecyclerView rv) throws Exception {
        return waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1
                ? rv.findViewHolderForAdapterPosition(0) : null);
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    private static void confirmAndExport(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.btnRight).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra("edit_result")).length() > 0);
    }

    @Test
    public void mvAlbumExportsThePickedClips() throws Exception {
        SdkEntry.mvAlbum(host, Arrays.asList(picture, picture), 202);
        confirmAndExport(Robolectric.buildActivity(MVActivity.class, started()).setup().get());
    }

    @Test
    public void musicAlbumExportsThePickedPictures() throws Exception {
        SdkEntry.musicAlbum(host, Arrays.asList(picture, picture), 202);
        confirmAndExport(Robolectric.buildActivity(MusicAlbumActivity.class, started()).setup().get());
    }

    @Test
    public void videoFilterExportsWithTheFirstServerFilter() throws Exception {
        BaseSdkEntry.getSdkService().getUIConfig().filterUrl = StubServer.start(0) + StubServer.DATA;
        SdkEntry.videoFilter(host, picture, 202);
        VideoFilterActivity screen = Robolectric.buildActivity(VideoFilterActivity.class, started()).setup().get();
        com.dalrivio.publik.fragment.FilterFragmentLookup lookup = waitFor(() -> screen.filterFragment != null
                && screen.filterFragment.lookupFragment != null
                && !screen.filterFragment.lookupFragment.filterList.isEmpty() ? screen.filterFragment.lookupFragment : null);
        lookup.onFilterClicked(0);
        waitFor(() -> lookup.getFilterConfig());
        confirmAndExport(screen);
    }

    @Test
    public void videoMattingExportsTheKeyedClip() throws Exception {
        SdkEntry.videoMattingAlbum(host, Arrays.asList(picture), 202);
        confirmAndExport(Robolectric.buildActivity(VideoMattingActivity.class, started()).setup().get());
    }

    @Test
    public void coverNewExportsWithTheFrameCover() throws Exception {
        SdkEntry.videoCoverNew(host, picture, 202);
        confirmAndExport(Robolectric.buildActivity(CoverNewActivity.class, started()).setup().get());
    }

    @Test
    public void subtitleToolExportsTheTypedSubtitle() throws Exception {
        SdkEntry.videoSubtitle(host, picture, 202);
        LiteSubtitleActivity screen = Robolectric.buildActivity(LiteSubtitleActivity.class, started()).setup().get();
        SubtitleFragment panel = (SubtitleFragment) screen.panel;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        panel.getView().findViewById(R.id.btn_add_item).performClick();
        panel.subtitleEdit.setText("Hello");
        panel.onInputSure();
        panel.getView().findViewById(R.id.btnRight).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, TempVideoParams.getInstance().getSubtitles().size());
        assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra("edit_result")).length() > 0);
    }

    @Test
    public void collageToolExportsThePickedPictureOverTheVideo() throws Exception {
        SdkEntry.videoCollage(host, picture, 202);
        LiteCollageActivity screen = Robolectric.buildActivity(LiteCollageActivity.class, started()).setup().get();
        View panel = screen.panel.getView();
        panel.findViewById(R.id.btn_add_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(300, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_media_list", picture));
        panel.findViewById(R.id.btnRight).performClick(); // the picked picture placed
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.btnRight).performClick(); // the collages confirmed: one export
        waitFor(screen::isFinishing);
        assertEquals(1, screen.collages.size());
        assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra("edit_result")).length() > 0);
    }

    private static AEListActivity aeList() {
        String base = StubServer.start(0);
        UIConfiguration ui = BaseSdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = base + StubServer.SORT;
        ui.mAEUrl = base + StubServer.DATA;
        return Robolectric.buildActivity(AEListActivity.class, new Intent().putExtra("ae_mode", 1)).setup().get();
    }

    @Test
    public void aeSearchListsTheMatchesAndBackClosesIt() throws Exception {
        AEListActivity list = aeList();
        EditText field = list.findViewById(R.id.etSearch);
        field.setText("Vlog");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = waitFor(() -> list.searchDataLayout.findViewById(R.id.recyclerView));
        firstItem(results);
        assertEquals(View.GONE, list.mainDataLayout.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Vlog", ((AEModeAdapter) results.getAdapter()).getTemplate(0).getName());
        list.onBackPressed();
        assertEquals(View.VISIBLE, list.mainDataLayout.getVisibility());
        assertEquals(View.GONE, list.searchDataLayout.getVisibility());
        assertFalse(list.isFinishing());
    }

    @Test
    public void aeBrowserEditsATemplateWithPickedMedia() throws Exception {
        AEListActivity list = aeList();
        RecyclerView grid = waitFor(() -> list.viewPager.getAdapter() == null ? null
                : list.viewPager.findViewById(R.id.recyclerView));
        firstItem(grid).itemView.performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();

        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, toDetail.intent).setup().get();
        AEPreviewAdapter.ViewHolder item = (AEPreviewAdapter.ViewHolder) firstItem(detail.recyclerView);
        AEPreviewAdapter.ViewHolder.getPreviewButton(item).performClick();
        ShadowActivity.IntentForResult album = waitFor(() -> shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(detail.requestEditMedia, album.requestCode);

        ArrayList<MediaObject> media = new ArrayList<>();
        media.add(new MediaObject(picture));
        shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_media_list", media));
        ShadowActivity.IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(editor.intent.getComponent().getClassName().endsWith("MusicAlbumActivity"));
        AETemplateInfo template = editor.intent.getParcelableExtra("default_ae");
        assertTrue(new File(template.getDataPath()).getName().equals("data.json"));
        assertEquals(picture, editor.intent.getStringArrayListExtra("extra_media_list").get(0));

        shadowOf(detail).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", "/out.mp4"));
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals("/out.mp4", shadowOf(list).getResultIntent().getStringExtra("edit_result"));
    }
}
