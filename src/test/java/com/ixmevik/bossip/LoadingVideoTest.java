package com.ixmevik.bossip;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixmevik.Host;
import com.ixmevik.bossip.ui.activity.LoadingVideoActivity;
import com.ixmevik.bossip.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Loading a video into the editor (U8). */
@RunWith(RobolectricTestRunner.class)
public class LoadingVideoTest {
    @Test
    public void aFileThatIsNoVideoClosesTheScreen() throws Exception {
        Host host = Host.open();
        // the copy kept from an earlier download is a page, not a video
        File cached = FileUtils.getDownloadFile(host.page, "/clip.mp4");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("<html>not found</html>".getBytes("UTF-8"));
        }
        Intent intent = new Intent(host.page, LoadingVideoActivity.class).putExtra("url", "https://example.invalid/clip.mp4");
        LoadingVideoActivity loading = Robolectric.buildActivity(LoadingVideoActivity.class, intent).setup().get();
        // the screen is not left waiting over a loading dialog
        assertTrue(loading.isFinishing());
    }
}
