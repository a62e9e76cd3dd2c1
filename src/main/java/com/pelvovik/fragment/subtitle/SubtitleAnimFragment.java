package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;

import com.pelvovik.listener.paint.PaintCallback;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;
import com.alvaza.VirtualVideoView;

/**
 * 动画: the text animations of the material server (type animate2). Its categories are the kinds
 * in order: 1 in, 2 out, 3 loop. A pick replaces that kind on the line being edited (loop and
 * in/out exclude each other) and is previewed through the listener; a paint chosen for it (see
 * {@link #onPaint}) is drawn over it.
 */
public class SubtitleAnimFragment extends SubtitleMaterialFragment<AnimInfo> {

    public interface AnimListener {
        void changKokColor(int color);

        /** type 1 in, 2 out, 3 loop: the animations the line has now. */
        void previewAnim(int type, AnimInfo inInfo, AnimInfo outInfo, AnimInfo loopInfo);

        VirtualVideoView getEditor();

        Object getData();

        void onVideoPause();
    }

    private AnimListener mListener;
    private PaintCallback mPaintCallback;
    private WordBaseExt mInfo;
    private AnimInfo mIn, mOut, mLoop;
    /** Kind of the animation last picked (1 in, 2 out, 3 loop). */
    private int mType = 1;
    private String mCategory;

    public static SubtitleAnimFragment newInstance(String typeUrl, String dataUrl) {
        SubtitleAnimFragment fragment = new SubtitleAnimFragment();
        fragment.setArguments(args(typeUrl, dataUrl, 0));
        return fragment;
    }

    public void setAnimListener(AnimListener listener) {
        mListener = listener;
    }

    public void setCallback(PaintCallback callback) {
        mPaintCallback = callback;
    }

    /** The text whose current line is edited (null: none). */
    public void setInfo(WordBaseExt info) {
        mInfo = info;
        mIn = mOut = mLoop = null;
        if (info != null) {
            int index = info.getCaption().getIndex();
            mIn = info.getAnimInList().get(index);
            mOut = info.getAnimOutList().get(index);
            mLoop = info.getAnimGroupList().get(index);
        }
        AnimInfo shown = mType == 1 ? mIn : (mType == 2 ? mOut : mLoop);
        check(mCategory, shown != null ? shown.getResourceId() : null);
    }

    /** A paint picked for the animation last chosen: drawn over it, then previewed again. */
    public void onPaint(AnimPaint paint) {
        AnimInfo anim = mType == 1 ? mIn : (mType == 2 ? mOut : mLoop);
        if (anim == null || mListener == null) {
            return;
        }
        if (paint == null) {
            anim.setCustomPaint(null);
        } else {
            AnimInfo custom = new AnimInfo(paint.getId(), paint.getCover(), anim.getAnimType(), paint.getUrl());
            custom.setLocalFilePath(paint.getLocalPath());
            custom.setDownloaded(!TextUtils.isEmpty(paint.getLocalPath()));
            anim.setCustomPaint(custom);
        }
        mListener.previewAnim(mType, mIn, mOut, mLoop);
    }

    @Override
    protected String getType() {
        return "animate2";
    }

    @Override
    protected void loadData(SortModel model, String category) {
        mCategory = category;
        for (int i = 0; i < mSorts.size(); i++) {
            ISortApi sort = mSorts.get(i);
            if (TextUtils.equals(sort.getId(), category)) {
                mType = Math.min(i + 1, 3);
            }
        }
        model.getWordAnim(getType(), category, null);
    }

    @Override
    protected String getName(AnimInfo item) {
        return item.getName();
    }

    @Override
    protected String getFileUrl(AnimInfo item) {
        return item.getFile();
    }

    @Override
    protected boolean isReady(AnimInfo item) {
        return item.isDownloaded() && exists(item.getLocalPath());
    }

    @Override
    protected String getUnpackDir(AnimInfo item, String zip) {
        return PathUtils.getAnimPath(item.getFile());
    }

    @Override
    protected void onReady(AnimInfo item, String localPath) {
        item.setLocalFilePath(localPath);
        item.setDownloaded(true);
    }

    @Override
    protected String getId(AnimInfo item) {
        return item.getResourceId();
    }

    @Override
    protected void onPick(int position, AnimInfo item) {
        if (mListener == null) {
            return;
        }
        mListener.onVideoPause();
        AnimInfo anim = item.copy();
        anim.setAnimType(mType);
        if (mType == 1) {
            mIn = anim;
            mLoop = null;
        } else if (mType == 2) {
            mOut = anim;
            mLoop = null;
        } else {
            mLoop = anim;
            mIn = mOut = null;
        }
        mListener.previewAnim(mType, mIn, mOut, mLoop);
        // A paint can be drawn over an in or out animation.
        mRoot.findViewById(R.id.tv_paint).setVisibility(mPaintCallback != null && mType != 3 ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.tv_paint).setOnClickListener(v -> {
            AnimInfo anim = mType == 1 ? mIn : (mType == 2 ? mOut : null);
            if (anim != null && mPaintCallback != null) {
                mPaintCallback.onChangePaint(anim);
            }
        });
        return view;
    }
}
