/*
 * Creates the file picker module in a Host page and calls its pick methods with an empty argument
 * array. The first test reads the intent each call starts for a result and checks its action and
 * MIME type. The second test returns a picked file, then a cancel, and reads the callback's two
 * answers in order.
 */
package com.ixmevik.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixmevik.Host;
import com.ixmevik.plugin.filepicker.FilePickerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The nine file picks: each opens the system picker for its types; the pick comes back as a path. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerModuleTest {

    @Test
    public void eachPickAsksForItsTypes() {
        Host host = Host.open();
        FilePickerModule module = host.instance.createModule(FilePickerModule.class);
        String[][] picks = {{"pickAudio", "audio/*"}, {"pickAutocad", "application/x-autocad"},
                {"pickFile", "*/*"}, {"pickPdf", "application/pdf"}, {"pickPhoto", "image/*"},
                {"pickVideo", "video/*"}, {"pickExcel", "application/vnd.ms-excel"},
                {"pickPPT", "application/vnd.ms-powerpoint"}, {"pickWord", "application/msword"}};
        for (String[] pick : picks) {
            host.instance.callMethod(module, pick[0], "[]", host.callback);
            // getNextStartedActivityForResult takes the intent off the queue, so each loop pass
            // sees the intent from its own call.
            Intent intent = shadowOf(host.page).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            String[] mimeTypes = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
            // The type may be in EXTRA_MIME_TYPES or set by setType, so the first extra entry is
            // used when present; pick[0] names the failing pick in the message.
            assertEquals(pick[0], pick[1], mimeTypes == null ? intent.getType() : mimeTypes[0]);
        }
        // Opening a picker answers nothing by itself.
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void pickedFileIsCopiedIntoTheAppAndCancelGivesEmpty() throws Exception {
        Host host = Host.open();
        FilePickerModule module = host.instance.createModule(FilePickerModule.class);
        File picked = File.createTempFile("report", ".pdf");
        Files.write(picked.toPath(), "pdf body".getBytes(StandardCharsets.UTF_8));

        host.instance.callMethod(module, "pickPdf", "[]", host.callback);
        Intent request = shadowOf(host.page).getNextStartedActivityForResult().intent;
        // The result carries a file Uri to the temp PDF, as a picker returning a local file would.
        shadowOf(host.page).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.instance.callMethod(module, "pickPdf", "[]", host.callback);
        // The cancel is delivered with the first request's intent and no data.
        shadowOf(host.page).receiveResult(request, Activity.RESULT_CANCELED, null);

        String path = (String) host.answers.get(0);
        // The answer is not the picked path but a copy under the app's package, and its bytes must
        // equal the original.
        assertNotEquals(picked.getPath(), path);
        assertTrue(path.contains(host.page.getPackageName()));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(path).toPath()));
        // A cancel answers an empty string.
        assertEquals("", host.answers.get(1));
    }
}
