/*
 * Uni-app component that hosts an EditText in which pause markers such as "(0.5s)" can be
 * inserted. Each marker is real text covered by two spans: an ImageSpan that shows a rendered
 * 60×20 dp label in place of the characters, and a ClickableSpan that opens a bottom sheet for
 * picking a new pause length. Picking a value replaces the marker's text and spans in place.
 * JavaScript calls setText, addPauseAudio and getText; getText returns the plain string with the
 * markers included, so the JS side sees each pause as inline "(n.ns)" text.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.StringUtils;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.Locale;

public class CopyWritingEditor extends UniComponent<View> {

    /**
     * Created in initComponentHostView, and every JS method assumes that has already run.
     */
    private EditText inputEditText;

    public CopyWritingEditor(UniSDKInstance instance, AbsVContainer parent, AbsComponentData absComponentData) {
        super(instance, parent, absComponentData);
    }

    public CopyWritingEditor(UniSDKInstance uniSDKInstance, AbsVContainer parent, int ref, AbsComponentData componentData) {
        super(uniSDKInstance, parent, ref, componentData);
    }

    @NonNull
    @Override
    public View initComponentHostView(@NonNull Context context) {
        inputEditText = new EditText(context);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        inputEditText.setHint("请输入文案");
        inputEditText.setTextColor(0xffffffff);
        inputEditText.setHintTextColor(Color.parseColor("#999999"));
        inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        // LinkMovementMethod routes taps to the ClickableSpan on each marker; without it the
        // markers would not respond.
        inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
        return inputEditText;
    }

    @UniJSMethod
    public void setText(String text){
        // Clears spans from the old content first; the new text is plain, so any "(0.5s)" it
        // contains gets no image or click handling.
        inputEditText.getEditableText().clearSpans();
        inputEditText.setText(text);
    }

    @UniJSMethod
    public void addPauseAudio(){
        int selectionStart = inputEditText.getSelectionStart();
        // getSelectionStart returns -1 when the field has no selection, hence the fallback to
        // index 0.
        if (selectionStart < 0){
            //没有光标，默认添加到最前面
            selectionStart = 0;
        }
        Editable editableText = inputEditText.getEditableText();
        SpannableString spannableString = new SpannableString("(0.5s)");
        // Both spans cover the whole marker, and EXCLUSIVE_EXCLUSIVE keeps text typed at either
        // edge outside them.
        spannableString.setSpan(getClickableSpan(),0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(getPauseTimeSpan(0.5f),0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加spannableString
        editableText.insert(selectionStart, spannableString);
        inputEditText.requestFocus();
    }

    @UniJSMethod
    public void getText(UniJSCallback jsCallback){
        if (jsCallback != null){
            jsCallback.invoke(inputEditText.getText().toString());
        }
    }

    /**
     * 创建可点击的ClickableSpan
     */
    private ClickableSpan getClickableSpan(){
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Span positions are looked up at tap time, so they reflect any edits made before
                // the tap.
                Editable editable = inputEditText.getEditableText();
                //spanStart表示当前的span已存在字符串中的起始下标
                int spanStart = editable.getSpanStart(this);
                //spanEnd表示当前的span已存在字符串中的结束下标
                int spanEnd = editable.getSpanEnd(this);
                showPauseAudioDialog(spanStart, spanEnd);
            }
        };
    }

    /**
     * 创建停顿时间的ImageSpan
     */
    private ImageSpan getPauseTimeSpan(float pauseTime){
        // Renders the label layout to a bitmap off-screen: it is measured at exactly 60×20 dp,
        // laid out, then captured through the drawing cache.
        View textView = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.layout_audio_pause, null);
        TextView time_tv = textView.findViewById(R.id.time_tv);
        // Float concatenation gives labels such as 0.5s or 1.0s, unlike the one-decimal format
        // used in the marker text.
        time_tv.setText(pauseTime + "s");
        int w = DensityUtils.dp2px(mUniSDKInstance.getContext(), 60);
        int h = DensityUtils.dp2px(mUniSDKInstance.getContext(), 20);
        textView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textView.buildDrawingCache(false);
        Bitmap bitmap = textView.getDrawingCache(false);
        return new ImageSpan(mUniSDKInstance.getContext(), bitmap);
    }

    /**
     * 替换停顿span
     */
    private void replaceSpan(float pauseTime, int startPos, int endPos){
        // Locale.ROOT keeps the decimal point as a dot, so the marker matches the (n.ns) pattern
        // that showPauseAudioDialog slices; 1.2f gives "(1.2s)".
        String pauseTimeStr = "(" + String.format(Locale.ROOT, "%.1f", pauseTime) + "s)";
        Editable editableText = inputEditText.getEditableText();
        SpannableString spannableString = new SpannableString(pauseTimeStr);
        spannableString.setSpan(getClickableSpan(),0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(getPauseTimeSpan(pauseTime),0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editableText.replace(startPos, endPos, spannableString);
    }

    private void showPauseAudioDialog(int startPos, int endPos) {
        CharSequence text = inputEditText.getEditableText();
        // Returns without showing the dialog when the span's end lies beyond the current text.
        if (endPos > text.length()){
            return;
        }
        String check_txt = text.subSequence(startPos, endPos).toString();
        // Strips the leading "(" and the trailing "s)", so "(1.5s)" gives "1.5".
        String pause_txt = check_txt.substring(1, check_txt.length() - 2);
        float pause_time = StringUtils.parseFloatSafe(pause_txt);
        View view = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_audio_pause_time, null);
        SeekBar volume_bar = view.findViewById(R.id.volume_bar);
        TextView volume_tv = (TextView) view.findViewById(R.id.volume_tv);
        //初始化音量条
        volume_bar.setMax(29);
        // Bar positions 0–29 map to 0.1–3.0 s through (progress + 1) / 10, so a 0.5 s marker
        // starts at position 4.
        int progress = (int) (pause_time * 10 - 1);
        volume_bar.setProgress(progress);
        volume_tv.setText(pause_time + "s");
        volume_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the default locale here, so the decimal separator shown can differ from the
                // one in the marker text.
                volume_tv.setText(String.format("%.1f", (progress + 1) / 10f) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        BottomSheetDialog sheetDialog = new BottomSheetDialog(mUniSDKInstance.getContext(), R.style.NoBorderDialogTheme);
        sheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sheetDialog.setContentView(view);
        View close_iv = view.findViewById(R.id.close_iv);
        // The chosen time is applied only from the close button; closing the sheet any other way
        // leaves the marker unchanged.
        close_iv.setOnClickListener(v -> {
            sheetDialog.dismiss();
            float time = (volume_bar.getProgress() + 1) / 10f;
            replaceSpan(time, startPos, endPos);
        });
        sheetDialog.show();
    }
}
