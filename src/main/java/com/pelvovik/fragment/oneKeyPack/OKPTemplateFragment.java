/*
 * Lets the user apply one-key-pack styles to the current caption and to the title, or clear the
 * selection, inside an editor screen. startCaptions and startTitle each pick one style object from
 * the pack by its package type id. They either apply a parsed subtitle template, hand a font style
 * to the Callback, or hand a flower effect to the Callback. After a template is applied to a
 * caption, the result is published to a view model shared with the parent fragment. An observer on
 * that same view model keeps the highlighted template category in step. The host must call
 * setCallback before any selection runs, because nearly every step goes through mCallback.
 */
package com.pelvovik.fragment.oneKeyPack;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.SubtitleBubbleFragment;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.fragment.subtitle.vm.SubtitleTextFragmentViewModel;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.model.OneKeyPackStyleInfo;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.StringUtils;
import com.pelvovik.utils.helper.AutoWrapHelper;
import com.alvaza.models.caption.CaptionItem;

import java.util.List;

/**
 * Fragment for the one-key-pack template list; the shared adapter, listener and drag handler come
 * from OKPAbstractTextTemplateFragment.
 */
public class OKPTemplateFragment extends OKPAbstractTextTemplateFragment {

    public static OKPTemplateFragment newInstance() {
        Bundle args = new Bundle();
        OKPTemplateFragment fragment = new OKPTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "No template" button; it is disabled once pressed and enabled again whenever a caption or
     * title style is applied.
     */
    private ImageView ivNone;
    /**
     * Scoped to the parent fragment, so sibling fragments see the same bubble and text-template
     * LiveData.
     */
    private SubtitleTextFragmentViewModel mViewModel;

    /**
     * Host-side operations that this fragment delegates to; it also carries the bubble callbacks
     * it extends.
     */
    public interface Callback extends SubtitleBubbleFragment.BubbleCallback{
        void onTemplateSelected(OneKeyPackTemplateInfo info);

        void apply(SubTemplateInfo templateInfo);

        WordBaseExt getCurrent();

        void onFontSelect(WordBaseExt captionBaseExt, OneKeyPackStyleInfo oneKeyPackStyleInfo);

        void onFlowerSelect(WordBaseExt captionBaseExt, Flower caption);

        void onElseStyleChanged(WordBaseExt current, OneKeyPackStyleInfo oneKeyPackStyleInfo);

        void preTemplate();

        void onNoneSelect();

        void onAiTitle(int type);

        String getTitle();


        WordBaseExt getTitleWordBaseExt();
    }


    private View tvAiTitle;
    private View tvIDCard;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_okp_template_layout;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fetched before super.onCreateView so the view model exists by the time onViewCreated
        // registers its observer.
        mViewModel = new ViewModelProvider(requireParentFragment()). get(SubtitleTextFragmentViewModel.class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps mCurrentID equal to the category of the most recently published text template,
        // including the one startCaptions posts; null values leave it unchanged.
        mViewModel.getTextTemplateLiveData().observe(getViewLifecycleOwner(), new Observer<BubbleBean>() {
            @Override
            public void onChanged(BubbleBean o) {
                if (null != o) {
                    mCurrentID = o.getCategoryId();
                }
            }
        });

        // The cancel control from the shared layout is hidden here, and the "none" control is
        // shown in its place.
        $(R.id.cancel).setVisibility(View.GONE);
        ivNone = (ImageView) $(R.id.sort_none);
        ivNone.setVisibility(View.VISIBLE);
        ivNone.setOnClickListener(v -> onNone());



        // Both buttons call onAiTitle, with type 1 for the AI title button and type 2 for the
        // ID-card button.
        tvAiTitle = $(R.id.ai_title);
        tvAiTitle.setOnClickListener(view1 -> {
            mCallback.onAiTitle(1);
        });
        tvIDCard = $(R.id.idcard_tv);
        tvIDCard.setOnClickListener(view1 -> {
            mCallback.onAiTitle(2);
        });
    }



    /**
     * 无模板
     */
    private void onNone() {
        // Pauses playback and clears the list highlight; -1 means no row is checked.
        mListener.onVideoPause();
        ivNone.setEnabled(false);
        mSubtitleTemplateAdapter.setChecked(-1);
        if (null != mCallback) {
            mCallback.onNoneSelect();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void startCaptions(OneKeyPackTemplateInfo info) {
        // Returns silently when the pack has no caption style, so onElseStyleChanged is not called
        // in that case.
        if (null == info || info.getCaptions() == null){
            return;
        }
        Object data = info.getCaptions().getObjectByType(info.getPackageTypeId());
        ivNone.setEnabled(true);
        // Every branch below edits this caption, so nothing is done if the host has no current
        // caption.
        WordBaseExt captionItem = mCallback.getCurrent();
        if (null == captionItem) {
            Log.e(TAG, "startSubtitle: is null");
            return;
        }
        // Mask alpha 0 makes any earlier mask invisible before the new style is applied.
        captionItem.getCaption().setMaskColor(Color.BLACK);
        captionItem.getCaption().setMaskAlpha(0);
       if (data instanceof WordTemplateInfo) {
            final WordTemplateInfo info1 = (WordTemplateInfo) data;
            mCallback.preTemplate();
            View view = mListener.getContainer();
            // Aspect ratio of the preview container; for example, a 1080 by 1920 container gives
            // 0.5625, and applyTemplate lays the template out with it.
            float ratio = view.getWidth() * 1f / view.getHeight();
            SubTemplateInfo subTemplateInfo = SubTemplateManager.getInstance().parsingConfig(info1.getTemplateLocalPath());
            WordListUnifiedHelper2.applyTemplate(captionItem, subTemplateInfo,
                    ratio,info1.getTemplateUrl(), info1.getTemplateIcon(), info1.getTemplateCategory(), info1.getTemplateResourceId(), info1.getTemplateLocalPath());

            // Clears the bubble selection and publishes the applied template's category and
            // resource id, which the observer above turns into mCurrentID.
            mViewModel.getBubbleLiveData().postValue(new BubbleBean(null, null));
            mViewModel.getTextTemplateLiveData().postValue(new BubbleBean(info1.getTemplateCategory(), info1.getTemplateResourceId()));


            // The drag handler gets the current playback position, then the caption is
            // unregistered from it before being re-laid out.
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
           mDragHandler.unRegisteredCaption();
           // Auto-size captions are rebuilt and the position is read again; fixed-size captions
           // are switched onto the drag handler's receiver instead.
           if (captionItem.getCaption().isAutoSize()) {
               captionItem.refresh(true);
               mDragHandler.onGetPosition(mListener.getCurrentPosition());
           } else {
               captionItem.getCaption().cutoverCaption(mDragHandler.getReceiver());
           }

           startInput();

           mCallback.apply(subTemplateInfo);
           // Previews the caption's start-to-end range, beginning 50 units after its start.
           mListener.onPreview(captionItem.getStart()+50, captionItem.getStart(), captionItem.getEnd());
       } else if (data instanceof OneKeyPackStyleInfo) {
           mCallback.onFontSelect(captionItem, (OneKeyPackStyleInfo) data);
       } else if (data instanceof Flower) {
           mCallback.onFlowerSelect(captionItem, (Flower) data);
       }
        // Runs after whichever branch matched, and also when the style object matched none of the
        // three types.
        mCallback.onElseStyleChanged(captionItem, info.getCaptions());
    }

    @Override
    public void startTitle(OneKeyPackTemplateInfo info) {
        if (null == info || info.getTitle() == null){
            return;
        }
        Object data = info.getTitle().getObjectByType(info.getPackageTypeId());
        WordBaseExt captionItem = mCallback.getTitleWordBaseExt();
        if (null == captionItem) {
            Log.e(TAG, "startSubtitle: is null");
            return;
        }
        // Without a title string from the host there is nothing to lay out, so no style is
        // applied.
        if (TextUtils.isEmpty(mCallback.getTitle()))
            return;

        captionItem.getCaption().setMaskColor(Color.BLACK);
        captionItem.getCaption().setMaskAlpha(0);

        String hint = getString(R.string.sub_hint);
        String textContent = captionItem.getCaption().getText();
        // The title text is replaced only while the caption still shows the hint, or holds fewer
        // characters than the host's title.
        if (hint.equals(textContent) || textContent.length() < mCallback.getTitle().length()){
            TextPaint textPaint = new TextPaint();
            int width = mListener.getEditor().getPreviewWidth();
            textPaint.setTextSize(TemplateUtils.getTextSize(StringUtils.wrapTextSize(mCallback.getTitle()), width));
            float proportion = width * 1f / mListener.getEditor().getPreviewHeight();
            // Landscape or square previews (width/height >= 1) allow 12 as the line size limit,
            // and portrait previews allow 7.
            int maxLineSize = proportion>=1?12:7;
            String title = AutoWrapHelper.fixLongText(mCallback.getTitle(),textPaint, width ,maxLineSize );
            captionItem.setText(title);
        }

        ivNone.setEnabled(true);
        // Resets the scale before any template, so a scale-up from an earlier template does not
        // build up.
        captionItem.setScale(1.0f);
        if (data instanceof WordTemplateInfo) {
            final WordTemplateInfo info1 = (WordTemplateInfo) data;
            mCallback.preTemplate();
            View view = mListener.getContainer();
            float ratio = view.getWidth() * 1f / view.getHeight();
            SubTemplateInfo subTemplateInfo = SubTemplateManager.getInstance().parsingConfig(info1.getTemplateLocalPath());
            WordListUnifiedHelper2.applyTemplate(captionItem, subTemplateInfo,
                    ratio,info1.getTemplateUrl(), info1.getTemplateIcon(), info1.getTemplateCategory(), info1.getTemplateResourceId(), info1.getTemplateLocalPath());


            List<CaptionItem> items = captionItem.getCaption().getCaptionAll();
            // Two-item templates get a split title: a 20-character title goes in as its first 7
            // characters and its remaining 13, while titles of 15 characters or fewer go whole
            // into the second item under a fixed placeholder.
            if(items.size() == 2){
                String title = mCallback.getTitle();
                if(title.length() > 15){
                    items.get(0).setTextContent(title.substring(0,7));
                    items.get(1).setTextContent(title.substring(7));
                }else{
                    items.get(0).setTextContent("示例应用");
                    items.get(1).setTextContent(title);
                }
            }

            // When the rendered width is under 0.9, the caption is scaled so that it reaches 0.9;
            // for example, a width of 0.6 gives a scale of 1.5.
            RectF rectF = captionItem.getShowRectF();
            if(rectF.width() < 0.9f){
                captionItem.setScale(0.9f / rectF.width());
            }


            // Redraws the caption after the text and scale changes.
            captionItem.refresh(false);
        } else if (data instanceof OneKeyPackStyleInfo) {
            mCallback.onFontSelect(captionItem, (OneKeyPackStyleInfo) data);
        } else if (data instanceof Flower) {
            mCallback.onFlowerSelect(captionItem, (Flower) data);
        }
        mCallback.onElseStyleChanged(captionItem, info.getTitle());
    }

    /**
     * 字幕编辑初始化
     */
    private void startInput() {
        // Skipped when there is no current caption.
        if (null == mCallback.getCurrent()) {
            return;
        }

        if (null != mDragHandler) {
            // Sets a keyboard listener on the drag handler; its show-change and delete callbacks
            // have empty bodies.
            mDragHandler.setKeyListener(new EditDragHandler.OnKeyboardListener() {
                @Override
                public void onChange(boolean isShow) {
                }

                @Override
                public void onDelete() {
                }
            });
        }
    }
}
