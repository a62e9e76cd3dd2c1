/*
 * Robolectric test of the EditUndoHandler singleton. It records a graffiti add, an effect add, an
 * effect replace and a graffiti remove. It then checks the effect and graffiti lists the handler
 * keeps, and that the undo list holds one step for each change, in call order.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The undo handler keeps the session's effects and drawings and records one step per change. */
@RunWith(RobolectricTestRunner.class)
public class EditUndoHandlerTest {

    @Test
    public void recordsEditsAndKeepsTheirState() {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance hands out one shared handler, so the undo and graffiti lists are reset first
        // to keep the step count at exactly four.
        EditUndoHandler undo = EditUndoHandler.getInstance(context);
        undo.getUndoList().clear();
        undo.setGraffitiList(new ArrayList());

        GraffitiInfo drawing = new GraffitiInfo(1000, 3000);
        undo.getGraffitiList().add(drawing);
        // The test puts the drawing into the list itself, and addGraffiti only records a step; a
        // size of 1 shows it does not add a second copy.
        undo.addGraffiti(drawing);
        assertEquals(1, undo.getGraffitiList().size());

        EffectInfo first = new EffectInfo(7);
        first.setTag(new EffectsTag("u", "n", "t", 42));
        EffectInfo second = new EffectInfo(8);
        // The effect list is not reset, so the size is checked relative to this starting count.
        int before = undo.getEffects().size();
        undo.addEffect(first);
        // The replace targets tag id 42, which first carries. The list grows by one, not two, and
        // second ends up last.
        undo.replaceEffect(second, 42);
        List<EffectInfo> effects = undo.getEffects();
        assertEquals(before + 1, effects.size());
        assertSame(second, effects.get(effects.size() - 1));

        undo.getGraffitiList().remove(drawing);
        undo.removeGraffiti(drawing);
        assertTrue(undo.getGraffitiList().isEmpty());

        List<EditUndoHandler.Step> steps = undo.getUndoList();
        assertEquals(4, steps.size());
        assertEquals(EditUndoHandler.MODE_GRAFFITI_ADD, steps.get(0).mode);
        assertEquals(EditUndoHandler.MODE_EFFECT_REPLACE, steps.get(2).mode);
        // The replace step stores the effect that was replaced, not the new one.
        assertSame(first, steps.get(2).data);
        assertEquals(EditUndoHandler.MODE_GRAFFITI_REMOVE, steps.get(3).mode);
    }
}
