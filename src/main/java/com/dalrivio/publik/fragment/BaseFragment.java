/*
 * Base class for the editor's fragments. It reads common launch arguments, tracks whether the
 * fragment is in an active lifecycle state, swaps child fragments inside a container, and sizes
 * the timeline scale views against the scroll view that holds them. Subclasses inflate their
 * layout into rootView themselves, and the $ and findView lookups, showFragment and
 * setViewVisibility all depend on it being set. onAttach picks up optional host callbacks.
 * setupThumbLines uses thumbViewCallBack to size the thumbnail line when the host supplies
 * measurements.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.IThumbViewCallBack;
import com.dalrivio.publik.model.ITimeLine;
import com.dalrivio.publik.ui.PopViewUtil;
import com.dalrivio.publik.ui.edit.OSDThumbNailLines;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.List;

public class BaseFragment extends Fragment {
    public Context activity;
    public String tag = "baseFragment";

    /**
     * Captured once at construction from toString(); AudioVolumeFragment uses it as its log tag.
     */
    public String instanceName = toString();

    /**
     * Set to true by onCreate, onCreateView, onStart and onResume, and to false by onPause,
     * onStop, onDestroyView and onDestroy, so it stays false between a pause and the next resume.
     */
    public boolean isActive = false;
    public View rootView;

    public boolean smallFunction = false;
    public boolean goneBottomMenu;
    public int functionType;
    /**
     * The child last shown through showFragment or switchFragment; it is hidden when the next one
     * is shown.
     */
    public Fragment currentFragment;
    public IMainBarCallBack mainBarCallBack;
    public IThumbViewCallBack thumbViewCallBack;
    public boolean pending = false;

    /**
     * 滚动到居中
     *
     * @param: [checkIndex, recyclerView]
     * @return: void
     */
    public static void scrollToCenter(int checkIndex, RecyclerView recyclerView) {
        // Adds half the visible span (or subtracts it when the target lies above the visible
        // range) so the target lands near the middle. For example, with
        // positions 10..16 visible and checkIndex 20, it scrolls to 23. Other layout managers get
        // the index unchanged.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // A target already inside the visible range also moves forward. For example, with
            // positions 10..16 visible, index 12 becomes 15.
            checkIndex = checkIndex + (checkIndex < firstVisibleItemPosition ? -1 : 1) * ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);
        }
        // The result is clamped to the adapter's range, so 23 with 20 items scrolls to 19, and an
        // empty adapter gives position 0.
        layoutManager.scrollToPosition(Math.max(0, Math.min(checkIndex, layoutManager.getItemCount() - 1)));
    }

    /**
     * Returns null until rootView has been set, the same as findView.
     */
    public <T extends View> T $(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    public <T extends View> T findView(int resId) {
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    /**
     * A zero container id or a null fragment is ignored. commitAllowingStateLoss lets the replace
     * run even after state is saved, but the change can then be lost when that state is restored.
     */
    public void changeFragment(int resId, Fragment fragment) {
        if (resId != 0 && fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(resId, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * OSD横线刻度
     *
     * @param lines    ThumbNailLines
     * @param duration 时长
     * @param view     TimelineHorizontalScrollView
     */
    public final void setupOSDLines(int halfOfParent, OSDThumbNailLines lines, int duration, TimelineHorizontalScrollView view) {
        view.setHalfParentWidth(halfOfParent);
        int[] size = lines.getOSDSize(duration, halfOfParent);
        // For example, halfOfParent 500, a measured scale width of 1000 and padding 10 give a
        // container 1020 wide with a left margin of 490 and a right margin of 490 plus dp_73. The
        // scroll view is told the unpadded width of 1000.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size[0] + lines.getpadding() * 2, size[1]);
        lp.setMargins(halfOfParent - lines.getpadding(), 0, halfOfParent - lines.getpadding() + (int) getResources
                ().getDimension(R.dimen.dp_73), 0);
        view.setLineWidth(size[0]);
        view.setDuration(duration);
        lines.setLayoutParams(lp);
        // Connects the scale to the player only when the host activity implements IPlayerCallBack.
        if (getActivity() instanceof IPlayerCallBack) {
            lines.setCallBack((IPlayerCallBack) getActivity());
        }

    }

    /**
     * Hides the previous child, then shows the new one, each step in its own transaction; a
     * fragment that is not yet added first goes through a remove transaction and is then added.
     * The container must exist under rootView, because it is made visible and animated directly.
     * With visibility true it slides in from the bottom when isSmallAnim is set, otherwise from
     * the right.
     */
    public void showFragment(int resId, Fragment fragment, boolean isSmallAnim, boolean visibility) {
        if (fragment == null) {
            return;
        }
        Animation transAnimation;
        if (currentFragment != null) {
            getChildFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().add(resId, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        $(resId).setVisibility(View.VISIBLE);
        if (visibility) {
            if (isSmallAnim) {
                transAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
            } else {
                transAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_from_right);

            }
            $(resId).startAnimation(transAnimation);
        }
        currentFragment = fragment;
    }

    /**
     * Does the same hide-then-add-or-show switch as showFragment, but leaves the container's
     * visibility alone and does not animate it.
     */
    public void switchFragment(int resId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (currentFragment != null) {
            fm.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(resId, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * Only the list size matters; currentPosition is never read.
     */
    public boolean isNotEmpty(List<?> mList, int currentPosition) {
        return mList.size() > 0;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both callbacks are optional. mainBarCallBack comes from the attach context and
        // thumbViewCallBack from getActivity().
        if (context instanceof IMainBarCallBack) {
            mainBarCallBack = (IMainBarCallBack) context;
        }
        if (getActivity() instanceof IThumbViewCallBack) {
            this.thumbViewCallBack = (IThumbViewCallBack) getActivity();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        isActive = true;

        Bundle arguments = getArguments();
        // Without arguments, the fields get the same defaults as for absent keys: false, false and
        // 0.
        if (arguments != null) {
            smallFunction = arguments.getBoolean("Small_function", false);
            goneBottomMenu = arguments.getBoolean("param_gone_bottom_menu", false);
            functionType = arguments.getInt("TYPE_function", 0);
        } else {
            smallFunction = false;
            goneBottomMenu = false;
            functionType = 0;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isActive = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        isActive = false;
        // Dismisses through PopViewUtil before the view is torn down.
        PopViewUtil.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }


    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        isActive = false;
        super.onStop();
    }


    /**
     * Empty hook for subclasses.
     */
    public void recycle() {

    }


    /**
     * Does nothing once getContext() returns null, that is, after the fragment is detached.
     */
    public void onToast(int ResId) {
        if (getContext() != null) {

            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
            toast.setText(getContext().getString(ResId));
            toast.show();
        }
    }


    /**
     * Default back handling for subclasses to override; AudioVolumeFragment returns -1 instead.
     */
    public int onBackPressed() {
        return 0;
    }


    public GridLayoutManager createGridLayoutManager(int count) {
        return new GridLayoutManager(getContext(), count);
    }

    /**
     * Items are laid out in normal order, not reversed.
     */
    public LinearLayoutManager createLinearLayoutManager(int innerOrientation) {
        return new LinearLayoutManager(getContext(), innerOrientation, false);
    }

    /**
     * thumbNail刻度
     *
     * @param lines    ThumbNailLines
     * @param duration 时长
     * @param view     TimelineHorizontalScrollView
     */
    public final void setupThumbLines(int halfOfParent, ThumbNailLines lines, int duration, TimelineHorizontalScrollView view) {
        view.setHalfParentWidth(halfOfParent);
        ViewGroup.MarginLayoutParams lp;
        int[] size;
        // When the host supplies measurements, the line spans recyclerSize[0] minus
        // recyclerSize[2] and recyclerSize[3], plus one selected-bitmap width on each side. For
        // example, {1200, 80, 100, 100} with a bitmap 20 wide gives a width of 1040 and margins of
        // 80 on both sides. Otherwise the line measures itself and is centred, with margins of
        // halfOfParent minus the bitmap width.
        if (thumbViewCallBack != null) {
            int[] recyclerSize = thumbViewCallBack.getRecyclerSize();
            if (recyclerSize != null) {
                int mWidth = recyclerSize[0] - recyclerSize[2] - recyclerSize[3] + lines.getSelectedBmpWidth() * 2;
                size = new int[]{mWidth, recyclerSize[1]};
                lines.updateSize(duration, size);
                lp = new LinearLayout.LayoutParams(mWidth, size[1]);
                lp.setMargins(recyclerSize[2] - lines.getSelectedBmpWidth(), 0, recyclerSize[3] - lines.getSelectedBmpWidth(), 0);
            } else {
                size = lines.measureSize(duration, halfOfParent);
                lp = new LinearLayout.LayoutParams(size[0], size[1]);
                halfOfParent = halfOfParent - lines.getSelectedBmpWidth();
                lp.setMargins(halfOfParent, 0, halfOfParent, 0);

            }
        } else {
            size = lines.measureSize(duration, halfOfParent);
            lp = new LinearLayout.LayoutParams(size[0], size[1]);
            halfOfParent = halfOfParent - lines.getSelectedBmpWidth();
            lp.setMargins(halfOfParent, 0, halfOfParent, 0);

        }
        // The scroll view gets the width without the two bitmap widths, which is 1000 in the
        // example above.
        view.setLineWidth(size[0] - lines.getSelectedBmpWidth() * 2);
        view.setDuration(duration);
        lines.setLayoutParams(lp);
        if (getActivity() instanceof IPlayerCallBack) {
            lines.setCallBack((IPlayerCallBack) getActivity());
        }
    }

    public int getLinePosition(int defaultValue, ITimeLine effectTimeLine) {
        int value;
        if (effectTimeLine != null) {
            value = effectTimeLine.getStart() + 20;

        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Shows the view, or hides it with GONE, without animation.
     */
    public void setViewVisibility(int resId, boolean videoVisibility) {
        setViewVisibility(resId, videoVisibility ? View.VISIBLE : View.GONE, 0);
    }

    public void removeChildFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * A missing view is ignored. Any running animation is cleared first, and the new animation is
     * set only when animResId is positive and the visibility actually changes.
     */
    public void setViewVisibility(int resId, int visibility, int animResId) {
        View view = $(resId);
        if (view != null) {
            view.clearAnimation();
            if (animResId > 0 && view.getVisibility() != visibility) {
                view.setAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
            }
            view.setVisibility(visibility);
        }
    }

    public void onToast(String s) {
        if (getContext() != null) {

            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
            toast.setText(s);
            toast.show();
        }
    }
}
