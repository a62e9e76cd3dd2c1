/*
 * Lays all picked media into one frame: the first media goes into a single scene over the
 * background colour, the others over it as picture-in-picture, each placed in a cell of the
 * checked layout and shrunk by scale. buildModes makes the layouts once, when the panel is
 * created. Each setter the panel calls stores its value and rebuilds the preview, and the export
 * uses the same addScenes at the chosen proportion.
 */
package com.dalrivio.lite.demo;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.SpliceModeInfo;
import com.dalrivio.lite.splice.SpliceModeFragment;
import com.dalrivio.lite.utils.ISpliceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The splice tool: the picked media side by side in one frame. The mode panel picks the layout
 * (columns, rows or a grid) and the frame's proportion; the media fill their cells, shrunk by the
 * border scale, over the background colour. Confirm exports.
 */
public class LiteSpliceActivity extends LitePanelActivity implements ISpliceHandler {

    public final List<SpliceModeInfo> modes = new ArrayList<>();
    /**
     * Index into modes; it starts at the column layout.
     */
    public int checkedMode;
    public float proportion = 1f;
    /**
     * Fraction of each cell the media keeps; 1 fills the cell.
     */
    public float scale = 1f;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_splice);
    }

    /** Layouts for count media: columns, rows, and a grid of ceil(sqrt(count)) columns. */
    public static List<SpliceModeInfo> buildModes(String iconN, String iconP, int count) {
        List<SpliceModeInfo> list = new ArrayList<>();
        // Zero media still gives one cell.
        int n = Math.max(1, count);
        int gridCols = (int) Math.ceil(Math.sqrt(n));
        // Columns by rows for each layout: for 5 media the grid is ceil(sqrt 5) = 3 columns by
        // ceil(5 / 3) = 2 rows.
        int[][] shapes = {{n, 1}, {1, n}, {gridCols, (int) Math.ceil(n / (float) gridCols)}};
        for (int[] shape : shapes) {
            SpliceModeInfo info = new SpliceModeInfo(iconN, iconP);
            for (int i = 0; i < n; i++) {
                // Cells fill rows left to right; in that grid the fifth media (i = 4) has c = 1
                // and r = 1, giving the cell from 1/3, 1/2 to 2/3, 1 in fractions of the frame.
                int c = i % shape[0], r = i / shape[0];
                info.getGridList().add(new RectF(c / (float) shape[0], r / (float) shape[1],
                        (c + 1) / (float) shape[0], (r + 1) / (float) shape[1]));
            }
            list.add(info);
        }
        return list;
    }

    @Override
    public Fragment createPanel() {
        String res = "android.resource://" + getPackageName() + "/";
        // Icons are passed as resource URIs, and the layouts are built for the number of scenes.
        modes.addAll(buildModes(res + R.drawable.velite_splice_mode_n, res + R.drawable.velite_splice_mode_p, sceneList.size()));
        SpliceModeFragment fragment = SpliceModeFragment.newInstance();
        fragment.setList(new ArrayList<>(modes));
        return fragment;
    }

    @Override
    public void addScenes(VirtualVideo video) {
        // Null on the first preview, which onCreate builds before createPanel fills modes, so the
        // media keep their own placement then.
        List<RectF> cells = modes.isEmpty() ? null : modes.get(checkedMode).getGridList();
        Scene frame = VirtualVideo.createScene();
        frame.setBackground(backgroundColor);
        for (int i = 0; i < sceneList.size(); i++) {
            MediaObject media = sceneList.get(i).getAllMedia().get(0);
            if (cells != null && i < cells.size()) {
                RectF cell = new RectF(cells.get(i));
                // Half the lost size on each side keeps the cell centred: a 0.5-wide cell at scale
                // 0.8 loses 0.05 on each side.
                float dx = cell.width() * (1 - scale) / 2, dy = cell.height() * (1 - scale) / 2;
                cell.inset(dx, dy);
                media.setShowRectF(cell);
            }
            // With no super call the scenes themselves are not added, only their first media, into
            // frame or as overlays.
            if (i == 0) {
                frame.addMedia(media);
            } else {
                video.addPIPMediaObject(media);
            }
        }
        video.setPreviewAspectRatio(proportion);
        video.addScene(frame);
    }

    @Override
    public int getCheckedModeIndex() {
        return checkedMode;
    }

    @Override
    public void onModeChecked(int index, SpliceModeInfo info) {
        checkedMode = index;
        reload(false);
    }

    @Override
    public void onProportion(float proportion) {
        this.proportion = proportion;
        previewView.setPreviewAspectRatio(proportion);
        reload(false);
    }

    @Override
    public float getProportion() {
        return proportion;
    }

    /** The output takes the chosen proportion. */
    @Override
    protected float getExportRatio() {
        return proportion;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        reload(false);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        reload(false);
    }

    /** Turns the first media a quarter. */
    @Override
    public void onRotate() {
        MediaObject media = sceneList.get(0).getAllMedia().get(0);
        // Adds 90 degrees and wraps, so 270 becomes 0.
        media.setShowAngle((media.getShowAngle() + 90) % 360);
        reload(false);
    }

    @Override
    public void onTrim() {
    }

    @Override
    public void onReplace() {
    }

    @Override
    public void onCloseEditItem() {
    }
}
