/*
 * Each launcher first builds the data its screen reads. That is a Scene through createScene, a
 * single MediaObject, a parcelable list of MediaObjects, or a copied list of path strings.
 * Single-file tools go through tool(), which validates the path, and list tools go through
 * tools(), which also names the tool under EXTRA_TOOL. The camera and full-editor launches hand
 * off to their own SDK entries. Every route ends in start(), which picks between a for-result
 * launch and a plain one from the context type and requestCode.
 */
package com.dalrivio.lite.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Parcelable;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.EditObject;
import com.dalrivio.lite.R;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.pelvovik.contracts.EditContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry of the lite tools. Each call turns the picked paths into what its screen reads
 * (a Scene, MediaObjects or the paths) and opens the screen for a result; every editor returns
 * its output under "edit_result" to requestCode. A path the engine rejects throws
 * InvalidArgumentException before anything opens. Screens are named by class name, so no
 * editor's class is loaded before it is opened.
 */
public class SdkEntry {
    /**
     * Key the shared tool screens read to know which tool to run; the TOOL_ strings are its
     * values. Several tools share one screen class: LiteToolActivity serves transcode, reverse,
     * intercept, compress, screenshot and play.
     */
    public static final String EXTRA_TOOL = "lite_tool";
    public static final String TOOL_TRANSCODE = "transcode", TOOL_REVERSE = "reverse", TOOL_INTERCEPT = "intercept",
            TOOL_COMPRESS = "compress", TOOL_SCREENSHOT = "screenshot", TOOL_COVER = "cover",
            TOOL_GRAFFITI = "graffiti", TOOL_COLLAGE = "collage", TOOL_SOUND_EFFECT = "sound_effect",
            TOOL_DUBBING = "dubbing", TOOL_SUBTITLE = "subtitle", TOOL_STICKER = "sticker", TOOL_EFFECT = "effect",
            TOOL_SPLICE = "splice", TOOL_BEAUTY = "beauty", TOOL_TRANSITION = "transition", TOOL_PLAY = "play";

    /**
     * Package prefixes for the screen class names; DEMO expands to "com.dalrivio.lite.demo.".
     */
    private static final String LITE = "com.dalrivio.lite.", DEMO = LITE + "demo.";

    private static Intent screen(Context context, String className) {
        // setClassName with a Context takes the package name from that context, so each class name
        // must be an activity declared by the running app.
        return new Intent().setClassName(context, className);
    }

    /** The album: type 0 videos and images, 1 videos only, 2 images only; result "album_result". */
    public static void openAlbum(Context context, int type, int requestCode) {
        Intent intent = screen(context, "com.dalrivio.publik.SelectMediaActivity");
        intent.putExtra("extra_hide_text", true);
        intent.putExtra("extra_album_mode", type);
        // The upper limit on picked items comes from the SDK's UI config, not from the caller.
        intent.putExtra("extra_max_count", BaseSdkEntry.getSdkService().getUIConfig().mediaCountLimit);
        start(context, intent, requestCode);
    }

    public static Scene createScene(String path) throws InvalidArgumentException {
        // One scene holding one media. The MediaObject constructor is what throws for a path the
        // engine rejects.
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(path));
        return scene;
    }

    public static void extractSound(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = screen(context, DEMO + "ExtractSoundActivity");
        // Unlike the list launchers, this puts a single MediaObject under extra_media_list, not a
        // list.
        intent.putExtra("extra_media_list", new MediaObject(path));
        start(context, intent, requestCode);
    }

    public static void musicAlbum(Context context, List<String> paths, int requestCode) {
        Intent intent = screen(context, DEMO + "MusicAlbumActivity");
        // Copied into an ArrayList because putStringArrayListExtra needs one, whatever List the
        // caller passed.
        intent.putStringArrayListExtra("extra_media_list", new ArrayList<>(paths));
        start(context, intent, requestCode);
    }

    /** The music album started on the given AE template. */
    public static void musicAlbumNew(Activity activity, AETemplateInfo info, ArrayList<String> paths, int requestCode) {
        Intent intent = screen(activity, DEMO + "MusicAlbumActivity");
        // A null path list becomes an empty list, for templates that take no media.
        intent.putStringArrayListExtra("extra_media_list", paths != null ? paths : new ArrayList<>());
        // The cast requires the AETemplateInfo to be Parcelable; if it is not, a
        // ClassCastException is thrown before anything opens.
        intent.putExtra("default_ae", (Parcelable) info);
        start(activity, intent, requestCode);
    }

    public static void mvAlbum(Context context, List<String> paths, int requestCode) {
        ArrayList<MediaObject> list = new ArrayList<>();
        // Paths the engine rejects are logged and skipped, so the MV screen can open with fewer
        // clips than were passed, or with none.
        for (String path : paths) {
            try {
                list.add(new MediaObject(path));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        openMV(context, list, requestCode);
    }

    /** One trimmed clip: the EditObject's crop (relative to the picture) and time range. */
    public static void mvAlbum(Context context, EditObject editObject, int requestCode) throws InvalidArgumentException {
        MediaObject media = new MediaObject(editObject.getPath());
        RectF crop = editObject.getCropRect();
        // A missing or empty crop leaves the whole picture. The rect is copied so later changes to
        // the EditObject's rect do not reach the media.
        if (crop != null && !crop.isEmpty()) {
            media.setClipRectF(new RectF(crop));
        }
        // The range is set only when end is after start; equal or reversed times keep the whole
        // clip.
        if (editObject.getEndTime() > editObject.getStartTime()) {
            media.setTimeRange(editObject.getStartTime(), editObject.getEndTime());
        }
        ArrayList<MediaObject> list = new ArrayList<>();
        list.add(media);
        openMV(context, list, requestCode);
    }

    private static void openMV(Context context, ArrayList<MediaObject> list, int requestCode) {
        Intent intent = screen(context, DEMO + "MVActivity");
        intent.putParcelableArrayListExtra("extra_media_list", list);
        start(context, intent, requestCode);
    }

    public static void videoMattingAlbum(Context context, List<String> paths, int requestCode) {
        Intent intent = screen(context, DEMO + "matting.VideoMattingActivity");
        intent.putStringArrayListExtra("extra_media_list", new ArrayList<>(paths));
        start(context, intent, requestCode);
    }

    public static void GIF(Context context, List<String> paths, int requestCode) {
        Intent intent = screen(context, DEMO + "GIFActivity");
        intent.putStringArrayListExtra("extra_media_list", new ArrayList<>(paths));
        start(context, intent, requestCode);
    }

    public static void videoCrop(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = screen(context, DEMO + "CropActivity");
        intent.putExtra("intent_extra_scene", createScene(path));
        // Crop screen extras: export on confirm, show the proportion choices, keep the mirror
        // button, and hide the bottom menu.
        intent.putExtra("need_export", true);
        intent.putExtra("show_proportion", true);
        intent.putExtra("hide_mirror", false);
        intent.putExtra("title", context.getString(R.string.veliteuisdk_preview_crop));
        intent.putExtra("param_gone_bottom_menu", true);
        start(context, intent, requestCode);
    }

    public static void videoSpeed(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = screen(context, LITE + "SpeedPreviewActivity");
        intent.putExtra("intent_extra_scene", createScene(path));
        start(context, intent, requestCode);
    }

    public static void videoFilter(Context context, String path, int requestCode) throws InvalidArgumentException {
        filter(context, path, requestCode, true);
    }

    public static void videoToning(Context context, String path, int requestCode) throws InvalidArgumentException {
        filter(context, path, requestCode, false);
    }

    /**
     * One screen serves both tools: filter true opens the filters, false opens toning.
     */
    private static void filter(Context context, String path, int requestCode, boolean filter) throws InvalidArgumentException {
        Intent intent = screen(context, DEMO + "VideoFilterActivity");
        intent.putExtra("intent_extra_scene", createScene(path));
        intent.putExtra("filter", filter);
        start(context, intent, requestCode);
    }

    public static void videoOSD(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = screen(context, DEMO + "RemovewatermarkActivity");
        intent.putExtra("intent_extra_scene", createScene(path));
        // The same screen, switched into its OSD mode by this extra.
        intent.putExtra("type", "OSD");
        start(context, intent, requestCode);
    }

    public static void videoCoverNew(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = screen(context, DEMO + "CoverNewActivity");
        intent.putExtra("intent_extra_scene", createScene(path));
        start(context, intent, requestCode);
    }

    public static void videoCover(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteCoverActivity", TOOL_COVER, path, requestCode);
    }

    public static void videoTranscod(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteToolActivity", TOOL_TRANSCODE, path, requestCode);
    }

    public static void videoReverse(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteToolActivity", TOOL_REVERSE, path, requestCode);
    }

    public static void videoIntercept(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteToolActivity", TOOL_INTERCEPT, path, requestCode);
    }

    public static void videoCompress(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteToolActivity", TOOL_COMPRESS, path, requestCode);
    }

    public static void videoScreenshot(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteToolActivity", TOOL_SCREENSHOT, path, requestCode);
    }

    public static void videoGraffiti(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteGraffitiActivity", TOOL_GRAFFITI, path, requestCode);
    }

    public static void videoCollage(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteCollageActivity", TOOL_COLLAGE, path, requestCode);
    }

    public static void videoSoundEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteSoundEffectActivity", TOOL_SOUND_EFFECT, path, requestCode);
    }

    public static void videoDubbing(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteDubbingActivity", TOOL_DUBBING, path, requestCode);
    }

    public static void videoSubtitle(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteSubtitleActivity", TOOL_SUBTITLE, path, requestCode);
    }

    /** The sticker tool is the full editor's: the editor opens on the clip at it (its edit mode 6). */
    public static void videoStiker(Context context, String path, int requestCode) throws InvalidArgumentException {
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(createScene(path));
        // The editor's shared UI config is changed before the intent is built, and it is not reset
        // here. Editor launches that follow see edit mode 6 too unless something else sets it.
        com.pelvovik.api.SdkEntry.getSdkService().getUIConfig().editMode = 6;
        // The intent comes from the editor's own contract, but it still goes through start() like
        // every other screen.
        start(context, new EditContract().createIntent(context, new EditContract.IParam(false, false, scenes)), requestCode);
    }

    public static void videoEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        tool(context, DEMO + "LiteEffectActivity", TOOL_EFFECT, path, requestCode);
    }

    public static void splice(Context context, List<String> paths, int requestCode) {
        tools(context, DEMO + "LiteSpliceActivity", TOOL_SPLICE, paths, requestCode);
    }

    public static void beautyAlbum(Context context, List<String> paths, int requestCode) {
        tools(context, DEMO + "LiteBeautyActivity", TOOL_BEAUTY, paths, requestCode);
    }

    public static void videoTransition(Context context, List<String> paths, int requestCode) {
        tools(context, DEMO + "LiteTransitionActivity", TOOL_TRANSITION, paths, requestCode);
    }

    /** Plays the files (the first one) in the preview screen; no result. */
    public static void playVideo(Context context, ArrayList<String> paths) {
        // requestCode 0 makes start() use startActivity, so no result comes back even from an
        // Activity.
        tools(context, DEMO + "LiteToolActivity", TOOL_PLAY, paths, 0);
    }

    /** Records on an AE template in the camera; the result carries intent_key_video_path etc. */
    public static void recordAE(Activity activity, AETemplateInfo info, int requestCode) {
        // When the camera SDK reports itself unavailable, nothing opens and the caller gets
        // neither a result nor an error.
        if (com.dalrivio.camera.api.SdkEntry.isSdkUnavailable(activity)) {
            return;
        }
        // The camera takes its own AETemplateInfo type, so name, icon path, URL, data path and
        // group id are copied across. Other fields of info are not passed.
        com.dalrivio.camera.model.AETemplateInfo template = new com.dalrivio.camera.model.AETemplateInfo();
        template.setName(info.getName());
        template.setIconPath(info.getIconPath());
        template.setUrl(info.getUrl());
        template.setDataPath(info.getDataPath());
        template.setGroupId(info.getGroupId());
        com.dalrivio.camera.api.SdkEntry.startRecorderWithTemplate(activity, template, requestCode);
    }

    /** Edits an AE template with the picked media (none for a template without slots). */
    public static void editAE(Activity activity, AETemplateInfo info, ArrayList<MediaObject> media,
                              boolean repeat, int requestCode) {
        ArrayList<String> paths = new ArrayList<>();
        // A null media list gives an empty path list.
        if (media != null) {
            for (MediaObject m : media) {
                paths.add(m.getMediaPath());
            }
        }
        // This changes the caller's info object; the flag then travels with it in the intent.
        info.setEnableRepeat(repeat);
        musicAlbumNew(activity, info, paths, requestCode);
    }

    private static void tool(Context context, String screen, String tool, String path, int requestCode) throws InvalidArgumentException {
        // Built only so that a rejected path throws here; the object is dropped and the screen
        // receives the path string.
        new MediaObject(path);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        tools(context, screen, tool, paths, requestCode);
    }

    /** The tool's screen with the paths under "extra_media_list" and its name under EXTRA_TOOL. */
    private static void tools(Context context, String screen, String tool, List<String> paths, int requestCode) {
        Intent intent = screen(context, screen);
        intent.putExtra(EXTRA_TOOL, tool);
        // Copied so the extra is an ArrayList whatever List type the caller passed.
        intent.putStringArrayListExtra("extra_media_list", new ArrayList<>(paths));
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        // A result is requested only from an Activity with a positive requestCode. A requestCode
        // of zero or below, or a non-Activity context, falls through to a plain start with no
        // result.
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; an Activity keeps the new screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
