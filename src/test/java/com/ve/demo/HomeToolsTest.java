/*
 * Robolectric tests of home jobs beyond the album buttons: template recording, trimming a recorded
 * short video, the ASR model screen, the export gate, and the overlay windows for a finished
 * recording and a shared screenshot. Some flows are driven by passing results into the home
 * through onActivityResult or receiveResult. Others are driven by local broadcasts or by calling
 * the export callback. overlay finds an overlay window by searching every view the window manager
 * holds for a given id.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.TrimMediaActivity;
import com.pelvovik.activity.EditorTestHelper;
import com.ve.demo.asr.AsrActivity;
import com.ve.demo.utils.FloatSRVideoHelper;
import com.ve.demo.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Home jobs beyond the album entries: template recording, the short-video trim flow, ASR model, export gate, the recording's result card. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    @Test
    public void templateRecordingListsTheRecorderTemplates() {
        EditorMainActivity activity = Home.start();
        Home.tapOnPages(activity, R.string.record_template);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalrivio.lite.demo.ae.AEListActivity", list.getComponent().getClassName());
        // The default of 1 differs from the expected 2, so a missing ae_mode extra fails.
        assertEquals(2, list.getIntExtra("ae_mode", 1));
    }

    @Test
    public void shortVideoIsTrimmedThenMadeIntoAnMv() throws Exception {
        EditorMainActivity activity = Home.start();
        File video = new File(activity.getCacheDir(), "rec.mp4");
        Files.write(video.toPath(), Home.mp4(640, 360, 2, true));
        // The recorder stops at its licence gate here: its answer is handed in.
        activity.onActivityResult(EditorMainActivity.REQUEST_SHORT_RECORD, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_video_path", video.getPath()));
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditorMainActivity.REQUEST_SHORT_TRIM, trim.requestCode);
        TrimMediaActivity trimmer = Robolectric.buildActivity(TrimMediaActivity.class, trim.intent).setup().get();
        Tap.on(trimmer.findViewById(com.dalrivio.publik.R.id.ivTrimSure));
        // Sure on an untouched trim returns the input path unchanged as the trim result.
        assertEquals(video.getPath(), shadowOf(trimmer).getResultIntent().getStringExtra("trim_media_path"));

        // Hands the trimmer's result back to the home the way the system would. The home then
        // starts the editor.
        shadowOf(activity).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        ShadowActivity.IntentForResult mv = shadowOf(activity).getNextStartedActivityForResult();
        // After trimming, the editor is started with the edit request code, not the trim code.
        assertEquals(EditorMainActivity.REQUEST_EDIT, mv.requestCode);
    }

    @Test
    public void asrModelScreenStoresThePickedCloudKey() {
        AsrActivity asr = Robolectric.buildActivity(AsrActivity.class).setup().get();
        RecyclerView rows = asr.findViewById(R.id.rvModel);
        Tap.on(rows.getChildAt(0));
        // Tapping the first model row stores the private cloud key as the ASR key.
        assertEquals(Util.getPrivateCloudKey(asr), Util.getAsrKey(asr));
    }

    @Test
    public void exportGateContinuesTheExportOnSure() {
        EditorMainActivity activity = Home.start();
        // The one-element array lets the anonymous receiver record the broadcast it gets.
        Intent[] sent = new Intent[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("msg_export"));
        new SdkHandler().getExportCallBack().onExport(activity, false);
        // The export callback shows a dialog. Its Sure is what sends the msg_export broadcast.
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
        assertTrue(sent[0] != null);
        // Besides sending the broadcast, Sure dismisses the dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
    @Test
    public void aFinishedRecordingShowsItsResultCard() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        EditorMainActivity activity = Home.start();
        Context app = activity.getApplication();
        // Without this setting the app could not add the overlay windows that overlay() searches.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Home.tapOnPages(activity, R.string.srSample3);
        Tap.on(activity.findViewById(R.id.tv_player_status));
        // The recorder's stand-in captures no screen: the file it would report is made here.
        File video = new File(activity.getCacheDir(), "sr.mp4");
        // An empty file is enough, because the card and its delete act on the path only.
        new FileOutputStream(video).close();
        java.util.ArrayList<String> files = new java.util.ArrayList<>();
        files.add(video.getPath());
        // The end broadcast carries the recording's file list, and the home reacts to it by
        // showing the result card.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_record_end").putStringArrayListExtra("intent_extra_end", files));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so idling runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        com.sr.uisdk.api.SdkEntry.y(activity.getApplication()); // the stand-in keeps its state in statics: leave it idle
        View card = overlay(app, R.id.tvSrInfo);
        // The card shows the success string once the recording has ended.
        assertEquals(app.getString(R.string.sr_record_success), ((TextView) card.findViewById(R.id.tvSrInfo)).getText().toString());
        // Its delete asks first; yes deletes the recording.
        Tap.on(card.findViewById(R.id.ivDelete));
        // The delete confirmation is a separate overlay window, found by its yes button's id.
        Tap.on(overlay(app, R.id.sr_alert_delete_yes).findViewById(R.id.sr_alert_delete_yes));
        assertFalse(video.exists());
    }

    @Test
    public void aSharedScreenshotIsSavedAmongThePictures() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        java.util.ArrayList<String> shot = new java.util.ArrayList<>();
        shot.add(EditorTestHelper.picture(app, "shot", Color.RED).getPath());
        FloatSRVideoHelper.Companion.getInstance().init(app);
        FloatSRVideoHelper.Companion.getInstance().show(shot);
        // Sharing the screenshot inserts it into the provider's image table.
        Tap.on(overlay(app, R.id.ivShare).findViewById(R.id.ivShare));
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            // At least one image row must exist, and the first one sits under the Pictures
            // directory.
            assertTrue(rows.moveToFirst());
            assertEquals(Environment.DIRECTORY_PICTURES, rows.getString(0));
        }
    }

    /** The app's overlay window (a WindowManager view) that holds the view id. */
    private static View overlay(Context app, int id) {
        // Overlay windows are added to the application's window manager, not the activity's.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Returns the first window whose view tree contains the id.
            if (v.findViewById(id) != null) return v;
        }
        // The failure names the id's resource entry, so a missing window is easy to identify.
        throw new AssertionError("no window holds " + app.getResources().getResourceEntryName(id));
    }
}
