/*
 * Hosts the speed editor as two child fragments, one for constant speed and one for a speed curve,
 * chosen by radio buttons and swapped into the same container. setMediaObject snapshots the clip's
 * starting speed, hold-pitch flag and curve so that cancel or back can restore them. setListener
 * supplies the callbacks that the children and the confirm button report to. Confirm sends the
 * normal child's speed, or applies the curve child's curve to the scene or collage and then calls
 * onSure; cancel and back open a confirmation dialog instead. Both setters must run before
 * onCreateView for the first child to get these values.
 */
package com.dalrivio.publik.fragment.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.speed.callback.ISpeedCurve;
import com.dalrivio.publik.fragment.speed.callback.ISpeedNormal;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.CurveInfo;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.SysAlertDialog;

@SuppressWarnings("unused")
public class SpeedGroupFragment extends BaseFragment {
    public ISpeedNormal normalCallback;
    public ISpeedCurve curveCallback;
    public SpeedFragment normalFragment;
    public SpeedCurveFragment curveFragment;
    public RadioButton normalRadio;
    public RadioButton curveRadio;
    public float speed;  //存储初始加速
    public boolean holdPitch;
    /**
     * Null when the clip's tag is not a VideoOb; onAlertSure uses this to choose which starting
     * state to restore.
     */
    public CurveInfo curveInfo;
    public IVideoEditorHandler editorHandler;
    public boolean bottomMenuHidden = false; // 是否隐藏底部菜单

    public static SpeedGroupFragment newInstance() {
        Bundle args = new Bundle();

        SpeedGroupFragment fragment = new SpeedGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final CurveInfo extractCurveInfo(MediaObject mediaObject) {
        Object tag = mediaObject.getTag();
        return tag instanceof VideoOb ? ((VideoOb) tag).getCurveInfo() : null;
    }

    /**
     * Runs when the user confirms discarding changes. A clip that started with a curve gets that
     * curve reapplied and onSure called; otherwise the starting speed and hold-pitch flag are sent
     * through onSpeedChanging. If the needed callback is null, the dialog is only dismissed.
     */
    private void onAlertSure(DialogInterface dialogInterface, int arg1) {
        dialogInterface.dismiss();
        if (curveInfo != null) {
            if (curveCallback != null) {
                applyCurveInfo(curveInfo);
                curveCallback.onSure();
            }
        } else {
            if (normalCallback != null)
                normalCallback.onSpeedChanging(speed, holdPitch);
        }
    }

    /**
     * Passed to the curve child as its callback. True hides the bottom menu, the radio group and
     * the divider line; false shows the radio group again and restores the menu and line according
     * to bottomMenuHidden.
     */
    public final void updateMenuVisibility(boolean overlay) {
        if (overlay) {
            $(R.id.rlBottomMenu).setVisibility(View.GONE);
            $(R.id.rgSpeed).setVisibility(View.GONE);
            $(R.id.line).setVisibility(View.GONE);
        } else {
            // 根据 bottomMenuHidden 决定是否显示底部菜单
            if (bottomMenuHidden) {
                $(R.id.rlBottomMenu).setVisibility(View.GONE);
                $(R.id.line).setVisibility(View.GONE);
            } else {
                $(R.id.rlBottomMenu).setVisibility(View.VISIBLE);
                $(R.id.line).setVisibility(View.VISIBLE);
            }
            $(R.id.rgSpeed).setVisibility(View.VISIBLE);
        }
    }

    public final void showCurveFragment() {
        // The child is created once and reused across tab switches, but its callbacks are set
        // again on every switch.
        if (curveFragment == null) {
            curveFragment = SpeedCurveFragment.newInstance();
        }
        curveFragment.setSpeedCurveCallback(curveCallback);
        curveFragment.setCurveCallback(this::updateMenuVisibility);
        switchFragment(R.id.fragmentChild, curveFragment);
    }

    public final void showNormalFragment() {
        if (normalFragment == null) {
            normalFragment = SpeedFragment.newInstance();
        }
        // Every switch to this tab resets the child to the starting speed and pitch from
        // setMediaObject, so an unconfirmed slider value is not kept across switches.
        normalFragment.applySpeed(speed, holdPitch);
        normalFragment.setSpeedCallback(normalCallback);
        switchFragment(R.id.fragmentChild, normalFragment);
    }

    public final void applyCurveInfo(CurveInfo info) {
        // Requires curveCallback to be non-null. With a scene, the curve goes on its first media
        // object, so the list must not be empty. Without one, the collage's media object gets the
        // curve, updateSpeed is called on the collage, and the collage is pushed to the editor.
        Scene scene = curveCallback.getScene();
        if (scene != null) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            SpeedCurveFragment.applyCurveInfo(mediaObject, info);
            editorHandler.getEditorVideo().updateScene(scene);
        } else {
            CollageInfo collageInfo = curveCallback.getCollageInfo();
            MediaObject mediaObject = collageInfo.getMediaObject();
            SpeedCurveFragment.applyCurveInfo(mediaObject, info);
            collageInfo.updateSpeed();
            CollageManager.updateCollage(editorHandler.getEditorVideo(), collageInfo);
        }
    }

    /**
     * 设置是否隐藏底部菜单
     */
    public void setLiteMode(boolean hidden) {
        // Read in onCreateView and updateMenuVisibility, so it must be set before the view is
        // created for the initial menu state to match.
        this.bottomMenuHidden = hidden;
    }

    public void setListener(ISpeedNormal normalCallback, ISpeedCurve curveCallback) {
        this.normalCallback = normalCallback;
        this.curveCallback = curveCallback;
    }

    public void setMediaObject(MediaObject mediaObject) {
        speed = mediaObject.getSpeed();
        holdPitch = mediaObject.getSpeedHoldPitch();
        curveInfo = extractCurveInfo(mediaObject);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public int onBackPressed() {
        // When the curve tab is active and the curve child reports that it handled back
        // (non-zero), -1 is returned and no dialog opens; otherwise the discard dialog is shown.
        if (curveRadio != null && curveRadio.isChecked()) {
            if (curveFragment != null && curveFragment.onBackPressed() != 0) {
                return -1;
            }
        }
        onShowAlert();
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_speed_group, container, false);
        normalRadio = (RadioButton) $(R.id.rbSpeedNormal);
        normalRadio.setOnClickListener((v) -> showNormalFragment());
        curveRadio = (RadioButton) $(R.id.rbSpeedCurve);
        curveRadio.setOnClickListener((v) -> showCurveFragment());
        // The first child shown follows whichever radio button is checked in the inflated layout.
        if (normalRadio.isChecked()) {
            showNormalFragment();
        } else {
            showCurveFragment();
        }
        // 初始化时根据 bottomMenuHidden 设置底部菜单的可见性
        $(R.id.rlBottomMenu).setVisibility(bottomMenuHidden ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The children are dropped with the view, so a recreated view gets new instances.
        normalFragment = null;
        curveFragment = null;
    }

    public void onShowAlert() {
        // The dialog's cancel button leaves everything unchanged; only its confirm button runs
        // onAlertSure.
        SysAlertDialog.showAlertMessage(activity, activity.getString(R.string.dialog_tips),
                activity.getString(R.string.cancel_all_changed), activity.getString(R.string.cancel),
                (dialog1, which) -> {
                }, activity.getString(R.string.sure), this::onAlertSure,
                false, null).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.preview_speed));
        $(R.id.ivCancel).setOnClickListener((v) -> onShowAlert());
        $(R.id.ivSure).setOnClickListener((v) -> {
            // normalFragment is read without a null check; it exists whenever the normal tab is
            // checked, because onCreateView or the radio click showed it.
            if (normalRadio.isChecked()) {
                if (normalCallback != null)
                    normalCallback.onSpeedSure(normalFragment.getCurrentSpeed(), normalFragment.isHoldPitchOff());
            } else {
                if (curveCallback != null) {
                    if (curveFragment != null) {
                        // The curve is applied only if the curve child was created, but onSure is
                        // called either way.
                        applyCurveInfo(curveFragment.getCurrentCurveInfo());
                    }
                    curveCallback.onSure();
                }
            }
        });
    }
}
