/*
 * Keeps one timeline text in two layers: the engine's CaptionExtObject, which holds the lines,
 * layout and timing in seconds, and editor data kept beside it, most of it per line and keyed by
 * the caption's line index (styles, in/out/group animations). Timeline getters and setters convert
 * between the caption's seconds and the editor's milliseconds. Style setters update both the
 * class-wide default and the current line's style, which itemStyle creates lazily from those
 * defaults. The copy constructor deep-copies the caption through a Parcel and copies each
 * animation and style. writeWordFields and readWordFields must list fields in the same order:
 * version-gated fields come first, newest first, and fields present in every version come last.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.content.BroadcastReceiver;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.BaseCaptionTextStyle;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.model.caption.BaseTextTemplateInfo;
import com.pelvovik.model.caption.CaptionItemStyle;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A text on the timeline (caption, title, text template): the engine's caption object with its
 * lines (items), plus the editor's data about it - styles, bubble, template, animations per
 * line, key word effects, binding to a scene. Timeline times are milliseconds.
 */
public abstract class WordBaseExt extends BaseTextTemplateInfo {
    /** 1 recognised caption word, 2 title, 4 ID card line; 0 ordinary text. */
    public int mWordType;
    public int specialEffectId;
    public int keyWordAnimId;
    public int keyWordSoundId;
    public String keyWord;
    public boolean bMeasureImmediately;
    /** Filler characters marked in the text (filler-word removal). */
    public List<CharBean> mInvalidList;
    /** The text before the filler-word edit. */
    public String mSrcText;
    /** The text with its marks, as the selection lists show it. */
    public SpannableStringBuilder mBuilder;
    /** Single-line text: a line break is not allowed in it. */
    public boolean onlyone;
    /** Told of the caption's layout changes while it is being edited. */
    public BroadcastReceiver mReceiver;

    /**
     * Created up front so the text and timing getters work on a fresh instance; the copy
     * constructor and readWordFields replace it with another object.
     */
    public CaptionExtObject mCaptionExtObject = new CaptionExtObject();
    /**
     * A copy made by the copy constructor keeps this id, so a copy and its source share it until
     * setId is called.
     */
    protected int mId = Utils.getRandomId();
    protected int mLevel;
    protected String mCategory;
    protected String mResourceId;
    protected String mLocalPath;
    protected String mUrl;
    protected String mIcon;
    protected RectF mTemplateShowRectF;
    protected ArrayList<String> mContentList = new ArrayList<>();
    /**
     * The three animation maps and the style map are keyed by caption line index and are final, so
     * copyAnimMap and readWordFields fill them in place instead of replacing them.
     */
    protected final HashMap<Integer, AnimInfo> mAnimInList = new HashMap<>();
    protected final HashMap<Integer, AnimInfo> mAnimOutList = new HashMap<>();
    protected final HashMap<Integer, AnimInfo> mAnimGroupList = new HashMap<>();
    /**
     * Filled lazily by itemStyle, one entry per line index that has been styled.
     */
    protected final HashMap<Integer, CaptionItemStyle> mCaptionStyleMap = new HashMap<>();
    protected RectF mTrackRectF;
    protected boolean mIsTemplate;
    protected int mThemeId;
    protected int mPreviousTimeFrom;
    protected boolean mCoverTemplate;
    protected boolean isEnableTracking;
    protected int mTempColor;
    protected boolean mIsExtractWord;
    protected String mIdentifierScene;
    protected String speechPath;
    protected boolean mIsCV;
    protected String mIdentifier;
    protected int mGroupId;
    protected boolean mHideDashed;
    protected float recoverScale = 1f;
    protected boolean mFontSize;
    protected String mBubblePath;
    protected String mBubbleCategory;
    protected String mBubbleResourceId;
    protected float mPreviewAsp;
    /**
     * -1 means no style chosen; clearLastStyle restores it, and itemStyle seeds new line styles
     * with the current value.
     */
    protected int mStyleId = -1;
    protected Flower mFlower;
    protected FontInfo mFontInfo;

    public WordBaseExt() {
    }

    /** A copy of other (caption object copied through a Parcel, lists and maps copied). */
    public WordBaseExt(WordBaseExt other) {
        // A null source leaves every field at its declared default, including a new empty caption
        // and a fresh random id.
        if (other == null) {
            return;
        }
        mWordType = other.mWordType;
        specialEffectId = other.specialEffectId;
        keyWordAnimId = other.keyWordAnimId;
        keyWordSoundId = other.keyWordSoundId;
        keyWord = other.keyWord;
        bMeasureImmediately = other.bMeasureImmediately;
        // Only the list is new; the CharBean elements are shared with the source.
        mInvalidList = other.mInvalidList == null ? null : new ArrayList<>(other.mInvalidList);
        mSrcText = other.mSrcText;
        // The caption holds the lines, so it needs a deep copy or editing the copy's text would
        // change the source.
        mCaptionExtObject = copyCaption(other.mCaptionExtObject);
        mId = other.mId;
        mLevel = other.mLevel;
        mCategory = other.mCategory;
        mResourceId = other.mResourceId;
        mLocalPath = other.mLocalPath;
        mUrl = other.mUrl;
        mIcon = other.mIcon;
        mTemplateShowRectF = other.mTemplateShowRectF == null ? null : new RectF(other.mTemplateShowRectF);
        mContentList = new ArrayList<>(other.mContentList);
        copyAnimMap(other.mAnimInList, mAnimInList);
        copyAnimMap(other.mAnimOutList, mAnimOutList);
        copyAnimMap(other.mAnimGroupList, mAnimGroupList);
        // Each line style is copied with copy(); null entries stay null under the same key.
        for (Integer key : other.mCaptionStyleMap.keySet()) {
            CaptionItemStyle s = other.mCaptionStyleMap.get(key);
            mCaptionStyleMap.put(key, s == null ? null : s.copy());
        }
        onlyone = other.onlyone;
        mTrackRectF = other.mTrackRectF == null ? null : new RectF(other.mTrackRectF);
        mIsTemplate = other.mIsTemplate;
        mThemeId = other.mThemeId;
        mPreviousTimeFrom = other.mPreviousTimeFrom;
        mCoverTemplate = other.mCoverTemplate;
        isEnableTracking = other.isEnableTracking;
        mTempColor = other.mTempColor;
        mIsExtractWord = other.mIsExtractWord;
        mIdentifierScene = other.mIdentifierScene;
        speechPath = other.speechPath;
        mIsCV = other.mIsCV;
        mIdentifier = other.mIdentifier;
        mGroupId = other.mGroupId;
        mHideDashed = other.mHideDashed;
        recoverScale = other.recoverScale;
        mFontSize = other.mFontSize;
        mBubblePath = other.mBubblePath;
        mBubbleCategory = other.mBubbleCategory;
        mBubbleResourceId = other.mBubbleResourceId;
        mPreviewAsp = other.mPreviewAsp;
        mStyleId = other.mStyleId;
        // Flower and FontInfo are copied as well, so restyling the copy leaves the source's
        // lettering and font as they were.
        mFlower = other.mFlower == null ? null : other.mFlower.copy();
        mFontInfo = other.mFontInfo == null ? null : other.mFontInfo.copy();
    }

    /**
     * The target is cleared first, so keys missing from the source do not survive; null values are
     * copied as null entries, not dropped.
     */
    private static void copyAnimMap(HashMap<Integer, AnimInfo> from, HashMap<Integer, AnimInfo> to) {
        to.clear();
        for (Integer key : from.keySet()) {
            AnimInfo a = from.get(key);
            to.put(key, a == null ? null : a.copy());
        }
    }

    /**
     * A null source gives a fresh empty caption. Otherwise the caption is written to a Parcel and
     * read back through its CREATOR, then bound to the same VirtualVideo with no view.
     */
    private static CaptionExtObject copyCaption(CaptionExtObject src) {
        if (src == null) {
            return new CaptionExtObject();
        }
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            src.writeToParcel(p, 0);
            // After writing, the data position sits at the end; without rewinding to 0
            // createFromParcel would read past the written data.
            p.setDataPosition(0);
            CaptionExtObject copy = CaptionExtObject.CREATOR.createFromParcel(p);
            if (src.getVirtualVideo() != null) {
                copy.setVirtualVideo(src.getVirtualVideo(), null);
            }
            return copy;
        } finally {
            // Recycled in finally, so the Parcel goes back to the pool even when writing or
            // reading throws.
            p.recycle();
        }
    }

    /**
     * Subclasses return an object of their own type, usually through the copy constructor.
     */
    public abstract WordBaseExt copy();

    // ---- identity and timeline

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public CaptionExtObject getCaption() {
        return mCaptionExtObject;
    }

    /** The line (item) being edited. */
    public CaptionItem getCaptionItem() {
        return mCaptionExtObject.getCaptionItem();
    }

    /** Start on the timeline, ms. */
    public int getStart() {
        // The caption keeps its timeline in seconds; Utils.s2ms gives the millisecond value the
        // editor works with.
        return Utils.s2ms(mCaptionExtObject.getStartTimeline());
    }

    /** End on the timeline, ms. */
    public int getEnd() {
        return Utils.s2ms(mCaptionExtObject.getEndTimeline());
    }

    /** Start on the timeline, ms (as getStart). */
    public int getTimeLineFrom() {
        return getStart();
    }

    /** Moves the text along the timeline by offset seconds. */
    public void offset(float offset) {
        // Unlike setTimeline, offset is in seconds. Both ends move by the same amount, so the
        // length is unchanged: 2.0-5.0 s moved by 1.5 gives 3.5-6.5 s.
        mCaptionExtObject.setTimeline(mCaptionExtObject.getStartTimeline() + offset, mCaptionExtObject.getEndTimeline() + offset);
    }

    /** Length on the timeline, ms. */
    public int getDuration() {
        // Worked out from the two converted ends, so it is in the same milliseconds as getStart
        // and getEnd.
        return getEnd() - getStart();
    }

    public void setTimeline(int start, int end) {
        // Takes milliseconds and converts both ends to the caption's seconds with Utils.ms2s.
        mCaptionExtObject.setTimeline(Utils.ms2s(start), Utils.ms2s(end));
    }

    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) {
        mCaptionExtObject.setVirtualVideo(video, view);
    }

    /** Texts have no PIP layer of their own. */
    public Pip getPip() {
        return null;
    }

    /** Texts carry no media of their own. */
    public MediaObject getMediaObject() {
        return null;
    }

    // ---- text

    public String getText() {
        return mCaptionExtObject.getText();
    }

    /** Sets the text of the current line. */
    public void setText(String text) {
        // If the caption has no current line, nothing happens; initDefaultItem is what creates the
        // first line.
        CaptionItem item = getCaptionItem();
        if (item != null) {
            item.setTextContent(text);
        }
    }

    public String getHintText() {
        CaptionItem item = getCaptionItem();
        // Returns null both when there is no current line and when that line has no hint.
        CharSequence hint = item == null ? null : item.getHintContent();
        return hint == null ? null : hint.toString();
    }

    /** An empty text showing hint, in default style. */
    public void initDefault(String hint) {
        // Shorthand for an empty white text at the common default size and full opacity.
        initDefault("", hint, com.pelvovik.utils.CommonStyleUtils.DEFAULT_SIZE, android.graphics.Color.WHITE, 1f);
    }

    public void initDefault(String text, String hint, float textSize, int color, float alpha) {
        // initDefaultItem makes sure a current line exists, so the setters below never run on a
        // null item.
        CaptionItem item = initDefaultItem(hint);
        item.setTextContent(text);
        item.setFontSize(textSize);
        item.setTextColor(color);
        item.setAlpha(alpha);
    }

    /**
     * As the 5-argument form, placed: centre (0..1 of the preview), font file (null default),
     * the frame's rectangle, and whether the size follows the text.
     */
    public void initDefault(String text, String hint, float textSize, PointF center, String fontFile, RectF rect,
                            boolean autoSize, int color, float alpha) {
        // The base form runs first because it creates the line that setFontFile then changes.
        initDefault(text, hint, textSize, color, alpha);
        if (fontFile != null) {
            getCaptionItem().setFontFile(fontFile);
        }
        if (center != null) {
            mCaptionExtObject.setCenter(center);
        }
        if (rect != null) {
            // Each argument gets its own RectF copy, so the caller's rectangle and the two stored
            // ones share no object.
            mCaptionExtObject.setOriginalRectF(new RectF(rect), new RectF(rect));
        }
        mCaptionExtObject.setAutoSize(autoSize);
    }

    /** Puts one empty line showing hint into the caption (when it has none) and returns it. */
    public CaptionItem initDefaultItem(String hint) {
        // A line is added only to an empty caption. If lines already exist, the hint goes to the
        // current line, whichever index that is.
        if (mCaptionExtObject.getCaptionAll().isEmpty()) {
            mCaptionExtObject.addLabel(new CaptionItem(""));
            mCaptionExtObject.setIndex(0);
        }
        CaptionItem item = getCaptionItem();
        item.setHintContent(hint);
        return item;
    }

    public int getWordType() {
        return mWordType;
    }

    public void setWordType(int type) {
        mWordType = type;
    }

    // ---- layout

    public void refresh(boolean size) {
        // The refresh variants differ only in the two flags they pass to the caption's refresh;
        // this one passes true first and lets the caller choose the second.
        mCaptionExtObject.refresh(true, size);
    }

    public void refreshMeasuring() {
        mCaptionExtObject.refresh(true, true);
    }

    /** Measures the text now rather than on the next frame. */
    public void measureImmediatelySync() {
        // The flag is set before the refresh and is not cleared anywhere in this class.
        bMeasureImmediately = true;
        mCaptionExtObject.refresh(true, true);
    }

    public void refreshFontSize() {
        mCaptionExtObject.refresh(false, true);
    }

    /** Moves the text's frame to rect (0..1 of the preview). */
    public void refreshShow(RectF rect) {
        if (rect != null) {
            mCaptionExtObject.setOriginalRectF(new RectF(rect), new RectF(rect));
            mCaptionExtObject.refresh(false, false);
        }
    }

    /** Makes the caption follow its own layout changes (it becomes the one being edited). */
    public void registeredCaption() {
        // The caption switches to mReceiver, which may still be null if no receiver was set.
        mCaptionExtObject.cutoverCaption(mReceiver);
    }

    public void unRegisteredCaption() {
        mCaptionExtObject.cutoverCaption((BroadcastReceiver) null);
    }

    public RectF getShowRectF() {
        return mCaptionExtObject.getShowRectF();
    }

    public float getAngle() {
        return mCaptionExtObject.getRotateCaption();
    }

    public void setAngle(float angle) {
        mCaptionExtObject.setRotateCaption(angle);
    }

    public float getScale() {
        return mCaptionExtObject.getScale();
    }

    public void setScale(float scale) {
        mCaptionExtObject.setScale(scale);
    }

    public void setParentSize(int width, int height) {
        mCaptionExtObject.setParentSize(width, height, true);
    }

    public float getPreviewAsp() {
        return mPreviewAsp;
    }

    public void setPreviewAsp(float asp) {
        mPreviewAsp = asp;
    }

    // ---- styles

    public int getStyleId() {
        return mStyleId;
    }

    public void setStyleId(int id) {
        // The id is kept both as the default for lines styled later and on the current line's
        // style.
        mStyleId = id;
        itemStyle().setStyleId(id);
    }

    private CaptionItemStyle itemStyle() {
        // Looks up the style of the current line index and creates it if missing, seeded with the
        // class-wide style id, flower and font. For example, with index 2 unstyled and mStyleId 5,
        // a new style(5, flower, font) is stored under 2 and returned.
        int index = mCaptionExtObject.getIndex();
        CaptionItemStyle s = mCaptionStyleMap.get(index);
        if (s == null) {
            s = new CaptionItemStyle(mStyleId, mFlower, mFontInfo);
            mCaptionStyleMap.put(index, s);
        }
        return s;
    }

    /** The style of the current line. */
    public CaptionItemStyle getCaptionItemStyle() {
        return itemStyle();
    }

    public HashMap<Integer, CaptionItemStyle> getCaptionStyleMap() {
        return mCaptionStyleMap;
    }

    /** Forgets the styles chosen for the lines. */
    public void clearLastStyle() {
        // The defaults are reset as well as the map, so line styles created afterwards start
        // unstyled.
        mStyleId = -1;
        mFlower = null;
        mFontInfo = null;
        mCaptionStyleMap.clear();
    }

    public Flower getFlower() {
        return mFlower;
    }

    /** Sets the flower of the current line and applies it to the line. */
    public void setFlower(Flower flower) {
        // mFlower is set before itemStyle so a style created by this call is already seeded with
        // the new flower. The style is recorded even when there is no line to draw it on.
        mFlower = flower;
        itemStyle().setFlower(flower);
        CaptionItem item = getCaptionItem();
        if (item != null) {
            applyFlower(item, flower);
        }
    }

    public FontInfo getFontInfo() {
        return mFontInfo;
    }

    public void setFontInfo(FontInfo fontInfo) {
        mFontInfo = fontInfo;
        // Same order as setFlower: the default first, then the current line's style, then the font
        // is drawn on the line if one exists.
        itemStyle().setFontInfo(fontInfo);
        CaptionItem item = getCaptionItem();
        if (item != null) {
            applyFont(item, fontInfo);
        }
    }

    /** Draws style with the flower's lettering (null: plain). */
    public static void applyFlower(BaseCaptionTextStyle style, Flower flower) {
        // The effect config is the flower's local path, or null for none; refreshEffect makes the
        // change show.
        style.setEffectConfig(flower == null ? null : flower.getLocalPath());
        style.refreshEffect();
    }

    /** Draws style in the font (null: default font). */
    public static void applyFont(BaseCaptionTextStyle style, FontInfo fontInfo) {
        style.setFontFile(fontInfo == null ? null : fontInfo.getLocalPath());
    }

    // ---- bubble and template

    public String getBubblePath() {
        return mBubblePath;
    }

    public String getBubbleCategory() {
        return mBubbleCategory;
    }

    public String getBubbleResourceId() {
        return mBubbleResourceId;
    }

    public void setBubble(String category, String resourceId, String localPath) {
        mBubbleCategory = category;
        mBubbleResourceId = resourceId;
        mBubblePath = localPath;
    }

    /** The bubble chosen from a style list; apply draws it on the caption now. */
    public void setBubble(StyleInfo info, boolean apply) {
        // Only the three source fields of info are taken. Without apply, the bubble is recorded
        // but the caption is not redrawn.
        setBubble(info.category, info.resourceId, info.mlocalpath);
        if (apply) {
            mCaptionExtObject.refresh(false, true);
        }
    }

    public void clearBubble() {
        mBubbleCategory = null;
        mBubbleResourceId = null;
        mBubblePath = null;
    }

    public boolean isTextTemplate() {
        // Both conditions are needed: setTextTemplate raises the flag without a local path, so
        // this stays false until setTextTemplateLocalPath gives one.
        return !TextUtils.isEmpty(mLocalPath) && mIsTemplate;
    }

    /** A text template from the server: its package url and icon. */
    public void setTextTemplate(String url, String icon) {
        mUrl = url;
        mIcon = icon;
        mIsTemplate = true;
    }

    public void setTextTemplateSource(String category, String resourceId) {
        mCategory = category;
        mResourceId = resourceId;
    }

    public void setTextTemplateLocalPath(String localPath) {
        mLocalPath = localPath;
        // A null path also clears the template flag, so the path and the flag are set or cleared
        // together here.
        mIsTemplate = localPath != null;
    }

    public String getTemplateCategory() {
        return mCategory;
    }

    public String getTemplateResourceId() {
        return mResourceId;
    }

    public String getTemplateLocalPath() {
        return mLocalPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    /** The template's frame and the texts of its lines. */
    public void setTemplate(RectF showRectF, List<String> contentList) {
        // The frame and the list are copied, so later changes to the caller's objects do not reach
        // this text.
        mTemplateShowRectF = showRectF == null ? null : new RectF(showRectF);
        mContentList = new ArrayList<>();
        if (contentList != null) {
            mContentList.addAll(contentList);
        }
        mIsTemplate = true;
    }

    /** Lays the text out as the template says: one caption line per template line, in its frame. */
    public void setTemplateInfo(SubTemplateInfo info) {
        if (info == null) {
            return;
        }
        // The caption's lines are replaced, not added to: after reset, one CaptionItem is built
        // per template text, with its size, colour and optional font.
        mCaptionExtObject.reset();
        int index = 0;
        for (SubTemplateInfo.Text text : info.getTexts()) {
            CaptionItem item = new CaptionItem(text.text);
            item.setFontSize(text.fontSize);
            item.setTextColor(text.color);
            if (text.fontFile != null) {
                item.setFontFile(text.fontFile);
            }
            mCaptionExtObject.addLabel(item);
            index++;
        }
        // The first line becomes the current one only if the template had texts; an empty template
        // leaves the caption with no current line.
        if (index > 0) {
            mCaptionExtObject.setIndex(0);
        }
        RectF rect = info.getShowRectF();
        mTemplateShowRectF = rect == null ? null : new RectF(rect);
        mContentList = new ArrayList<>();
        // A second pass over the same texts records their contents, in line order, for
        // mContentList.
        for (SubTemplateInfo.Text text : info.getTexts()) {
            mContentList.add(text.text);
        }
        if (rect != null) {
            mCaptionExtObject.setOriginalRectF(new RectF(rect), new RectF(rect));
        }
        mIsTemplate = true;
    }

    public void clearTextTemplate() {
        mCategory = null;
        mResourceId = null;
        mLocalPath = null;
        mUrl = null;
        mIcon = null;
        mIsTemplate = false;
        mTemplateShowRectF = null;
        // A new empty list rather than null, so the copy constructor and writeStringList always
        // have a list to work on.
        mContentList = new ArrayList<>();
    }

    // ---- animations

    public HashMap<Integer, AnimInfo> getAnimInList() {
        return mAnimInList;
    }

    public HashMap<Integer, AnimInfo> getAnimOutList() {
        return mAnimOutList;
    }

    public HashMap<Integer, AnimInfo> getAnimGroupList() {
        return mAnimGroupList;
    }

    /** The in, out and group animations of line index (null clears one). */
    public void setAnim(int index, AnimInfo in, AnimInfo out, AnimInfo group, boolean apply) {
        // Passing null stores a null entry for the line rather than removing the key; copyAnimMap
        // and parcelling keep such entries.
        mAnimInList.put(index, in);
        mAnimOutList.put(index, out);
        mAnimGroupList.put(index, group);
        if (apply) {
            // With apply false the maps change but the caption is not redrawn until the next
            // refresh.
            mCaptionExtObject.refresh(false, false);
        }
    }

    /** Takes the animations of src. */
    public void copyAnim(WordBaseExt src) {
        // Replaces this text's animations with deep copies of src's; keys src lacks are removed.
        copyAnimMap(src.mAnimInList, mAnimInList);
        copyAnimMap(src.mAnimOutList, mAnimOutList);
        copyAnimMap(src.mAnimGroupList, mAnimGroupList);
    }

    // ---- scene binding, voice

    /** Binds the text to scene (it then moves with it); bind false unbinds. */
    public void setApplyScene(Scene scene, boolean bind) {
        // Binding needs both bind and a non-null scene; any other case unbinds.
        if (bind && scene != null) {
            Object id = scene.identifier;
            // The scene's identifier is kept as a string; a null identifier leaves the text
            // unbound.
            mIdentifierScene = id == null ? null : id.toString();
        } else {
            mIdentifierScene = null;
        }
    }

    public boolean isBindScene() {
        // TextUtils.isEmpty treats both null and an empty identifier as unbound.
        return !TextUtils.isEmpty(mIdentifierScene);
    }

    public String getIdentifierScene() {
        return mIdentifierScene;
    }

    public void setIdentifierScene(String identifierScene) {
        mIdentifierScene = identifierScene;
    }

    public boolean isCV() {
        return mIsCV;
    }

    /** Whether the text has a dubbed voice (text to speech). */
    public void setCV(boolean cv) {
        mIsCV = cv;
    }

    public String getSpeechPath() {
        return speechPath;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public boolean getIsExtractWord() {
        return mIsExtractWord;
    }

    public void setIsExtractWord(boolean extractWord) {
        mIsExtractWord = extractWord;
    }

    public boolean isEnableTracking() {
        return isEnableTracking;
    }

    public void setEnableTracking(boolean enable) {
        isEnableTracking = enable;
    }

    public boolean isTemplate() {
        return mIsTemplate;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    /** The colour the karaoke (KTV) animation fills the text with. */
    public void setKokColor(int color) {
        mTempColor = color;
        // Only the stored colour changes; the refresh redraws the caption so the new colour can
        // show.
        mCaptionExtObject.refresh(false, false);
    }

    public int getKokColor() {
        return mTempColor;
    }

    public boolean isFontSize() {
        return mFontSize;
    }

    public void setRecoverScale(float scale) {
        recoverScale = scale;
    }

    public float getRecoverScale() {
        return recoverScale;
    }

    @Override
    public String toString() {
        // Reads text and times from the caption, so it reflects the caption's current state.
        return getClass().getSimpleName() + "{id=" + mId + ", text=" + getText() + ", " + getStart() + "-" + getEnd() + "}";
    }
    /** Writes the fields every text parcels (the older layouts' part), after the subclass's newest fields. */
    protected void writeWordFields(Parcel dest, int flags) {
        // Each write here must match a read at the same position in readWordFields. A new field
        // belongs at the front, with a new, higher version gate in the reader, so that parcels
        // from older versions still line up.
        dest.writeString(this.mCategory);
        dest.writeString(this.mResourceId);
        dest.writeString(this.mLocalPath);
        dest.writeString(this.mUrl);
        dest.writeString(this.mIcon);
        // writeParcelable accepts null and readParcelable returns null for it, so a text with no
        // template frame round-trips as null.
        dest.writeParcelable(this.mTemplateShowRectF, flags);
        dest.writeStringList(this.mContentList);
        dest.writeMap(this.mAnimInList);
        dest.writeMap(this.mAnimOutList);
        dest.writeMap(this.mAnimGroupList);
        dest.writeMap(this.mCaptionStyleMap);
        // Booleans travel as one byte each, 1 or 0, and are read back with != 0.
        dest.writeByte((byte) (this.onlyone ? 1 : 0));
        dest.writeParcelable(this.mTrackRectF, flags);
        dest.writeByte((byte) (this.mIsTemplate ? 1 : 0));
        dest.writeInt(this.mThemeId);
        dest.writeInt(this.mPreviousTimeFrom);
        //占位，保持序列化格式
        dest.writeLong(0L);
        dest.writeByte((byte) (this.mCoverTemplate ? 1 : 0));
        dest.writeByte((byte) (this.isEnableTracking ? 1 : 0));
        dest.writeInt(this.mTempColor);
        dest.writeByte((byte) (this.mIsExtractWord ? 1 : 0));
        dest.writeString(this.mIdentifierScene);
        dest.writeString(this.speechPath);
        dest.writeByte((byte) (this.mIsCV ? 1 : 0));
        dest.writeString(this.mIdentifier);
        dest.writeInt(this.mGroupId);
        dest.writeByte((byte) (this.mHideDashed ? 1 : 0));
        dest.writeFloat(this.recoverScale);
        dest.writeByte((byte) (this.mFontSize ? 1 : 0));
        dest.writeString(this.mBubblePath);
        // From mId on, the fields exist in every version, so readWordFields reads them with no
        // gate.
        dest.writeInt(this.mId);
        dest.writeString(this.mBubbleCategory);
        dest.writeString(this.mBubbleResourceId);
        dest.writeInt(this.mLevel);
        // The engine caption is nested as a Parcelable with its own layout, so its lines and
        // timing travel inside this parcel.
        dest.writeParcelable(this.mCaptionExtObject, flags);
        dest.writeInt(this.mWordType);
        dest.writeInt(this.specialEffectId);
        dest.writeInt(this.keyWordAnimId);
        dest.writeInt(this.keyWordSoundId);
        dest.writeString(this.keyWord);
    }

    /** Reads what writeWordFields wrote, as far as the stored version verCode had it. */
    protected void readWordFields(Parcel parcel, int verCode) {
        // The gates run from the newest version down. A parcel from an older version lacks the
        // newest fields at its front, so they keep their defaults. For example, with verCode 17
        // the blocks for 20, 19 and 18 are skipped, and the first value read is mIsTemplate.
        if (verCode >= 20) {
            this.mCategory = parcel.readString();
            this.mResourceId = parcel.readString();
            this.mLocalPath = parcel.readString();
            this.mUrl = parcel.readString();
            this.mIcon = parcel.readString();
            this.mTemplateShowRectF = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            // readStringList fills the list passed in, so a fresh list is made first.
            this.mContentList = new ArrayList<>();
            // The strings are added to the fresh list in parcel order.
            parcel.readStringList(mContentList);
            // Entries are read into the existing final maps, using this class's loader to rebuild
            // the AnimInfo and CaptionItemStyle values.
            parcel.readMap(mAnimInList, getClass().getClassLoader());
            parcel.readMap(mAnimOutList, getClass().getClassLoader());
            parcel.readMap(mAnimGroupList, getClass().getClassLoader());
            parcel.readMap(mCaptionStyleMap, getClass().getClassLoader());
        }

        if (verCode >= 19) {
            this.onlyone = (parcel.readByte() != 0);
        }
        if (verCode >= 18) {
            this.mTrackRectF = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
        }
        if (verCode >= 17) {
            this.mIsTemplate = (parcel.readByte() != 0);
            this.mThemeId = parcel.readInt();
        }
        if (verCode >= 16) {
            this.mPreviousTimeFrom = parcel.readInt();
        }
        // From version 15 on, the written long is read and dropped, so every later field stays
        // aligned.
        if (verCode >= 15) {
            //占位，值不使用
            parcel.readLong();
        }
        if (verCode >= 14) {
            this.mCoverTemplate = (parcel.readByte() != 0);
        }
        if (verCode >= 12) {
            this.isEnableTracking = (parcel.readByte() != 0);
        }
        if (verCode >= 11) {
            this.mTempColor = parcel.readInt();
        }
        if (verCode >= 10) {
            this.mIsExtractWord = (parcel.readByte() != 0);
        }

        // The scene binding and the speech path came in together, so one gate covers both.
        if (verCode >= 7) {
            this.mIdentifierScene = parcel.readString();
            this.speechPath = parcel.readString();
        }
        if (verCode >= 6) {
            this.mIsCV = (parcel.readByte() != 0);
        }
        if (verCode >= 5) {
            this.mIdentifier = parcel.readString();
            this.mGroupId = parcel.readInt();
        }
        if (verCode >= 4) {
            this.mHideDashed = (parcel.readByte() != 0);
        }
        if (verCode >= 3) {
            this.recoverScale = parcel.readFloat();
            this.mFontSize = (parcel.readByte() != 0);
        }

        if (verCode >= 2) {
            this.mBubblePath = parcel.readString();
        }

        // These fields exist in every tagged version and are always read.
        this.mId = parcel.readInt();
        this.mBubbleCategory = parcel.readString();
        this.mBubbleResourceId = parcel.readString();
        this.mLevel = parcel.readInt();

        // Replaces the default caption with the one read back, so text and timing come from the
        // parcel.
        this.mCaptionExtObject = parcel.readParcelable(CaptionExtObject.class.getClassLoader());
        this.mWordType = parcel.readInt();


        this.specialEffectId = parcel.readInt();
        this.keyWordAnimId = parcel.readInt();
        this.keyWordSoundId = parcel.readInt();
        this.keyWord = parcel.readString();
    }
}
