/*
 * Checks the timeline lookups on two items with a gap from 2000 to 2500 ms, and the conversions
 * between seconds and milliseconds.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Timeline items are found by position or id; times convert between seconds and milliseconds. */
@RunWith(RobolectricTestRunner.class)
public class TimelineLookupTest {

    @Test
    public void findsItemsByPositionAndId() {
        GraffitiInfo a = new GraffitiInfo(0, 2000);
        GraffitiInfo b = new GraffitiInfo(2500, 4000);
        List<GraffitiInfo> list = new ArrayList<>();
        list.add(a);
        list.add(b);

        assertSame(b, Utils.findItem(list, 3000, -1));
        // 2200 falls in the gap between a and b, so no item matches.
        assertNull(Utils.findItem(list, 2200, -1));
        // A given id wins over the position: 3000 lies inside b, yet a comes back.
        assertSame(a, Utils.findItem(list, 3000, a.getId()));
        assertEquals(1, Utils.indexOfId(list, b.getId()));
        assertEquals(-1, Utils.indexOfId(list, -5));
        // 1.2345 s is 1234.5 ms; the expected 1235 shows that the result is rounded, not cut off.
        assertEquals(1235, Utils.s2ms(1.2345f));
        assertEquals(2.5f, Utils.ms2s(2500), 0f);
    }
}
