package stubserver;

import static org.junit.Assert.assertEquals;

import com.dalrivio.helper.ModeDataUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the stand-in server is given comes back through the app's materials client. */
@RunWith(RobolectricTestRunner.class)
public class StubServerRoundTripTest {

    @Test
    public void storedMusicIsPagedBackThroughModeDataUtils() throws Exception {
        String base = StubServer.start(0);
        Store store = StubServer.get().store();
        String sort = store.addSort("music", "Round trip").get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("name", "Stored tune");
        item.addProperty("file", "gen:wav:4");
        store.addMaterial("music", sort, item);

        String json = ModeDataUtils.getMusicPageData(base + "material/data", "music", sort, 1);

        JSONObject page = new JSONObject(json).getJSONObject("data");
        assertEquals(1, page.getInt("last_page"));
        JSONObject got = page.getJSONArray("data").getJSONObject(0);
        assertEquals("Stored tune", got.getString("name"));
        assertEquals(4, got.getInt("duration"));
    }
}
