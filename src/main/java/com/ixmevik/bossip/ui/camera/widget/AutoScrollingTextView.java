/*
 * Scrolls text upward in small steps and paints the characters of two lines, starting at the
 * current scroll line, white. start() launches a Scroller step. computeScroll() applies each
 * frame, and when a step ends it chains the next startScroll() until fewer than two lines remain;
 * it then rewinds to the top and repeats while started. resetTextHeight() and onMeasure() derive
 * line height, line count and characters per line from the measured text, and setTextHighlight()
 * uses these to place the span.
 */
package com.ixmevik.bossip.ui.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScrollingTextView extends AppCompatTextView {

    //每次向下滚动的距离
    private int deltaY;

    /**
     * Measures the text with the same typeface as the view, so its widths and font metrics match
     * what is drawn.
     */
    private Paint highlightPaint;

    //是否正在滚动，是否正在停止
    private boolean isStarted,isStopping;
    //每一行单词数量
    private int lineWordCount;
    //高亮的词数
    private int highlightLength = 45;
    //最后滚动的位置
    private int lastScrollLine;
    //重新计算文字单词高度
    private boolean fontSizeChanged;
    //第一次开始滚动
    private boolean isFirstStart = true;

    /**
     * The plain source text; each highlight is rebuilt from it, so an earlier span is replaced
     * rather than stacked.
     */
    private CharSequence textString;
    /**
     * Pixel height of one line, including the extra 10% line spacing; it converts scrollTotalY
     * into a line index.
     */
    private float textHeight;
    /**
     * Target scroll offset of the step in progress, in pixels.
     */
    private int scrollTotalY;
    //开始滚动的位置
    private int startX,startY,deltaX;
    /**
     * Guards the measurement fields against being recomputed while a scroll step reads them.
     */
    private Object mLock = new Object();

    private Scroller scroller;
    private float textTotalWidth;
    /**
     * Average width of one character, so characters per line is the view width divided by this.
     */
    private float textWidthUnit;
    /**
     * Estimated wrapped line count, e.g. 3000 px of text in a 600 px view gives 5.
     */
    private double line;
    /**
     * Step duration in ms is 210 - speed*40, so the default 2 gives 130 ms per step.
     */
    private int speed = 2;

    public AutoScrollingTextView(Context context) {
        super(context);
        init();
    }

    public AutoScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        highlightPaint = new Paint();

        highlightPaint.setLetterSpacing(0.1f);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/siyuanzhenheidengkuanbanMedium.ttf");
        highlightPaint.setTypeface(typeface);
        setTypeface(typeface);
        setMovementMethod(new ScrollingMovementMethod());

        //获取文字
        textString = this.getText();
        //记录文字的高度
        resetTextHeight();
    }

    /**
     * Re-measures the text. When the font size changed mid-scroll, it re-derives the current line
     * from the pixel offset using the new line height.
     */
    private void resetTextHeight() {
        synchronized (mLock) {
            highlightPaint.setTextSize(getTextSize());
            textTotalWidth = highlightPaint.measureText(textString.toString());
            textWidthUnit = textTotalWidth / textString.length();

            Paint.FontMetrics textFontMetrics = highlightPaint.getFontMetrics();
            float h = textFontMetrics.descent - textFontMetrics.ascent;
            //增加0.1的行间距
            textHeight = h + 0.1f*h;
            Log.d("onMeasure", "textHeight = " + textHeight + " h = " + h);
            //调整到上一次滚动的(或许可能不准确）
            if(scrollTotalY > 0 && fontSizeChanged){
                lastScrollLine = (int) Math.floor(scrollTotalY/textHeight);
                fontSizeChanged = false;
            }

            int measuredWidth = getMeasuredWidth();
            if(measuredWidth > 0){
                //行数，每行单词数量，要高亮的词数
                line = Math.ceil(textTotalWidth / measuredWidth);
                // With a 600 px width and 30 px per character, this gives 20 characters per line
                // and a 40-character highlight.
                lineWordCount = (int) (measuredWidth / textWidthUnit);
                highlightLength = lineWordCount*2;
                Log.d("onMeasure", "line = " + line);
            }
        }
    }

    /**
     * Loads new text, re-measures it, highlights from the first line and rewinds the scroll.
     */
    public void setCusText(int id){
        textString = getResources().getString(id);
        resetTextHeight();

        lastScrollLine = 0;
        setTextHighlight();
        //重置位置
        scrollTo(0,0);
        postInvalidate();
    }

    private void setTextHighlight() {
        //高亮显示前面的部分词语
        int end = textString.length();
        int start = lastScrollLine* lineWordCount;
        int lineEnd = start+highlightLength;

        if(start < end) {
            if(lineEnd > end){
                lineEnd = end;
            }
            Spannable span = new SpannableString(textString);
            span.setSpan(new ForegroundColorSpan(Color.WHITE), start, lineEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(span);
        }
    }

    public void setSpeed(int i){
        speed = i;
    }

    /**
     * Width is known only after measuring, so the per-line figures are recomputed here, and the
     * first measure also applies the initial highlight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        line = Math.ceil(textTotalWidth / measuredWidth);
        lineWordCount = (int) (measuredWidth / textWidthUnit);
        highlightLength = lineWordCount*2;
        Log.d("onMeasure", "line = " + line);

        if (isFirstStart) {
            isFirstStart = false;
            setTextHighlight();
        }

    }

    private void startScroll() {
        synchronized (mLock) {
            deltaX = 0;
            startX = this.getScrollX();
            // The first step after a reset moves 1 px, and later steps move 4 px.
            deltaY = scrollTotalY==0 ? 1 : 4;
            startY =  this.getScrollY();

            scroller.startScroll(startX, startY, deltaX, deltaY, 210-speed*40);

            scrollTotalY = this.getScrollY() + deltaY;
            setTextHighlight();
            lastScrollLine = (int) Math.floor(scrollTotalY/textHeight);
            //刷新
            invalidate();
        }
    }

    /**
     * Runs on each redraw; the Scroller only reports positions, so this method moves the view and
     * requests the next frame.
     */
    @Override
    public void computeScroll() {

        // 先判断scroller滚动是否完成
        if (scroller.computeScrollOffset()) {
            // 获取Scroller此刻滚动的位置
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            scrollTo(currX, currY);
            postInvalidate();
        } else {
            // 剩余不足两行或未在滚动时，回到开头
            if( line-lastScrollLine < 2 || !isStarted){
                // After stop(), isStarted is false but isStopping is set, so the view rewinds once
                // when the current step ends and no new step begins.
                if (isStarted || isStopping) {
                    isStopping = false;
                    scrollTo(0,0);
                    postInvalidate();
                    lastScrollLine = 0;
                    scrollTotalY = 0;
                    if (isStarted) {
                        startScroll();
                    }
                }
                return;
            }

            // More than two lines remain, so the next 4 px step is queued straight away.
            startScroll();
        }

    }

    /**
     * Flags the size change so resetTextHeight() maps the existing scroll offset onto the new line
     * height.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        fontSizeChanged = true;
        resetTextHeight();
    }

    public void start(){
        scrollTotalY = 0;
        lastScrollLine = 0;
        scrollTo(0,0);
        isStarted = true;
        startScroll();
    }

    /**
     * Only sets flags; the step in progress finishes before computeScroll() rewinds.
     */
    public void stop(){
        isStopping = true;
        isStarted = false;
    }
}
