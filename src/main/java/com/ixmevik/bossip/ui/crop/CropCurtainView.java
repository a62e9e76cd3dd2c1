/*
 * Hosts a stack of editable overlay elements (HighlightControlView) drawn over a centred portrait
 * preview, with the elements grouped into widget beans keyed by type and subtype. One bean is
 * current, and the order of its child list is both the draw order and the hit-test order. The
 * create methods place each kind of element relative to the preview Space, so setPreviewSpace must
 * be called before any of them. The background, digital human, content, material, title and ID
 * card creators return an existing element of their mode, while the image and text creators always
 * add a new one. Single-finger touches select, drag or resize the topmost element under the
 * finger, and two-finger pinches scale its crop rect. Size changes animate a relayout, and text
 * styling can come from persisted templates, with fonts and background images loaded
 * asynchronously and applied on the UI thread.
 */
package com.ixmevik.bossip.ui.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvovik.utils.Utils;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.ui.model.CaptionsBean;
import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;
import com.ixmevik.bossip.ui.model.TextTemplateBean;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CropCurtainView extends View {
    /**
     * Measured height recorded when the background is first created in onSizeChanged; heightScale
     * is measured against it.
     */
    public float baseHeight;
    /**
     * Ratio of the current height to baseHeight when the view is taller, otherwise 1. For example,
     * a base of 1000 and a current height of 1500 give 1.5. relayoutForHeight passes it to
     * setTextScale for text elements.
     */
    public float heightScale;
    /**
     * Currently selected element. findTouchedView returns it directly for non-DOWN events, and
     * onDraw clears it once it reports that it is not idle.
     */
    public HighlightControlView focusedView;
    /**
     * Raw list holding every DigitalHumanWidgetBean created so far; each loop casts its entries
     * back to that type.
     */
    public List widgetBeans;
    public OnCropCurtainListener listener;
    public Space previewSpace;
    /**
     * When true, relayoutForHeight clears the active flag of every child; when false, each flag is
     * kept.
     */
    public boolean removeFocus;
    /**
     * Current bean. Every add, remove, reorder, lookup and draw goes through its child list.
     */
    public DigitalHumanWidgetBean widgetBean;
    /**
     * Element picked by the latest single-pointer event; the two-pointer pinch branch scales this
     * element, and returns false when it is null.
     */
    public HighlightControlView touchedView;

    /**
     * One list position per step for moveUp and moveDown. canMoveDown also uses it as a floor
     * (index must exceed 1), so moveDown never targets an index below 1.
     */
    private static final int MOVE_INCREMENT = 1;

    /**
     * True from a second pointer going down until a pointer goes up or the gesture is cancelled;
     * only while it is true do MOVE events apply pinch scaling.
     */
    public boolean isScaling;
    /**
     * Measured height at the previous onSizeChanged call. It is 0 before the first call, which
     * suppresses the height animation that first time.
     */
    public int lastHeight;
    /**
     * Both constructors run the same setup. initDefaultWidget comes last because it adds to
     * widgetBeans, which must already exist.
     */
    public CropCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        widgetBeans = new ArrayList<>();
        touchable = true;
        lock = new Object();
        scaleMatrix = new Matrix();
        isScaling = false;
        initialized = false;
        initDefaultWidget();
    }
    /**
     * Creates the type 0 / subtype 0 bean, makes it current and publishes it through
     * MyApplication. selectWidget treats a current bean of type 0 as the source of cloned
     * background and digital human elements.
     */
    public final void initDefaultWidget(){
        widgetBean = new DigitalHumanWidgetBean(0, 0);
        widgetBeans.add(widgetBean);
        MyApplication.getApplication().setWidgetBean(widgetBean);
    }

    public CropCurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        widgetBeans = new ArrayList<>();
        touchable = true;
        lock = new Object();
        scaleMatrix = new Matrix();
        isScaling = false;
        initialized = false;
        initDefaultWidget();
    }
    /**
     * When false, onTouchEvent posts a "close" event and handles nothing.
     */
    public boolean touchable;

    /**
     * The listener is told the selection is null even when nothing was focused.
     */
    public void deselectFocusedView() {
        if (focusedView != null) {
            focusedView.setActive(false);
            focusedView = null;
            invalidate();
        }
        if (null != listener) {
            listener.onSelectedChanged(null);
        }
    }
    /**
     * Called for every frame of the height animation with the interpolated height. The new preview
     * is the smaller of newHeight and the preview space height, and its width is 9/16 of that,
     * capped at the preview space width. For example, a preview space of 900x1600 and a newHeight
     * of 1200 give 1200 high by 675 wide. Each child's clipRect becomes this rect centred in the
     * canvas, and its crop rect is scaled by the ratio of the new height to the old clip height.
     */
    public final void relayoutForHeight(int newHeight) {
        for (HighlightControlView view : widgetBean.getChildViews()) {
            // The bitwise & evaluates both operands; the result is active only if the view was
            // already active and removeFocus is false.
            view.setActive(view.isActive() & !removeFocus);
            int displayWidth = getMeasuredWidth(); // 画布宽度
            int displayHeight = getMeasuredHeight(); // 画布高度

            int targetHeight = newHeight < previewSpace.getMeasuredHeight() ? newHeight : previewSpace.getMeasuredHeight();
            // With targetHeight 1600 this gives 1600 / 16 * 9 = 900. Any width wider than the
            // preview space is then capped.
            int targetWidth = (int) ((float) targetHeight / 16.0f * 9.0f);
            if (targetWidth >= previewSpace.getMeasuredWidth()) {
                targetWidth = previewSpace.getMeasuredWidth();
            }

            // 计算新的预览区域
            float padding = (displayWidth - targetWidth) / 2f; // 画布左右各留出的区域
            float padTop = (displayHeight - targetHeight) / 2f; // 画布上下各留出的区域
            RectF newPreviewRect = new RectF(
                    padding, padTop,
                    targetWidth + padding, targetHeight + padTop
            );

            // 获取原预览区域
            RectF originalPreviewRect = view.clipRect;
            // originalPreviewRect and originalCurtainRect below are the same clipRect object, so
            // the old height, width and left edge are all read before set() overwrites that rect.
            float oldPreviewHeight = originalPreviewRect.bottom - originalPreviewRect.top;

            // 计算裁剪区域的位置（相对于预览区域的比例）
            RectF originalCurtainRect = view.clipRect;
            float oldPreviewWidth = originalCurtainRect.right - originalCurtainRect.left;
            float oldPreviewLeft = originalCurtainRect.left;

            RectF originalCropRect = view.cropRect;
            float oldCropHeight = originalCropRect.bottom - originalCropRect.top;
            float oldCropWidth = originalCropRect.right - originalCropRect.left;
            float oldCropLeft = originalCropRect.left;

            // Example: an old clip height of 1600 and a target of 1200 give 0.75, so a crop of
            // 400x200 becomes 300x150.
            float scaleRatio = targetHeight / oldPreviewHeight;
            // Fraction of the old clip width at which the crop centre sat. With clip left 100 and
            // width 600, and crop left 250 and width 200, the centre is at 350, giving (350 - 100)
            // / 600 ≈ 0.417.
            float relativeX = (oldCropLeft - oldPreviewLeft + oldCropWidth / 2) / oldPreviewWidth;

            // 更新预览区域
            originalCurtainRect.set(newPreviewRect);
            float newCropHeight = oldCropHeight * scaleRatio;
            float newCropWidth = oldCropWidth * scaleRatio;
            HighlightControlView.ViewMode viewMode = view.viewMode;
            if(viewMode == HighlightControlView.ViewMode.Title || viewMode == HighlightControlView.ViewMode.Content || viewMode == HighlightControlView.ViewMode.Text){
                // Only text-bearing modes receive the height scale; image modes are resized
                // through their crop rect alone.
                view.setTextScale(heightScale);
            }

            // Puts the crop centre at the same fraction across the new clip rect. With a new left
            // of 202.5, a width of 675 and relativeX 0.417, the centre lands at about 484.
            float newCropLeft = originalCurtainRect.left + (originalCurtainRect.right - originalCurtainRect.left) * relativeX;
            // The vertical centre is scaled from its absolute y, not from the clip top. A centre
            // at 800 with a ratio of 0.75 moves to 600.
            float newCropTop = (originalCropRect.top + oldCropHeight / 2) * scaleRatio;
            // 设置 originalCropRect 的位置，保持中心不变
            originalCropRect.set(
                    newCropLeft - newCropWidth / 2,
                    newCropTop - newCropHeight / 2,
                    newCropLeft + newCropWidth / 2,
                    newCropTop + newCropHeight / 2
            );
            // Called after both rects have changed so the element can recompute anything it
            // derives from them.
            view.refreshBounds();
        }

        // One redraw after every child has been updated, rather than one per child.
        invalidate();
    }
    /**
     * Moves the element to index 1, just above position 0 where createBackgroundView inserts. It
     * does nothing when the element is already at index 0 or 1.
     */
    public void sendToBack(HighlightControlView view) {
        if (canMoveDown(view)) {
            widgetBean.removeChildView(view);
            widgetBean.addChildView(1, view);
            invalidate();

        }
    }
    /**
     * The index is read before removal. An element at 3 is removed and reinserted at 2, which
     * swaps it with the element below it.
     */
    public void moveDown(HighlightControlView view) {
        if (canMoveDown(view)) {
            int currentIndex = widgetBean.getChildViews().indexOf(view);
            widgetBean.removeChildView(view);
            widgetBean.addChildView(currentIndex - MOVE_INCREMENT, view);
            invalidate();
        }
    }
    /**
     * topIndex is size - 1 measured before removal. Once the list is one shorter, that index is
     * the append position: with 5 children, removing one leaves 4, and inserting at 4 puts the
     * element last.
     */
    public void moveToTop(HighlightControlView view) {
        if (canMoveUp(view)) {
            int topIndex = widgetBean.getChildViews().size() - 1;
            widgetBean.removeChildView(view);
            widgetBean.addChildView(topIndex, view);
            invalidate();
        }
    }
    /**
     * An element at index 2 of 5 is removed and reinserted at 3, which lifts it above the element
     * that was next above it.
     */
    public void moveUp(HighlightControlView view) {
        if (canMoveUp(view)) {
            int currentIndex = widgetBean.getChildViews().indexOf(view);
            widgetBean.removeChildView(view);
            widgetBean.addChildView(currentIndex + MOVE_INCREMENT, view);
            invalidate();
        }
    }
    /**
     * The listener hears a null selection only when the removed element was active. Elements not
     * in the current bean are ignored.
     */
    public void removeHighlightView(HighlightControlView view) {
        if (widgetBean.getChildViews().contains(view)) {
            widgetBean.removeChildView(view);
            if (view.isActive()) {
                if (listener != null) {
                    listener.onSelectedChanged(null);
                }
            }
            invalidate();
        }
    }
    /**
     * focusedView is cleared even when it was already null; hideHighlightView returns early in
     * that case.
     */
    public void closeFocusedView() {
        hideHighlightView(focusedView);
        focusedView = null;
    }
    /**
     * Content, title, material and ID card elements are only set to GONE, so the create methods
     * find and return the same instance again by mode. Every other mode is removed from the
     * current bean. The listener is told about the close in both cases.
     */
    public void hideHighlightView(HighlightControlView view){
        if (view == null) {
            return;
        }
        HighlightControlView.ViewMode viewMode = view.viewMode;
        if(viewMode == HighlightControlView.ViewMode.Content || viewMode == HighlightControlView.ViewMode.Title || viewMode == HighlightControlView.ViewMode.Material || viewMode == HighlightControlView.ViewMode.ID_CARD){
            view.setViewVisibility(View.GONE);//只隐藏，不移除
        }else {
            widgetBean.removeChildView(view);
        }
        if (listener != null) {
            listener.onChildViewClosed(view);
        }
        invalidate();
    }

    /**
     * Copies colour, stroke, alignment and size (in dp, converted to px) from the template.
     * Without a background image the font file is applied at once. With one, applyBackgroundImage
     * applies the font only after the image load succeeds or fails.
     */
    public final void applyTemplateStyle(HighlightControlView view, TextTemplateBean template) {
        view.setTextColor(template.getFontColor());
        view.setStrokeColor(template.getBorderColor());
        view.setTextStrokeWidth(template.getBorderWidth());
        view.setTextAlignment(template.getPosition());
        view.setBaseTextSize(DensityUtils.dip2px(MyApplication.getApplication(), template.getFontSize()));

        // 检查背景图片
        if (TextUtils.isEmpty(template.getBackgroundImage())) {
            view.setBackgroundBitmap(null);
            applyFontFile(view, template.getId(), template.getFontFamilyTitle(), template.getFontFamily());
        } else {
            applyBackgroundImage(view, template);
        }
    }

    /**
     * An index beyond the child count appends instead. For example, with only the background
     * present (size 1), index 2 goes to the end at index 1.
     */
    public void addHighlightViewAt(int index, HighlightControlView graphicEditorView) {
        if (index > widgetBean.getChildViews().size()) {
            addHighlightView(graphicEditorView);
            return;
        }
        widgetBean.addChildView(index, graphicEditorView);
        invalidate();
    }
    public void addHighlightView(HighlightControlView graphicEditorView) {
        widgetBean.addChildView(graphicEditorView);
        invalidate();
    }
    /**
     * Monitor for the check-then-add sequence in the background, content, digital human and
     * material creators. The title, ID card, image and text creators do not take it.
     */
    public Object lock;
    /**
     * Crop and display rects both equal the preview centred in the canvas; a 1080x1920 canvas with
     * a 900x1600 preview gives a rect from (90, 160) to (990, 1760). The element is inserted at
     * index 0, so onDraw paints it first. findTouchedView also never selects it.
     */
    public HighlightControlView createBackgroundView() {
        HighlightControlView backgroundView;
        synchronized (lock) {
            HighlightControlView.ViewMode backgroundMode = HighlightControlView.ViewMode.Background;
            HighlightControlView existingBackground = findViewByMode(backgroundMode);
            if (existingBackground != null) {
                return existingBackground;
            }

            HighlightControlView graphicEditorView = new HighlightControlView(this);
            RectF defaultDisplayRect = new RectF();
            RectF defaultCropRect = new RectF();
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int previewWidth = previewSpace.getMeasuredWidth();
            int previewHeight = previewSpace.getMeasuredHeight();
            int x = Math.round((width - previewWidth) / 2f);
            int y = Math.round((height - previewHeight) / 2f);
            defaultCropRect.set(x, y, x + previewWidth, y + previewHeight);
            defaultDisplayRect.set(x, y, x + previewWidth, y + previewHeight);
            graphicEditorView.configureSimple(defaultCropRect, defaultDisplayRect, backgroundMode, false);
            addHighlightViewAt(0, graphicEditorView);
            invalidate();
            backgroundView  = graphicEditorView;
        }

        return backgroundView;
    }
    /**
     * Builds the caption element, hidden at first, styled from the persisted captions bean when
     * one exists and from built-in defaults otherwise. It sits near the bottom of the preview and
     * is inserted at index 2.
     */
    public HighlightControlView createContentView() {
        HighlightControlView existingContent;
        synchronized (lock) {
            HighlightControlView.ViewMode contentMode = HighlightControlView.ViewMode.Content;
            existingContent = findViewByMode(contentMode);
            if (existingContent != null) {
                return existingContent;
            }

            HighlightControlView graphicEditorView = new HighlightControlView(this);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            graphicEditorView.setViewVisibility(View.GONE);//字幕不显示

            graphicEditorView.setText(getResources().getString(R.string.def_content_text));
            graphicEditorView.setTextPaddingBottom(DensityUtils.dip2px(getContext(), 5f));
            graphicEditorView.setTextPaddingLeft(DensityUtils.dip2px(getContext(), 5f));
            graphicEditorView.setTextPaddingTop(DensityUtils.dip2px(getContext(), 5f));
            graphicEditorView.setTextPaddingRight(DensityUtils.dip2px(getContext(), 5f));
            graphicEditorView.setMinTextWidth(previewSpace.getMeasuredWidth() * 0.5f);
            graphicEditorView.setTextStrokeWidth(DensityUtils.dip2px(getContext(), 2f));

            // A null result from SPUtils (nothing stored under the key) selects the default
            // white-on-black style.
            CaptionsBean captionsBean = (CaptionsBean) SPUtils.getObject(MyApplication.getApplication(), "key_template_captions", CaptionsBean.class);
            if(null == captionsBean){
                graphicEditorView.setTextColor("#FFFFFF");
                graphicEditorView.setStrokeColor("#000000");
                graphicEditorView.setBaseTextSize(DensityUtils.dip2px(getContext(), 16f));
                graphicEditorView.setFont(1, "猫啃什锦黑", MyApplication.getApplication().getDefaultTypeface());
                graphicEditorView.setTextAlignment(1);
            }else {
                graphicEditorView.setTextColor(captionsBean.getPrimaryColour());
                graphicEditorView.setStrokeColor(captionsBean.getOutlineColour());
                graphicEditorView.setTextAlignment(captionsBean.getPosition());
                graphicEditorView.setHintText(captionsBean.getHlOutlineColour());
                graphicEditorView.setLabelText(captionsBean.getHlPrimaryColour());
                // A non-positive font size is replaced with 16 on the bean itself before the dp
                // conversion.
                if(captionsBean.getFontSize() <= 0){
                    captionsBean.setFontSize(16);
                }
                graphicEditorView.setBaseTextSize(DensityUtils.dip2px(MyApplication.getApplication(), captionsBean.getFontSize()));

                applyFontFile(graphicEditorView, captionsBean.getFontId(), captionsBean.getFontNameLinux(), captionsBean.getOssUrl());
            }

            int previewWidth = previewSpace.getMeasuredWidth();
            int previewHeight = previewSpace.getMeasuredHeight();
            int x = Math.round((width - previewWidth) / 2f);
            int y = Math.round((height - previewHeight) / 2f);
            RectF defaultImageDisplayRect = new RectF(x, y, x + previewWidth, y + previewHeight);
            // Lays the text out across the preview width minus padding. The crop height adds 10%
            // to the layout height and is truncated to int; a layout 100 px high gives 110.
            Layout statsLayout = graphicEditorView.buildTextLayout(previewWidth - graphicEditorView.getPaddingLeft() - graphicEditorView.getPaddingRight());
            int l1 = (int) (statsLayout.getHeight() + statsLayout.getHeight() * 0.1f);
            int l2 = statsLayout.getWidth();
            float x2 = (width - l2) / 2f;
            // The top edge sits three quarters of the way down the preview; with previewTop 160
            // and height 1600, that is 1360.
            float y2 = y  + previewHeight * 0.75f;
            RectF defaultContentCropRect = new RectF(x2, y2, x2 + l2, y2 + l1);
            graphicEditorView.configureSimple(defaultImageDisplayRect, defaultContentCropRect, contentMode, false);
            // Placed above the background and the digital human; with fewer than 2 children,
            // addHighlightViewAt appends it instead.
            addHighlightViewAt(2, graphicEditorView);
            invalidate();
            return graphicEditorView;
        }
    }
    /**
     * Gives the element an outer canvas rect that extends 500 dp beyond the preview on every side,
     * with display and crop rects equal to the preview. It is inserted at index 1, directly above
     * the background. relayoutForPreview recomputes the same 500 dp expansion.
     */
    public HighlightControlView createDigitalHumanView(Bitmap bitmap) {
        HighlightControlView digitalHumanView;
        synchronized (lock) {
            HighlightControlView.ViewMode digitalHumanMode = HighlightControlView.ViewMode.DigitalHuman;
            HighlightControlView existingDigitalHuman = findViewByMode(digitalHumanMode);
            if (existingDigitalHuman != null) {
                return existingDigitalHuman;
            }

            HighlightControlView graphicEditorView = new HighlightControlView(this);
            graphicEditorView.setBitmap(bitmap);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int previewWidth = previewSpace.getMeasuredWidth();
            int previewHeight = previewSpace.getMeasuredHeight();
            int startX = Math.round((width - previewWidth) / 2f);
            int startY = Math.round((height - previewHeight) / 2f);
            int scalePx = DensityUtils.dip2px(getContext(), 500f);
            RectF defaultCanvasRect = new RectF(
                    startX - scalePx,
                    startY - scalePx,
                    previewWidth + startX + scalePx,
                    previewHeight + startY + scalePx
            );
            RectF defaultImageDisplayRect = new RectF(startX, startY, previewWidth + startX, previewHeight + startY);
            RectF defaultDigitalHumanCropRect = new RectF(startX, startY, previewWidth + startX, previewHeight + startY);

            graphicEditorView.configure(defaultCanvasRect, defaultImageDisplayRect, defaultDigitalHumanCropRect, digitalHumanMode, false);
            addHighlightViewAt(1, graphicEditorView);
            invalidate();
            digitalHumanView  = graphicEditorView;
        }

        return digitalHumanView;
    }
    public HighlightControlView getBackgroundView() {
        return widgetBean.getChildView(HighlightControlView.ViewMode.Background);
    }
    public Space getPreviewSpace() {
        return previewSpace;
    }
    /**
     * Creates the ID card text element from OCR text, styled from the stored template or, without
     * one, from defaults plus a bundled background bitmap. It does not synchronize on lock. The
     * element is appended on top of the stack.
     */
    public HighlightControlView createIdCardView(String ocrText) {
        HighlightControlView.ViewMode idCardMode = HighlightControlView.ViewMode.ID_CARD;
        HighlightControlView existingIdCard = findViewByMode(idCardMode);
        if (existingIdCard != null) {
            return existingIdCard;
        }

        HighlightControlView graphicEditorView = new HighlightControlView(this);
        graphicEditorView.setText(ocrText);
        graphicEditorView.setTextPaddingBottom(DensityUtils.dip2px(getContext(), 5f));
        graphicEditorView.setTextPaddingLeft(DensityUtils.dip2px(getContext(), 5f));
        graphicEditorView.setTextPaddingTop(DensityUtils.dip2px(getContext(), 5f));
        graphicEditorView.setTextPaddingRight(DensityUtils.dip2px(getContext(), 5f));
        graphicEditorView.setMinTextWidth(previewSpace.getMeasuredWidth() * 0.2f);

        // When a template exists, a font size of 0 or less becomes 12 before applyTemplateStyle
        // converts it.
        TextTemplateBean idCardTemplate = (TextTemplateBean) SPUtils.getObject(MyApplication.getApplication(),
                "key_template_id_card", TextTemplateBean.class);

        if (idCardTemplate == null) {
            graphicEditorView.setTextColor("#FFFFFF");
            graphicEditorView.setStrokeColor("#000000");
            graphicEditorView.setBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.bg_default_id_card));

            graphicEditorView.setTextStrokeWidth(DensityUtils.dip2px(getContext(), 2f));
            graphicEditorView.setBaseTextSize(DensityUtils.dip2px(getContext(), 12f));
            graphicEditorView.setFont(1, "MaokenAssortedSans", MyApplication.getApplication().getDefaultTypeface());
            graphicEditorView.setTextAlignment(1);
        } else {
            if (idCardTemplate.getFontSize() <= 0) {
                idCardTemplate.setFontSize(12);
            }
            applyTemplateStyle(graphicEditorView, idCardTemplate);
        }

        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        int previewWidth = previewSpace.getMeasuredWidth();
        int previewHeight = previewSpace.getMeasuredHeight();

        int textWidth = Math.round(previewWidth * 0.7f);  // 文字块宽度：预览宽度的70%
        graphicEditorView.setTextWidth(textWidth);  // 设置文字块固定宽度

        int previewLeft = Math.round((canvasWidth - previewWidth) / 2f);
        int previewTop = Math.round((canvasHeight - previewHeight) / 2f);
        RectF imageDisplayRect = new RectF(
                previewLeft,
                previewTop,
                previewLeft + previewWidth,
                previewTop + previewHeight
        );

        // 3. 用Layout获取实际需要的高度（基于文字块宽度）
        Layout layout = graphicEditorView.buildTextLayout(textWidth);  // 用textWidth计算实际高度
        float textHeight = layout.getHeight();

        // 4. 裁剪框放在预览区域指定位置
        float titleLeft = previewLeft + previewWidth * 0.16f ;  // 左起16%
        float titleTop = previewHeight * 0.5f;  // 预览高度的50%
        // The left edge is measured from previewLeft, but the top is half the preview height
        // measured from the canvas top. A 900x1600 preview at (90, 160) gives a left of 90 + 144 =
        // 234, a top of 800 and a width of 630.
        RectF cropRect = new RectF(titleLeft, titleTop, titleLeft + textWidth, titleTop + textHeight);

        graphicEditorView.configureSimple(imageDisplayRect, cropRect, idCardMode, false);

        addHighlightView(graphicEditorView);
        invalidate();
        return graphicEditorView;
    }
    /**
     * Always adds a new element, with a square crop half the preview width centred in the canvas.
     * A 900-wide preview in a 1080x1920 canvas gives a 450 square at (315, 735).
     */
    public HighlightControlView createImageView(Bitmap bitmap) {
        HighlightControlView graphicEditorView = new HighlightControlView(this);
        graphicEditorView.setBitmap(bitmap);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int previewWidth = previewSpace.getMeasuredWidth();
        int previewHeight = previewSpace.getMeasuredHeight();
        int startX = Math.round((width - previewWidth) / 2f);
        int startY = Math.round((height - previewHeight) / 2f);
        RectF defaultDisplayRect = new RectF(startX, startY, previewWidth + startX, previewHeight + startY);

        float cropSize = previewWidth / 2f;
        float cropStartX = (width - cropSize) / 2f;
        float cropStartY = (height - cropSize) / 2f;
        RectF defaultCropRect = new RectF(cropStartX, cropStartY, cropStartX + cropSize, cropStartY + cropSize);

        graphicEditorView.configureSimple(defaultDisplayRect, defaultCropRect, HighlightControlView.ViewMode.IMAGE, false);
        addHighlightView(graphicEditorView);
        invalidate();
        return graphicEditorView;
    }
    /**
     * The crop spans the full preview width and 0.333 of its height, centred in the canvas; a
     * height of 1600 gives 532.8, with the top at (1920 - 532.8) / 2 = 693.6. The element is
     * inserted at index 2.
     */
    public HighlightControlView createMaterialView(Bitmap bitmap) {
        HighlightControlView materialView;
        synchronized (lock) {
            HighlightControlView.ViewMode materialMode = HighlightControlView.ViewMode.Material;
            HighlightControlView existingMaterial = findViewByMode(materialMode);
            if (existingMaterial != null) {
                return existingMaterial;
            }

            HighlightControlView graphicEditorView = new HighlightControlView(this);
            graphicEditorView.setBitmap(bitmap);
            int canvasWidth = getMeasuredWidth();
            int canvasHeight = getMeasuredHeight();
            int previewWidth = previewSpace.getMeasuredWidth();
            int previewHeight = previewSpace.getMeasuredHeight();
            int previewLeft = Math.round((canvasWidth - previewWidth) / 2.0F);
            int previewTop = Math.round((canvasHeight - previewHeight) / 2.0F);

            RectF imageDisplayRect = new RectF(
                    previewLeft,
                    previewTop,
                    previewLeft + previewWidth,
                    previewTop + previewHeight
            );

            float cropWidth = previewWidth;
            float cropHeight = previewHeight * 0.333F;
            float cropLeft = (canvasWidth - cropWidth) / 2.0F;
            float cropTop = (canvasHeight - cropHeight) / 2.0F;
            RectF cropRect = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);

            graphicEditorView.configureSimple(imageDisplayRect, cropRect, materialMode, false);
            addHighlightViewAt(2, graphicEditorView);
            invalidate();
            materialView = graphicEditorView;
        }
        return materialView;
    }
    /**
     * Always adds a new free-text element with fixed default styling, marks it active and makes it
     * the focused view.
     */
    public HighlightControlView createTextView(String text) {
        HighlightControlView graphicEditorView = new HighlightControlView(this);
        graphicEditorView.setText(text);
        graphicEditorView.setTextColor("#FFFFFF");
        graphicEditorView.setStrokeColor("#000000");
        graphicEditorView.setTextStrokeWidth(DensityUtils.dip2px(getContext(), 2f));

        graphicEditorView.setBaseTextSize(DensityUtils.dip2px(getContext(), 12.62f));
        graphicEditorView.setActive(true);
        graphicEditorView.setFont(1, "MaokenAssortedSans", MyApplication.getApplication().getDefaultTypeface());
        graphicEditorView.setTextAlignment(1);
        graphicEditorView.setMinTextWidth(previewSpace.getMeasuredWidth() * 0.2f);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int previewWidth = previewSpace.getMeasuredWidth();
        int previewHeight = previewSpace.getMeasuredHeight();
        int previewStartX = Math.round((width - previewWidth) / 2.0F);
        int previewStartY = Math.round((height - previewHeight) / 2.0F);
        RectF defaultImageDisplayRect = new RectF(previewStartX, previewStartY,
                previewStartX + previewWidth, previewStartY + previewHeight);

        // 默认裁剪区域（居中，宽为预览区域较短边的90%，高为20dp）
        int cropWidth = Math.min(previewWidth, previewHeight) * 9 / 10;
        int newHeightPx = DensityUtils.dip2px(getContext(), 20f);
        float cropLeft = (width - cropWidth) / 2.0F;
        float cropTop = (height - newHeightPx) / 2.0F;
        RectF defaultContentCropRect = new RectF(
                cropLeft,
                cropTop,
                cropWidth + cropLeft,
                newHeightPx + cropTop
        );

        graphicEditorView.configureSimple(defaultImageDisplayRect, defaultContentCropRect, HighlightControlView.ViewMode.Text, false);
        addHighlightView(graphicEditorView);
        invalidate();
        // Set directly. Other children's active flags and the listener are not touched here,
        // unlike in setFocusHighlightView.
        focusedView = graphicEditorView;
        return graphicEditorView;
    }
    /**
     * Creates the hidden title element, styled from the stored title template or defaults, without
     * synchronizing on lock. Its crop is centred horizontally and placed one text height plus
     * padding below the preview top.
     */
    public HighlightControlView createTitleView() {
        HighlightControlView.ViewMode titleMode = HighlightControlView.ViewMode.Title;
        HighlightControlView existingTitle = findViewByMode(titleMode);
        if (existingTitle != null) {
            return existingTitle;
        }

        HighlightControlView graphicEditorView = new HighlightControlView(this);
        graphicEditorView.setViewVisibility(View.GONE);//默认不显示
        graphicEditorView.setText(getResources().getString(R.string.def_title_text));

        graphicEditorView.setTextPaddingTop(DensityUtils.dip2px(getContext(), 4f));
        graphicEditorView.setTextPaddingBottom(DensityUtils.dip2px(getContext(), 6f));
        graphicEditorView.setTextPaddingRight(DensityUtils.dip2px(getContext(), 4f));
        graphicEditorView.setTextPaddingLeft(DensityUtils.dip2px(getContext(), 4f));
        graphicEditorView.setMinTextWidth(previewSpace.getMeasuredWidth() * 0.5f);
        graphicEditorView.setTextStrokeWidth(DensityUtils.dip2px(getContext(), 2f));


        TextTemplateBean titleTemplate = (TextTemplateBean) SPUtils.getObject(MyApplication.getApplication(),
                "key_template_title", TextTemplateBean.class);

        if (titleTemplate == null) {
            graphicEditorView.setTextColor("#FFFFFF");
            graphicEditorView.setStrokeColor("#000000");
            graphicEditorView.setBaseTextSize(DensityUtils.dip2px(getContext(), 16f));
            graphicEditorView.setFont(1, "Alimama ShuHeiTi",
                    MyApplication.getApplication().getDefaultTitleTypeface());
            graphicEditorView.setTextAlignment(1);
        } else {
            // A non-positive template font size becomes 16 before applyTemplateStyle converts it.
            if (titleTemplate.getFontSize() <= 0) {
                titleTemplate.setFontSize(16);
            }
            applyTemplateStyle(graphicEditorView, titleTemplate);
        }

        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        int previewWidth = previewSpace.getMeasuredWidth();
        int previewHeight = previewSpace.getMeasuredHeight();
        int previewLeft = Math.round((canvasWidth - previewWidth) / 2f);
        int previewTop = Math.round((canvasHeight - previewHeight) / 2f);

        RectF imageDisplayRect = new RectF(
                previewLeft,
                previewTop,
                previewLeft + previewWidth,
                previewTop + previewHeight
        );

        // Width allowance is 90% of the preview width minus the element's padding; a 900-wide
        // preview with 20 px of total padding allows 790.
        float maxTextWidth = previewWidth * 0.9f
                - graphicEditorView.getPaddingLeft()
                - graphicEditorView.getPaddingRight();
        int textWidthForCalculation = Math.round(maxTextWidth);
        graphicEditorView.setTextWidth(textWidthForCalculation);

        Layout statsLayout = graphicEditorView.buildTextLayout(textWidthForCalculation);
        // Adds 10% to the laid-out height; a layout 100 px high gives 110.
        float textHeight = statsLayout.getHeight() + statsLayout.getHeight() * 0.1f;
        float actualTextWidth = statsLayout.getWidth();

        float titleLeft = (canvasWidth - actualTextWidth) / 2f;
        // With previewTop 160, textHeight 110 and paddings summing to 20, the title top is 290.
        float titleTop = previewTop
                + textHeight  // 文字高度
                + graphicEditorView.getPaddingTop()
                + graphicEditorView.getPaddingBottom();

        RectF titleCropRect = new RectF(
                titleLeft,
                titleTop,
                titleLeft + actualTextWidth,
                titleTop + textHeight
        );

        graphicEditorView.configureSimple(imageDisplayRect, titleCropRect, titleMode, false);
        // Every existing child is deactivated before the title is appended on top.
        int childViewSize = widgetBean.getChildViews().size();
        for (int i = childViewSize - 1; i >= 0; i--) {
            HighlightControlView contentView = widgetBean.getChildViews().get(i);
            contentView.setActive(false);
        }
        addHighlightView(graphicEditorView);

        invalidate();
        return graphicEditorView;
    }
    /**
     * Requires an index above 1, so elements at 0 or 1 cannot move down, and an element that is
     * not in the list (index -1) cannot either.
     */
    public boolean canMoveDown(HighlightControlView graphicEditorView) {
        return widgetBean.getChildViews().indexOf(graphicEditorView) > MOVE_INCREMENT;
    }
    /**
     * Requires an index below the last. An element absent from the current bean has index -1,
     * which passes this check whenever the list is not empty.
     */
    public boolean canMoveUp(HighlightControlView graphicEditorView) {
        return widgetBean.getChildViews().indexOf(graphicEditorView) < widgetBean.getChildViews().size() - MOVE_INCREMENT;
    }
    /**
     * Stores the new preview space and recomputes rects for the children of every bean, not only
     * the current one. Each child's clipRect becomes the preview rect centred in the canvas.
     * Display and crop rects are then rebuilt per mode with the same geometry as the create
     * methods.
     */
    public void relayoutForPreview(Space space) {
        setPreviewSpace(space);
        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        int previewWidth = space.getMeasuredWidth();
        int previewHeight = space.getMeasuredHeight();
        int previewLeft = Math.round((canvasWidth - previewWidth) / 2.0F);
        int previewTop = Math.round((canvasHeight - previewHeight) / 2.0F);
        RectF previewRect = new RectF(
                previewLeft,
                previewTop,
                previewLeft + previewWidth,
                previewTop + previewHeight
        );
        RectF cropRect = new RectF(
                previewLeft,
                previewTop,
                previewLeft + previewWidth,
                previewTop + previewHeight
        );

        // The loop variable shadows the widgetBean field, so every bean is reached, not just the
        // current one.
        for (Object obj : widgetBeans) {
            DigitalHumanWidgetBean widgetBean = (DigitalHumanWidgetBean) obj;
            for (HighlightControlView view : widgetBean.getChildViews()) {
                view.clipRect.set(previewRect);
                HighlightControlView.ViewMode viewMode = view.viewMode;
                if (viewMode == HighlightControlView.ViewMode.Background) {
                    view.getDisplayRect().set(previewRect);
                    view.cropRect.set(cropRect);
                } else if (viewMode == HighlightControlView.ViewMode.DigitalHuman) {
                    // Same 500 dp margin on each side that createDigitalHumanView uses.
                    int scalePx = DensityUtils.dip2px(getContext(), 500f);
                    view.getDisplayRect().set(
                            previewRect.left - scalePx,
                            previewRect.top - scalePx,
                            previewRect.right + scalePx,
                            previewRect.bottom + scalePx
                    );
                    view.cropRect.set(cropRect);
                } else if (viewMode == HighlightControlView.ViewMode.Material) {
                    view.getDisplayRect().set(previewRect);
                    // Here the Material crop is the full preview width and a third of the preview
                    // height, centred in the canvas.
                    float cropWidth = previewWidth;
                    float cropHeight = previewHeight * 0.333F;
                    float cropLeft = (canvasWidth - cropWidth) / 2.0F;
                    float cropTop = (canvasHeight - cropHeight) / 2.0F;
                    view.cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
                }else if (viewMode == HighlightControlView.ViewMode.IMAGE) {
                    view.getDisplayRect().set(previewRect);
                    float size = previewWidth / 2f;
                    float startX = (canvasWidth - size) / 2f;
                    float startY = (canvasHeight - size) / 2f;
                    view.cropRect.set(startX, startY, startX + size, startY + size);
                } else if (viewMode == HighlightControlView.ViewMode.Title) {
                    view.getDisplayRect().set(previewRect);
                    // The width allowance here is 80% of the preview width, while createTitleView
                    // uses 90%.
                    float maxTextWidth = previewWidth * 0.8F
                            - view.getPaddingLeft()
                            - view.getPaddingRight();
                    int textWidthForCalculation = Math.round(maxTextWidth);
                    view.setTextWidth(textWidthForCalculation);
                    Layout statsLayout = view.buildTextLayout(textWidthForCalculation);

                    float textHeight = statsLayout.getHeight() + statsLayout.getHeight() * 0.1f;
                    float actualTextWidth = statsLayout.getWidth();
                    float titleLeft = (canvasWidth - actualTextWidth) / 2f;
                    float titleTop = previewTop
                            + textHeight  // 文字高度
                            + view.getPaddingTop()
                            + view.getPaddingBottom();

                    RectF titleCropRect = new RectF(
                            titleLeft,
                            titleTop,
                            titleLeft + actualTextWidth,
                            titleTop + textHeight
                    );
                    view.cropRect.set(titleCropRect);
                } else if (viewMode == HighlightControlView.ViewMode.Content) {
                    view.getDisplayRect().set(previewRect);
                    // Same geometry as createContentView: the layout height plus 10%, with the top
                    // at 75% of the preview height below previewTop.
                    Layout statsLayout = view.buildTextLayout(previewWidth - view.getPaddingLeft() - view.getPaddingRight());
                    int l1 = (int) (statsLayout.getHeight() +
                            statsLayout.getHeight() * 0.1f);
                    int l2 = statsLayout.getWidth();
                    float x2 = (canvasWidth - l2) / 2f;
                    float y2 = previewTop + previewHeight * 0.75f;
                    RectF defaultContentCropRect = new RectF(x2, y2, x2 + l2, y2 + l1);
                    view.cropRect.set(defaultContentCropRect);
                }else if (viewMode == HighlightControlView.ViewMode.ID_CARD) {
                    // 1. 显示完整的预览区域
                    view.getDisplayRect().set(previewRect);

                    int idCardWidth = Math.round(previewWidth * 0.7f);  // 文字块宽度：预览宽度的70%
                    view.setTextWidth(idCardWidth);  // 设置文字块固定宽度

                    Layout layout = view.buildTextLayout(idCardWidth);  // 用当前宽度计算高度
                    float textHeight = layout.getHeight();

                    float titleLeft = previewLeft + previewWidth * 0.16f;  // 左起16%
                    float titleTop = previewHeight * 0.50f;   // 预览高度的50%
                    // As at creation, the top is half the preview height measured from the canvas
                    // top, not from previewTop.
                    RectF idCardRect = new RectF(titleLeft, titleTop, titleLeft + idCardWidth, titleTop + textHeight);
                    view.cropRect.set(idCardRect);
                }
                // updateRoundedBounds runs for every view. Modes with no branch above, such as Text, get
                // only the new previewRect.
                view.updateRoundedBounds();
            }
        }

        invalidate();
    }
    /**
     * Children are painted in list order, so later entries cover earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<HighlightControlView> children = widgetBean.getChildViews();
        for (HighlightControlView view : children) {
            view.draw(canvas);
        }

        // Once the focused element reports that it is not idle, the selection is dropped and the
        // listener hears null.
        if (focusedView != null && !focusedView.isIdle()) {
            if (null != listener) {
                listener.onSelectedChanged(null);
            }
            focusedView = null;
        }
    }
    /**
     * Creates the background and records baseHeight the first time a size change arrives with a
     * measured preview space. If the space is still missing or 0 high, that setup waits for a
     * later size change. Every later height change animates the relayout over 300 ms.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (!initialized) {
            // 在尺寸改变时初始化背景视图
            if (null != previewSpace && previewSpace.getMeasuredHeight() > 0) {
                initialized = true;
                createBackgroundView();
                baseHeight = getMeasuredHeight();
            }
        }
        // For example, baseHeight 1000 with a new height of 1200 gives heightScale 1.2, while a
        // shrink to 800 gives 1.
        if (baseHeight > 0 && getMeasuredHeight() > baseHeight) {
            heightScale = getMeasuredHeight() / baseHeight;
        } else {
            heightScale = 1;
        }
        // Animates from the previous height to the new one; onHeightAnimated relays out the
        // children for each interpolated value.
        if (lastHeight > 0 && lastHeight != getMeasuredHeight()) {
            ValueAnimator animator = ValueAnimator.ofInt(lastHeight, getMeasuredHeight());
            animator.setDuration(300);
            animator.addUpdateListener(animation ->
                    onHeightAnimated(animation)
            );
            animator.start();
        }

        lastHeight = getMeasuredHeight();
    }
    /**
     * Last processed pointer position. Each MOVE event applies the delta from here and then
     * updates it.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Pointer id recorded at ACTION_DOWN; MOVE events from other ids are ignored.
     */
    public int activePointerId;
    /**
     * Time of the last DOWN on an element. findTouchedView resets it to 0 when the selection
     * changes, so the next tap's difference is far above 300 ms and never counts as a double
     * click.
     */
    public long lastClickTime;
    /**
     * Crop rect captured when the second finger goes down; every pinch frame scales from it rather
     * than from the previous frame.
     */
    public final RectF startRect = new RectF();
    public final RectF scaledRect = new RectF();
    /**
     * Handle code returned by getTouchedHandle at DOWN, then passed to dragHandle on each MOVE.
     */
    public int dragHandle;
    /**
     * One pointer selects, double-clicks, drags or resizes an element; two pointers pinch-scale
     * the element chosen earlier. The method returns true for any single-pointer event that finds
     * an element.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused; an EventBus message "close" tagged "graphicEditorView" is posted,
        // and false is returned.
        if (!touchable) {
            EventBus.getDefault().post("close", "graphicEditorView");
            return false;
        }

        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            // For non-DOWN events with an active focus, this returns the focused element even if
            // the finger has left its crop rect.
            touchedView = findTouchedView(event);
            if (null != touchedView) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // 点中关闭按钮时关闭当前选中的视图
                    if (touchedView.isOverCloseIcon(event.getX(), event.getY())) {
                        closeFocusedView();
                        return false;
                    }

                    // 双击判断
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - lastClickTime;
                    boolean isDoubleClick = timeDiff > 0 && timeDiff <= 300;
                    lastClickTime = currentTime;

                    if (isDoubleClick && listener != null) {
                        listener.onControlViewDoubleClicked(touchedView);
                        return true;
                    }

                    // 处理拖动手势（1 表示未命中，32 表示移动）
                    int hit = touchedView.getTouchedHandle(event.getX(), event.getY());
                    // A miss leaves dragHandle, activePointerId and the last touch position as
                    // they were.
                    if (hit != 1) {
                        dragHandle = hit;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchedView.setModifyMode(hit == 32 ?
                                HighlightControlView.ModifyMode.Move : HighlightControlView.ModifyMode.Grow);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 抬起时结束拖动/缩放
                    touchedView.setModifyMode(HighlightControlView.ModifyMode.None);
                    if (listener != null) {
                        listener.onMove(false, false);
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // For ACTION_MOVE, getActionIndex is 0, so this compares the first pointer's
                    // id with the one recorded at DOWN.
                    if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                        // Deltas are relative to the previous MOVE. A move from 100 to 112 passes
                        // 12, and the next step then starts from 112.
                        float deltaX = event.getX() - lastTouchX;
                        float deltaY = event.getY() - lastTouchY;
                        touchedView.dragHandle(dragHandle, deltaX, deltaY);

                        if (listener != null) {
                            float canvasCenterX = getMeasuredWidth() / 2f;
                            float canvasCenterY = getMeasuredHeight() / 2f;
                            float viewCenterX = touchedView.cropRect.left + (touchedView.cropRect.width() / 2);
                            float viewCenterY = touchedView.cropRect.top + (touchedView.cropRect.height() / 2);

                            // Alignment allows 2 px. In a canvas 1080 wide the centre is 540, so a
                            // crop centred at 541.5 counts as aligned and 543 does not.
                            boolean isCenterXAligned = Math.abs(canvasCenterX - viewCenterX) <= 2f;
                            boolean isCenterYAligned = Math.abs(canvasCenterY - viewCenterY) <= 2f;

                            listener.onMove(isCenterXAligned, isCenterYAligned);
                        }

                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                }
                return true;
            }
        } else if (pointerCount == 2) {
            if (null == touchedView) {
                return false;
            }

            int action = event.getAction();
            // The mask strips the pointer index bits that ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP carry in getAction.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // 双指按下，开始缩放
                isScaling = true;
                startRect.set(touchedView.cropRect);
                initialDistance = calculateDistance(event);
            } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
                    action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // 双指抬起或整个事件结束，结束缩放
                isScaling = false;
                return false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // 双指移动，进行缩放
                double newDistance = calculateDistance(event);
                if (isScaling) {
                    // A start distance of 200 and a current one of 300 give 1.5. A current
                    // distance of 80 gives 0.4, which is raised to the 0.5 minimum.
                    float scaleFactor = (float)(newDistance / initialDistance);
                    if (scaleFactor <= 0.5f) {
                        scaleFactor = 0.5f; // 最小缩放比例
                    } else if (scaleFactor >= 10f) {
                        scaleFactor = 10f; // 最大缩放比例
                    }

                    // 应用缩放矩阵
                    scaleMatrix.reset();
                    // Scales around the centre of the start rect: a 100x50 rect centred at (300,
                    // 400) with factor 2 becomes 200x100 around the same centre.
                    scaleMatrix.postScale(scaleFactor, scaleFactor, startRect.centerX(), startRect.centerY());
                    scaleMatrix.mapRect(scaledRect, startRect);
                    touchedView.setCropRect(scaledRect);
                }
            }
        }

        // Reached when no element is under a single pointer, for other pointer counts, and for
        // pinch DOWN and MOVE events.
        return super.onTouchEvent(event);
    }

    /**
     * Switches the current bean to the one with this type and subtype, creating it if needed.
     * Selecting the bean that is already current does nothing. Any focused element is deactivated
     * first.
     */
    public void selectWidget(int type, int subType) {
        if (widgetBean != null && widgetBean.getType() == type && widgetBean.getSubType() == subType) {
            return;
        }
        if (focusedView != null) {
            focusedView.setActive(false);
            focusedView = null;
        }

        DigitalHumanWidgetBean selectedWidget = findWidgetBean(type, subType);
        if (selectedWidget == null) {
            selectedWidget = new DigitalHumanWidgetBean(type, subType);
            widgetBeans.add(selectedWidget);
            // A newly created bean inherits copies of the background and digital human elements
            // only when the bean being left has type 0.
            if(widgetBean != null && widgetBean.getType() == 0){
                selectedWidget.addChildView(cloneHighlightView(widgetBean.getChildView(HighlightControlView.ViewMode.Background)));
                selectedWidget.addChildView(cloneHighlightView(widgetBean.getChildView(HighlightControlView.ViewMode.DigitalHuman)));
            }
        }
        widgetBean = selectedWidget;
        // createBackgroundView searches the current bean, so it has to run after widgetBean is
        // reassigned above.
        if (widgetBean.getChildView(HighlightControlView.ViewMode.Background) == null) {
            createBackgroundView();
        } else {
            postInvalidate();
        }

        if (listener != null) {
            listener.onWidgetViewChanged(widgetBean);
        }
    }

    /**
     * 复制 HighlightControlView 对象
     * @param view 原对象
     * @return 拷贝后的新对象
     */
    public final HighlightControlView cloneHighlightView(HighlightControlView view) {
        if (view == null) {
            return null;
        }

        HighlightControlView cloneView = new HighlightControlView(this);

        cloneView.setBitmap(view.bitmap);
        cloneView.setMirror(view.isMirror());
        cloneView.configure(view.getDisplayRect(), view.clipRect, view.cropRect, view.viewMode, false);

        return cloneView;
    }
    /**
     * Calls destroy on every bean and empties the list; the widgetBean field is not reassigned
     * here.
     */
    public void destroyWidgets() {
        for (Object obj : widgetBeans) {
            DigitalHumanWidgetBean widgetBean = (DigitalHumanWidgetBean) obj;
            widgetBean.destroy();
        }
        widgetBeans.clear();
    }
    /**
     * Searches only the current bean, from index 0 upward, and returns the first match, or null
     * when there is none.
     */
    public final HighlightControlView findViewByMode(HighlightControlView.ViewMode viewMode) {
        for (HighlightControlView contentView : widgetBean.getChildViews()) {
            if (contentView.viewMode == viewMode) {
                return contentView;
            }
        }
        return null;
    }
    /**
     * Activates only the given element and deactivates the rest; passing null deactivates all of
     * them. The listener is notified even when the focus has not changed.
     */
    public void setFocusHighlightView(HighlightControlView graphicEditorView) {
        if (graphicEditorView != focusedView) {
            int childViewSize = widgetBean.getChildViews().size();
            for (int i = childViewSize - 1; i >= 0; i--) {
                HighlightControlView contentView = widgetBean.getChildViews().get(i);
                contentView.setActive(contentView == graphicEditorView);
            }
            focusedView = graphicEditorView;
            invalidate();
        }
        if (null != listener) {
            listener.onSelectedChanged(focusedView);
        }
    }
    public void setOnCropCurtainListener(OnCropCurtainListener crownListener) {
        listener = crownListener;
    }
    public void setPreviewSpace(Space space) {
        previewSpace = space;
    }
    public void setRemoveFocus(boolean flag) {
        removeFocus = flag;
    }
    public void setTouchAble(boolean flag) {
        touchable = flag;
    }

    /**
     * Returns the first bean matching both type and subtype, or null when none does.
     */
    public DigitalHumanWidgetBean findWidgetBean(int type, int subType) {
        DigitalHumanWidgetBean widgetBean = null;
        for (Object obj : widgetBeans) {
            DigitalHumanWidgetBean tempBean = (DigitalHumanWidgetBean) obj;
            if (tempBean.getType() == type && tempBean.getSubType() == subType) {
                widgetBean = tempBean;
                break;
            }
        }
        if (widgetBean == null) {
            return null;
        }
        return widgetBean;
    }

    public final double calculateDistance(MotionEvent event) {
        return Utils.getDistance(event, initialDistance);
    }
    /**
     * On DOWN, or when nothing is focused, this scans from the top of the stack down. The first
     * non-background element whose crop contains the point becomes active, and every other element
     * is deactivated. The result, possibly null, becomes the new focus.
     */
    public final HighlightControlView findTouchedView(MotionEvent event) {
        if (focusedView != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            return focusedView;
        }
        HighlightControlView touchHmv = null;
        int viewCount = widgetBean.getChildViews().size();
        for (int i = viewCount - 1; i >= 0; i--) {
            HighlightControlView currentHmv = widgetBean.getChildViews().get(i);
            if (touchHmv == null && currentHmv.viewMode != HighlightControlView.ViewMode.Background &&
                    currentHmv.isInsideCrop(event.getX(), event.getY())) {

                currentHmv.setActive(true);
                touchHmv = currentHmv;
            } else {
                currentHmv.setActive(false);
            }
        }

        // A change of selection resets the double-click timer and notifies the listener, but only
        // when a listener is set.
        if (focusedView != touchHmv && listener != null) {
            lastClickTime = 0;
            invalidate();
            listener.onSelectedChanged(touchHmv);
        }
        focusedView = touchHmv;
        return touchHmv;
    }
    /**
     * Finger distance at pinch start, and the divisor for the scale factor.
     */
    public double initialDistance;  // 初始两点间距离
    /**
     * Set once the background has been created during a size change, so that setup runs a single
     * time.
     */
    public boolean initialized;
    /**
     * Reused for every pinch frame; it is reset before each new scale is applied.
     */
    public Matrix scaleMatrix;

    /**
     * Update callback for the height animator; the animated value is the interpolated int height.
     */
    public final void onHeightAnimated(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        relayoutForHeight(animatedValue);
    }

    /**
     * Loads the template's background image as a bitmap, with full disk caching, RGB_565 decoding,
     * a 60 s timeout and a placeholder. The font file is applied both when the load succeeds and
     * when it fails, so the text style is completed either way.
     */
    public final void applyBackgroundImage(HighlightControlView view, TextTemplateBean template) {
        if (TextUtils.isEmpty(template.getBackgroundImage())) {
            applyFontFile(view, template.getId(), template.getFontFamilyTitle(),
                    template.getFontFamily());
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_editor_image_place_hold)
                .timeout(60000)
                .error(R.mipmap.ic_editor_image_place_hold);

        Glide.with(getContext())
                .setDefaultRequestOptions(requestOptions)
                .asBitmap()
                .load(template.getBackgroundImage())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                            transition) {
                        view.setBackgroundBitmap(resource);
                        applyFont(CropCurtainView.this, view, template.getId(), template.getFontFamilyTitle(),
                                template.getFontFamily());
                    }

                    // Nothing to release; the bitmap is handed to the element in onResourceReady.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load removes any previous background before the font is
                        // applied.
                        view.setBackgroundBitmap(null);
                        applyFont(CropCurtainView.this, view, template.getId(), template.getFontFamilyTitle(),
                                template.getFontFamily());
                    }
                });
    }

    /**
     * Static helper that lets the anonymous Glide target call the instance method applyFontFile on
     * the given view.
     */
    public static void applyFont(CropCurtainView cropCurtainView, HighlightControlView view, int fontId, String fontFamilyTitle, String fontFamily) {
        cropCurtainView.applyFontFile(view, fontId, fontFamilyTitle, fontFamily);
    }

    /**
     * Downloads the font at fontFamily through FileUtils, builds a Typeface from the file and sets
     * it on the element. It returns at once when fontFamily is empty. Download errors are ignored,
     * and a file that cannot be turned into a Typeface only prints its stack trace.
     */
    public final void applyFontFile(HighlightControlView view, int fontId, String fontFamilyTitle, String fontFamily) {
        if (TextUtils.isEmpty(fontFamily)) {
            return;
        }

        FileUtils.downloadFile(
                MyApplication.getApplication(),
                fontFamily,
                null,
                new HttpCallBackListener() {
                    @Override
                    public void onFinish(File file) {
                        if (file == null || !file.exists()) {
                            return;
                        }
                        Log.d("loadTypeface", "loadTypeface path:" + file.getPath());
                        try {
                            Typeface typeface = Typeface.createFromFile(file);
                            // post runs applyTypeface on this view's UI thread, whichever thread
                            // delivers onFinish.
                            CropCurtainView.this.post(() -> applyTypeface(view, fontId, fontFamilyTitle, typeface));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    // Sets the font with the given id and title, then requests a redraw through
                    // postInvalidate.
                    public final void applyTypeface(HighlightControlView view, int fontId,
                                               String fontFamilyTitle, Typeface typeface) {
                        view.setFont(fontId, fontFamilyTitle, typeface);
                        CropCurtainView.this.postInvalidate();
                    }
                }
        );
    }
}
