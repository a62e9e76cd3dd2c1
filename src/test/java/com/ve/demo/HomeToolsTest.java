package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ve.demo.asr.AsrActivity;
import com.ve.demo.fragment.DraftFragmentNew;
import com.ve.demo.ui.MenuView;
import com.ve.demo.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Home jobs beyond the album entries: template recording, the short-video trim flow, drafts, ASR model, export gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    @Test
    public void templateRecordingListsTheRecorderTemplates() {
        EditorMainActivity activity = Home.start();
        Home.findMenu(activity.getWindow().getDecorView(), activity.getString(R.string.record_template)).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalrivio.lite.demo.ae.AEListActivity", list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("ae_mode", 1));
    }

    @Test
    public void shortVideoIsTrimmedThenMadeIntoAnMv() throws Exception {
        EditorMainActivity activity = Home.start();
        File video = new File(activity.getCacheDir(), "rec.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", video);
        activity.onActivityResult(EditorMainActivity.REQUEST_SHORT_RECORD, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_video_path", video.getPath()));
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.dalrivio.publik.TrimMediaActivity", trim.intent.getComponent().getClassName());
        assertEquals(EditorMainActivity.REQUEST_SHORT_TRIM, trim.requestCode);

        shadowOf(activity).receiveResult(trim.intent, Activity.RESULT_OK, new Intent()
                .putExtra("trim_media_path", video.getPath()).putExtra("trim_start_time", 0.5f).putExtra("trim_end_time", 2f));
        ShadowActivity.IntentForResult mv = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditorMainActivity.REQUEST_EDIT, mv.requestCode);
    }

    @Test
    public void allOpensTheDraftsScreen() {
        EditorMainActivity activity = Home.start();
        activity.findViewById(R.id.all_btn).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        VideoListActivity drafts = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drafts.getSupportFragmentManager().findFragmentById(com.pelvovik.R.id.fl_fragment_container) instanceof DraftFragmentNew);
    }

    @Test
    public void asrModelScreenStoresThePickedCloudKey() {
        AsrActivity asr = Robolectric.buildActivity(AsrActivity.class).setup().get();
        RecyclerView rows = asr.findViewById(R.id.rvModel);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        rows.getChildAt(0).performClick();
        assertEquals(Util.getPrivateCloudKey(asr), Util.getAsrKey(asr));
    }

    @Test
    public void exportGateContinuesTheExportOnSure() {
        EditorMainActivity activity = Home.start();
        Intent[] sent = new Intent[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("msg_export"));
        new SdkHandler().getExportCallBack().onExport(activity, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent[0] != null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
    @Test
    public void aFinishedRecordingShowsItsResultCard() throws Exception {
        EditorMainActivity activity = Home.start();
        DemoApplication app = (DemoApplication) activity.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app.getAppSRHandler().start();
        shadowOf(Looper.getMainLooper()).idle();
        File video = new File(activity.getCacheDir(), "sr.mp4");
        new FileOutputStream(video).close();
        java.util.ArrayList<String> files = new java.util.ArrayList<>();
        files.add(video.getPath());
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_record_end").putStringArrayListExtra("intent_extra_end", files));
        shadowOf(Looper.getMainLooper()).idle();
        com.sr.uisdk.api.SdkEntry.y(app); // the recorder stand-in keeps its state in statics: leave it idle
        boolean card = false;
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            TextView info = v.findViewById(R.id.tvSrInfo);
            card |= info != null && info.getText().toString().equals(app.getString(R.string.sr_record_success));
        }
        assertTrue(card);
    }
}
