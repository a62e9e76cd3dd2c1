/*
 * Writes a WordInfoExt into a TemplateWordExt at 1080x1920, reparses the JSON text and reads it
 * into one at 720x1280, then checks that the text, times, dub path and box width survive the
 * change of size. It also checks that readJson(null) returns false and that an empty writer gives
 * a JSON object with no keys.
 */
package com.pelvovik.model.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.template.bean.TemplateWordExt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A text written into a template and read back keeps its lines, span, place and dub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateWordExtTest {

    @Test
    public void textSurvivesTheTemplate() throws Exception {
        WordInfoExt word = new WordInfoExt();
        word.initDefault("hint");
        word.setText("Hello template");
        word.setTimeline(2000, 5000);
        // The box spans 0.1..0.6, a width of 0.5, and it must come back as 0.5 at the other size.
        word.getCaption().setOriginalRectF(null, new RectF(0.1f, 0.2f, 0.6f, 0.4f));
        word.setCV(true);
        word.setSpeechPath("dub.wav");

        TemplateWordExt out = new TemplateWordExt(1080, 1920);
        assertTrue(out.setData(word));
        assertTrue(out.isSameId(word));
        // Reparsing the text from toString checks the written form, not just the object in memory.
        JSONObject json = new JSONObject(out.toJson().toString());
        assertTrue(!new TemplateWordExt(1080, 1920).readJson(null));

        TemplateWordExt in = new TemplateWordExt(720, 1280);
        assertTrue(in.readJson(json));
        WordInfoExt back = in.getData("/templates/t1");
        assertEquals("Hello template", back.getText());
        assertEquals(2000, back.getStart());
        assertEquals(5000, back.getEnd());
        assertEquals("dub.wav", back.getSpeechPath());
        assertEquals(0.5f, back.getCaption().getShowRectF().width(), 0.001f);
    }

    @Test
    public void noLinesWriteNothing() {
        assertEquals(0, new TemplateWordExt(1080, 1920).toJson().length());
    }
}
