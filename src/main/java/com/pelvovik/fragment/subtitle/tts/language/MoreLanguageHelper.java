/*
 * Keeps every language plus a filtered copy. The adapter shows the copy, and a tap maps back to
 * the position in the full list. init must run once after construction: it hides the text options,
 * wires the close button, the adapter and the search watcher, and adds a global-layout listener
 * that watches the keyboard. removeInputListener detaches that listener, and onBackPressed hides
 * the keyboard and shows the text options again.
 */
package com.pelvovik.fragment.subtitle.tts.language;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The "more languages" list of the recognition panels: every language the server offers, a
 * search field that narrows the list by name, and the current language marked. A tap picks the
 * language and closes the list; while the list is open the panel's text options are hidden.
 */
public class MoreLanguageHelper {
    /**
     * Copied once at construction and never changed afterwards. The positions reported to onItem
     * index into this list.
     */
    private final List<ISortApi> mList = new ArrayList<>();
    /**
     * The rows on screen, rebuilt by each filter, in the order of mList.
     */
    private final List<ISortApi> mShown = new ArrayList<>();
    private final EditText mEtSearch;
    private final RecyclerView mRvLanguage;
    private View mRoot;
    private View mLlText;
    private MoreCallback mCallback;
    /**
     * Kept so the same instance can be removed later.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mInputListener;
    /**
     * The keyboard state from the previous layout pass, used to catch the change from shown to
     * hidden.
     */
    private boolean mKeyboardShown = false;

    public MoreLanguageHelper(View layout, List<ISortApi> list) {
        if (list != null) {
            mList.addAll(list);
        }
        mEtSearch = layout.findViewById(R.id.et_language_search);
        mRvLanguage = layout.findViewById(R.id.rv_language);
    }

    public void init(View root, View llText, MoreCallback callback) {
        mRoot = root;
        mLlText = llText;
        mCallback = callback;
        if (mLlText != null) {
            mLlText.setVisibility(View.GONE);
        }
        View close = root.findViewById(R.id.iv_language_close);
        if (close != null) {
            // The close button, every tap on a row and each bind go through mCallback, so init
            // needs a non-null callback.
            close.setOnClickListener(v -> mCallback.cancel());
        }
        mRvLanguage.setLayoutManager(new LinearLayoutManager(root.getContext()));
        mRvLanguage.setAdapter(new LanguageAdapter());
        // The field is cleared before the watcher is added, so the clearing does not trigger a
        // filter. filter(null) then shows every language.
        mEtSearch.setText(null);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter(null);
        // When the keyboard goes down, the search field gives up its focus.
        mInputListener = () -> {
            Rect rect = new Rect();
            mRoot.getWindowVisibleDisplayFrame(rect);
            int height = mRoot.getRootView().getHeight();
            // The keyboard counts as shown when more than a quarter of the root height lies below
            // the visible frame. For example, with a height of 2000 and rect.bottom of 1400, 600 >
            // 500, so it is shown.
            boolean shown = height > 0 && height - rect.bottom > height / 4;
            // Focus is cleared only when the keyboard changes from shown to hidden, not on every
            // layout pass.
            if (mKeyboardShown && !shown) {
                mEtSearch.clearFocus();
            }
            mKeyboardShown = shown;
        };
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mInputListener);
    }

    /** Languages whose name (or English name) holds the text; all of them for no text. */
    private void filter(String text) {
        mShown.clear();
        // Matching is case-insensitive, with the root locale, on the trimmed text: "Fr " becomes
        // "fr". Text made only of spaces shows every language.
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (ISortApi item : mList) {
            if (key.isEmpty() || contains(item.getName(), key) || contains(item.getNameEn(), key)) {
                mShown.add(item);
            }
        }
        // This guard covers the adapter not being attached.
        if (mRvLanguage.getAdapter() != null) {
            mRvLanguage.getAdapter().notifyDataSetChanged();
        }
    }

    private static boolean contains(String name, String key) {
        // A null name never matches.
        return name != null && name.toLowerCase(Locale.ROOT).contains(key);
    }

    /** The list closes: the keyboard goes down and the text options come back. */
    public void onBackPressed() {
        // The keyboard is hidden through the search field's window token.
        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
        if (mLlText != null) {
            mLlText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mInputListener is nulled after removal, so a second call does nothing.
     */
    public void removeInputListener() {
        if (mRoot != null && mInputListener != null) {
            mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mInputListener);
            mInputListener = null;
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setBackgroundResource(R.drawable.vemultitrack_novice_tab_bg);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ISortApi item = mShown.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(item.getName());
            // The current language is asked for on each bind, so the marked row follows the host's
            // choice.
            ISortApi current = mCallback.getCurrent();
            tv.setSelected(current != null && TextUtils.equals(current.getId(), item.getId()));
            tv.setOnClickListener(v -> {
                int index = holder.getBindingAdapterPosition();
                // The index is checked against the filtered list, which may have changed since the
                // row was bound.
                if (index >= 0 && index < mShown.size()) {
                    // onItem gets the position in the full list, not the row. For example, if a
                    // search leaves the third language on row 0, onItem receives 2. The list then
                    // closes.
                    mCallback.onItem(mList.indexOf(mShown.get(index)), mShown.get(index));
                    mCallback.cancel();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }
}
