package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.Layout;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.widget.CopyWritingEditor;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The copy editor: text with pause markers; a tapped marker's pause is changed in a sheet. */
@RunWith(RobolectricTestRunner.class)
public class CopyWritingEditorTest {

    @Test
    public void pauseMarkersAreInsertedAndEdited() {
        Host host = Host.open();
        CopyWritingEditor editor = withAPause(host);
        host.instance.callMethod(editor, "getText", "[]", host.callback);

        // a marker at the very end of the text can be edited too: the finger goes on the marker
        setPause(editor, 19);
        host.instance.callMethod(editor, "getText", "[]", host.callback);
        assertEquals("(0.5s)", host.answers.get(0));
        assertEquals("(2.0s)", host.answers.get(1));
    }

    @Test
    @Config(qualifiers = "+de")
    public void editedPauseKeepsItsPointInACommaLocale() {
        Host host = Host.open();
        CopyWritingEditor editor = withAPause(host);
        setPause(editor, 14);
        host.instance.callMethod(editor, "getText", "[]", host.callback);
        assertEquals("(1.5s)", host.answers.get(0));
    }

    /** The editor on an empty text with one pause marker added. */
    private static CopyWritingEditor withAPause(Host host) {
        CopyWritingEditor editor = host.instance.createComponent(CopyWritingEditor.class, host.page.getPageContainer(), "copy");
        host.instance.callMethod(editor, "setText", "[\"\"]");
        host.instance.callMethod(editor, "addPauseAudio", "[]");
        return editor;
    }

    /** Taps the first pause marker and sets its length on the sheet's bar at progress. */
    private static void setPause(CopyWritingEditor editor, int progress) {
        tapTextAt((EditText) editor.getHostView(), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.volume_bar)).setProgress(progress);
        Tap.on(sheet.findViewById(R.id.close_iv));
    }

    /** A finger on the character at offset in a shown text view (a span is a part of the text). */
    private static void tapTextAt(EditText text, int offset) {
        ShadowLooper.idleMainLooper();
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        Tap.at(text, (int) (text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1),
                text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2);
    }
}
