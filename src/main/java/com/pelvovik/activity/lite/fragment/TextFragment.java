package com.pelvovik.activity.lite.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.lite.model.EditLiteActivityViewModel;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.CommonStyleUtils;

/**
 * The lite editor's text panel: the words and their colour of a new text (in the middle, from the
 * playhead to the end) or of the text under edit. Done keeps it; speech keeps it and opens text to
 * speech on it; close drops what was typed.
 */
public class TextFragment extends BaseFragment {
    /** Edit mode of texts (draft saves, steps). */
    private static final int MODE = 3;
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    private VideoHandlerListener mListener;
    private WordInfoExt mWord;
    private EditText mEtText;
    private LinearLayout mLlColors;
    private int mColor = Color.WHITE;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    /** The text to change; null: a new one. */
    public void setWord(WordInfoExt word) {
        mWord = word;
        mColor = Color.WHITE;
        if (word != null && word.getCaptionItem() != null) {
            mColor = word.getCaptionItem().getTextColor();
        }
        init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_lite_fragment_text, container, false);
        mEtText = $(R.id.etText);
        mLlColors = $(R.id.llColors);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> {
            apply();
            close();
        });
        $(R.id.btnSpeech).setOnClickListener(v -> {
            WordInfoExt word = apply();
            close();
            if (word != null) {
                new ViewModelProvider(requireActivity()).get(EditLiteActivityViewModel.class).getLiveAction().setValue(word);
            }
        });
        init();
        return mRoot;
    }

    private void init() {
        if (mEtText == null) {
            return;
        }
        mEtText.setText(mWord != null ? mWord.getText() : "");
        showColors();
    }

    private void showColors() {
        mLlColors.removeAllViews();
        for (int color : COLORS) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlColors, false);
            tv.setBackgroundColor(color);
            tv.setSelected(color == mColor);
            tv.setText(color == mColor ? "\u2713" : "");
            tv.setTextColor(color == Color.WHITE || color == Color.YELLOW ? Color.BLACK : Color.WHITE);
            tv.setOnClickListener(v -> {
                mColor = color;
                showColors();
            });
            mLlColors.addView(tv);
        }
    }

    /** Keeps the words and colour: changes the text under edit or adds one; null when empty. */
    private WordInfoExt apply() {
        String text = mEtText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_lite_text), MODE);
        WordInfoExt word = mWord;
        if (word == null) {
            word = new WordInfoExt();
            // A new text is placed in the middle of the preview, where a tap finds it.
            word.initDefault(text, getString(R.string.vemultitrack_lite_text_hint), CommonStyleUtils.DEFAULT_SIZE,
                    new PointF(0.5f, 0.5f), null, new RectF(0.2f, 0.45f, 0.8f, 0.55f), true, mColor, 1f);
            int start = mListener.getCurrentPosition();
            word.setTimeline(start, Math.max(mListener.getDuration(), start + 1));
            mListener.getParamHandler().addWordNewInfo(word, true);
        } else {
            word.setText(text);
            word.getCaptionItem().setTextColor(mColor);
            word.refresh(true);
            mListener.getParamHandler().onSaveDraft(MODE);
        }
        mListener.onRefresh(false);
        return word;
    }

    private void close() {
        mWord = null;
        mListener.onSure(false);
    }

    @Override
    public int onBackPressed() {
        close();
        return -1;
    }
}
