package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrivio.lite.R;
import com.dalrivio.lite.fragment.AEPageFragment;

/**
 * The template search of the AE screens: the search field (etSearch) of the activity; a search
 * asks the host to show its search area (Callback.onSearch) and lists the matching templates there.
 */
public class SearchHelper {

    public interface Callback {
        int getContainerViewId();

        void onSearch();
    }

    private final Activity activity;
    private final String dataUrl;
    private final Callback callback;
    private final int mode;
    private EditText searchEdit;
    private Fragment resultFragment;

    /** mode: the template kind (0 music album, 1 video, 2 recording); type is unused (null). */
    public SearchHelper(Activity activity, String dataUrl, String type, Callback callback, int mode) {
        this.activity = activity;
        this.dataUrl = dataUrl;
        this.callback = callback;
        this.mode = mode;
        searchEdit = activity.findViewById(R.id.etSearch);
        if (searchEdit != null) {
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchEdit.setSingleLine(true);
            searchEdit.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            });
        }
    }

    /** Lists the templates matching text in the host's search area; blank text does nothing. */
    public void search(String text) {
        if (TextUtils.isEmpty(text == null ? null : text.trim())) {
            return;
        }
        hideKeyboard();
        callback.onSearch();
        resultFragment = AEPageFragment.newSearchInstance(mode, text.trim(), dataUrl);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(callback.getContainerViewId(), resultFragment).commitAllowingStateLoss();
    }

    /** Clears the field and drops the results. */
    public void hideSearch() {
        if (searchEdit != null) {
            searchEdit.setText("");
        }
        hideKeyboard();
        if (resultFragment != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .remove(resultFragment).commitAllowingStateLoss();
            resultFragment = null;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchEdit != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
