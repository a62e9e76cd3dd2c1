package com.pelvovik.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.Scene;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ruler.RulerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A draft: the scenes of the main track, the editor's item lists, the configurations it was made
 * with, cover and ruler. DraftData stores it whole (see {@link #marshall()}); the editor's data
 * handler puts its lists in with {@link #setDataList} and takes them back with {@link #getDataList}.
 */
public class ShortVideoInfoImp implements IShortVideoInfo, Parcelable {
    /** Folder of the drafts' own files (covers), under the app's files folder. */
    public static final String DRAFT_DIR = "draft";

    private int id = -1;
    private String name;
    private String content;
    private String cover;
    private long createTime;
    private long updateTime;
    private float duration;
    private int extDraftType;
    private boolean backup;
    private String uBid;
    private boolean upload;
    private String backupFile;
    private boolean template;
    private boolean backupRecover;
    private boolean afreshApply;
    private boolean ending;
    private float proportionAsp;
    private int previewWidth;
    private int previewHeight;
    private ArrayList<Scene> sceneList = new ArrayList<>();
    private UIConfiguration uiConfiguration;
    private ExportConfiguration exportConfiguration;
    private MediaCoverInfo coverInfo;
    private RulerInfo rulerInfo = new RulerInfo();
    private Bundle data = new Bundle();
    /** The draft as it was stored when it was opened (see {@link #createSnapshot()}). */
    private transient byte[] snapshot;
    private transient String draftDir;

    public ShortVideoInfoImp() {
        createTime = System.currentTimeMillis();
        updateTime = createTime;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public int getExtDraftType() {
        return extDraftType;
    }

    public void setExtDraftType(int extDraftType) {
        this.extDraftType = extDraftType;
    }

    @Override
    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    @Override
    public String getUBid() {
        return uBid;
    }

    public void setUBid(String uBid) {
        this.uBid = uBid;
    }

    @Override
    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String getBackupFile() {
        return backupFile;
    }

    public void setBackupFile(String backupFile) {
        this.backupFile = backupFile;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    /** Set on a draft restored from a backup or template, whose items are rebuilt on opening. */
    public boolean isBackupRecover() {
        return backupRecover;
    }

    public void setBackupRecover(boolean backupRecover) {
        this.backupRecover = backupRecover;
    }

    /** Set when the captions must be applied afresh on the next opening. */
    public boolean isAfreshApply() {
        return afreshApply;
    }

    public void setAfreshApply(boolean afreshApply) {
        this.afreshApply = afreshApply;
    }

    public boolean isEnding() {
        return ending;
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
    }

    /** Canvas aspect (width / height) chosen by the user; 0 for the media's own. */
    public float getProportionAsp() {
        return proportionAsp;
    }

    public void setProportionAsp(float proportionAsp) {
        this.proportionAsp = proportionAsp;
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public ArrayList<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> list) {
        sceneList = new ArrayList<>();
        if (list != null) {
            sceneList.addAll(list);
        }
    }

    public UIConfiguration getUIConfiguration() {
        return uiConfiguration;
    }

    public void setUIConfiguration(UIConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    public ExportConfiguration getExportConfiguration() {
        return exportConfiguration;
    }

    public void setExportConfiguration(ExportConfiguration exportConfiguration) {
        this.exportConfiguration = exportConfiguration;
    }

    public MediaCoverInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(MediaCoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public RulerInfo getRulerInfo() {
        return rulerInfo;
    }

    /** Stores one of the editor's item lists under key (null removes it). */
    public void setDataList(String key, ArrayList<? extends Parcelable> list) {
        if (list == null) {
            data.remove(key);
        } else {
            data.putParcelableArrayList(key, new ArrayList<>(list));
        }
    }

    /** The list stored under key, or an empty list. */
    public <T extends Parcelable> ArrayList<T> getDataList(String key) {
        data.setClassLoader(getClass().getClassLoader());
        ArrayList<T> list = data.getParcelableArrayList(key);
        return list == null ? new ArrayList<>() : list;
    }

    /** Folder of this draft's own files, set by restoreData / moveToDraft. */
    public String getDraftDir() {
        return draftDir;
    }

    /**
     * Readies a draft read from the store for editing: the lists are never null afterwards and the
     * draft's folder is known. The configurations stay as stored (the editor sets both when either
     * is missing).
     */
    public void restoreData(Context context) {
        if (sceneList == null) {
            sceneList = new ArrayList<>();
        }
        if (rulerInfo == null) {
            rulerInfo = new RulerInfo();
        }
        if (data == null) {
            data = new Bundle();
        }
        data.setClassLoader(getClass().getClassLoader());
        if (context != null) {
            draftDir = getDraftDir(context, id).getAbsolutePath();
        }
    }

    /**
     * Makes a template's project a draft of its own: it goes into the store (and gets an id) and
     * its cover file is copied into the draft's folder.
     */
    public void moveToDraft(Context context) {
        if (id < 0) {
            DraftData.getInstance().insert(this);
        }
        File dir = getDraftDir(context, id);
        if (cover != null && new File(cover).isFile() && !cover.startsWith(dir.getAbsolutePath())) {
            File dst = new File(dir, "cover_" + new File(cover).getName());
            if (copy(new File(cover), dst)) {
                cover = dst.getAbsolutePath();
            }
        }
        draftDir = dir.getAbsolutePath();
        DraftData.getInstance().update(this);
    }

    /** Deletes the draft's own files (its folder). */
    public void deleteData() {
        if (draftDir != null) {
            deleteAll(new File(draftDir));
        } else if (cover != null && cover.contains(File.separator + DRAFT_DIR + File.separator)) {
            new File(cover).delete();
        }
    }

    /** Remembers the draft as it is now, for {@link #reset2Snapshot()}. */
    public void createSnapshot() {
        snapshot = marshall();
    }

    public boolean hasSnapshot() {
        return snapshot != null;
    }

    /**
     * Gives up the edits made since the snapshot: the stored draft goes back to the snapshot.
     *
     * @return false when there is no snapshot or the store could not be written
     */
    public boolean reset2Snapshot() {
        if (snapshot == null) {
            return false;
        }
        ShortVideoInfoImp old = unmarshall(snapshot);
        if (old == null) {
            return false;
        }
        old.id = id;
        return DraftData.getInstance().update(old) > 0;
    }

    /** The whole draft as bytes (a Parcel), as DraftData stores it. */
    public byte[] marshall() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            return p.marshall();
        } finally {
            p.recycle();
        }
    }

    /** A draft from bytes written by {@link #marshall()}, or null when they can't be read. */
    public static ShortVideoInfoImp unmarshall(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            return new ShortVideoInfoImp(p);
        } catch (RuntimeException e) {
            return null;
        } finally {
            p.recycle();
        }
    }

    public static File getDraftDir(Context context, int id) {
        File dir = new File(new File(context.getFilesDir(), DRAFT_DIR), String.valueOf(id));
        dir.mkdirs();
        return dir;
    }

    private static boolean copy(File src, File dst) {
        try (java.io.InputStream in = new java.io.FileInputStream(src);
             java.io.OutputStream out = new java.io.FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    protected ShortVideoInfoImp(Parcel in) {
        id = in.readInt();
        name = in.readString();
        content = in.readString();
        cover = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        duration = in.readFloat();
        extDraftType = in.readInt();
        boolean[] b = new boolean[7];
        in.readBooleanArray(b);
        backup = b[0];
        upload = b[1];
        template = b[2];
        backupRecover = b[3];
        afreshApply = b[4];
        ending = b[5];
        uBid = in.readString();
        backupFile = in.readString();
        proportionAsp = in.readFloat();
        previewWidth = in.readInt();
        previewHeight = in.readInt();
        ClassLoader loader = getClass().getClassLoader();
        sceneList = new ArrayList<>();
        in.readTypedList(sceneList, Scene.CREATOR);
        uiConfiguration = in.readParcelable(loader);
        exportConfiguration = in.readParcelable(loader);
        coverInfo = in.readParcelable(loader);
        rulerInfo = in.readParcelable(loader);
        if (rulerInfo == null) {
            rulerInfo = new RulerInfo();
        }
        data = in.readBundle(loader);
        if (data == null) {
            data = new Bundle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeFloat(duration);
        dest.writeInt(extDraftType);
        dest.writeBooleanArray(new boolean[]{backup, upload, template, backupRecover, afreshApply, ending, false});
        dest.writeString(uBid);
        dest.writeString(backupFile);
        dest.writeFloat(proportionAsp);
        dest.writeInt(previewWidth);
        dest.writeInt(previewHeight);
        dest.writeTypedList(sceneList);
        dest.writeParcelable(uiConfiguration, flags);
        dest.writeParcelable(exportConfiguration, flags);
        dest.writeParcelable(coverInfo, flags);
        dest.writeParcelable(rulerInfo, flags);
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortVideoInfoImp> CREATOR = new Creator<ShortVideoInfoImp>() {
        @Override
        public ShortVideoInfoImp createFromParcel(Parcel in) {
            return new ShortVideoInfoImp(in);
        }

        @Override
        public ShortVideoInfoImp[] newArray(int size) {
            return new ShortVideoInfoImp[size];
        }
    };
}
