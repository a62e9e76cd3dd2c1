/*
 * Checks, without a running screen, the rules the recorder tests rest on: the record-limit check
 * against min and max time, which tone values make the tone list, parsing of server filter lists,
 * and how RecordContract turns a result into a string.
 */
package com.dalrivio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrivio.camera.activity.RecorderActivity;
import com.dalrivio.camera.api.contract.RecordContract;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.camera.utils.IMediaParamImp;
import com.dalrivio.camera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Rules the recorder's jobs rest on: limits, tones, server lists and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderRulesTest {

    @Test
    public void minimumTimeAllowsSlackOnlyWhenMinAndMaxAreClose() {
        // Built with new and never started; only its fields and isRecordLimitReached are used.
        RecorderActivity recorder = new RecorderActivity();
        recorder.minTime = 10000;
        recorder.maxTime = 10500;
        // With 9600 recorded and min 10000, the check is expected false while max is 10500, only
        // 500 above min, and true once max is 15000.
        recorder.recordedProgress = 9600;
        assertFalse(recorder.isRecordLimitReached());
        recorder.maxTime = 15000;
        assertTrue(recorder.isRecordLimitReached());
        // With recordMode 100 and mvMinTime 0 the same progress is expected false again.
        recorder.recordMode = 100;
        recorder.mvMinTime = 0;
        assertFalse(recorder.isRecordLimitReached());
    }

    @Test
    public void tonesSkipUnsetAndZeroValues() {
        IMediaParamImp tone = new IMediaParamImp();
        tone.contrast = 0;
        tone.fade = 0.3f;
        assertEquals(1, Utils.buildToneList(tone).size());
        // Contrast 0 is left out and fade 0.3 kept as the one entry's default.
        assertEquals(0.3f, Utils.buildToneList(tone).get(0).getDefaultValue(), 0f);
    }

    @Test
    public void serverListsAndResults() {
        // Each parsed item gets the sort id 7 and the color 5; only the first is marked first in
        // its sort.
        List<WebFilterInfo> filters = SortModel.parseList("{\"code\":0,\"data\":[{\"file\":\"a.png\"},{\"file\":\"b.png\"}]}", "7", "Film", 5);
        assertTrue(filters.get(0).isFirstInSort());
        assertFalse(filters.get(1).isFirstInSort());
        assertEquals("7", filters.get(1).getSortId());
        assertEquals(5, filters.get(1).captionBgColor);
        // A non-zero code yields an empty list, and text that is not JSON makes parseSortList
        // return null.
        assertTrue(SortModel.parseList("{\"code\":1}", "7", "Film", 0).isEmpty());
        assertNull(SortModel.parseSortList("not json"));

        RecordContract contract = new RecordContract();
        Intent both = new Intent().putExtra("intent_key_picture_path", "p.jpg").putExtra("intent_key_video_path", "v.mp4");
        // With RESULT_OK the picture path wins over the video path; another code with no data
        // yields the code as text, and RESULT_CANCELED yields null.
        assertEquals("p.jpg", contract.parseResult(Activity.RESULT_OK, both));
        assertEquals("10", contract.parseResult(10, null));
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, both));
    }
}
