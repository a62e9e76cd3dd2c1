package com.pelvovik.handler;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvaza.models.DewatermarkObject;
import com.dalrivio.publik.contracts.SAFResult;
import com.pelvovik.R;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.mvp.model.MOFragmentModel;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.whisper.ResultText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imported subtitle files (SRT) to the editor's texts or captions, and the common style of a
 * mosaic region.
 */
public class Srt2WordHelper {
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    /** One cue of a subtitle file: times in ms and its text. */
    static class Cue {
        final int start, end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /** The cues of an SRT text, in file order; blocks without a time line are skipped. */
    static List<Cue> parse(BufferedReader reader) throws IOException {
        List<Cue> cues = new ArrayList<>();
        String line;
        int start = -1, end = -1;
        StringBuilder text = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            Matcher m = TIME.matcher(line);
            if (m.find()) {
                start = ms(m, 1);
                end = ms(m, 5);
                text.setLength(0);
            } else if (line.isEmpty()) {
                if (start >= 0 && text.length() > 0) {
                    cues.add(new Cue(start, end, text.toString()));
                }
                start = -1;
                text.setLength(0);
            } else if (start >= 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        if (start >= 0 && text.length() > 0) {
            cues.add(new Cue(start, end, text.toString()));
        }
        return cues;
    }

    private static int ms(Matcher m, int from) {
        String frac = m.group(from + 3);
        int millis = Integer.parseInt(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
        return ((Integer.parseInt(m.group(from)) * 60 + Integer.parseInt(m.group(from + 1))) * 60
                + Integer.parseInt(m.group(from + 2))) * 1000 + millis;
    }

    /**
     * Reads the picked SRT file and adds one caption (isCaption) or text a cue over its time; cues
     * past the end of the video are dropped, one running over it is cut at the end. Nothing is
     * added when the file holds no cue.
     */
    public static void srt2List(Context context, SAFResult result, EditDataHandler dataHandler,
                                VideoHandlerListener listener, boolean isCaption) {
        if (result.getUris() == null || result.getUris().isEmpty()) {
            return;
        }
        Uri uri = result.getUris().get(0);
        List<Cue> cues;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            cues = in == null ? new ArrayList<>() : parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
        } catch (IOException | RuntimeException e) {
            cues = new ArrayList<>();
        }
        int duration = listener.getDuration();
        List<WordBaseExt> list = new ArrayList<>();
        for (Cue cue : cues) {
            if (TextUtils.isEmpty(cue.text) || cue.start >= duration) {
                continue;
            }
            ResultText text = new ResultText(Utils.getRandomId(), cue.text, cue.start, Math.min(cue.end, duration));
            WordBaseExt ext = text.getSubtitle(listener.getEditorVideo(), listener.getEditor(), isCaption, false);
            if (ext != null) {
                list.add(ext);
            }
        }
        if (list.isEmpty()) {
            SysAlertDialog.showAutoHideDialog(context, 0, R.string.vemultitrack_data_empty, Toast.LENGTH_SHORT);
            return;
        }
        dataHandler.onSaveStep(context.getString(isCaption ? R.string.edit_menu_caption : R.string.edit_menu_text), isCaption ? 21 : 3);
        if (isCaption) {
            dataHandler.addCaptionList(list);
        } else {
            dataHandler.addWordNewInfoList2(list, false);
        }
        dataHandler.onSaveDraft(isCaption ? 21 : 3);
        listener.onRefresh(false);
    }

    /**
     * Gives the region info the engine object of the model's kind (blur or mosaic), keeping its
     * video, time and place; a region with no place yet takes the model's.
     */
    public static void setCommonStyleImp(MOFragmentModel.MOModel model, MOInfo info) {
        if (model == null || info == null) {
            return;
        }
        DewatermarkObject old = info.getObject();
        DewatermarkObject object = old;
        if (old == null || old.getType() != model.getType()) {
            object = new DewatermarkObject(model.getType());
            if (old != null) {
                object.setVirtualVideo(old.getVirtualVideo(), null);
            }
            info.setObject(object);
        }
        if (info.getShowRectF().isEmpty()) {
            RectF rect = model.getRectF();
            info.setShowRectF(rect);
            info.setRectOriginal(rect);
        }
        object.setShowRectF(info.getShowRectF());
        object.setTimelineRange(Utils.ms2s(info.getStart()), Utils.ms2s(info.getEnd()));
        info.setStyleId(model.getType().ordinal());
    }
}
