/*
 * Checks the font store with one font whose file exists and one whose path names no file. A second
 * saveAll carrying only code a replaces that entry and keeps b, the unfiltered list keeps the
 * saved order, the filtered list holds only the entry with an existing file, and close leaves the
 * store empty.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.model.TtfInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The font database keeps the server list in order, replaces by code, and filters downloaded fonts. */
@RunWith(RobolectricTestRunner.class)
public class TTFDataTest {

    /**
     * Builds a bare font record whose name follows from its code; only code and path matter to the
     * assertions.
     */
    private static TtfInfo font(String code, String path) {
        TtfInfo info = new TtfInfo();
        info.code = code;
        info.name = "font " + code;
        info.local_path = path;
        return info;
    }

    @Test
    public void storesListsAndReplacesFonts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real file, so that b counts as downloaded, while a's later path /gone.ttf names no
        // file.
        File file = new File(context.getCacheDir(), "b.ttf");
        file.createNewFile();
        TTFData data = TTFData.getInstance();
        data.init(context);

        data.saveAll(new ArrayList<>(Arrays.asList(font("a", null), font("b", file.getPath()))));
        data.saveAll(new ArrayList<>(Arrays.asList(font("a", "/gone.ttf"))));

        ArrayList<TtfInfo> all = data.getTtfList(false);
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).code);
        assertEquals("/gone.ttf", all.get(0).local_path);
        ArrayList<TtfInfo> local = data.getTtfList(true);
        assertEquals(1, local.size());
        assertEquals("b", local.get(0).code);
        data.close();
        assertEquals(0, data.getTtfList(false).size());
    }
}
