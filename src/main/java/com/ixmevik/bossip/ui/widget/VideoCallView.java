/*
 * Runs an audio or video call inside a uni-app page, built on the TRTC SDK. The page calls
 * enterRoom, which lays out the audio or video controls. It then either joins the room at once or
 * shows a permission dialog and asks the Activity for the missing permissions, joining from
 * onRequestPermissionsResult once all are granted. In the room, the listener tracks which remote
 * users have a stream and, on video calls, moves the local preview between the main view and the
 * small slot. Stream changes and button taps are reported to the page as "onCallBack" events
 * carrying an action code, and the page answers through the other JS methods until exitRoom or
 * Activity destruction tears the SDK down.
 */
package com.ixmevik.bossip.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.GsonUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCallView extends UniComponent<View> implements View.OnClickListener {

    /**
     * Obtained from mTRTCCloud in enterLiveRoom; switchCamera and audioRoute dereference it, so
     * they only work after the room has been entered.
     */
    private TXDeviceManager mTXDeviceManager;
    // UI 控件
    private View mLayoutLoading;
    /**
     * Page callback from enterRoom: invoked with true when the room is entered, and with false
     * when the permission dialog is dismissed while isAllGranted is false.
     */
    private UniJSCallback mCallback;
    private int mRoomId;
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;
    /**
     * Ids of remote users whose stream is currently available, in arrival order and without
     * duplicates; index i is shown in slot i of mRemoteViewList.
     */
    private List<String> mRemoteUidList;
    /**
     * Small video slots; initComponentHostView adds exactly one, so only the first id in
     * mRemoteUidList is ever rendered.
     */
    private List<TXCloudVideoView> mRemoteViewList;
    /**
     * Main view: holds the local preview until a remote user is shown, then that user's video
     * while the preview moves to the slot.
     */
    private TXCloudVideoView mTXCVVLocalPreviewView;
    private TRTCCloud mTRTCCloud;
    /**
     * Camera choice reused every time the local preview is restarted; updated by switchCamera.
     */
    private boolean mIsFrontCamera = true;

    /**
     * Joins the room with the credentials stored by enterRoom, called either directly from there
     * or from onPermissionGranted. A video call (type 2) starts the local preview in the main
     * view; any other type turns on volume evaluation every 2000 ms instead. The callback reports
     * true before the SDK is even set up.
     */
    private void enterLiveRoom() {
        if (mCallback != null) {
            mCallback.invoke(true);
        }
        mTRTCCloud = TRTCCloud.sharedInstance(getContext().getApplicationContext());

        // The listener is attached before enterRoom so that the stream callbacks of this session
        // reach it.
        mTRTCCloud.setListener(listener);
        mTXDeviceManager = mTRTCCloud.getDeviceManager();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.roomId = mRoomId;
        params.userSig = mUserSig;
        if (mCallType == 2) {
            mMeVideoView = mTXCVVLocalPreviewView;
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mMeVideoView);
        } else {
            mTRTCCloud.enableAudioVolumeEvaluation(2000, true);
        }
        mTRTCCloud.startLocalAudio(1);
        //进入房间
        mTRTCCloud.enterRoom(params, mCallType == 2 ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // Both mute buttons start selected because selected means "on" in muteAudio and muteVideo;
        // the audio route starts on the earpiece, which also deselects both route buttons.
        mButtonMuteVideo.setSelected(true);
        mButtonMuteAudio.setSelected(true);
        audioRoute(true);
    }

    /**
     * Only the two availability callbacks do work; the others just defer to the base class.
     */
    private TRTCCloudListener listener = new TRTCCloudListener() {

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            super.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onEnterRoom(long l) {
            super.onEnterRoom(l);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

            // Ignored on audio calls (type 1). Repeated notifications for a state already recorded
            // return early, so no event is fired for them.
            if (mCallType == 1) {
                return;
            }

            int ix = mRemoteUidList.indexOf(userId);
            if (available) {
                if (ix != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                refreshRemoteVideoViews();
                // Once a remote video is showing, the avatar and nickname layout is hidden; it is
                // shown again when that video goes away.
                mLayoutUser.setVisibility(View.GONE);
            } else {
                if (ix == -1) {
                    return;
                }

                mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                mRemoteUidList.remove(ix);
                refreshRemoteVideoViews();
                mLayoutUser.setVisibility(View.VISIBLE);
            }


            // Fires action "7" with playerList set to the JSON array of the ids still available,
            // for example ["u1"] after u1 joins and [] after u1 leaves.
            Map<String, Object> params = new HashMap<>();
            Map<String, String> detail = new HashMap<>();
            detail.put("action", "7");
            params.put("detail", detail);
            // detail was put into params before this line, but the map is held by reference, so
            // playerList still reaches the event.
            detail.put("playerList", GsonUtil.toJson(mRemoteUidList));
            fireEvent("onCallBack", params);


        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            // Counterpart of onUserVideoAvailable for audio calls: ignored on video calls (type
            // 2), it keeps mRemoteUidList in step and fires the same action "7" event, but leaves
            // the user layout alone.
            if (mCallType == 2) {
                return;
            }
            int ix = mRemoteUidList.indexOf(userId);
            if (available) {
                if (ix != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                // On audio calls refreshRemoteVideoViews only hides the loading layout or the
                // unused slot; its video branches need type 2.
                refreshRemoteVideoViews();


            } else {
                if (ix == -1) {
                    return;
                }

                mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                mRemoteUidList.remove(ix);
                refreshRemoteVideoViews();

            }


            Map<String, Object> params = new HashMap<>();
            Map<String, String> detail = new HashMap<>();
            detail.put("action", "7");
            params.put("detail", detail);
            detail.put("playerList", GsonUtil.toJson(mRemoteUidList));
            fireEvent("onCallBack", params);


        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onRemoteVideoStatusUpdated(String userId, int streamType, int status, int reason, Bundle extraInfo) {
            super.onRemoteVideoStatusUpdated(userId, streamType, status, reason, extraInfo);
        }
    };


    /**
     * Runs only after every requested permission was granted. Dismissing the dialog here fires its
     * dismiss listener, which sees isAllGranted already true and so does not report failure.
     */
    private void onPermissionGranted() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        enterLiveRoom();
    }


    /**
     * Maps mRemoteUidList onto the slots. Example for a video call with one slot: when u1 arrives,
     * the slot is shown, u1's video is drawn in the main view and the local preview moves into the
     * slot. When u1 leaves, the slot is hidden and the preview returns to the main view.
     * mMeVideoView follows the preview so muteVideo restarts it in the right place.
     */
    private void refreshRemoteVideoViews() {
        for (int i = 0; i < mRemoteViewList.size(); i++) {
            if (i < mRemoteUidList.size()) {
                if (mCallType == 2) {
                    String uid = mRemoteUidList.get(i);
                    mRemoteViewList.get(i).setVisibility(View.VISIBLE);
                    mTRTCCloud.startRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mTXCVVLocalPreviewView);
                    mMeVideoView = mRemoteViewList.get(i);
                    mTRTCCloud.startLocalPreview(mIsFrontCamera, mMeVideoView);
                }
                mLayoutLoading.setVisibility(View.GONE);
            } else {
                mRemoteViewList.get(i).setVisibility(View.GONE);
                if (mCallType == 2) {
                    mMeVideoView = mTXCVVLocalPreviewView;
                    mTRTCCloud.startLocalPreview(mIsFrontCamera, mMeVideoView);
                }
            }
        }
    }

    public VideoCallView(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData componentData) {
        super(instance, parent, ref, componentData);
    }

    public VideoCallView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    /**
     * Call kind set by enterRoom: 1 is an audio call and 2 a video call; the listener and
     * enterLiveRoom branch on these values.
     */
    private int mCallType;

    /**
     * Entry point from the page; singUrl is stored as mUserSig and passed to the SDK as userSig.
     * The nickname and avatar replace the layout defaults only when non-empty. Joining happens
     * here only if checkLivePermission finds nothing missing; otherwise it waits for the
     * permission result.
     */
    @UniJSMethod
    public void enterRoom(String userId, String headImage, String nickName, int sdkAppId, String singUrl, int roomId, int type, UniJSCallback uniJSCallback) {

        mUserId = userId;
        mRoomId = roomId;
        mSdkAppId = sdkAppId;
        mUserSig = singUrl;
        mCallType = type;
        mCallback = uniJSCallback;
        mLayoutUser.setVisibility(View.VISIBLE);
        mImageHead.setVisibility(View.VISIBLE);
        mTextViewNickname.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nickName)) {
            mTextViewNickname.setText(nickName);
        }
        if (!TextUtils.isEmpty(headImage)) {
            AppUtils.loadImage(mUniSDKInstance.getContext(), headImage, mImageHead, R.mipmap.ic_call_normal_img);
        }


        // The audio layout hides both video views and the video button row; a video call only
        // needs the main view, since the slot is shown later by refreshRemoteVideoViews.
        if (mCallType == 1) {
            mTXCVVLocalPreviewView.setVisibility(View.GONE);
            mRemoteViewList.get(0).setVisibility(View.GONE);
            mLayoutButtonsVideo.setVisibility(View.GONE);
            mViewAudioBackground.setVisibility(View.VISIBLE);
            mLayoutButtonsAudio.setVisibility(View.VISIBLE);
        } else {
            mTXCVVLocalPreviewView.setVisibility(View.VISIBLE);
        }
        if (checkLivePermission()) {
            enterLiveRoom();
        }
    }

    @UniJSMethod
    public void exitRoom() {

        // The null check lets this run before any room was entered; the shared instance is
        // destroyed either way, so a later enterLiveRoom gets a fresh one.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }

        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();

    }

    /**
     * Called by the framework to build the view tree, before any JS method can touch these views.
     * It creates the empty uid and slot lists and registers this class as the click listener for
     * all nine buttons.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View initComponentHostView(@NonNull Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_calling, null);
        mTXCVVLocalPreviewView = rootView.findViewById(R.id.txcvv_main);
        mRemoteUidList = new ArrayList<>();
        mRemoteViewList = new ArrayList<>();
        mRemoteViewList.add((TXCloudVideoView) rootView.findViewById(R.id.trtc_view_1));
        mLayoutLoading = rootView.findViewById(R.id.loading_layout);

        mLayoutButtonsAudio = rootView.findViewById(R.id.ll_buttons_audio);
        mLayoutButtonsVideo = rootView.findViewById(R.id.ll_buttons_video);
        mViewAudioBackground = rootView.findViewById(R.id.v_audio_background);
        mLayoutUser = rootView.findViewById(R.id.layout_user);
        mImageHead = rootView.findViewById(R.id.iv_head);
        mTextViewNickname = rootView.findViewById(R.id.tv_nickname);
        mTextViewCallingTime = rootView.findViewById(R.id.tv_calling_time);
        mButtonMuteAudio = rootView.findViewById(R.id.btn_mute_audio);
        mButtonSwitchCamera = rootView.findViewById(R.id.btn_switch_camera);
        mButtonAudioRoute = rootView.findViewById(R.id.btn_audio_route);
        mButtonMuteVideo = rootView.findViewById(R.id.btn_mute_video);
        mButtonAudioRoute2 = rootView.findViewById(R.id.btn_audio_route2);
        mButtonRecord = rootView.findViewById(R.id.btn_record);
        mButtonRecord2 = rootView.findViewById(R.id.btn_record2);
        mButtonHangup = rootView.findViewById(R.id.btn_hangup);
        mButtonHangup2 = rootView.findViewById(R.id.btn_hangup2);
        mButtonMuteAudio.setOnClickListener(this);
        mButtonSwitchCamera.setOnClickListener(this);
        mButtonAudioRoute.setOnClickListener(this);
        mButtonMuteVideo.setOnClickListener(this);
        mButtonAudioRoute2.setOnClickListener(this);
        mButtonRecord.setOnClickListener(this);
        mButtonRecord2.setOnClickListener(this);
        mButtonHangup.setOnClickListener(this);
        mButtonHangup2.setOnClickListener(this);

        return rootView;
    }

    /**
     * true calls muteLocalAudio(false), keeping the microphone live, and selects the button; false
     * mutes it. Needs mTRTCCloud, which is null before entering and after exitRoom.
     */
    @UniJSMethod
    public void muteAudio(boolean isMute) {
        mTRTCCloud.muteLocalAudio(!isMute);
        mButtonMuteAudio.setSelected(isMute);
    }

    @UniJSMethod
    public void muteVideo(boolean isOpen) {
        // false stops the preview. true restarts it in mMeVideoView, which is the main view or the
        // slot depending on whether a remote video is shown.
        if (isOpen == false) {
            mTRTCCloud.stopLocalPreview();
        } else {
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mMeVideoView);
        }
        mButtonMuteVideo.setSelected(isOpen);
    }

    @UniJSMethod
    public void switchCamera(boolean isFront) {
        // Stored so later preview restarts in refreshRemoteVideoViews and muteVideo use the same
        // camera.
        mIsFrontCamera = isFront;
        mTXDeviceManager.switchCamera(mIsFrontCamera);
    }

    @UniJSMethod
    public void audioRoute(boolean isEarpiece) {
        if (isEarpiece) {
            mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
        } else {
            mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
        }
        // The route buttons of the audio row and the video row are both selected while the
        // speakerphone is in use.
        mButtonAudioRoute.setSelected(!isEarpiece);
        mButtonAudioRoute2.setSelected(!isEarpiece);
    }

    @UniJSMethod
    public void setRecording(boolean isRecording) {
        // UI state only, with no SDK call; recording itself is handled by the page.
        mButtonRecord.setSelected(isRecording);
        mButtonRecord2.setSelected(isRecording);
    }

    @UniJSMethod
    public void setCallingTime(String timeStr) {
        mTextViewCallingTime.setText(timeStr);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Makes the SDK leave the room and release its shared instance when the host Activity is
        // destroyed.
        exitRoom();

    }

    private ImageView mButtonHangup2;
    private TextView mButtonRecord2;
    private TextView mButtonAudioRoute2;
    private TextView mButtonMuteVideo;
    private View mLayoutUser;
    private ImageView mButtonHangup;
    private TextView mButtonAudioRoute;
    private TextView mButtonRecord;
    private ImageView mImageHead;
    private TextView mTextViewNickname;
    private TextView mTextViewCallingTime;
    private TextView mButtonMuteAudio;
    private TextView mButtonSwitchCamera;

    private View mLayoutButtonsVideo;
    private View mLayoutButtonsAudio;
    private TXCloudVideoView mMeVideoView;
    private View mViewAudioBackground;
    /**
     * Result of the last permission request; starts false, is set by onRequestPermissionsResult
     * and is read by the dialog's dismiss listener.
     */
    private boolean isAllGranted;
    private int mUserCount = 0;

    /**
     * Only reports the tap; no state changes here until the page calls back into muteAudio,
     * audioRoute and the like. Codes: 1 hang up, 2 record, 3 mute audio, 4 mute video, 5 audio
     * route, 6 switch camera; the paired buttons of the audio and video rows share a code. An
     * unknown id still fires the event, without an action.
     */
    @Override
    public void onClick(View v) {

        Map<String, Object> params = new HashMap<>();
        Map<String, String> detail = new HashMap<>();
        params.put("detail", detail);
        if (v.getId() == R.id.btn_mute_audio) {
            detail.put("action", "3");
        } else if (v.getId() == R.id.btn_switch_camera) {
            detail.put("action", "6");
        } else if (v.getId() == R.id.btn_audio_route || v.getId() == R.id.btn_audio_route2) {
            detail.put("action", "5");
        } else if (v.getId() == R.id.btn_mute_video) {
            detail.put("action", "4");
        } else if (v.getId() == R.id.btn_record || v.getId() == R.id.btn_record2) {
            detail.put("action", "2");
        } else if (v.getId() == R.id.btn_hangup || v.getId() == R.id.btn_hangup2) {
            detail.put("action", "1");

        }

        fireEvent("onCallBack", params);
    }


    /**
     * Matched in onRequestPermissionsResult to pick out this component's request.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * Returns true only when nothing is missing. On Android 13+ a missing READ_MEDIA_IMAGES adds
     * both the image and video media permissions; earlier versions check WRITE_EXTERNAL_STORAGE
     * and add it with READ_EXTERNAL_STORAGE. Camera and microphone are checked on every version.
     * For example, on Android 12 with only the camera denied, the request is [CAMERA].
     */
    public boolean checkLivePermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // 需要动态申请的权限集合
        List<String> needRequestPremit = new ArrayList<>();
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                needRequestPremit.add(Manifest.permission.READ_MEDIA_IMAGES);
                needRequestPremit.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPremit.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                needRequestPremit.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needRequestPremit.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            needRequestPremit.add(Manifest.permission.RECORD_AUDIO);
        }


        // 请求缺失的权限（没被允许的权限）
        if (needRequestPremit.size() != 0) {
            showTipDialog();


            // The context is cast to Activity, so the component must be hosted by one; the result
            // comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    (Activity) getContext(),
                    needRequestPremit.toArray(new String[0]),
                    MY_PERMISSION_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                // Starts true and turns false at the first denied result; an empty grantResults
                // array leaves it true.
                isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }


                if (isAllGranted) {
                    onPermissionGranted();
                } else {
                    onPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    private Dialog permissionDialog;

    private void onPermissionsDenied() {
    }

    /**
     * Explains why the call needs these permissions. Tapping the text dismisses the dialog and
     * opens the app settings, and the close icon just dismisses it. Any dismissal while
     * isAllGranted is false sends false to the page callback.
     */
    private void showTipDialog() {

        View inflate = ((Activity) mUniSDKInstance.getContext()).getLayoutInflater().inflate(R.layout.layout_toast, null);

        permissionDialog = new Dialog(mUniSDKInstance.getContext());
        permissionDialog.setContentView(inflate);
        Window dialogWindow = permissionDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv = inflate.findViewById(R.id.text);
        tv.setText(Html.fromHtml("<b>音视频通话权限</b><br><br>我们会在您使用语音通话或视频通话时使用摄像头、麦克风和文件读写功能。<font color='#ecae57'>去开启权限</span>"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                startPermissionSettings();
            }
        });

        inflate.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });


        permissionDialog.show();

        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAllGranted == false) {
                    if (mCallback != null) {
                        mCallback.invoke(false);
                    }
                }
            }
        });

    }

    // 启动应用的设置
    private void startPermissionSettings() {
        // Opens the system details screen for this package so the user can grant the permissions
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null));
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 1);
    }

}
