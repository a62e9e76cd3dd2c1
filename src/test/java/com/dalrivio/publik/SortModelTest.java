/*
 * Robolectric test of SortModel against StubServer. It adds a "Glow" category holding one "Spark"
 * material under "specialeffects", then calls loadSorts and loadData. After each call it polls
 * until the matching callback has filled its holder. It finds Glow by name among the listed
 * categories and checks the single effect that comes back: its name, its type and its file suffix.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The effects panel's loader lists the server's categories, then a category's effects. */
@RunWith(RobolectricTestRunner.class)
public class SortModelTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class.
        StubServer.stop();
    }


    @Test
    public void loadsSortsThenEffects() throws Exception {
        // start returns the base address that the SORT and DATA paths are appended to.
        String base = StubServer.start(0);
        JsonObject sort = StubServer.get().store().addSort("specialeffects", "Glow");
        JsonObject item = new JsonObject();
        item.addProperty("name", "Spark");
        // The material is filed under the id the store gave the new category.
        StubServer.get().store().addMaterial("specialeffects", sort.get("id").getAsString(), item);

        // One-element arrays let the anonymous callback hand results back to the test method.
        final ArrayList[] sorts = new ArrayList[1];
        final List[] data = new List[1];
        final String[] name = new String[1];
        SortModel<EffectFilterInfo> model = new SortModel<>(new SortModel.SortAndDataCallBack<EffectFilterInfo>() {
            @Override
            public void onSort(ArrayList list) {
                sorts[0] = list;
            }

            @Override
            public void onSuccess(List<EffectFilterInfo> list) {
            }

            @Override
            public void onData(List<EffectFilterInfo> list, String sortName) {
                data[0] = list;
                name[0] = sortName;
            }

            @Override
            public void onFailed() {
            }
        }, base + StubServer.SORT, base + StubServer.DATA, "specialeffects");

        model.loadSorts();
        // The loader reports asynchronously. The loop sleeps and idles the main looper until
        // onSort fires or 60 s pass, and the assertion after it catches a timeout.
        for (long end = System.currentTimeMillis() + 60_000; sorts[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(sorts[0]);
        ISortApi first = null;
        // The server may list other categories too, so the one named Glow is picked by name rather
        // than by position.
        for (Object o : sorts[0]) {
            if ("Glow".equals(((ISortApi) o).getName())) {
                first = (ISortApi) o;
            }
        }
        assertNotNull(first);

        model.loadData(first.getId(), first.getName());
        for (long end = System.currentTimeMillis() + 60_000; data[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(data[0]);
        assertEquals(1, data[0].size());
        EffectFilterInfo effect = (EffectFilterInfo) data[0].get(0);
        assertEquals("Spark", effect.getName());
        // The effect's type is the name of the category it was loaded from.
        assertEquals("Glow", effect.getType());
        assertEquals(true, effect.getFile().endsWith(".zip"));
    }
}
