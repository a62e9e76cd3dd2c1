/*
 * Writes a row's character selection back into its caption as text styles. The constructor wires
 * an ImportantSelectTextHelper to the row's nested list so that every selection change runs
 * applySelect. setData rebinds both this helper and the inner one when the row is reused.
 * applySelect builds one style per run of selected characters on a worker thread, then sets the
 * styles on the caption and reports the row through Callback.onCheck.
 */
package com.pelvovik.fragment.subtitle.identify.adapter.important;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.fragment.subtitle.helper.LabelSortHelper;
import com.pelvovik.fragment.subtitle.identify.adapter.Callback;
import com.pelvovik.fragment.subtitle.identify.adapter.TextAdapter;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.fragment.subtitle.identify.vm.ImportantFragmentViewModel;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 重点 文字选择
 */
public class TextSelectHelper {
    private String TAG = "TextSelectHelper";

    private ImportantSelectTextHelper mImportantSelectTextHelper;

    public TextSelectHelper(RecyclerView recyclerView, ImportantFragmentViewModel viewModel, TextAdapter adapter, Callback callback) {
        mImportantSelectTextHelper = new ImportantSelectTextHelper();
        mViewModel = viewModel;
        mCallback = callback;
        mImportantSelectTextHelper.initView(recyclerView, adapter, index -> {
            Log.e(TAG, "changed: " + index);
            applySelect();
        });
    }

    private WordBaseExt mWordBaseExt;
    private List<CharBean> mBeans;
    private Callback mCallback;
    private ImportantFragmentViewModel mViewModel;
    private int mIndex;

    /**
     * Called on every bind; the list is shared with the nested adapter, so later marks land in it
     * directly.
     */
    public void setData(WordBaseExt wordBaseExt, int index, List<CharBean> beans) {
        mWordBaseExt = wordBaseExt;
        mBeans = beans;
        mIndex = index;
        mImportantSelectTextHelper.init(beans, index);
    }


    private void applySelect() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            List<CaptionTextStyle> list = new ArrayList<>();
            // These are captured when the task is created, so rebinding this helper to another row
            // during the background work does not change which item gets the styles.
            final WordBaseExt wordBaseExt = mWordBaseExt;
            final int index = mIndex;
            final List<CharBean> beans = mBeans;

            @Override
            public void onBackground() {

                CaptionItem captionItem = wordBaseExt.getCaptionItem();


                CaptionTextStyle captionTextStyle = null;
                // Each run of selected characters becomes one style over text offsets from start
                // up to but not including end. For abcd with b and c selected, the run opens at b
                // as 1 to 2 and closes at d with end 3.
                for (int i = 0; i < beans.size(); i++) {
                    CharBean bean = beans.get(i);
                    Log.e(TAG, "onBackground: " + i + "/" + beans.size() + ">" + bean);

                    if (bean.select) {
                        if (captionTextStyle == null) {
                            captionTextStyle = new CaptionTextStyle(0, 0);
                            mViewModel.apply2Label(captionItem, captionTextStyle);
                            // Start and end are set after apply2Label, so the range written here
                            // is the one the style keeps.
                            captionTextStyle.setStart(bean.index);
                            captionTextStyle.setEnd(bean.index + 1);
                        }
                    } else {
                        if (captionTextStyle != null) {
                            // The run ends at the offset of the first unselected character, which
                            // the range excludes.
                            captionTextStyle.setEnd(bean.index);
                            list.add(captionTextStyle);
                            captionTextStyle = null;

                        }
                    }
                }
                // A run still open at the end closes one past the last character's offset. Empty
                // beans open no run, so nothing is read here and the caption ends up with no
                // styles.
                if (captionTextStyle != null) {
                    captionTextStyle.setEnd(beans.get(beans.size() - 1).index + 1);

                    list.add(captionTextStyle);
                }

                LabelSortHelper
                        labelSortHelper = new LabelSortHelper();
                // list is reassigned, so onEnd writes the helper's result rather than the raw
                // runs.
                list = labelSortHelper.fixLabelStyleList(list);


            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Replaces all of the caption's styles, so characters no longer selected lose any
                // earlier style.
                wordBaseExt.getCaptionItem().setTextStyles(list);
                mCallback.onCheck(index, wordBaseExt);

            }
        });

    }
}
