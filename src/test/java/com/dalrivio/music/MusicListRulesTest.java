/*
 * Checks ItemPagerViewModel against StubServer. One sort holding 25 music items is loaded a page
 * at a time, and each new page is appended to the list the model exposes. The first page brings 20
 * items with last page 2, and page 2 brings the remaining 5, for 25. A favourite stored in
 * MusicLikeData before loading marks the item whose file URL matches. waitForSize idles the main
 * looper and reads the model's LiveData until the list reaches an exact size.
 */
package com.dalrivio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.NetWorkConfiguration;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.music.api.MusicEntry;
import com.dalrivio.music.database.MusicLikeData;
import com.dalrivio.music.viewmodel.ItemPagerViewModel;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** A music list is paged from the server, pages append, and favourites mark their items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicListRulesTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }


    @Test
    public void pagesAppendAndFavouritesAreMarked() throws Exception {
        String base = StubServer.start(0);
        Store store = StubServer.get().store();
        // addSort answers with the created sort, whose id is the key loadPage is called with.
        String sort = store.addSort("music2", "Paging").get("id").getAsString();
        String likedUrl = null;
        for (int i = 0; i < 25; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("name", "Song " + i);
            item.addProperty("file", "gen:wav:1");
            // The store answers with the stored item, whose file field is the URL it will serve;
            // item 3's URL is kept for the favourite.
            JsonObject stored = store.addMaterial("music2", sort, item);
            if (i == 3) likedUrl = stored.get("file").getAsString();
        }
        MusicEntry.init(RuntimeEnvironment.getApplication());
        // Points the sort and data requests of the shared SDK configuration at the stub server.
        SdkEntry.getInstance().setNetWorkConfiguration(new NetWorkConfiguration.Builder()
                .setTypeUrl(base + StubServer.SORT).setAppDataUrl(base + StubServer.DATA).get());
        // Stored before the first load, so the mark is already there when the page arrives.
        MusicLikeData.getInstance().insert(new MusicData(likedUrl, "Song 3"), 1);

        ItemPagerViewModel model = new ItemPagerViewModel();
        model.init("music2");
        model.loadPage(sort, 1);
        // 25 items give a full first page of 20 and a last page of 2; page 2 then adds 5, and the
        // size reaches 25 only because it appends to the first page.
        List<MusicData> list = waitForSize(model, 20);
        assertEquals(1, model.getCurrentPage());
        assertEquals(2, model.getLastPage());
        assertTrue(list.get(3).isLiked());
        assertFalse(list.get(4).isLiked());
        assertEquals(1000, list.get(0).getDuration());

        model.loadPage(sort, 2);
        list = waitForSize(model, 25);
        assertEquals("Song 24", list.get(24).getName());
        assertEquals(2, model.getCurrentPage());
    }

    @SuppressWarnings("unchecked")
    private static List<MusicData> waitForSize(ItemPagerViewModel model, int size) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The list is re-read after each idle, and only an exact size ends the wait, so a list
            // at any other size keeps the poll going.
            List<MusicData> list = (List<MusicData>) model.getListData().getValue();
            if (list != null && list.size() == size) return list;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
