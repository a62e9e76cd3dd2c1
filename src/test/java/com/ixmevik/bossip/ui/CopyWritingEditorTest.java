package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.widget.CopyWritingEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The copy editor: text with pause markers; a tapped marker's pause is changed in a sheet. */
@RunWith(RobolectricTestRunner.class)
public class CopyWritingEditorTest {

    @Test
    public void pauseMarkersAreInsertedAndEdited() {
        Host host = Host.open();
        CopyWritingEditor editor = host.instance.createComponent(CopyWritingEditor.class, host.page.getPageContainer(), "copy");
        host.instance.callMethod(editor, "setText", "[\"\"]");
        host.instance.callMethod(editor, "addPauseAudio", "[]");
        host.instance.callMethod(editor, "getText", "[]", host.callback);

        // a marker at the very end of the text can be edited too
        Editable text = ((EditText) editor.getHostView()).getEditableText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(editor.getHostView());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.volume_bar)).setProgress(19);
        sheet.findViewById(R.id.close_iv).performClick();
        host.instance.callMethod(editor, "getText", "[]", host.callback);
        assertEquals("(0.5s)", host.answers.get(0));
        assertEquals("(2.0s)", host.answers.get(1));
    }
}
