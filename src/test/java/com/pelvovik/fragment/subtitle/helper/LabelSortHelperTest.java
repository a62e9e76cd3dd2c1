package com.pelvovik.fragment.subtitle.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alvaza.models.caption.CaptionTextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Label styles of a caption: a newer label cuts or splits the older ones and stays last. */
@RunWith(RobolectricTestRunner.class)
public class LabelSortHelperTest {

    @Test
    public void newerLabelWinsAndStaysLast() {
        CaptionTextStyle wide = new CaptionTextStyle(0, 10);
        CaptionTextStyle inside = new CaptionTextStyle(6, 8);
        CaptionTextStyle added = new CaptionTextStyle(3, 7);
        List<CaptionTextStyle> fixed = new LabelSortHelper().fixLabelStyleList(
                new ArrayList<>(Arrays.asList(wide, inside, added)));
        StringBuilder ranges = new StringBuilder();
        for (CaptionTextStyle s : fixed) {
            ranges.append(s.getStart()).append('-').append(s.getEnd()).append(' ');
        }
        // wide splits around inside, then around added; inside is cut back to 7-8
        assertEquals("0-3 8-10 7-8 3-7 ", ranges.toString());
        assertSame(added, fixed.get(fixed.size() - 1));
        assertSame(added, LabelSortHelper.isExists(fixed, 3, 7));
        assertNull(LabelSortHelper.isExists(fixed, 3, 8));
    }
}
