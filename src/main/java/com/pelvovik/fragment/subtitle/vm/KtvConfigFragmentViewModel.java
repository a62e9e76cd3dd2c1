package com.pelvovik.fragment.subtitle.vm;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.models.ScriptParam;
import com.alvaza.models.caption.CaptionItem;

import java.io.File;
import java.util.List;

/**
 * The KTV (karaoke) effect of a caption: the sung part is redrawn in the KTV colour (with its own
 * outline, and optionally enlarged). The effect's package is the first one of its category on
 * the material server ({@link #TYPE}); once it is on the device, each change of the settings
 * posts its folder, and {@link #getDstAnimInfo()} is the effect with the settings.
 */
public class KtvConfigFragmentViewModel extends ViewModel {
    public static final String TYPE = "caption_anim";
    static final String KEY_COLOR = "ktvColor", KEY_OUTLINE_COLOR = "ktvOutlineColor", KEY_SCALE = "ktvScale";

    private final MutableLiveData<String> mLiveData = new MutableLiveData<>();
    private int mKtvColor = 0xFFFFD600;
    private int mKtvOutlineColor = 0;
    private float mOutlineSize = 0;
    private boolean mEnableKtvScale;
    private String mSortId;
    private AnimInfo mSrcAnim;
    private SortModel mModel;

    public MutableLiveData<String> getLiveData() {
        return mLiveData;
    }

    public int getKtvColor() {
        return mKtvColor;
    }

    public int getKtvOutlineColor() {
        return mKtvOutlineColor;
    }

    /** The caption's outline width, which a text stroke colour is given with. */
    public float getOutlineSize() {
        return mOutlineSize;
    }

    public void setKtvColor(int color) {
        mKtvColor = color;
        post();
    }

    public void setKtvOutlineColor(int color) {
        mKtvOutlineColor = color;
        post();
    }

    public void setEnableKtvScale(boolean enable) {
        if (mEnableKtvScale != enable) {
            mEnableKtvScale = enable;
            post();
        }
    }

    /** Takes the caption's outline width (for its stroke colour). */
    public void restore(CaptionItem item) {
        if (item != null) {
            mOutlineSize = item.getOutlineWidth();
        }
    }

    /** Loads the KTV effect of category sortId (once per category). */
    public void init(Context context, String sortId) {
        if (TextUtils.equals(sortId, mSortId) && mSrcAnim != null) {
            return;
        }
        mSortId = sortId;
        mSrcAnim = null;
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        if (TextUtils.isEmpty(sortId) || TextUtils.isEmpty(ui.mResTypeUrl) || TextUtils.isEmpty(ui.subUrl)) {
            return;
        }
        Context app = context.getApplicationContext();
        mModel = new SortModel(app, ui.mResTypeUrl, ui.subUrl, TYPE, new SortModel.DataCallBack() {
            @Override
            public void onData(List list, String type) {
                if (list != null && !list.isEmpty() && list.get(0) instanceof AnimInfo) {
                    prepare(app, (AnimInfo) list.get(0));
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        mModel.getWordAnim(TYPE, sortId, null);
    }

    private void prepare(Context context, AnimInfo info) {
        String dir = info.getLocalPath();
        String sortId = mSortId;
        if (info.isDownloaded() && !TextUtils.isEmpty(dir) && new File(dir).exists()) {
            mSrcAnim = info;
            post();
            return;
        }
        String url = info.getFile();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new DownLoadUtils(context, url.hashCode(), url, PathUtils.getDownloadZip(url)).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                String target = PathUtils.getAnimPath(url);
                if (ZipUtils.unzip(localPath, target)) {
                    info.setLocalFilePath(target);
                    info.setDownloaded(true);
                    if (TextUtils.equals(sortId, mSortId)) {
                        mSrcAnim = info;
                        post();
                    }
                }
            }

            @Override
            public void onFailed(long id, int reason) {
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    private void post() {
        if (mSrcAnim != null) {
            mLiveData.postValue(mSrcAnim.getLocalPath());
        }
    }

    /** The KTV effect with the colours and the scale chosen; null before it is loaded. */
    public AnimInfo getDstAnimInfo() {
        if (mSrcAnim == null) {
            return null;
        }
        AnimInfo dst = mSrcAnim.copy();
        addColor(dst, KEY_COLOR, mKtvColor);
        addColor(dst, KEY_OUTLINE_COLOR, mKtvOutlineColor);
        ScriptParam scale = new ScriptParam(KEY_SCALE, "float");
        scale.addFrame(new ScriptParam.Frame(0f, mEnableKtvScale ? 1f : 0f));
        dst.addParam(KEY_SCALE, scale);
        return dst;
    }

    /** A colour as four channel parameters (0..1), key_r, key_g, key_b and key_a; 0 is no colour. */
    private static void addColor(AnimInfo info, String key, int color) {
        float[] channels = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        String[] names = {"_r", "_g", "_b", "_a"};
        for (int i = 0; i < 4; i++) {
            ScriptParam p = new ScriptParam(key + names[i], "float");
            p.addFrame(new ScriptParam.Frame(0f, channels[i] / 255f));
            info.addParam(key + names[i], p);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mModel != null) {
            mModel.recycle();
        }
    }
}
