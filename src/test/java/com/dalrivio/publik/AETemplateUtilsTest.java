/*
 * Robolectric test that writes a config.json into a fresh cache folder, parses that folder with
 * AETemplateUtils.parseAE and checks the fields read back, then checks that a folder with no
 * config.json makes parseAE throw IOException.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.utils.AETemplateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** An AE template folder is read from its config.json; a folder without one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AETemplateUtilsTest {

    @Test
    public void readsTemplateConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nanoTime makes the folder name unique for each run, so files from an earlier run cannot
        // leak into this one.
        File dir = new File(context.getCacheDir(), "ae_" + System.nanoTime());
        dir.mkdirs();
        // Only bg.png is created; the config below also lists missing.png, which has no file on
        // disk.
        new File(dir, "bg.png").createNewFile();
        try (FileWriter w = new FileWriter(new File(dir, "config.json"))) {
            w.write("{\"name\":\"Party\",\"width\":720,\"height\":1280,\"fps\":25,\"opening\":1.5,"
                    + "\"ending\":2,\"picNum\":3,\"textNum\":1,\"videoNum\":0,"
                    + "\"background\":[\"bg.png\",\"missing.png\"]}");
        }
        AETemplateInfo info = AETemplateUtils.parseAE(dir.getPath());
        assertEquals("Party", info.getName());
        // The aspect is width over height, 720 / 1280 = 0.5625.
        assertEquals(0.5625f, info.getAeAsp(), 1e-4f);
        assertEquals(25, info.getFrameRate());
        assertEquals(1.5f, info.getOpening(), 0f);
        assertEquals(3, info.getPicNum());
        // Two background names are listed but one is expected, and only bg.png exists.
        assertEquals(1, info.getBackground().size());
        assertEquals(dir.getAbsolutePath(), info.getDataPath());

        // This folder is made but no config.json is written into it, so parseAE must refuse it.
        File empty = new File(context.getCacheDir(), "ae_empty");
        empty.mkdirs();
        boolean refused = false;
        try {
            AETemplateUtils.parseAE(empty.getPath());
        } catch (IOException e) {
            refused = true;
        }
        assertTrue(refused);
    }
}
