/*
 * Checks that splitting the selected picture-in-picture item refuses a cut 50 ms from its start,
 * and that a cut inside it leaves two items that meet at the cut, with the media trim points moved
 * to match. The handler reads the edit data and the play position only through a proxy listener,
 * so the test chooses each cut by setting the position field before it calls onSplit. The item is
 * added to the data and selected with dragPIPMedia(0) before any split is tried.
 */
package com.pelvovik.handler.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.alvaza.models.MediaObject;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/** Splitting the selected PIP at the play position: two items meeting there, the source cut there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditPIPHandlerTest {

    /**
     * Play position in ms, read by the proxy on each getCurrentPosition call and set before each
     * onSplit.
     */
    private int position;

    @Test
    public void splitCutsThePipAtThePlayPositionButNotAtItsEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditDataHandler data = new EditDataHandler(app, new View(app), new View(app));
        // Answers getParamHandler with the shared edit data and getCurrentPosition with the field;
        // any other call gets false, 0 or 0f for those return types and null otherwise.
        VideoHandlerListener listener = (VideoHandlerListener) Proxy.newProxyInstance(
                VideoHandlerListener.class.getClassLoader(), new Class<?>[]{VideoHandlerListener.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParamHandler": return data;
                        case "getCurrentPosition": return position;
                        default:
                            Class<?> r = method.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            return r == float.class ? (Object) 0f : null;
                    }
                });
        File file = new File(app.getCacheDir(), "pip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaObject media = new MediaObject(app, file.getAbsolutePath());
        // The media is 10 s long and trimmed to 1..9 s, and below it is placed on the timeline at
        // 2..10 s, so timeline time t falls at media time t - 2 s + 1 s; a cut at 5000 ms lands at
        // media 4 s.
        media.setIntrinsicDuration(10f);
        media.setTimeRange(1f, 9f);
        CollageInfo pip = new CollageInfo(media, file.getAbsolutePath());
        pip.updateLineTime(2f, 10f);
        data.addCollage(pip, false);

        EditPIPHandler handler = new EditPIPHandler(app, true, listener);
        handler.dragPIPMedia(0);
        // This is only 50 ms past the item's start at 2000 ms, so no split is expected and the
        // list keeps its one item.
        position = 2050;
        assertFalse(handler.onSplit());
        assertEquals(1, data.getCollageList().size());

        position = 5000;
        assertTrue(handler.onSplit());
        assertEquals(2, data.getCollageList().size());
        // The new item is appended after the original at index 1; the original keeps its start and
        // now ends at the cut.
        CollageInfo second = data.getCollageList().get(1);
        assertEquals(2000, pip.getStart());
        assertEquals(5000, pip.getEnd());
        assertEquals(4f, media.getTrimEnd(), 0.001f);
        assertEquals(5000, second.getStart());
        assertEquals(10000, second.getEnd());
        assertEquals(4f, second.getMediaObject().getTrimStart(), 0.001f);
        assertEquals(9f, second.getMediaObject().getTrimEnd(), 0.001f);
        assertTrue(second.getId() != pip.getId());
    }
}
