/*
 * Two tests open the text panel, one from the graphic editor and one from the poster editor. Both
 * then share pickFontAndStyle, which waits for the panel fragment by tag and lets its delayed
 * layer creation run. It then switches to the style tab, taps font position 1 and style position
 * 2, and checks that the text layer took them. The third test stores a token, gives the graphic
 * editor an image record and copy text, and picks a file in the materials strip's cloud-disk
 * dialog. It then checks that the preview request carries that file. NATIVE graphics mode gives
 * real bitmaps and canvas drawing, which draw relies on.
 */
package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.adapter.FontFamilyAdapter;
import com.ixmevik.bossip.ui.crop.CropCurtainView;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.crop.PosterCurtainView;
import com.ixmevik.bossip.ui.widget.GraphicEditorView;
import com.ixmevik.bossip.ui.widget.PosterEditorView;
import com.ixmevik.bossip.utils.SPUtils;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The editors' text panel (font and style picks reach the text layer) and the materials strip's cloud disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPanelAndMaterialStripTest {
    /** The plug-in's server settings and the server go with this class. */
    @AfterClass
    public static void dropServer() throws Exception {
        Host.dropServer();
    }

    @Test
    public void textPanelOfTheGraphicEditorSetsFontAndStyle() throws Exception {
        Host host = Host.withServer();
        GraphicEditorView editor = host.instance.createComponent(GraphicEditorView.class, host.page.getPageContainer(), "editor");
        // A non-zero width means layout has run, so the curtain has a size to place widgets in.
        Host.waitFor(() -> editor.getHostView().getWidth() > 0);
        CropCurtainView curtain = editor.getHostView().findViewById(R.id.previewCurtain);
        Tap.on(editor.getHostView().findViewById(R.id.btn_text));
        // The layer is passed as a Supplier because it only exists after the panel's delay; here
        // it is the Text child of the widget at (0, 0).
        pickFontAndStyle(host, "font", () -> curtain.findWidgetBean(0, 0).getChildView(HighlightControlView.ViewMode.Text));
    }

    @Test
    public void textPanelOfThePosterEditorSetsFontAndStyle() throws Exception {
        Host host = Host.withServer();
        PosterEditorView poster = host.instance.createComponent(PosterEditorView.class, host.page.getPageContainer(), "poster");
        PosterCurtainView curtain = poster.getHostView().findViewById(R.id.posterCurtain);
        Host.waitFor(() -> curtain.getBackgroundView() != null);
        Tap.on(poster.getHostView().findViewById(R.id.text_tv));
        // The poster curtain has no fixed slot for text, so the supplier scans its views for the
        // first one in Text mode and gives null until one appears.
        pickFontAndStyle(host, "font_poster", () -> {
            for (Object v : curtain.views) {
                if (((HighlightControlView) v).viewMode == HighlightControlView.ViewMode.Text) return (HighlightControlView) v;
            }
            return null;
        });
    }

    /** Opens the style tab of the text panel, picks the server's font and its second style. */
    private static void pickFontAndStyle(Host host, String tag, Supplier<HighlightControlView> layer) {
        // The fragment is added asynchronously, so findFragmentByTag returns null until the
        // transaction has run.
        Host.waitFor(() -> host.page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment panel = host.page.getSupportFragmentManager().findFragmentByTag(tag);
        // the panel asks its editor for a new text layer 400 ms after it opens
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Without the 400 ms idle above, the supplier would still find no text layer here.
        assertNotNull(layer.get());
        // Tabs are looked up by Integer tags, so tag 1 is the second tab.
        ViewGroup tabs = panel.getView().findViewById(R.id.tab_layout);
        Tap.on(tabs.findViewWithTag(1)); // the style tab
        RecyclerView fonts = panel.getView().findViewById(R.id.font_family_view);
        RecyclerView styles = panel.getView().findViewById(R.id.font_style_view);
        // More than one font and more than two styles must be loaded, since positions 1 and 2 are
        // tapped next.
        Host.waitFor(() -> fonts.getAdapter().getItemCount() > 1 && styles.getAdapter().getItemCount() > 2);
        Tap.on(item(fonts, 1));
        Tap.on(item(styles, 2));
        HighlightControlView text = layer.get();
        // The typeface is set once the picked font has loaded, so waiting for it keeps the
        // assertions from racing the load.
        Host.waitFor(() -> text.getTypeface() != null);
        // The layer's font id must equal the id of the adapter item at position 1; the line
        // spacing and colour below are the values the test expects from style position 2.
        assertEquals(((FontFamilyAdapter) fonts.getAdapter()).getItem(1).getId(), text.getFontId());
        assertEquals(2, text.getLineSpacing());
        assertEquals("#FFEB3B", text.getTextColor());
    }

    @Test
    public void materialsStripOpensTheCloudDiskWhosePickGoesIntoTheJob() throws Exception {
        Host host = Host.withServer();
        SPUtils.putToken(host.page, "token-1");
        GraphicEditorView editor = host.instance.createComponent(GraphicEditorView.class, host.page.getPageContainer(), "editor");
        Host.waitFor(() -> editor.getHostView().getWidth() > 0);
        JSONObject human = JSON.parseObject(StubServer.get().store().records("digitalHumans").get(0).toString());
        human.put("digitalRobotId", human.get("id"));
        host.instance.callMethod(editor, "updateImage", "[" + human.toJSONString() + "]");
        host.instance.callMethod(editor, "updateText", "[\"A copy text that is long enough\", \"My title\"]");
        CropCurtainView curtain = editor.getHostView().findViewById(R.id.previewCurtain);
        // Waits until the editor has placed the image as the DigitalHuman child of widget (0, 0).
        Host.waitFor(() -> curtain.findWidgetBean(0, 0).getChildView(HighlightControlView.ViewMode.DigitalHuman) != null);

        Tap.on(editor.getHostView().findViewById(R.id.tab2));
        Host.waitFor(() -> host.page.getSupportFragmentManager().findFragmentByTag("tabMaterial") != null);
        Fragment materials = host.page.getSupportFragmentManager().findFragmentByTag("tabMaterial");
        RecyclerView strip = materials.getView().findViewById(R.id.recycler_view);
        // Position 0 of the materials strip holds the add cell, and tapping its add_material_lyt
        // opens the disk dialog.
        View add = item(strip, 0).findViewById(R.id.add_material_lyt);
        Tap.on(add);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog disk = ShadowDialog.getLatestDialog();
        RecyclerView files = disk.findViewById(R.id.recycler_view);
        // At least two items are needed because position 1 is tapped.
        Host.waitFor(() -> files.getAdapter().getItemCount() > 1);
        // The final assertion expects position 1 of the disk list to be the server's first
        // diskFiles record.
        String url = StubServer.get().store().records("diskFiles").get(0).getAsJsonObject().get("url").getAsString();
        Tap.on(item(files, 1));

        // Draws the editor once into an offscreen bitmap before the preview tap; this needs a
        // laid-out view, since createBitmap rejects a zero width or height.
        draw(editor.getHostView());
        Tap.on(editor.getHostView().findViewById(R.id.btnPreview));
        // Action "12" is the one the preview tap records, and its params are a JSON string holding
        // the request.
        Host.waitFor(() -> host.action("12") != null);
        JSONObject request = JSON.parseObject((String) host.action("12").get("params"));
        assertEquals(1, request.getJSONArray("materials").size());
        assertEquals(url, request.getJSONArray("materials").getJSONObject(0).getString("path"));
    }

    /**
     * Scrolling first lets the list bind the row; findViewHolderForAdapterPosition returns null
     * until that row is laid out, hence the wait.
     */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
