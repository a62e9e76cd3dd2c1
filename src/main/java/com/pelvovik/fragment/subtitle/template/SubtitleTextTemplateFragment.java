/*
 * Lists text templates and adds a visible "none" entry. Picking a template parses its downloaded
 * config, applies it to the caption the host names as current, clears the bubble choice and
 * publishes the template choice. "None" takes the template off and publishes an empty choice. The
 * choices go into a view model scoped to the parent fragment, and observing that LiveData is what
 * moves the highlighted row. Each change calls preTemplate before editing and apply afterwards.
 */
package com.pelvovik.fragment.subtitle.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.SubtitleMaterialFragment;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.fragment.subtitle.vm.SubtitleTextFragmentViewModel;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.mvp.model.SortModel;

/**
 * 文字模板: the text templates of the material server (type text_template), by category, and
 * "none". A pick is laid onto the text being edited (its lines, fonts, colours and box) and
 * previewed; "none" takes the template off.
 */
public class SubtitleTextTemplateFragment extends SubtitleMaterialFragment<WordTemplateInfo> {

    public interface Callback {
        /** Before a template is applied (records the undo step). */
        void preTemplate();

        /** After a template was applied (null: taken off). */
        void apply(SubTemplateInfo templateInfo);

        WordBaseExt getCurrent();
    }

    /**
     * The host sets these fields through the setters. Without a callback, both a pick and "none"
     * do nothing. Without a listener, a pick does nothing.
     */
    private Callback mCallback;
    private EditDragHandler mDragHandler;
    private VideoHandlerListener mListener;
    private SubtitleTextFragmentViewModel mViewModel;

    public static SubtitleTextTemplateFragment newInstance() {
        SubtitleTextTemplateFragment fragment = new SubtitleTextTemplateFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    public void setListener(VideoHandlerListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view model is scoped to the parent fragment, so sibling panels share its bubble and
        // template LiveData. This fragment must be nested in a parent fragment.
        mViewModel = new ViewModelProvider(requireParentFragment()).get(SubtitleTextFragmentViewModel.class);
        com.pelvovik.manager.UIConfiguration ui = com.pelvovik.api.SdkEntry.getSdkService().getUIConfig();
        Bundle args = getArguments();
        // The material URLs are added only when the arguments lack them, so a recreated fragment
        // keeps the ones it already has.
        if (args != null && !args.containsKey(TYPE_URL)) {
            args.putAll(args(ui.mResTypeUrl, ui.subUrl, ui.mMinVerSub));
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View none = view.findViewById(R.id.sort_none);
        none.setVisibility(View.VISIBLE);
        none.setOnClickListener(v -> onNone());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The highlight follows the shared choice. A null bean, or one with null ids, clears the
        // highlight.
        mViewModel.getTextTemplateLiveData().observe(getViewLifecycleOwner(), bean -> {
            if (bean != null) {
                check(bean.getCategoryId(), bean.getResourceId());
            } else {
                check(null, null);
            }
        });
    }

    private void onNone() {
        WordBaseExt current = mCallback != null ? mCallback.getCurrent() : null;
        // "None" only acts when the current caption carries a template. Otherwise no undo step is
        // recorded.
        if (current == null || !current.isTextTemplate()) {
            return;
        }
        mCallback.preTemplate();
        current.clearTextTemplate();
        current.refresh(false);
        // This clears the highlight at once. The posted value reaches the observer only later, on
        // the main thread.
        mDataAdapter.setChecked(-1);
        mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(null, null));
        if (mListener != null) {
            mListener.getEditor().refresh();
        }
        mCallback.apply(null);
    }

    @Override
    protected String getType() {
        return "text_template";
    }

    @Override
    protected void loadData(SortModel model, String category) {
        model.getSubtitleTemplate(category);
    }

    @Override
    protected String getName(WordTemplateInfo item) {
        return item.getName();
    }

    @Override
    protected String getFileUrl(WordTemplateInfo item) {
        return item.getTemplateUrl();
    }

    @Override
    protected boolean isReady(WordTemplateInfo item) {
        return item.isDown();
    }

    @Override
    protected void onReady(WordTemplateInfo item, String localPath) {
        item.setTextTemplateLocalPath(localPath);
    }

    @Override
    protected String getId(WordTemplateInfo item) {
        return item.getTemplateResourceId();
    }

    @Override
    protected void onPick(int position, WordTemplateInfo info) {
        WordBaseExt current = mCallback != null ? mCallback.getCurrent() : null;
        if (current == null || mListener == null) {
            return;
        }
        // Playback pauses before the caption changes. The undo step is recorded before anything is
        // modified.
        mListener.onVideoPause();
        mCallback.preTemplate();
        // Before layout the container's height is 0, and the ratio falls back to 1.
        View view = mListener.getContainer();
        // Width over height of the preview, e.g. 1080x1920 gives 0.5625.
        float ratio = view.getHeight() > 0 ? view.getWidth() * 1f / view.getHeight() : 1f;
        SubTemplateInfo subTemplateInfo = SubTemplateManager.getInstance().parsingConfig(info.getTemplateLocalPath());
        WordListUnifiedHelper2.applyTemplate(current, subTemplateInfo, ratio, info.getTemplateUrl(), info.getTemplateIcon(),
                info.getTemplateCategory(), info.getTemplateResourceId(), info.getTemplateLocalPath());
        // A template replaces any bubble, so the bubble choice is cleared while the template
        // choice is published.
        mViewModel.getBubbleLiveData().postValue(new BubbleBean(null, null));
        mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(info.getTemplateCategory(), info.getTemplateResourceId()));
        if (mDragHandler != null) {
            // The caption is detached from the drag handler before it is re-laid out. An auto-size
            // caption is refreshed and repositioned at the current playback position. Any other
            // caption is switched over to the handler's receiver.
            mDragHandler.unRegisteredCaption();
            if (current.getCaption().isAutoSize()) {
                current.refresh(true);
                mDragHandler.onGetPosition(mListener.getCurrentPosition());
            } else {
                current.getCaption().cutoverCaption(mDragHandler.getReceiver());
            }
        } else {
            current.refresh(true);
        }
        mListener.getEditor().refresh();
        mCallback.apply(subTemplateInfo);
        // The preview covers the caption's start to end and begins 50 units past its start.
        mListener.onPreview(current.getStart() + 50, current.getStart(), current.getEnd());
    }
}
