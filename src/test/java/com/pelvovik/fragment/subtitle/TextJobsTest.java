/*
 * Robolectric tests that drive the editor through EditorTestHelper. Each test opens a stored
 * draft, picks a menu tab and opens a panel from the menu, then acts on the panel's views with Tap
 * and checks the edit data the editor holds afterwards. A stub server is started once for the
 * whole class. open() points the shared UI configuration at it, so every test shares both the
 * server and that configuration object. Between steps the helper's idle and waitFor calls let
 * posted and background work finish before anything is asserted.
 */
package com.pelvovik.fragment.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionTextStyle;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.aititle.AiTitleFragment;
import com.pelvovik.fragment.subtitle.identify.vm.CaptionEditFragViewModel;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.ve.demo.Tap;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/** The text jobs of the editor, reached from its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextJobsTest {

    /**
     * Base address returned by the stub server; open() builds the sort and data URLs from it.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() {
        // Set once before any test, so each test's open() can read it.
        sBase = StubServer.start(0);
    }

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Stores a draft with two colours and opens it in the editor. deluxe is cleared before the
     * editor opens. The URLs are set afterwards, but still before any panel is opened from the
     * menu.
     */
    private EditorTestHelper open() throws Exception {
        int id = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.deluxe = false; // the app's tests leave the shared config in deluxe mode
        EditorTestHelper ed = EditorTestHelper.open(id);
        // Panels opened later read their lists from the stub server's SORT and DATA paths and its
        // base address.
        ui.mResTypeUrl = sBase + StubServer.SORT;
        ui.subUrl = sBase + StubServer.DATA;
        ui.ixmeVikUrl = sBase;
        return ed;
    }

    /** Types text into a text panel and confirms it. */
    private static void type(EditorTestHelper ed, Fragment panel, String text) {
        // Pending work runs first so the panel has its views before they are looked up.
        ed.idle(200);
        EditText input = panel.getView().findViewById(R.id.subtitle_et);
        input.setText(text);
        // Saving is done by tapping subtitle_save, as a user would. The idle after it lets the
        // saved item reach the edit data before the caller checks it.
        Tap.on(panel.getView().findViewById(R.id.subtitle_save));
        ed.idle(100);
    }

    @Test
    public void addText() throws Exception {
        // The new-text button must open a SubtitleNewFragment. Saving "Hello" must leave exactly
        // one entry in the new-word list with that text. The panel's string is the assertion
        // message, so a wrong panel names itself.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        Fragment panel = ed.menu(R.id.btn_new_text);
        assertTrue(String.valueOf(panel), panel instanceof SubtitleNewFragment);
        type(ed, panel, "Hello");
        assertEquals(1, ed.data().getWordNewList().size());
        WordInfoExt text = ed.data().getWordNewList().get(0);
        assertEquals("Hello", text.getText());
    }

    @Test
    public void captionStyle() throws Exception {
        // The new caption is styled before it is saved. Child 3 of the colour row on the stroke
        // tab must turn into an outline whose colour is SubtitleStyleFragment.COLORS[3], so row
        // index and array index match.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_caption);
        Fragment panel = ed.menu(R.id.btn_new_caption);
        assertTrue(String.valueOf(panel), panel instanceof CaptionFragment);
        ed.idle(200);
        View root = panel.getView();
        ((EditText) root.findViewById(R.id.subtitle_et)).setText("Caption");
        // the style tab of the new caption: a stroke colour
        Tap.on(root.findViewById(R.id.rb_style_stroke));
        ViewGroup colors = root.findViewById(R.id.ll_style_color);
        Tap.on(colors.getChildAt(3));
        Tap.on(root.findViewById(R.id.subtitle_save));
        ed.idle(100);
        assertEquals(1, ed.data().getCaptionList().size());
        WordBaseExt caption = ed.data().getCaptionList().get(0);
        assertEquals("Caption", caption.getText());
        assertTrue(caption.getCaptionItem().isOutline());
        assertEquals(SubtitleStyleFragment.COLORS[3], caption.getCaptionItem().getOutlineColor());
    }

    @Test
    public void labelColourFromLibrary() throws Exception {
        // The label colour is read from the panel's mCurrentInfo without saving, so the swatch
        // must be applied to the caption being edited as soon as it is tapped.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_caption);
        CaptionFragment panel = (CaptionFragment) ed.menu(R.id.btn_new_caption);
        ed.idle(200);
        View root = panel.getView();
        ((EditText) root.findViewById(R.id.subtitle_et)).setText("Caption");
        // the label tab's colour library, on a caption with no label yet
        Tap.on(root.findViewById(R.id.rb_style_label));
        // Opening the library fills hsv_text_select. The idle lets that happen before child 2 is
        // tapped, and child 2 is expected to give SWATCHES[2].
        Tap.on(root.findViewById(R.id.iv_style_swatches));
        ed.idle(100);
        ViewGroup swatches = root.findViewById(R.id.hsv_text_select);
        Tap.on(swatches.getChildAt(2));
        assertEquals(SubtitleColorFragment.SWATCHES[2], panel.mCurrentInfo.getCaptionItem().getBackground().getColor());
    }

    @Test
    public void padCaptionLeftEmptyIsDropped() throws Exception {
        // Turns on pad mode in the shared config. Saving with an empty field (only the hint
        // showing) must then add no caption.
        EditorTestHelper ed = open();
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.pad = true;
        try {
            ed.tab(R.id.rb_caption);
            Fragment panel = ed.menu(R.id.btn_new_caption);
            ed.idle(200);
            // closed with only the hint in it
            Tap.on(panel.getView().findViewById(R.id.subtitle_save));
            ed.idle(100);
        } finally {
            // Reset in finally so later tests never run in pad mode, even if a step above throws.
            ui.pad = false;
        }
        assertTrue(ed.data().getCaptionList().isEmpty());
    }

    @Test
    public void splitCaptionKeepsStylesOnBothParts() throws Exception {
        // Worked case: the style 0-4 covers "Capt" and the split is at index 2. The head "Ca"
        // keeps 0-2. The tail "ption" takes the rest of the style, 2-4, shifted back by 2 to 0-2,
        // which covers "pt".
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_caption);
        type(ed, ed.menu(R.id.btn_new_caption), "Caption");
        WordBaseExt caption = ed.data().getCaptionList().get(0);
        // "Capt" highlighted, then the line split after "Ca", as the caption editor's split does
        caption.getCaptionItem().setTextStyles(Collections.singletonList(new CaptionTextStyle(0, 4)));
        // This EditText only supplies the text and the selection; selection 2 is the split point.
        EditText cursor = new EditText(ed.activity);
        cursor.setText("Caption");
        cursor.setSelection(2);
        // Splits the caption at list index 0 and must return true. The tail is inserted right
        // after it at index 1.
        assertTrue(new CaptionEditFragViewModel().splitText(cursor, ed.activity, 0, ed.data().getCaptionList()));

        assertEquals("Ca", caption.getText());
        List<CaptionTextStyle> head = caption.getCaptionItem().getTextStyles();
        assertEquals(1, head.size());
        assertEquals(0, head.get(0).getStart());
        assertEquals(2, head.get(0).getEnd());
        WordBaseExt tail = ed.data().getCaptionList().get(1);
        assertEquals("ption", tail.getText());
        List<CaptionTextStyle> moved = tail.getCaptionItem().getTextStyles();
        assertEquals(1, moved.size());
        assertEquals(0, moved.get(0).getStart());
        assertEquals(2, moved.get(0).getEnd());
    }

    @Test
    public void textToSpeech() throws Exception {
        // Confirms the speech panel without picking a voice. The resulting dub must share the
        // text's id and start, have a positive length, and point at a file that exists.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        type(ed, ed.menu(R.id.btn_new_text), "Spoken words");
        WordInfoExt text = ed.data().getWordNewList().get(0);

        // the speech button of the menu of the text just added
        TextToSpeechFragment panel = (TextToSpeechFragment) ed.menu(R.id.btn_text_to_speech);
        RecyclerView voices = panel.getView().findViewById(R.id.rvData);
        // The voice list loads from the stub server, so the test waits until the adapter is set
        // and has at least one row.
        ed.waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 0);
        Tap.on(panel.getView().findViewById(R.id.btnSure));
        // The sound is made in the background and shows up in the list some time after the tap.
        ed.waitFor(() -> !ed.data().getFictitiousCvList().isEmpty());
        SoundInfo dub = ed.data().getFictitiousCvList().get(0);
        assertEquals(text.getId(), dub.getId());
        assertEquals(text.getStart(), dub.getStart());
        assertTrue(dub.getEnd() > dub.getStart());
        // no voice picked: the first one listed, at normal speed
        assertEquals(100, dub.getTTSItem().getSpeed());
        assertTrue(new java.io.File(dub.getPath()).isFile());
    }

    @Test
    public void aiTitleLeftAtOnce() throws Exception {
        // After a text is added, tapping root_menu_tab2 must open an AiTitleFragment as the
        // current menu panel. Leaving it with back must leave no word of type 2 in the pip text
        // list.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        type(ed, ed.menu(R.id.btn_new_text), "Hello");
        ed.backTo(R.id.root_menu_tab2);
        Tap.on(ed.activity.findViewById(R.id.root_menu_tab2));
        ed.idle(50);
        // the one-key pack of a video with no title opens the AI title panel, which is left at once
        assertTrue(String.valueOf(ed.menuHandler().getCurrent()), ed.menuHandler().getCurrent() instanceof AiTitleFragment);
        ed.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the panel's delayed set-up
        for (WordInfoExt word : ed.data().getPipTextWordNewList()) {
            assertTrue(word.getWordType() != 2);
        }
    }

    @Test
    public void subtitleRecognitionPanel() throws Exception {
        // The identify-subtitles button must open an IdentifyFragment that is already visible.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        Fragment panel = ed.menu(R.id.btn_identify_subtitles);
        assertTrue(String.valueOf(panel), panel instanceof IdentifyFragment);
        assertTrue(panel.isVisible());
    }

    @Test
    public void stickerBesideTextTakesOpacity() throws Exception {
        // A sticker is added straight to the data and selected by its id. Then it is given opacity
        // through the alpha panel opened from the menu.
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        type(ed, ed.menu(R.id.btn_new_text), "Hello");
        StickerInfo sticker = new StickerInfo();
        sticker.setTimelineRange(0, 1000);
        ed.data().getStickerList().add(sticker);
        ed.activity.onSelectData(sticker.getId());
        SeekBar bar = ed.menu(R.id.btn_sticker_alpha).getView().findViewById(R.id.sb_volume);
        // The seek bar's listener is called directly with progress 40 from the user. 40 out of 100
        // gives the alpha of 0.4 checked below.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        assertEquals(0.4f, sticker.getAlpha(), 0.001f);
    }
}
