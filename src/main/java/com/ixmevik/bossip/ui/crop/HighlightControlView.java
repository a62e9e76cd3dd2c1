/*
 * Holds the state and drawing of one editable layer on a host View: a colour or picture
 * background, a fitted image, a cropped material picture, or a block of text, placed by a float
 * crop box inside a container. configure must run first to supply the container, clip and crop
 * rectangles. Touch code then calls getTouchedHandle and passes its bit flags to dragHandle, which
 * either moves the box with moveBounds or resizes it symmetrically with moveCropBox. Each box
 * change is rounded into pixelCropRect, which draw and its helpers read. Icon bounds and
 * moveIconVisible are set during draw, so hit tests use the state left by the last draw.
 */
package com.ixmevik.bossip.ui.crop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.FontLinearGradientBean;
import com.ixmevik.bossip.utils.StringUtils;

public class HighlightControlView {
    /**
     * Stroke width of the active border in pixels; configure sets it to 2dp, and draw reapplies it
     * before each border because drawGrid and drawCircleFrame set the shared borderPaint to 1.
     */
    public float borderWidth;
    /**
     * Paddings extend the visible box outward from cropRect on each side; clamping, hit tests,
     * border, handles and dimming all measure against cropRect grown by these values.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int borderColor;
    public RectF containerRect; //容器框
    public RectF cropRect;//当前整体氛围的裁剪框

    /**
     * Gesture state stored by setModifyMode; setting a different value triggers a redraw.
     */
    public enum ModifyMode {
        None, Move, Grow;

        /**
         * Builds a new array in declaration order on each call, the same content as values().
         */
        public static ModifyMode[] getValues() {
            return new ModifyMode[]{None, Move, Grow};
        }
    }

    /**
     * Handle display policy; initFromContext picks it by ordinal from the theme, so the theme
     * integer must stay within 0..2.
     */
    public enum HandleMode {
        Changing, Always, Never;

        public static HandleMode[] getValues() {
            return new HandleMode[]{Changing, Always, Never};
        }
    }

    /**
     * Kind of layer; it selects which draw routine runs, which handles exist and how moves are
     * clamped.
     */
    public enum ViewMode {
        Background, DigitalHuman, Material, Title, Content, Text, ID_CARD,IMAGE;
        public static ViewMode[] getValues() {
            return new ViewMode[]{Background, DigitalHuman, Material, Title, Content, Text, ID_CARD,IMAGE};
        }
    }
    public boolean mirror; //是否镜像翻转
    public Bitmap bitmap; //原始数字人图
    public boolean showImage;
    /**
     * Source rectangle for the bitmap matrices, always (0,0) to the bitmap's own size, set by
     * setBitmap.
     */
    public RectF bitmapRect;//原始图片范围，以原始大小做中心.不是图片真实的位置
    /**
     * Size of the bitmap last returned by cropBitmap; drawCroppedBitmap maps it onto cropRect.
     */
    public RectF cropBitmapRect;
    public Bitmap backgroundBitmap;
    // The target aspect ratio
    public float aspectRatio;
    public boolean showGrid;
    public boolean showOval;
    public boolean moveIconVisible; //是否显示移动处理
    /**
     * Target rectangle that the bitmap is mapped into, recomputed on every draw of a picture
     * layer; setBitmap creates it the first time.
     */
    public RectF displayRect;//图片实际显示范围
    public float textScale = 1;
    public FontLinearGradientBean textGradient;//字体渐变颜色
    public Bitmap closeIcon; //关闭按钮图标
    public Bitmap moveIcon; //移动按钮图标
    public Rect closeIconSrc;//关闭按钮原始范围
    public Rect closeIconBounds;//关闭按钮显示范围
    public Rect moveIconSrc;
    public Rect moveIconBounds;
    public float dotRadius;
    public float handleLength;
    public float handleWidth;
    public float handleRadius;
    public float minWidth;
    public int maxWidth;
    public String defaultText;//不设置时默认文字
    public int textAlignment; //对齐方式
    /**
     * Integer-rounded copy of cropRect, refreshed by updateRoundedBounds; drawing, invalidation
     * and handle placement read this rather than cropRect.
     */
    public Rect pixelCropRect = new Rect();
    public boolean active;
    /**
     * When true, moveCropBox derives one delta from the other using aspectRatio so width and
     * height change in proportion.
     */
    public boolean aspectLocked;
    public final Paint bitmapPaint = new Paint();
    public final Paint overlayPaint = new Paint();
    public final Paint dimPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint clearPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint handlePaint = new Paint();
    public final TextPaint textPaint = new TextPaint();
    public final TextPaint strokePaint = new TextPaint();//文字边框
    public Typeface typeface; //字体

    public String backgroundColor = "#313133";
    public ModifyMode modifyMode = ModifyMode.None;
    public HandleMode handleMode_ = HandleMode.Always;
    public ViewMode viewMode = ViewMode.DigitalHuman;
    /**
     * Reused on each draw to map bitmapRect onto displayRect, then optionally mirrored about the
     * box centre.
     */
    public Matrix bitmapMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    public String hintText; //文字输入框提示文字
    public String labelText; //文字输入框标签文字
    public View view;
    public String text;//文字
    public String textColor = "#FFFFFF";
    public String strokeColor = "#000000";
    public int textStrokeWidth; //文字描边宽度
    public int lineSpacing;//行间距
    public int fontId;
    public String fontName;
    public int baseTextSize;//文字大小
    /**
     * One text line height including a 10% gap, computed only in drawText for Content mode;
     * moveCropBox refuses vertical resizes that would go below it.
     */
    public float lineHeight;
    /**
     * Zero means idle. Any other value hides the layer in draw and makes isInsideCrop return
     * false.
     */
    public int dragState = 0;
    /**
     * Set by setBaseTextSize so the next drawText recomputes the box height from the layout even
     * in modes that normally keep their height; drawText clears it.
     */
    public boolean needsHeightUpdate;

    /**
     * Reads theme attributes and decodes the icons at once, so the view's context must be usable
     * when the layer is created.
     */
    public HighlightControlView(View view) {
        this.view = view;
        initFromContext(view.getContext());
    }

     /**
      * Lays out the current text with textPaint at the given width, using the same settings as
      * buildLayout.
      */
     public StaticLayout buildTextLayout(int textWidth) {
        //文字转换图片
        return buildLayout(textWidth,text,textPaint);
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Left-aligned for ID_CARD and centred for every other mode, with no extra line spacing and no
     * font padding, so layout height is exactly the stacked line heights.
     */
    public StaticLayout buildLayout(int textWidth,String str,TextPaint textPaint) {
        //文字转换图片
       return StaticLayout.Builder.obtain(str, 0, str.length(),textPaint, textWidth)
                .setAlignment(viewMode == ViewMode.ID_CARD ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
                .build();
    }

    /**
     * With no typeface, Title uses the default bold face and other modes the default face; the
     * stroke paint always follows the fill paint so outline and text glyphs match.
     */
    public void setFont(int fontId,String fontName,Typeface typeface) {
        this.fontId = fontId;
        this.typeface = typeface;
        this.fontName = fontName;
        if(typeface==null){
            textPaint.setTypeface(viewMode == ViewMode.Title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            strokePaint.setTypeface(viewMode == ViewMode.Title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }else{
            textPaint.setTypeface(typeface);
            strokePaint.setTypeface(typeface);
        }
        notifyTextChanged();
    }

    public String getText() {
        return text;
    }

    /**
     * Deactivates the layer and stores the drag state; any nonzero value makes draw skip the layer
     * and isInsideCrop return false until it is set back to 0.
     */
    public void setViewVisibility(int dragState) {
        setActive(false);
        this.dragState = dragState;
        postInvalidateView();
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Stores the passed rectangles themselves, not copies, so later moves mutate the caller's
     * cropRect object. clipRect marks the area beyond which drawn content is dimmed, while
     * containerRect bounds moves and growth.
     */
    public void configure(RectF containerRect,RectF clipRect,RectF cropRect,ViewMode viewMode,boolean aspectLocked) {
        this.cropRect = cropRect;
        this.containerRect = containerRect;
        this.clipRect = clipRect;
        this.aspectLocked = aspectLocked;
        this.viewMode = viewMode;
        if(typeface==null){
            textPaint.setTypeface(viewMode == ViewMode.Title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            strokePaint.setTypeface(viewMode == ViewMode.Title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }else{
            textPaint.setTypeface(typeface);
            strokePaint.setTypeface(typeface);
        }
        // Aspect ratio is taken from the incoming crop box, e.g. 300x150 gives 2, and drives
        // locked resizing until updateAspectRatio is called.
        aspectRatio = cropRect.width() / cropRect.height();
        updateRoundedBounds();

        // Paints for overlay style
        overlayPaint.setColor(0);

        // Paints for borders style
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderWidth = dpToPx(2);

        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setAntiAlias(true);

        // Paints for indicator handles style
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        // Handle sizes are in dp; on a density of 3, the 6dp dot radius becomes 18px.
        dotRadius = dpToPx(6);
        handleRadius = dpToPx(3);
        handleLength = dpToPx(15);
        handleWidth = dpToPx(6);

        modifyMode = ModifyMode.None;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    /**
     * Uses the container as the clip area, so dimming only happens where the box extends past the
     * container.
     */
    public void configureSimple(RectF containerRect,RectF cropRect,ViewMode viewMode,boolean aspectLocked){
        configure(containerRect,containerRect,cropRect,viewMode,aspectLocked);
    }

    public int getBaseTextSize() {
        return baseTextSize;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getTextStrokeWidth() {
        return textStrokeWidth;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public final void notifyTextChanged() {
    }

    /**
     * Resizes the box symmetrically about its centre: positive deltas grow each side by that
     * amount, negative shrink it. The result is clamped to the container, a 25px minimum and, for
     * text modes, line height and width limits; a rejected step leaves cropRect untouched.
     */
    public void moveCropBox(float dx, float dy) { //缩放裁剪框
        if (aspectLocked) { //是否使用宽高比保存
            // With a locked ratio, a horizontal delta wins; e.g. dx 10 at ratio 2 gives dy 5.
            if(dx!=0) dy = dx / aspectRatio;
            else if(dy!=0) dx = dy * aspectRatio;
        }
        RectF tempRect = new RectF(cropRect);
        // Caps growth so the padded box fits the container. Example: container width 400, box 300,
        // paddings 10+10, dx 50: 300+20+100 = 420 > 400, so dx becomes (400-320)/2 = 40.
        if (dx > 0 && tempRect.width() + paddingLeft + paddingRight + 2 * dx > containerRect.width()) {
            dx = (containerRect.width() - (tempRect.width() + paddingLeft + paddingRight)) / 2;
            if (aspectLocked) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && tempRect.height() + paddingTop + paddingBottom + 2 * dy > containerRect.height()) {
            dy = (containerRect.height() - (tempRect.height() + paddingTop + paddingBottom)) / 2;
            if (aspectLocked) {
                dx = dy * aspectRatio;
            }
        }
        // Negative inset expands, so each side moves out by dx and dy.
        tempRect.inset(-dx, -dy); //对称收缩或扩张
        // This local shadows the minWidth field; comparing width plus padding against 25 plus
        // padding amounts to keeping the box at least 25px wide.
        float minWidth = 25 + paddingLeft + paddingRight;
        if (tempRect.width() + paddingLeft + paddingRight < minWidth) { // 默认不能小于 minWidth
            tempRect.inset(-(minWidth - (tempRect.width() + paddingLeft + paddingRight)) / 2, 0); //cropRect.inset负数 向外扩张 正数向内缩小
        }
        // For a locked ratio the height floor becomes 25 divided by the ratio, e.g. 12.5px at
        // ratio 2, so the minimum keeps the proportions.
        if (aspectLocked)
            minWidth /= aspectRatio;
        if (tempRect.height() + paddingTop + paddingBottom < minWidth) {
            tempRect.inset(0, -(minWidth - (tempRect.height() + paddingTop + paddingBottom)) / 2);
        }

        // After resizing, shifts the box back inside the container on each axis, checking the near
        // side first.
        if (tempRect.left - paddingLeft < containerRect.left) {
            tempRect.offset(containerRect.left - (tempRect.left - paddingLeft), 0);
        } else if (tempRect.right + paddingRight > containerRect.right) { //超出右侧
            tempRect.offset(-(tempRect.right + paddingRight - containerRect.right), 0);
        }
        if (tempRect.top - paddingTop < containerRect.top) {
            tempRect.offset(0, containerRect.top - (tempRect.top - paddingTop));
        } else if (tempRect.bottom + paddingBottom > containerRect.bottom) {
            tempRect.offset(0, -(tempRect.bottom + paddingBottom - containerRect.bottom));
        }

        // Text boxes reject the whole step rather than clamping: a vertical change that would
        // leave less than one line, or a horizontal change that leaves the width outside a
        // positive minWidth or maxWidth.
        if (viewMode == ViewMode.Title || viewMode == ViewMode.Text || viewMode == ViewMode.Content) {
            // 限制拖拽时，文字框高度不能小于1行高度
            if (tempRect.height() < lineHeight && dy != 0) {
                return;
            }
            float cropWidth = tempRect.right - tempRect.left;
            if (this.minWidth > 0 && cropWidth < this.minWidth && dx != 0) {
                return;
            }
            if (maxWidth > 0 && cropWidth >= maxWidth && dx != 0) {
                return;
            }
        }
        cropRect.set(tempRect);
        updateRoundedBounds();
        postInvalidateView();
    }

    /**
     * Routes a drag by the flags from getTouchedHandle: 32 moves the box, other values resize it.
     * The factor float width over rounded width is close to 1 and corrects for the rounding in
     * oldLargeBounds.
     */
    public void dragHandle(int handle, float dx, float dy) { //拖动框整体移动
        Rect oldLargeBounds = new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
        if (handle == 32) {
            //完整移动 (裁剪框内点击移动 不是扩大缩小)
            moveBounds(
                    dx * (cropRect.width() / oldLargeBounds.width()),
                    dy * (cropRect.height() / oldLargeBounds.height())
            );
        } else {
            // Bits 2 and 4 mark the left or right edge, bits 8 and 16 the top or bottom; a delta
            // on an axis with no touched edge is dropped.
            float delX = (handle & 6) == 0 ? 0 : dx;
            float delY = (handle & 0x18) == 0 ? 0 : dy;
            // Left and top edges invert the sign because moveCropBox grows on positive input.
            // Example: left handle (3) dragged by dx -10 passes +10, widening both sides by 10.
            moveCropBox(
                    ((handle & 2) != 0 ? -1 : 1) * (delX * (cropRect.width() / oldLargeBounds.width())),
                    ((handle & 8) != 0 ? -1 : 1) * (delY * (cropRect.height() / oldLargeBounds.height()))
            );
        }
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Reads show-grid, show-circle, border colour and handle mode from the style named by the
     * theme's crop attribute, recycling the array even if reading throws, then sets up the fixed
     * paints and decodes the close and move icons.
     */
    public final void initFromContext(Context context) {
        TypedValue themeValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.cropImageStyle, themeValue, true);
        TypedArray attributes = context.obtainStyledAttributes(themeValue.resourceId, R.styleable.CropImageView);
        try {
            showGrid = attributes.getBoolean(R.styleable.CropImageView_showThirds, false);
            showOval = attributes.getBoolean(R.styleable.CropImageView_showCircle, false);
            borderColor = attributes.getColor(R.styleable.CropImageView_highlightColor, Color.GREEN);
            // The integer is used as an ordinal of HandleMode, default 0 giving Changing.
            handleMode_ = HandleMode.values()[attributes.getInt(R.styleable.CropImageView_showHandles, 0)];
        } finally {
            attributes.recycle();
        }
        strokePaint.setStyle(Paint.Style.STROKE); //描边模式
        this.dimPaint.setStyle(Paint.Style.FILL);//填充模式
        this.dimPaint.setColor(Color.BLACK);

        this.bitmapPaint.setStyle(Paint.Style.FILL);
        this.bitmapPaint.setAntiAlias(true);

        // A 10px normal blur on translucent white gives the soft veil drawn under the full picture
        // in drawCroppedBitmap.
        shadowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL)); //阴影
        shadowPaint.setColor(0xABFFFFFF);  //阴影色

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        //框体关闭图标
        closeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_edit_close);
        // Source rectangles cover the whole icon; the bounds rectangles are filled in by draw and
        // read by the hit tests.
        closeIconSrc = new Rect(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
        closeIconBounds = new Rect();

        //框体移动图标
        moveIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_edit_move);
        moveIconSrc = new Rect(0, 0, moveIcon.getWidth(), moveIcon.getHeight());
        moveIconBounds = new Rect();
    }

    public void refreshBounds() {
        if (cropRect == null) return;
        this.updateRoundedBounds();
    }

    /**
     * Text-like modes (Title, Text, ID_CARD, Content) have no top handle, so their height cannot
     * be dragged from the top.
     */
    public final boolean hasTopHandle() {
        return viewMode != ViewMode.Title && viewMode != ViewMode.Text && viewMode != ViewMode.ID_CARD && viewMode != ViewMode.Content;
    }

    /**
     * Only picture modes get bottom handles, and only while the move icon is hidden, since that
     * icon sits below the box.
     */
    public final boolean hasBottomHandle() {
        return !moveIconVisible && (viewMode == ViewMode.DigitalHuman || viewMode == ViewMode.Material || viewMode == ViewMode.IMAGE);
    }

    /**
     * ID_CARD gets no side handles because drawText sets its width from the text.
     */
    public final boolean hasSideHandles() {
        return viewMode != ViewMode.ID_CARD;
    }

    public final boolean useClipPath(Canvas canvas) {
        return true;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isIdle() {
        return dragState==0;//未拖拽
    }

    /**
     * Translates the box by the deltas, then clamps by mode and repaints the region covering both
     * old and new positions. Background and DigitalHuman are not clamped.
     */
    public void moveBounds(float dx, float dy) {
        Rect oldRect = new Rect(pixelCropRect); //历史裁剪框(框内移动 大小不变)
        if(viewMode!=null&&viewMode==ViewMode.Content){
            // Content boxes can only move vertically.
            dx = 0;//单列左右移动完全禁用
        }
        cropRect.offset(dx, dy);
        if(viewMode!=null) {
            switch (viewMode) {
                case Title:
                case Content:
                case ID_CARD:
                case Material:
                case IMAGE:
                    // First offset pushes the padded box right or down if it passes the left or
                    // top container edge; the second pulls it left or up if it passes the right or
                    // bottom edge. Example: left 5, paddingLeft 10, container left 0 gives an
                    // offset of 5.
                    cropRect.offset(Math.max(0, containerRect.left - (cropRect.left - paddingLeft)), Math.max(0, containerRect.top - (cropRect.top - paddingTop)));
                    cropRect.offset(Math.min(0, containerRect.right - (cropRect.right + paddingRight)), Math.min(0, containerRect.bottom - (cropRect.bottom + paddingBottom)));
                    break;
                case Text:
                    // Text boxes are clamped to the host view's own bounds rather than the
                    // container.
                    cropRect.offset(Math.max(0, 0 - (cropRect.left - paddingLeft)), Math.max(0, 0 - (cropRect.top - paddingTop)));
                    cropRect.offset(Math.min(0, view.getWidth() - (cropRect.right + paddingRight)), Math.min(0, view.getHeight() - (cropRect.bottom + paddingBottom)));
                    break;
            }
        }
        updateRoundedBounds();
        // Invalidates the union of old and new pixel boxes, grown by the dot radius so the corner
        // handle circles are repainted too.
        oldRect.union(pixelCropRect);
        oldRect.inset(-(int) dotRadius, -(int) dotRadius);
        view.invalidate(oldRect);
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        updateRoundedBounds();
        // Only the new pixel box is invalidated, not the previous position.
        view.invalidate(pixelCropRect);
    }

    /**
     * Call after changing cropRect outside configure so locked resizing keeps the new proportions.
     */
    public void updateAspectRatio() {
        aspectRatio = cropRect.width() / cropRect.height();
        updateRoundedBounds();
    }

    /**
     * Must follow every change to cropRect, since drawing and invalidation read this rounded copy.
     */
    public final void updateRoundedBounds() {
        pixelCropRect.set(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    /**
     * Scales the layer bitmap to cover the pixel box while keeping its proportions, then cuts the
     * centred part of box size. Example: box 200x100 and bitmap 100x100: 100*100 < 200*100, so
     * scale by width to 200x200 and cut rows 50..150.
     */
    public final Bitmap cropBitmap() {
        final int bitmapRectWidth = pixelCropRect.right - pixelCropRect.left;
        final int bitmapRectHeight = pixelCropRect.bottom - pixelCropRect.top;
        int wid = bitmapRectWidth;
        int hgt = bitmapRectHeight;
        int leftCrop = 0;
        int topCrop = 0;
        Bitmap m = null;
        // Cross-multiplied comparison of aspect ratios: true when the box is relatively wider than
        // the bitmap, so width decides the scale and the excess height is trimmed.
        if (bitmapRectHeight * bitmap.getWidth() < bitmapRectWidth * bitmap.getHeight()) {
            float scale = ((float) wid) / bitmap.getWidth(); // 以宽度为基准缩放
            int scaleWidth = (int) (bitmap.getWidth() * scale); //获得新的高度、宽度
            int scaleHeight = (int) (bitmap.getHeight() * scale);
            leftCrop = 0;
            topCrop = Math.abs((scaleHeight - hgt) / 2);
            m = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        } else {
            float scale = ((float) hgt) / bitmap.getHeight(); // 以高度为基准缩放
            int scaleWidth = (int) (bitmap.getWidth() * scale);
            int scaleHeight = (int) (bitmap.getHeight() * scale);
            leftCrop = Math.abs((scaleWidth - wid) / 2);
            topCrop = 0;
            m = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        }
        // Integer truncation of the scaled size can leave it a pixel short; then the cut is
        // skipped and the whole scaled bitmap is returned.
        if (leftCrop + bitmapRectWidth <= m.getWidth() && topCrop + bitmapRectHeight <= m.getHeight()) {
            m = Bitmap.createBitmap(m, leftCrop, topCrop, bitmapRectWidth, bitmapRectHeight); // 多余的部分裁剪
        }
        // Records the returned size so drawCroppedBitmap can map it onto cropRect.
        if (cropBitmapRect == null) {
            cropBitmapRect = new RectF(0, 0, m.getWidth(), m.getHeight());
        } else {
            cropBitmapRect.set(0, 0, m.getWidth(), m.getHeight());
        }
        return m;
    }


    public void postInvalidateView() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * 是否触碰到关闭按钮
     *
     * @param eventX 触摸x坐标
     * @param eventY 触摸y坐标
     * @return true 是
     */
    public boolean isOverCloseIcon(float eventX, float eventY) {
        // Allows 10px of slop on each side of the close icon bounds set by the last active draw.
        boolean inVertical = eventY >= closeIconBounds.top - 10 && eventY < closeIconBounds.bottom + 10f;
        boolean inHorizontal = eventX >= closeIconBounds.left - 10 && eventX < closeIconBounds.right + 10f;
        return inVertical && inHorizontal;
    }

    /**
     * 是否触碰裁剪框
     *
     * @param eventX 触摸x坐标
     * @param eventY 触摸y坐标
     * @return true 是
     */
    public boolean isInsideCrop(float eventX, float eventY) {
        if(!isIdle()) return false;
        RectF realBox = new RectF(cropRect.left-paddingLeft,cropRect.top-paddingTop,cropRect.right+paddingRight,cropRect.bottom+paddingBottom);

        float extraOffset = closeIcon.getHeight() / 2;
        boolean inVertical = eventY >= realBox.top - extraOffset && eventY < realBox.bottom + extraOffset;
        boolean inHorizontal = eventX >= realBox.left - extraOffset&& eventX < realBox.right + extraOffset;

        boolean inVertical2 = eventY >= moveIconBounds.top - extraOffset && eventY < moveIconBounds.bottom + extraOffset;
        boolean inHorizontal2 = eventX >= moveIconBounds.left - extraOffset && eventX < moveIconBounds.right + extraOffset;
        // The move icon counts only while the box is active and the icon is shown. Its bounds come
        // from the last draw.
        boolean inInHorizontal2 = isActive() && moveIconVisible && inVertical2 && inHorizontal2;
        return inVertical && inHorizontal || inInHorizontal2;
    }

    /**
     * Area outside which the draw routines dim the layer with dimPaint; configure sets it.
     */
    public RectF clipRect;

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * On the first non-null bitmap, also allocates displayRect, which the draw routines need;
     * later calls only resize bitmapRect.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            if(bitmapRect==null) {
                displayRect = new RectF();
                bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }else{
                bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, e.g. 40dp at density 2.5 gives 100px.
     */
    public final float dpToPx(float value) {
        DisplayMetrics metrics = this.view.getResources().getDisplayMetrics();
        return value * metrics.density;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    /**
     * Background layers fill the box one pixel in on each side with the colour or a stretched
     * bitmap and return without border or handles. Other modes draw their content, then while
     * active a clipped overlay, border, optional grid and circle, handles and icons.
     */
    public void draw(Canvas canvas) {
        if(!isIdle()) return;
        if (viewMode == ViewMode.Background) {
            canvas.save();
            if (bitmap == null) {
                fillPaint.setColor(Color.parseColor(this.backgroundColor));
                canvas.drawRect(new RectF(cropRect.left + 1, cropRect.top + 1, cropRect.right - 1, cropRect.bottom - 1), fillPaint);
            } else {
                displayRect.set(cropRect.left + 1, cropRect.top + 1, cropRect.right - 1, cropRect.bottom - 1);
                bitmapMatrix.setRectToRect(bitmapRect, displayRect, ScaleToFit.FILL);
                canvas.drawBitmap(bitmap, bitmapMatrix, fillPaint);
            }
            canvas.restore();
            return;
        }else if(viewMode == ViewMode.DigitalHuman||viewMode == ViewMode.IMAGE){ //数字人形象图
            drawFitBitmap(canvas);
        }else if(viewMode == ViewMode.Material){ //素材
            drawCroppedBitmap(canvas);
        }else {
            drawText(canvas);
        }

        canvas.save();
        if (this.isActive()) {
            Path offsetPath = new Path();
            borderPaint.setStrokeWidth(borderWidth);
            Rect viewRect = new Rect();
            view.getDrawingRect(viewRect);
            offsetPath.addRect(new RectF(pixelCropRect.left - paddingLeft, pixelCropRect.top - paddingTop, pixelCropRect.right + paddingRight, pixelCropRect.bottom + paddingBottom), Path.Direction.CW);
            borderPaint.setColor(borderColor);
            if (this.useClipPath(canvas)) { //裁剪框之外背景使用overlayPaint填充
                // Excluding the padded box from the clip keeps the overlay fill from covering the
                // layer itself.
                canvas.clipPath(offsetPath, Region.Op.DIFFERENCE);
                canvas.drawRect(viewRect, this.overlayPaint);
            } else { //裁剪框之外四周分块使用overlayPaint填充
                drawOverlay(canvas);
            }

            canvas.drawPath(offsetPath, this.borderPaint);
            if (this.showGrid) {
                this.drawGrid(canvas);
            }
            if(this.showOval){
                this.drawCircleFrame(canvas);
            }
        }
        // Restoring before the handles lets handles and icons draw outside the box where the clip
        // would otherwise hide them.
        canvas.restore();
        if (this.isActive()) {
            // Handles draw before moveIconVisible is recomputed below, so hasBottomHandle uses the
            // value from the previous draw.
            drawHandles(canvas);
            // The close icon is drawn at 90% size, centred on the padded top-left corner.
            int dx = (int) (pixelCropRect.left - closeIcon.getWidth() * 0.9f / 2f);
            int dy = (int) (pixelCropRect.top - closeIcon.getHeight() * 0.9f / 2f);
            closeIconBounds.set(dx-paddingLeft, dy-paddingTop, (int) (dx + closeIcon.getWidth() * 0.9f)-paddingLeft, (int) (dy + closeIcon.getHeight() * 0.9f)-paddingTop);
            canvas.drawBitmap(closeIcon, closeIconSrc, closeIconBounds, borderPaint);

            // The move icon appears only for boxes shorter than 40dp, placed 10dp below the box
            // and centred; getTouchedHandle and isInsideCrop use these bounds.
            moveIconVisible = (pixelCropRect.bottom - pixelCropRect.top) < dpToPx(40);
            if (moveIconVisible) {
                int dx2 = (int) (pixelCropRect.left + (pixelCropRect.right - pixelCropRect.left) / 2f - moveIcon.getWidth() / 2f);
                int dy2 = (int) (pixelCropRect.bottom + dpToPx(10));
                moveIconBounds.set(dx2, dy2+paddingTop, dx2 + moveIcon.getWidth(), dy2 + paddingTop+ moveIcon.getHeight());
                canvas.drawBitmap(moveIcon, moveIconSrc, moveIconBounds, borderPaint);
            }
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Fits the whole bitmap inside the pixel box with its proportions kept and centred, mirrors it
     * about the box centre if requested, then dims the strips of the box that lie outside
     * clipRect.
     */
    public final void drawFitBitmap(Canvas canvas){
        canvas.save();
        float imageWidth = containerRect.right - containerRect.left;
        float imageHeight = containerRect.bottom - containerRect.top;
        float bitmapRectWidth = pixelCropRect.right - pixelCropRect.left;
        float bitmapRectHeight = pixelCropRect.bottom - pixelCropRect.top;
        // The smaller of the two ratios makes the whole image fit; e.g. box 200x100 and bitmap
        // 400x400 gives 0.25, a 100x100 image.
        float initScale = Math.min(bitmapRectWidth / bitmap.getWidth(), bitmapRectHeight / bitmap.getHeight()); //初始缩放倍数
        float transX= bitmapRectWidth/ 2.0f + pixelCropRect.left;
        float transY= bitmapRectHeight/ 2.0f + pixelCropRect.top;

        float newDisplayWidth = bitmap.getWidth() * initScale;
        float newDisplayHeight = bitmap.getHeight() * initScale;
        // Uses the box itself as the target only when the scaled size exactly equals the container
        // size; otherwise the centred, integer-truncated rectangle is used.
        if (imageWidth == newDisplayWidth && imageHeight == newDisplayHeight) {
            this.displayRect.set(pixelCropRect.left, pixelCropRect.top, pixelCropRect.right, pixelCropRect.bottom);
        } else {
            this.displayRect.set((int) (transX - newDisplayWidth / 2.0f), (int) (transY - newDisplayHeight / 2.0f), (int) (newDisplayWidth / 2.0f + transX), (int) (newDisplayHeight / 2.0f + transY));
        }
        bitmapMatrix.setRectToRect(bitmapRect, displayRect, ScaleToFit.CENTER);

        // A scale of -1 about the box centre flips the image horizontally in place; a scale of 1
        // leaves the matrix unchanged.
        if(mirror){
            bitmapMatrix.postScale(-1, 1,transX,transY); //镜像翻转
        }else{
            bitmapMatrix.postScale(1, 1,transX,transY);
        }
        canvas.drawBitmap(this.bitmap, bitmapMatrix, bitmapPaint);

        //左侧超出
        if (displayRect.left < clipRect.left) {
            canvas.drawRect(new RectF(pixelCropRect.left, pixelCropRect.top, clipRect.left, pixelCropRect.bottom ), dimPaint);
        }
        //上侧超出
        if (displayRect.top < clipRect.top) {
            canvas.drawRect(new RectF(pixelCropRect.left, pixelCropRect.top, pixelCropRect.right, clipRect.top), dimPaint);
        }
        //右侧超出
        if ( displayRect.right > clipRect.right) {
            canvas.drawRect(new RectF(clipRect.right, pixelCropRect.top, pixelCropRect.right, pixelCropRect.bottom), dimPaint);
        }
        //下侧超出
        if ( displayRect.bottom > clipRect.bottom) {
            canvas.drawRect(new RectF(pixelCropRect.left, clipRect.bottom, pixelCropRect.right, (float) pixelCropRect.bottom), dimPaint);
        }
        canvas.restore();
    }

    public void setTextGradient(FontLinearGradientBean textGradient) {
        this.textGradient = textGradient;
    }

    /**
     * Draws an oval inscribed in the pixel box with a 1px stroke.
     */
    public final void drawCircleFrame(Canvas canvas) {
        borderPaint.setStrokeWidth(1);
        canvas.drawOval(new RectF(pixelCropRect), borderPaint);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * Places bars at edge midpoints and dots at corners on the padded box, following the mode
     * rules in hasTopHandle, hasBottomHandle and hasSideHandles.
     */
    public final void drawHandles(Canvas canvas) {
        int centerX = pixelCropRect.left + (pixelCropRect.right - pixelCropRect.left) / 2;
        int centerY = pixelCropRect.top + (pixelCropRect.bottom - pixelCropRect.top) / 2;
        float offset = handleLength + closeIcon.getWidth();
        // Left-middle bar and right corner dots appear only when both sides exceed the handle
        // length plus the close icon width, so they don't crowd small boxes.
        boolean handleHeightEnabled = pixelCropRect.bottom - pixelCropRect.top > offset;
        boolean handleWidthEnabled = pixelCropRect.right - pixelCropRect.left > offset;

        RectF handleRect;
        if (handleHeightEnabled && handleWidthEnabled) {
            if(hasSideHandles()){
                //左中
                handleRect = new RectF(pixelCropRect.left-handleWidth /2-paddingLeft, centerY - handleLength / 2, pixelCropRect.left +handleWidth /2-paddingLeft, centerY + handleLength / 2);
                canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
            }
            if(hasSideHandles()&&hasTopHandle()){
                //右上
                canvas.drawCircle(pixelCropRect.right + paddingRight, pixelCropRect.top-paddingTop, dotRadius, handlePaint);
            }
            if(hasSideHandles()&&hasBottomHandle()){
                //右下
                canvas.drawCircle(pixelCropRect.right + paddingRight, pixelCropRect.bottom + paddingBottom, dotRadius, handlePaint);
            }
        }
        if (hasTopHandle()) {
            //上中
            handleRect = new RectF(centerX - handleLength / 2, pixelCropRect.top-handleWidth /2-paddingTop, centerX + handleLength / 2, pixelCropRect.top+handleWidth /2-paddingTop);
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
        }
        if(hasSideHandles()) {
            //右中
            handleRect = new RectF(pixelCropRect.right-handleWidth /2+paddingRight, centerY - handleLength / 2, pixelCropRect.right+handleWidth /2+paddingRight, centerY + handleLength / 2);
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
        }
        if (hasBottomHandle()) {
            //底中
            handleRect = new RectF(centerX - handleLength / 2, pixelCropRect.bottom-handleWidth /2+paddingBottom, centerX + handleLength / 2, pixelCropRect.bottom+handleWidth /2+paddingBottom);
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
        }
        if(hasSideHandles()&&hasBottomHandle()){
            //左下
            canvas.drawCircle(pixelCropRect.left -paddingLeft, pixelCropRect.bottom + paddingBottom, dotRadius, handlePaint);
        }
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    /**
     * Draws the centre-cropped bitmap stretched into the crop box. Unless showImage is set, it
     * then lays a blurred translucent veil over the box and the whole fitted bitmap on top, and
     * dims parts of the box outside clipRect.
     */
    public final void drawCroppedBitmap(Canvas canvas) {
        canvas.save();
        float bitmapRectWidth = pixelCropRect.right - pixelCropRect.left;
        float bitmapRectHeight = pixelCropRect.bottom - pixelCropRect.top;
        float initScale = Math.min(bitmapRectWidth / bitmap.getWidth(), bitmapRectHeight / bitmap.getHeight()); //初始缩放倍数
        float transX= bitmapRectWidth/ 2.0f + pixelCropRect.left;
        float transY= bitmapRectHeight/ 2.0f + pixelCropRect.top;

        float newDisplayWidth = bitmap.getWidth() * initScale;
        float newDisplayHeight = bitmap.getHeight() * initScale;

        displayRect.set((int) (transX - newDisplayWidth / 2.0f), (int) (transY - newDisplayHeight / 2.0f), (int) (newDisplayWidth / 2.0f + transX), (int) (newDisplayHeight / 2.0f + transY));
        bitmapMatrix.setRectToRect(bitmapRect, displayRect, ScaleToFit.CENTER);
        // cropBitmap must run before cropMatrix is set, because it updates cropBitmapRect.
        Bitmap source = cropBitmap();

        cropMatrix.setRectToRect(cropBitmapRect,cropRect, ScaleToFit.FILL);
        // Both matrices are mirrored about the same centre so the cropped and full pictures line
        // up.
        if(mirror){
            cropMatrix.postScale(-1, 1,transX,transY); //镜像翻转
            bitmapMatrix.postScale(-1, 1,transX,transY); //镜像翻转
        }else{
            bitmapMatrix.postScale(1, 1,transX,transY);
            cropMatrix.postScale(1, 1,transX,transY);
        }

        canvas.drawBitmap(source,cropMatrix, borderPaint);
        if(!showImage) {
            canvas.drawRect(pixelCropRect, shadowPaint);
            canvas.drawBitmap(bitmap, bitmapMatrix, borderPaint);
        }

        //左侧超出
        if (pixelCropRect.left < clipRect.left) {
            canvas.drawRect(new RectF(pixelCropRect.left, pixelCropRect.top, clipRect.left, pixelCropRect.bottom ), dimPaint);
        }
        //上侧超出
        if (pixelCropRect.top < clipRect.top) {
            canvas.drawRect(new RectF(pixelCropRect.left, pixelCropRect.top, pixelCropRect.right, clipRect.top), dimPaint);
        }
        //右侧超出
        if ( pixelCropRect.right > clipRect.right) {
            canvas.drawRect(new RectF(clipRect.right, pixelCropRect.top, pixelCropRect.right, pixelCropRect.bottom), dimPaint);
        }
        //下侧超出
        if ( pixelCropRect.bottom > clipRect.bottom) {
            canvas.drawRect(new RectF(pixelCropRect.left, clipRect.bottom, pixelCropRect.right, (float) pixelCropRect.bottom), dimPaint);
        }
        canvas.restore();

    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * Fills the four bands above, below, left and right of the pixel box to cover everything
     * outside it.
     */
    public final void drawOverlay(Canvas canvas) {
        canvas.drawRect(0.0F, 0.0F, (float) canvas.getWidth(), (float) this.pixelCropRect.top, this.overlayPaint);
        canvas.drawRect(0.0F, (float) this.pixelCropRect.bottom, (float) canvas.getWidth(), (float) canvas.getHeight(), this.overlayPaint);
        canvas.drawRect(0.0F, (float) this.pixelCropRect.top, (float) this.pixelCropRect.left, (float) this.pixelCropRect.bottom, this.overlayPaint);
        canvas.drawRect((float) this.pixelCropRect.right, (float) this.pixelCropRect.top, (float) canvas.getWidth(), (float) this.pixelCropRect.bottom, this.overlayPaint);
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        postInvalidateView();
    }

    /**
     * Lays out the text in the pixel box over an optional gradient or background image and an
     * optional outline, then dims padded parts outside clipRect. Title, Text and ID_CARD boxes
     * resize to fit their text here.
     */
    public final void drawText(Canvas canvas) {
        canvas.save();
        int textBoxWidth = pixelCropRect.right - pixelCropRect.left;
        int textBoxHeight = pixelCropRect.bottom - pixelCropRect.top;

        String drawText = text;
        if (viewMode == ViewMode.Content) {
            //左右布局只截取最大长度，多余的不重绘界面
            // lineHeight calculate
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float scaledLineHeight = fm.descent - fm.ascent;
            //gap 0.1 line height
            scaledLineHeight += scaledLineHeight * 0.1f;
            lineHeight = scaledLineHeight;
            // Number of whole lines that fit, at least 1; e.g. height 100 with a line height of 33
            // gives 3.
            int maxLine = Math.max(1, (int) Math.floor(textBoxHeight / scaledLineHeight));
            StaticLayout layout = buildLayout(textBoxWidth, text, textPaint);
            int lines = layout.getLineCount();
            Log.d("HighlightControlView", "content maxLine "+maxLine+" lines "+lines);
            if (lines > maxLine) {
                // Offset at the right end of the last visible line marks where the text is cut, so
                // overflow lines are not drawn.
                int offset = layout.getOffsetForHorizontal(maxLine - 1, textBoxWidth);
                drawText = text.substring(0, offset);
                Log.d("HighlightControlView", "cropText offset "+offset+" cropText "+drawText);
            }
        } else if (viewMode == ViewMode.ID_CARD) {
            //身份证号，根据内容长度大小调整外框
            // 1、获取长度最长的一行内容
            String[] contents = drawText.split("\n");
            String maxContent = "";
            for (String content : contents) {
                if (content.length() > maxContent.length()) {
                    maxContent = content;
                }
            }
            float maxWidth = textPaint.measureText(maxContent);
            int targetWidth = Math.round(maxWidth);
            if (targetWidth > this.maxWidth) {
                textBoxWidth = this.maxWidth;
                cropRect.right = pixelCropRect.right = pixelCropRect.left + this.maxWidth;
            } else {
                textBoxWidth = targetWidth;
                cropRect.right = pixelCropRect.right = pixelCropRect.left + targetWidth;
            }
        }
        StaticLayout layout = buildLayout(textBoxWidth,drawText,textPaint);
        if (viewMode == ViewMode.Title || viewMode == ViewMode.Text || viewMode == ViewMode.ID_CARD || needsHeightUpdate) {
            // Height becomes the layout height plus 10%, e.g. 200px of lines gives a 220px box;
            // the bottom edge moves while the top stays.
            float cropHeight = layout.getHeight() + layout.getHeight() * 0.1f;
            cropRect.bottom = cropRect.top + cropHeight;
            pixelCropRect.bottom = Math.round(cropRect.bottom);
            needsHeightUpdate = false;
        }
        if (textGradient != null) {
            // A gradient takes precedence over a background bitmap; either fills the padded box.
            LinearGradient gradient = StringUtils.createGradient(pixelCropRect.left, pixelCropRect.top, pixelCropRect.right, pixelCropRect.bottom, textGradient);
            fillPaint.setShader(gradient);
            canvas.drawRect(new RectF(pixelCropRect.left-paddingLeft,pixelCropRect.top-paddingTop,pixelCropRect.right+paddingRight,pixelCropRect.bottom+paddingBottom), fillPaint);
        }else if(backgroundBitmap!=null){
            RectF dstRect = new RectF(pixelCropRect.left-paddingLeft,pixelCropRect.top-paddingTop,pixelCropRect.right+paddingRight,pixelCropRect.bottom+paddingBottom);
            Rect srcRect = new Rect(0,0,backgroundBitmap.getWidth(),backgroundBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap,srcRect,dstRect, fillPaint);
        }
        // StaticLayout draws from the origin, so the canvas is moved to the box's top-left; the
        // outline layout draws first so the filled glyphs cover its inner half.
        canvas.translate(pixelCropRect.left, pixelCropRect.top);
        if (textStrokeWidth > 0) {
            StaticLayout layout2 = buildLayout(textBoxWidth, drawText, strokePaint);
            layout2.draw(canvas);
        }
        layout.draw(canvas);
        canvas.restore();
        //左侧超出
        if (pixelCropRect.left-paddingLeft < clipRect.left) {
            canvas.drawRect(new RectF(pixelCropRect.left-paddingLeft, pixelCropRect.top-paddingTop, clipRect.left, pixelCropRect.bottom+paddingBottom), dimPaint);
        }
        //上侧超出
        if (pixelCropRect.top-paddingTop < clipRect.top) {
            canvas.drawRect(new RectF(pixelCropRect.left-paddingLeft, pixelCropRect.top-paddingTop,pixelCropRect.right+paddingRight, clipRect.top), dimPaint);
        }
        //右侧超出
        if ( pixelCropRect.right+paddingRight > clipRect.right) {
            canvas.drawRect(new RectF(clipRect.right, pixelCropRect.top-paddingTop,pixelCropRect.right+paddingRight, pixelCropRect.bottom+paddingBottom), dimPaint);
        }
        //下侧超出
        if ( pixelCropRect.bottom+paddingBottom > clipRect.bottom) {
            canvas.drawRect(new RectF(pixelCropRect.left-paddingLeft, clipRect.bottom,pixelCropRect.right+paddingRight, (float) pixelCropRect.bottom+paddingBottom), dimPaint);
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        postInvalidateView();
    }

    /**
     * Draws two vertical and two horizontal lines at thirds of the pixel box; integer division can
     * leave the last third a pixel wider.
     */
    public final void drawGrid(Canvas canvas) {
        borderPaint.setStrokeWidth(1);
        int w = (pixelCropRect.right - pixelCropRect.left) / 3;
        int h = (pixelCropRect.bottom - pixelCropRect.top) / 3;
        //竖线
        canvas.drawLine(pixelCropRect.left + w, pixelCropRect.top, pixelCropRect.left + w, pixelCropRect.bottom, borderPaint);
        canvas.drawLine(pixelCropRect.left + w * 2, pixelCropRect.top, pixelCropRect.left + w * 2, pixelCropRect.bottom, borderPaint);

        //横线
        canvas.drawLine(pixelCropRect.left, pixelCropRect.top + h, pixelCropRect.right, pixelCropRect.top + h, borderPaint);
        canvas.drawLine(pixelCropRect.left, pixelCropRect.top + h * 2, pixelCropRect.right, pixelCropRect.top + h * 2, borderPaint);
    }

    /**
     * Redraws only when the mode actually changes.
     */
    public void setModifyMode(ModifyMode mode) {
        if (mode != this.modifyMode) {
            this.modifyMode = mode;
            this.postInvalidateView();
        }
    }
    public RectF getDisplayRect() {
        return displayRect;
    }

    public void setTextPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setTextPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setTextPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public FontLinearGradientBean getTextGradient() {
        return textGradient;
    }

    public void setTextPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * @return 触碰位置标志位：左2 右4 上8 下16（可组合，基础值为1），
     * 触碰移动图标或框内未触碰边时为32（整体移动）
     */
    public int getTouchedHandle(float x, float y) { //点击位置 (交叉点,扩大缩小)
        //移动框
        boolean inVertical2 = y >= moveIconBounds.top - 18 && y < moveIconBounds.bottom + 18f;
        boolean inHorizontal2 = x >= moveIconBounds.left - 18 && x < moveIconBounds.right + 18f;
        // The move icon takes priority over edges and uses the bounds from the last draw.
        if (moveIconVisible && inVertical2 && inHorizontal2) {
            return 32;
        }

        RectF realBox = new RectF(cropRect.left-paddingLeft,cropRect.top-paddingTop,cropRect.right+paddingRight,cropRect.bottom+paddingBottom);
        //裁剪框
        boolean inVertical = y >= realBox.top - 18 && y < realBox.bottom + 18f;
        boolean inHorizontal = x >= realBox.left - 18 && x < realBox.right + 18f;
        int crossedEdge;
        //左
        if (Math.abs(realBox.left - x) < 18f && inVertical && hasSideHandles()) {
            // 3 is the base value 1 with the left bit 2 set.
            crossedEdge = 3;
        } else {
            crossedEdge = 1;
        }

        //右
        if (Math.abs(realBox.right - x) < 18f && inVertical && hasSideHandles()) {
            crossedEdge |= 4;
        }

        //上
        if (Math.abs(realBox.top - y) < 18f && inHorizontal && hasTopHandle()) { //判断触摸点到基准点的距离+触摸点与上下的距离
            crossedEdge |= 8;
        }

        //下
        if (Math.abs(realBox.bottom - y) < 18f && inHorizontal && hasBottomHandle()) {
            crossedEdge |= 0x10;
        }

        // A touch inside the box that hits no edge means a whole-box move.
        if(crossedEdge==1&&realBox.contains((int) x, (int) y))
            crossedEdge = 32;
        return crossedEdge;
    }

    /**
     * 处理关于文字变化的通知
     *
     * @param text 文本
     */
    public void setText(String text) {
        // Empty text becomes a built-in default only in Content and Title modes; other modes keep
        // the empty or null value.
        if (TextUtils.isEmpty(text)) {
            if (viewMode == ViewMode.Content) {
                text = this.view.getResources().getString(R.string.def_content_text); //内容默认填充文字
            }
            if (viewMode == ViewMode.Title) {
                text = this.view.getResources().getString(R.string.def_title_text); //标题默认填充文字
            }
        }
        this.text = text;
        notifyTextChanged();
    }

    public String getHintText() {
        return hintText;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
        // An empty colour falls back to white; a string Color.parseColor cannot read throws
        // IllegalArgumentException.
        textPaint.setColor(TextUtils.isEmpty(textColor) ? Color.WHITE : Color.parseColor(textColor));
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * Sets the maximum text box width used by moveCropBox and the ID_CARD width cap; 0 or less
     * disables the cap in moveCropBox.
     */
    public void setTextWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Minimum box width enforced by moveCropBox for text modes when positive.
     */
    public void setMinTextWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public RectF getContainerRect() {
        return containerRect;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Effective text size is base times textScale, e.g. 20 at scale 1.5 gives 30; the height flag
     * makes the next drawText refit the box.
     */
    public void setBaseTextSize(int baseTextSize) {
        this.baseTextSize = baseTextSize;
        this.needsHeightUpdate = true;
        textPaint.setTextSize(baseTextSize * textScale);
        strokePaint.setTextSize(baseTextSize * textScale);
        notifyTextChanged();
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Unlike setBaseTextSize, this does not flag a height update.
     */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
        textPaint.setTextSize(baseTextSize * textScale);
        strokePaint.setTextSize(baseTextSize * textScale);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
        // An empty colour falls back to black for the outline.
        strokePaint.setColor(TextUtils.isEmpty(strokeColor) ? Color.BLACK : Color.parseColor(strokeColor));
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * The outline layout is drawn only while this width is above 0.
     */
    public void setTextStrokeWidth(int textStrokeWidth) {
        this.textStrokeWidth = textStrokeWidth;
        strokePaint.setStrokeWidth(textStrokeWidth);
    }
}
