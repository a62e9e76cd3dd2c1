/*
 * Shows an input panel over an activity and treats the soft keyboard closing as a confirm action.
 * onShow finds the panel views, registers a global-layout listener on the content view and opens
 * the keyboard. When the listener reports the keyboard going from shown to hidden while still
 * registered, onSure reads the text, hides the panel and passes the text to the Callback. onShow
 * must run before hide, and setCallback before the keyboard closes, because both use those fields
 * without null checks.
 */
package com.pelvovik.utils.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelvovik.R;
import com.pelvovik.listener.OnInputGlobalLayoutListener;
import com.alvaza.base.lib.utils.InputUtls;

public class AudioTipInputHelper {

    private ViewGroup mViewStub;
    private EditText mEditText;
    private View mTreeView;

    /**
     * True only from the point onShow registers the layout listener until removeInputListener
     * clears it. A keyboard event arriving after hide therefore does not post onSure.
     */
    private boolean bRegisterKeyBoard = false;
    /**
     * Keyboard visibility from the previous layout callback, used to detect the shown-to-hidden
     * edge.
     */
    private boolean bLast;

    private static final String TAG = "AudioTipInputHelper";
    private OnInputGlobalLayoutListener layoutListener;
    private Callback mCallback;

    private Handler mHandler;

    /**
     * Posted through mHandler, so onSure runs on a later message-loop turn instead of inside the
     * layout callback.
     */
    private Runnable postSure = () -> AudioTipInputHelper.this.onSure();

    public AudioTipInputHelper() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void onSure() {
        String str = mEditText.getText().toString();
        // hide runs before the callback, so the listener is already removed and the flag cleared
        // when onSure reaches the caller.
        hide();
        mCallback.onSure(str);
    }

    private void removeInputListener() {
        // The null checks make a second call do nothing except clear the flag.
        if (mTreeView != null && layoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener.resetUI();
            layoutListener = null;
        }
        bRegisterKeyBoard = false;
    }

    public void hide() {
        removeInputListener();
        mViewStub.setVisibility(View.GONE);
    }

    public void onShow(Activity activity) {
        mViewStub = activity.findViewById(R.id.vbAudioTip);
        mViewStub.setVisibility(View.VISIBLE);
        mTreeView = activity.findViewById(android.R.id.content);

        mEditText = mViewStub.findViewById(R.id.subtitle_et);
        // The save button only hides the keyboard. The confirm then comes from the layout listener
        // seeing the keyboard close.
        activity.findViewById(R.id.subtitle_save).setOnClickListener(view -> InputUtls.hideKeyboard(mEditText));
        activity.findViewById(R.id.ivClear).setOnClickListener(view -> mEditText.setText(""));

        // Tells the layout listener whether the window is fullscreen.
        boolean bFullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutListener = new OnInputGlobalLayoutListener(mTreeView, mViewStub, activity.findViewById(R.id.thelocation), bFullscreen, bShow -> {
            // Fires only on the edge from shown to hidden, and only while the listener is
            // registered.
            if (!bShow && bLast && bRegisterKeyBoard) {
                mHandler.post(postSure);
            }
            bLast = bShow;
        });

        mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        bRegisterKeyBoard = true;
        // Posted, so the keyboard is requested after the panel has been laid out.
        mViewStub.post(() -> InputUtls.showInput(mEditText));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onSure(String text);
    }
    
}
