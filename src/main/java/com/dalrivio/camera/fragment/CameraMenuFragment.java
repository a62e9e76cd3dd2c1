/*
 * Runs the camera screen's menus and forwards each user action to a CameraMenuListener that must
 * be set with setListener before onCreateView. onCreateView inflates the layout, binds views in
 * initView and observes activity-scoped CameraViewModel and StickerViewModel LiveData, which drive
 * the flash, template, sticker-icon and zoom displays. The host reports recording through
 * onRecordProgress and updateControlsForRecording, and those methods switch the delete/complete
 * buttons, mode switcher, template entry and zoom button according to the listener's clip count. A
 * main-looper handler and posted runnables close the zoom UI, speed panel and menu texts about 3
 * seconds after they open. Shared state such as mode, speed, uiType and musicVisibility decides
 * what each refresh restores.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.R;
import com.dalrivio.camera.api.SdkEntry;
import com.dalrivio.camera.base.AbstractRecordActivity;
import com.dalrivio.camera.fragment.sticker.StickerFragment;
import com.dalrivio.camera.listener.CameraMenuListener;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.ui.CameraMenu;
import com.dalrivio.camera.ui.CustomMenuView;
import com.dalrivio.camera.ui.ExtRadioGroup;
import com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.camera.ui.RecorderProgressViewNew;
import com.dalrivio.camera.ui.ZoomView;
import com.dalrivio.camera.ui.ZoomViewBar;
import com.dalrivio.camera.utils.PhoneUtils;
import com.dalrivio.camera.utils.PopWindCameraWhiteBalance;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.camera.utils.ViewAnimationUtils;
import com.dalrivio.camera.viewmodel.CameraViewModel;
import com.dalrivio.camera.viewmodel.StickerViewModel;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.permission.PermissionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单：菜单显示和交互逻辑
 * <p>
 * Recorder statues: 100 = 15s MV, 101 = video, 102 = photo, 103 = template.
 */
public class CameraMenuFragment extends BaseFragment {

  /**
   * Obtained through ViewModelProvider on the activity, so every fragment of the same activity
   * gets this same instance and its LiveData.
   */
  public CameraViewModel cameraViewModel;
  public StickerViewModel stickerViewModel;
  /**
   * Created in onCreateView with whatever listener is held at that moment, so the listener has to
   * be set before the view is created.
   */
  public MusicHelper musicHelper;
  public ViewGroup bottomLayout;
  public CustomMenuView recPhotoMenu;
  public ZoomView zoomView;
  public ViewGroup zoomGroup;
  public ZoomViewBar zoomViewBar;
  public TextView zoomValueText;
  public LinearLayout templetMenu;
  public ExtRoundRectSimpleDraweeView templetIcon;
  public ExtRoundRectSimpleDraweeView stickerIcon;
  public RecorderProgressViewNew recorderProgress;
  public ImageView cancelIcon;
  public ImageView albumIcon;
  public ImageView albumIcon2;
  public LinearLayout beautifyLayout;
  public LinearLayout stickerLayout;
  public LinearLayout filterLayout;
  public ImageView deleteIcon;
  public ImageView completeIcon;
  public TextView timeText;
  public CameraMenu settingMenu;
  public CameraMenu speedMenu;
  public CameraMenu countDownMenu;
  public CameraMenu flashMenu;
  public CameraMenu flipMenu;
  public CameraMenu whiteBalanceMenu;
  public CameraMenu beautifyMenu;
  public CameraMenu filterMenu;
  public CameraMenu particleMenu;
  public CameraMenu effectsMenu;
  public ImageManager.ImageListParam imageListParam;
  public PermissionHandler permissionHandler;
  public RelativeLayout shotLayout;
  public RelativeLayout recPhotoLayout;
  public ExtRadioGroup speedGroup;
  /**
   * onCreateView, restoreMainUi, enterZoomMode, onRecordProgress, onStickerClick and others call
   * this without a null check, so it must be set via setListener before the view is created.
   */
  public CameraMenuListener listener;
  /**
   * Holds a statue code from the class comment, from 100 to 103, and starts at video (101).
   * onCreateView passes it to recPhotoMenu.setData as the preselected value, and applyStatue
   * overwrites it.
   */
  public int mode = 101;
  /**
   * Playback multiplier taken from speedValues by onSpeedSelected. findSpeedIndex maps it back to
   * a list position.
   */
  public double speed = 1;
  /**
   * Indexed in the same order as the R.array.vecamera_record_speed labels, and index 2 is normal
   * speed. For example, index 0 gives 1/3 and index 4 gives 3.
   */
  public static final double[] speedValues = {1D / 3D, 1D / 2D, 1, 2, 3};
  /**
   * Read from the SDK camera configuration in onCreateView before initView runs. Type 3 adds the
   * 15-second MV entry, and types 4 and 5 start in template statue with the mode switcher kept
   * hidden.
   */
  public int uiType = 0;

  public LinearLayout menuLiveAll;
  public ImageView menuOpenIcon;

  /**
   * Hides the bottom bar before handing control to the listener, so the beauty panel does not open
   * on top of the menu. The click does nothing while no listener is set.
   */
  private void onBeautifyMenuClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onBeauty();
    }
  }

  /**
   * Although the menu is named particle, the click only asks the listener to open music picking,
   * after the bottom bar is hidden.
   */
  private void onParticleClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onMusicPick();
    }
  }

  private void onEffectsClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onEffects();
    }
  }

  public static CameraMenuFragment newInstance() {
    return new CameraMenuFragment();
  }

  /**
   * Album permission granted: back to the caller's album.
   */
  private void onPermissionGranted() {
    if (listener != null) {
      listener.onBack();
    }
  }

  /**
   * Wires up all view references, click listeners, and initial visibility.
   * <p>
   * Binds every UI element in the menu fragment (zoom controls, recording
   * progress ring, top/bottom bars, speed panel, etc.) and sets
   * their default click/state listeners.
   */
  private void initView() {
    // ---------- Zoom ----------
    zoomValueText = $(R.id.tvZoomValue);
    zoomViewBar = $(R.id.zoomViewBar);
    zoomGroup = $(R.id.groupZoomLayout);

    // ---------- Recording / progress ring ----------
    recorderProgress = $(R.id.btnRecorder);
    stickerIcon = $(R.id.ivRecorderSticker);

    // ---------- Top / bottom bars ----------
    cancelIcon = $(R.id.ivCancel);
    albumIcon = $(R.id.ivAlbum);
    albumIcon2 = $(R.id.ivAlbum2);

    beautifyLayout = $(R.id.linearBeautify);

    deleteIcon = $(R.id.ivDelete);
    // Delete and complete stay hidden until onRecordProgress or updateDeleteCompleteVisibility
    // sees recorded clips.
    deleteIcon.setVisibility(View.GONE);
    completeIcon = $(R.id.ivComplete);
    completeIcon.setVisibility(View.GONE);

    timeText = $(R.id.tvTime);
    settingMenu = $(R.id.tvSetting);
    speedMenu = $(R.id.tvSpeed);
    countDownMenu = $(R.id.tvCountDown);
    flashMenu = $(R.id.tvFlashLamp);
    flipMenu = $(R.id.tvFlip);
    whiteBalanceMenu = $(R.id.tvWhiteBalance);
    beautifyMenu = $(R.id.tvBeautify);
    particleMenu = $(R.id.tvParticle);
    effectsMenu = $(R.id.tvEffects);
    filterMenu = $(R.id.tvFilter);

    // ---------- Speed panel ----------
    speedGroup = $(R.id.mixRecorderSpeed);

    // ---------- Video / photo mode menu ----------
    recPhotoMenu = $(R.id.cmv_rec_photo);

    // ---------- Sticker / template ----------
    templetMenu = $(R.id.aeTempletMenu);
    templetIcon = $(R.id.ivRecorderTemplet);
    stickerLayout = $(R.id.ll_sticker);

    // ---------- Music ----------
    musicHelper.bindViews(mRoot, this::checkServiceAndUpdate);

    // Every listed type shows the template menu and the mode switcher, and only the progress-ring
    // statue differs. Types 0–2 start as video (101), type 3 as 15s MV (100), and types 4 and 5 as
    // template (103). Any other value leaves the ring's statue as it was.
    if (uiType == 0) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(101);
    } else if (uiType == 1) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(101);
    } else if (uiType == 2) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(101);
    } else if (uiType == 3) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(100);
    } else if (uiType == 4) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(103);
    } else if (uiType == 5) {
      templetMenu.setVisibility(View.VISIBLE);
      recPhotoMenu.setVisibility(View.VISIBLE);
      recorderProgress.setStatue(103);
    }

    // ---------- Speed selection ----------
    speedGroup.setIListener(this::onSpeedSelected);

    // ---------- Initial speed selection ----------
    int index = findSpeedIndex();
    // Preselects the item that matches the current speed. With the default speed of 1,
    // findSpeedIndex returns 2.
    speedGroup.setItems(index, getResources().getStringArray(R.array.vecamera_record_speed));

    // ---------- Click listeners ----------
    cancelIcon.setOnClickListener(v -> {
      if (listener != null) {
        listener.onCancel();
      }
    });

    beautifyLayout.setOnClickListener(this::onBeautifyLayoutClick);
    beautifyMenu.setOnClickListener(this::onBeautifyMenuClick);
    particleMenu.setOnClickListener(this::onParticleClick);
    effectsMenu.setOnClickListener(this::onEffectsClick);
    filterMenu.setOnClickListener(this::onFilterMenuClick);

    settingMenu.setOnClickListener(v -> {
      if (listener != null) {
        listener.onSetting();
      }
    });

    // When hideFunctionPanel reports true, the speed panel is always opened. Otherwise the click
    // toggles the panel from its current visibility.
    speedMenu.setOnClickListener(v -> {
      if (listener != null) {
        if (listener.hideFunctionPanel()) {
          setSpeedPanelVisible(true);
        } else {
          boolean visible = $(R.id.ll_speed).getVisibility() == View.VISIBLE;
          setSpeedPanelVisible(!visible);
        }
      }
    });

    countDownMenu.setOnClickListener(v -> {
      if (listener != null) {
        setMenuHidden(true);
        // Hands the ring's total time to the delay handler, so a countdown can be measured against
        // the recording limit.
        listener.onDelay(recorderProgress.getTotalTime());
      }
    });

    flashMenu.setOnClickListener(v -> {
      // The selected state flips at once so the icon responds. The camera flash itself is set 50
      // ms later in onFlashToggled, which reads that state.
      flashMenu.setSelected(!flashMenu.isSelected());
      flashMenu.postDelayed(this::onFlashToggled, 50);
    });

    flipMenu.setOnClickListener(this::onFlipClick);
    whiteBalanceMenu.setOnClickListener(this::onWhiteBalanceClick);

    // Album
    recPhotoLayout = $(R.id.ll_rec_photo);
    albumIcon.setOnClickListener(this::onAlbumClick);
    // Looks up the same ivAlbum2 view bound to albumIcon2. Both album buttons only request album
    // permissions, and a grant reaches onPermissionGranted through the PermissionHandler callback.
    $(R.id.ivAlbum2).setOnClickListener(this::onAlbumIconClick);
    deleteIcon.setOnClickListener(this::onDeleteClick);
    completeIcon.setOnClickListener(this::onCompleteClick);

    // Touches on the recording button are passed to the listener
    recorderProgress.setOnTouchListener(this::onRecorderTouch);

    templetIcon.setOnClickListener(this::onTempletClick);
    stickerLayout.setOnClickListener(this::onStickerClick);
    filterLayout = $(R.id.ll_filter);
    filterLayout.setOnClickListener(this::onFilterLayoutClick);
    // stickerSupported is a static flag on StickerFragment. When it is false the sticker entry is
    // removed, and updateMediaLayout shows the media layout in its place.
    stickerLayout.setVisibility(StickerFragment.stickerSupported ? View.VISIBLE : View.GONE);

    updateMediaLayout();
  }

  /**
   * Closes the speed panel and any function panel first, so only the white-balance popup is open.
   * The popup is anchored to the menu item and works on the shared CameraViewModel.
   */
  private void onWhiteBalanceClick(View v) {
    setSpeedPanelVisible(false);

    if (listener != null) {
      listener.hideFunctionPanel();
    }

    PopWindCameraWhiteBalance white = new PopWindCameraWhiteBalance();
    white.show(getActivity(), whiteBalanceMenu, cameraViewModel);
  }

  private void onFlipClick(View v) {
    if (listener != null) {
      listener.onSwitchCamera();
    }
  }

  private void onBeautifyLayoutClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onBeauty();
    }
  }

  public final void onFilterMenuClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onFilter();
    }
  }

  public final void onAlbumClick(View v) {
    permissionHandler.requestPermissions(permissionHandler.getAlbumPermissions(), true, false);
  }

  public final void onAlbumIconClick(View v) {
    permissionHandler.requestPermissions(permissionHandler.getAlbumPermissions(), true, false);
  }

  public final void onDeleteClick(View v) {
    if (listener != null) {
      listener.onDelete();
    }
  }

  public final void onCompleteClick(View v) {
    if (listener != null) {
      listener.onComplete();
    }
  }

  /**
   * Returning true consumes every touch on the progress ring, so the view's own touch handling
   * does not run and the listener alone interprets press and release. Touches are still consumed
   * when no listener is set.
   */
  public final boolean onRecorderTouch(View v, MotionEvent event) {
    if (listener != null) {
      listener.onTouchEvent(event);
    }
    return true;
  }

  public final void onTempletClick(View v) {
    if (listener != null) {
      setMenuHidden(true);
      listener.onTemplate();
    }
  }

  /**
   * Unlike the other click handlers, this one and onFilterLayoutClick dereference the listener
   * without a null check.
   */
  public final void onStickerClick(View v) {
    setMenuHidden(true);
    listener.onSticker();
  }

  public final void onFilterLayoutClick(View v) {
    setMenuHidden(true);
    listener.onFilter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root must exist before any view lookup below. The permission callback ignores cancel and
    // only acts on success.
    mRoot = inflater.inflate(R.layout.vecamera_menu_fragment_layout, container, false);
    permissionHandler = new PermissionHandler(requireActivity(), this, new PermissionHandler.Callback() {
      @Override
      public void onSuccess() {
        CameraMenuFragment.this.onPermissionGranted();
      }

      @Override
      public void onCancel() {

      }
    });

    musicHelper = new MusicHelper(listener);
    bottomLayout = $(R.id.bottomLayout);
    cameraViewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
    stickerViewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);
    // The front-camera value reaches updateFlashState as its disabled flag. onFlashToggled reposts
    // the same value to force this observer to run again.
    cameraViewModel.getFrontCameraLiveData().observe(getViewLifecycleOwner(), this::updateFlashState);
    cameraViewModel.getTemplateLiveData().observe(getViewLifecycleOwner(), this::updateTemplate);
    stickerViewModel.getSelectedStickerLiveData().observe(getViewLifecycleOwner(), this::updateStickerIcon);
    // uiType must be read before initView, because initView branches on it to pick the initial
    // ring statue.
    uiType = SdkEntry.getSdkService().getCameraConfiguration().cameraUIType;
    initView();

    // Expand / collapse the menu texts
    menuLiveAll = $(R.id.menu_live_all);
    menuOpenIcon = $(R.id.menu_iv_open);
    // Tapping the icon toggles the menu labels. Opening shows them and arms hideMenuTextTask for
    // 3000 ms, and closing hides them at once. Pending callbacks and animations are cleared first,
    // so a hide timer left from an earlier open cannot fire after a new one.
    menuOpenIcon.setOnClickListener(v -> {
      menuOpenIcon.clearAnimation();
      menuOpenIcon.removeCallbacks(hideMenuTextTask);
      boolean select = !menuOpenIcon.isSelected();
      if (select) {
        menuLiveAll.setVisibility(View.VISIBLE);
        ViewAnimationUtils.showAnimation(menuLiveAll);
        onHideMenuText(false);
        menuOpenIcon.postDelayed(hideMenuTextTask, 3000);
      } else {
        menuOpenIcon.clearAnimation();
        ViewAnimationUtils.hideAnimation(menuLiveAll);
        onHideMenuText(true);
      }
      menuOpenIcon.setSelected(select);
    });

    // Only mode 2 locks the fragment to photo-only and 1 to video-only. In both cases the
    // gallery query is narrowed to match and the mode switcher is hidden. Any other value shows
    // the switcher with all media. The listener must already be set before the view is created.
    if (listener.getOnlyMode() == 2) {
      imageListParam = ImageManager.allPhotos(true, true);
      recPhotoMenu.setVisibility(View.INVISIBLE);
      // postDelayed with 0 queues the switch to photo mode until after onCreateView returns, when
      // the rest of the views are bound.
      recPhotoMenu.postDelayed(() -> {
        mode = 102;
        applyStatue(102);
      }, 0);
    } else if (listener.getOnlyMode() == 1) {
      imageListParam = ImageManager.allVideos(true, true);
      recPhotoMenu.setVisibility(View.INVISIBLE);
      recPhotoMenu.postDelayed(this::resetToVideoMode, 0);
    } else {
      imageListParam = ImageManager.allMedia(true, true);
      // Bean values are statue codes: 100 is added only for uiType 3, followed by video 101 and
      // photo 102. A selection reaches applyStatue through onMenuItemSelected.
      List<CustomMenuView.Bean> camera_menu_list = new ArrayList<>();
      if (uiType == 3) {
        camera_menu_list.add(new CustomMenuView.Bean(getString(R.string.vecamera_menu_MV_15s), 100));
      }
      camera_menu_list.add(new CustomMenuView.Bean(getString(R.string.vecamera_menu_videotape), 101));
      camera_menu_list.add(new CustomMenuView.Bean(getString(R.string.vecamera_menu_photograph), 102));
      recPhotoMenu.setData(camera_menu_list, mode);
      recPhotoMenu.setListener(this::onMenuItemSelected);
    }
    zoomView = $(R.id.tvZoom);
    // A tap on the zoom button opens the zoom bar. The toggle jumps between 1.0x and 2.0x, and the
    // LiveData observer below updates every zoom view.
    zoomView.setCallback(new ZoomView.Callback() {


      @Override
      public void onZoomClick() {
        enterZoomMode();
      }

      @Override
      public void onZoomToggle(boolean zoomOut) {
        if (zoomOut) {
          CameraMenuFragment.this.cameraViewModel.setZoomValue(1.0F);
        } else {
          CameraMenuFragment.this.cameraViewModel.setZoomValue(2.0F);
        }
      }
    });
    cameraViewModel.getZoomValueLiveData().observe(
        getViewLifecycleOwner(), this::onZoomChanged);
    // Starting a drag cancels the pending auto-hide so the bar does not close under the finger.
    // Releasing writes the final value and starts a new 3-second hide.
    zoomViewBar.setOnSeekListener(new ZoomViewBar.OnSeekListener() {
      @Override
      public void onSeek(float value) {
        CameraMenuFragment.this.cameraViewModel.setZoomValue(value);

      }

      @Override
      public void onSeekEnd(float value) {
        CameraMenuFragment.this.cameraViewModel.setZoomValue(value);
        scheduleHideMenu();
      }

      @Override
      public void onSeekStart(float value) {
        handler.removeMessages(hideMessage);
      }
    });
    // Remembered so updateControlsForRecording restores the music entry to this state, not to
    // visible, after recording.
    musicVisibility = TextUtils.isEmpty(SdkEntry.getSdkService().getNetWorkConfiguration().mSoundUrl) ? View.GONE : View.VISIBLE;
    $(R.id.musicLayout).setVisibility(musicVisibility);
    // This must run after the only-mode branch above, because that branch sets the imageListParam
    // used for the gallery query.
    loadLatestImage();
    shotLayout = $(R.id.rlShot);
    // Posted so recPhotoLayout has been measured, since adjustBottomMargins subtracts its height.
    recPhotoMenu.post(this::adjustBottomMargins);
    boolean isPad = PhoneUtils.isPad(requireContext());
    if (!isPad) {
      // On non-tablet devices the beautify and sticker entries are removed after the first layout
      // pass.
      stickerLayout.post(this::hideBottomControls);
    }
    return mRoot;
  }

  /**
   * Shows or hides the texts of all menu items.
   */
  public final void onHideMenuText(boolean isHide) {
    settingMenu.setTextHidden(isHide);
    speedMenu.setTextHidden(isHide);
    filterMenu.setTextHidden(isHide);
    countDownMenu.setTextHidden(isHide);
    flashMenu.setTextHidden(isHide);
    flipMenu.setTextHidden(isHide);
    whiteBalanceMenu.setTextHidden(isHide);
    beautifyMenu.setTextHidden(isHide);
    particleMenu.setTextHidden(isHide);
    effectsMenu.setTextHidden(isHide);
  }

  /**
   * Processes messages on the main thread. Only the hideMessage code (2) is acted on, and it
   * restores the normal UI after zoom mode. The same handler also runs hideSpeedTask.
   */
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == hideMessage) {
        restoreMainUi();
      }
    }
  };

  /**
   * Called when the fragment's root view has been created.
   * <p>
   * Binds the click listener of the main layout and hides the controls
   * that are not used while dual recording is enabled.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Clicking the main layout exits zoom mode and restores default UI
    $(R.id.mainLayout).setOnClickListener(v -> restoreMainUi());

    // Does nothing unless dual recording is enabled in the CameraViewModel.
    hideCommonControls();
  }

  /**
   * Compares against the same constants that onSpeedSelected stores, so an exact double comparison
   * matches. For example, speed 2 gives index 3.
   */
  public final int findSpeedIndex() {
    for (int i = 0; i < speedValues.length; i++) {
      if (speed == speedValues[i]) return i;
    }
    // Any value not in the table falls back to the normal-speed item.
    return 2;
  }

  /**
   * Showing the panel arms a 3-second auto-hide. Hiding it cancels any pending hide, and
   * hideSpeedTask itself comes back through here.
   */
  public void setSpeedPanelVisible(boolean visible) {
    View ll = $(R.id.ll_speed);
    ll.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (visible) {
      scheduleHideSpeed();
    } else {
      handler.removeCallbacks(hideSpeedTask);
    }
  }

  /**
   * Each call restarts the 3-second timer, so every new speed selection keeps the panel open for
   * another full period.
   */
  public final void scheduleHideSpeed() {
    handler.removeCallbacks(hideSpeedTask);
    handler.postDelayed(hideSpeedTask, 3000);
  }

  public Runnable hideSpeedTask = this::hideSpeedPanel;

  public final void hideSpeedPanel() {
    setSpeedPanelVisible(false);
  }

  /**
   * A null template resets the icon, sets the video statue (101) and clears the music entry. A
   * template sets its icon, the template statue (103) and music built from the template's music
   * and name.
   */
  public final void updateTemplate(AETemplateInfo info) {
    if (info == null) {
      Glide.with(this).load(R.drawable.vecamera_menu_template).into(templetIcon);
      recorderProgress.setStatue(101);
      setMusicData(null);
    } else {
      GlideUtils.loadImage(Glide.with(this), templetIcon, info.getIconPath());
      recorderProgress.setStatue(103);
      MusicData musicData = new MusicData(info.getMusic());
      musicData.setName(info.getName());
      setMusicData(musicData);
    }
    // The capture limit is recomputed from the switcher's current value. applyMaxDuration gives
    // the template's duration priority over that value.
    applyMaxDuration(recPhotoMenu.getValue(recPhotoMenu.getIndex()));
  }

  public final void updateStickerIcon(AETemplateInfo info) {
    if (info == null) {
      Glide.with(this).load(R.drawable.vecamera_menu_prop).into(stickerIcon);
    } else {
      GlideUtils.loadImage(Glide.with(this), stickerIcon, info.getIconPath());
    }
  }

  public final void resetToVideoMode() {
    mode = 101;
    applyStatue(101);
  }

  /**
   * Converts the switcher position into its statue code, such as 102 for the photo entry.
   */
  public final void onMenuItemSelected(int index) {
    int statue = recPhotoMenu.getValue(index);
    applyStatue(statue);
  }

  /**
   * Whole values drop the fraction: 2.0 shows "2x" and 1.5 shows "1.5x". A null value is ignored.
   */
  public final void onZoomChanged(Float value) {
    if (value == null) return;
    zoomView.setZoomValue(value);
    zoomViewBar.setValue(value);
    zoomValueText.setText(value % 1 == 0 ? (int) value.floatValue() + "x" : value + "x");
  }

  /**
   * The mode row is raised to sit above the preview's bottom edge, less its own height and dp_2.
   * For example, an offset of 300 px with a 120 px row and a dp_2 of 4 px gives a margin of 176. A
   * negative result falls back to dp_4.
   */
  public final void adjustBottomMargins() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shotLayout.getLayoutParams();
    int margin = listener.getPreviewBottomOffset() - recPhotoLayout.getHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
    RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) recPhotoLayout.getLayoutParams();
    if (margin < 0) {
      margin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }
    paramsLayout.bottomMargin = margin;
    recPhotoLayout.setLayoutParams(paramsLayout);
    // The shot layout's margin is only ever raised, to the preview offset plus dp_12, and never
    // lowered.
    if (listener.getPreviewBottomOffset() > params.bottomMargin) {
      params.bottomMargin = listener.getPreviewBottomOffset() + mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
      shotLayout.setLayoutParams(params);
    }
  }

  public final void hideBottomControls() {
    beautifyLayout.setVisibility(View.GONE);
    stickerLayout.setVisibility(View.GONE);
  }

  /**
   * Shows the latest gallery item on both album buttons.
   */
  public final void loadLatestImage() {
    // Loads the first entry of the list built from imageListParam into both album buttons. An
    // empty list leaves the buttons as laid out.
    Context context = requireActivity();
    if (context == null) return;
    IImageList imageList = ImageManager.makeImageList(context.getContentResolver(), imageListParam);
    if (!imageList.isEmpty()) {
      IImage iImage = imageList.getImageAt(0);
      if (iImage != null) {
        GlideUtils.loadImage(Glide.with(this), albumIcon, iImage.getDataPath());
        GlideUtils.loadImage(Glide.with(this), albumIcon2, iImage.getDataPath());
      }
    }
  }

  /**
   * Replaces any pending hide with a new one 3000 ms away, which leads to restoreMainUi.
   */
  public final void scheduleHideMenu() {
    handler.removeMessages(hideMessage);
    handler.sendEmptyMessageDelayed(hideMessage, 3000);
  }

  /**
   * This message code is sent by scheduleHideMenu and checked in handler.handleMessage.
   */
  public final int hideMessage = 2;

  /**
   * Updates the recording progress and the controls that depend on the
   * recorded duration.
   */
  public void onRecordProgress(int elapsedMs) {
    recorderProgress.updateProgress(elapsedMs);
    updateTimeText(elapsedMs);
    // The clip count comes from the listener, not from the elapsed time. A session at 0 ms with
    // clips still counts as recorded content.
    int clipCount = listener.getClipCount();
    // Recorded content (clip count > 0) shows delete/complete, hides the zoom button and hides
    // the setting menu. An empty session reverses all three.
    updateDeleteCompleteVisibility(clipCount > 0);
    setZoomViewHidden(clipCount > 0);
    settingMenu.setVisibility(clipCount != 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * The parameter comes from the front-camera LiveData. When it is true, flash is disabled and
   * shown off. Otherwise the icon mirrors RecorderCore's current flash mode.
   */
  public final void updateFlashState(boolean disabled) {
    if (flashMenu == null) return;
    if (disabled) {
      flashMenu.setEnabled(false);
      flashMenu.setSelected(false);
    } else {
      flashMenu.setEnabled(true);
      flashMenu.setSelected(RecorderCore.getFlashMode());
    }
  }

  /**
   * Stores the statue, tells the listener, and sets the ring, in that order.
   */
  public void applyStatue(int statue) {
    mode = statue;
    if (listener != null) {
      listener.setRecordMode(statue);
    }
    recorderProgress.setStatue(statue);
    // Photo (102) has no speed, countdown or timer, and the speed panel is closed. Every other
    // statue recomputes the capture limit and shows speed and countdown.
    if (statue == 102) {
      speedMenu.setVisibility(View.GONE);
      countDownMenu.setVisibility(View.GONE);
      timeText.setVisibility(View.GONE);
      setSpeedPanelVisible(false);
    } else {
      applyMaxDuration(statue);
      speedMenu.setVisibility(View.VISIBLE);
      countDownMenu.setVisibility(View.VISIBLE);
      // The timer starts hidden in both branches. updateTimeText shows it once progress goes above
      // 0.
      timeText.setVisibility(View.GONE);
    }
  }

  /**
   * Progress -1 clears the ring, and updateTimeText(0) hides the timer. Both are skipped before
   * the views are bound.
   */
  public void resetRecorderProgress() {
    if (recorderProgress != null) {
      recorderProgress.setProgress(-1);
      updateTimeText(0);
    }
  }

  public void setZoomVisibility(int visibility) {
    if (zoomValueText == null || zoomGroup == null) {
      return;
    }
    // While the zoom group is open, the value text belongs to zoom mode and is left alone.
    if (zoomGroup.getVisibility() == View.VISIBLE) {
      return;
    }
    if (zoomValueText.getVisibility() != visibility) {
      zoomValueText.setVisibility(visibility);
    }
  }

  /**
   * Hides only the menu labels. Clicking the open icon again cancels this task if it is still
   * pending.
   */
  public Runnable hideMenuTextTask = () -> onHideMenuText(true);

  /**
   * Undoes enterZoomMode. The music entry returns to musicVisibility rather than always to
   * visible, and mainLayout, the full-screen click catcher, is hidden again.
   */
  public final void restoreMainUi() {
    zoomValueText.setVisibility(View.GONE);
    zoomView.setVisibility(View.VISIBLE);
    zoomGroup.setVisibility(View.GONE);
    $(R.id.svMenu).setVisibility(View.VISIBLE);
    $(R.id.ivCancel).setVisibility(View.VISIBLE);
    $(R.id.musicLayout).setVisibility(musicVisibility);
    // The listener's touch view was disabled while zooming, so camera touches are accepted again
    // here.
    View touch = listener.getTouchView();
    if (touch != null) {
      touch.setEnabled(true);
    }
    $(R.id.mainLayout).setVisibility(View.GONE);
  }

  /**
   * Recomputes the capture limit for the selected mode. It does nothing before the views are
   * bound.
   */
  public void refreshBottomMenu() {
    if (recPhotoMenu != null) {
      applyMaxDuration(recPhotoMenu.getValue(recPhotoMenu.getIndex()));
    }
  }

  /**
   * Shows either the media layout or the album button, depending on sticker support.
   */
  public final void updateMediaLayout() {
    if (StickerFragment.stickerSupported) {
      $(R.id.ll_media).setVisibility(View.GONE);
      $(R.id.ivAlbum).setVisibility(View.VISIBLE);
    } else {
      $(R.id.ll_media).setVisibility(View.VISIBLE);
      $(R.id.ivAlbum).setVisibility(View.GONE);
    }
  }

  /**
   * Passes the selected music to the music helper.
   */
  public void setMusicData(MusicData musicData) {
    musicHelper.showSelectedMusic(musicData);
  }

  /**
   * Must be called before onCreateView, which passes this listener to MusicHelper and calls
   * getOnlyMode on it.
   */
  public void setListener(CameraMenuListener listener) {
    this.listener = listener;
  }

  public void setRecordProgress(int ms) {
    recorderProgress.setProgress(ms);
    updateTimeText(ms);
  }

  public void resetRecorderState() {
    recorderProgress.reset();
  }

  public void setTotalTime(int totalTime) {
    if (recorderProgress != null) {
      recorderProgress.setTotalTime(totalTime);
    }
  }

  public void setRecordingState(boolean isRecording) {
    recorderProgress.setRecording(isRecording);
  }

  /**
   * Hiding the bottom bar also closes the speed panel. Showing the bar does not reopen the panel.
   */
  public void setMenuHidden(boolean hidden) {
    bottomLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    if (hidden) {
      setSpeedPanelVisible(false);
    }
  }

  public void updateRecPhotoVisibility(boolean visible) {
    // Fixed-mode sessions (only mode 2 or 1) and uiTypes 4 and 5 never show the mode switcher.
    // Other types show it only when requested and no clips are recorded. This requires the media
    // list LiveData to hold a non-null list.
    if (listener.getOnlyMode() == 2) {
      recPhotoMenu.setVisibility(View.INVISIBLE);
    } else if (listener.getOnlyMode() == 1) {
      recPhotoMenu.setVisibility(View.INVISIBLE);
    } else if (uiType == 3) {
      recPhotoMenu.setVisibility(visible && cameraViewModel.getMediaListLiveData().getValue().size() == 0 ? View.VISIBLE : View.INVISIBLE);
    } else if (uiType == 5 || uiType == 4) {
      recPhotoMenu.setVisibility(View.INVISIBLE);
    } else {
      recPhotoMenu.setVisibility(visible && cameraViewModel.getMediaListLiveData().getValue().size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Replaces the zoom button with the zoom bar and hides the menu, cancel and music entries. It
   * also shows mainLayout, whose click calls restoreMainUi, and arms the 3-second hide.
   */
  public final void enterZoomMode() {
    zoomView.setVisibility(View.GONE);
    zoomGroup.setVisibility(View.VISIBLE);
    zoomValueText.setVisibility(View.VISIBLE);
    $(R.id.svMenu).setVisibility(View.GONE);
    $(R.id.ivCancel).setVisibility(View.GONE);
    $(R.id.musicLayout).setVisibility(View.GONE);
    // Disables the listener's touch view so preview touches do not reach the camera while the bar
    // is open.
    View touch = listener.getTouchView();
    if (touch != null) {
      touch.setEnabled(false);
    }
    scheduleHideMenu();
    $(R.id.mainLayout).setVisibility(View.VISIBLE);
    // The bar is synced to the current zoom value 50 ms later, after it has become visible.
    zoomViewBar.postDelayed(this::syncZoomBar, 50);

  }

  /**
   * Set in onCreateView to GONE when the network configuration has no sound URL, and otherwise
   * left visible. Restores after zoom mode and recording reuse this value.
   */
  public int musicVisibility = View.VISIBLE;

  /**
   * Skipped until the views are bound.
   */
  public void updateDeleteCompleteVisibility(boolean visible) {
    if (deleteIcon != null) {
      deleteIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
      completeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
      // The switcher may only appear while delete and complete are hidden, that is when nothing is
      // recorded.
      updateRecPhotoVisibility(!visible);
      // Template visibility follows the listener's clip count directly, not this parameter.
      updateTempletVisibility(listener.getClipCount() == 0);
    }
  }

  /**
   * Priority order is the active template's duration, then 15000 ms for statue 100, then the app's
   * configured maximum. For example, statue 101 with no template uses
   * AppConfiguration.getMaxRecordDuration(). The host activity must be an AbstractRecordActivity.
   */
  public final void applyMaxDuration(int statue) {
    AETemplateInfo template = cameraViewModel.getTemplateLiveData().getValue();
    // The template is read from LiveData at call time, so updateTemplate has to run before this
    // method to take effect.
    if (template != null) {
      ((AbstractRecordActivity) requireActivity()).setCaptureSize(template.getDurationMs());
    } else if (statue == 100) {
      ((AbstractRecordActivity) requireActivity()).setCaptureSize(15000);
    } else {
      ((AbstractRecordActivity) requireActivity()).setCaptureSize(AppConfiguration.getMaxRecordDuration());
    }
  }

  /**
   * Toggles all bottom-bar controls between camera-viewfinder mode and
   * recording mode.
   *
   * @param recording {@code true} enters recording mode (hides the toolbar controls)
   */
  public void updateControlsForRecording(boolean recording) {
    setRecordingState(recording);

    // Views hidden during recording
    List<View> recordingVisibleList = new ArrayList<>();

    // Each view in this list becomes INVISIBLE while recording and VISIBLE afterwards. INVISIBLE
    // keeps their layout space.
    recordingVisibleList.add(flashMenu);
    recordingVisibleList.add(settingMenu);
    recordingVisibleList.add($(R.id.ivLine));
    recordingVisibleList.add(countDownMenu);
    // The album button is toggled only when stickers are supported, because only then does
    // updateMediaLayout show it.
    if (StickerFragment.stickerSupported) {
      recordingVisibleList.add(albumIcon);
    }
    recordingVisibleList.add(menuLiveAll);
    recordingVisibleList.add(menuOpenIcon);

    for (View view : recordingVisibleList) {
      view.setVisibility(recording? View.INVISIBLE : View.VISIBLE);
    }

    cancelIcon.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    deleteIcon.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    completeIcon.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    speedGroup.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    // After recording, the music entry returns to its configured visibility instead of forcing it
    // visible.
    $(R.id.musicLayout).setVisibility(recording ? View.INVISIBLE : musicVisibility);

    // The settings entry is shown only when not recording and no clips exist, which matches
    // onRecordProgress.
    settingMenu.setVisibility(recording ? View.GONE : (listener.getClipCount() == 0 ? View.VISIBLE : View.GONE));
    beautifyLayout.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    filterLayout.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);

    updateRecPhotoVisibility(!recording);

    // This must run after the updateRecPhotoVisibility(!recording) call above. Once clips exist
    // (clip count > 0), it forces the switcher back to hidden and hides the zoom button.
    if (!recording && listener.getClipCount() > 0) {
      updateRecPhotoVisibility(false);
      setZoomViewHidden(true);
    }
    // The template entry stays hidden while recording. Afterwards it reappears only when no clips
    // are recorded.
    if (recording) {
      updateTempletVisibility(false);
    } else {
      updateTempletVisibility(listener.getClipCount() == 0);
    }
    // Under dual recording, starting hides the media and flip entries, and stopping reapplies the
    // dual-record layout.
    if (cameraViewModel.dualRecordEnabled) {
      if (recording) {
        $(R.id.ll_media).setVisibility(View.GONE);
        flipMenu.setVisibility(View.GONE);
      } else {
        hideCommonControls();
      }
    }
  }

  /**
   * Toggles the template menu plus either the sticker entry or the media layout, depending on
   * sticker support.
   */
  public void updateTempletVisibility(boolean visible) {
    // Dual recording keeps the layout that hideCommonControls set, so this method leaves it
    // unchanged.
    if (cameraViewModel.dualRecordEnabled) return;
    templetMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (StickerFragment.stickerSupported) {
      stickerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    } else {
      $(R.id.ll_media).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Before the view is bound, the call is ignored.
   */
  public void setZoomViewHidden(boolean hidden) {
    if (zoomView != null) zoomView.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  /**
   * A positive time shows the formatted timer. Zero or a negative time hides it, as
   * resetRecorderProgress does with 0.
   */
  public final void updateTimeText(int currentMs) {
    if (currentMs > 0) {
      if (timeText.getVisibility() != View.VISIBLE) {
        timeText.setVisibility(View.VISIBLE);
      }
      timeText.setText(Utils.formatTime(currentMs, false, false));
    } else {
      timeText.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the bar from the current LiveData zoom value. enterZoomMode runs this 50 ms after the bar
   * appears.
   */
  public final void syncZoomBar() {
    float value = cameraViewModel.getZoomValueLiveData().getValue();
    zoomViewBar.setValue(value);
  }

  /**
   * When the service is unavailable, the bottom bar is hidden. The listener is told the result in
   * both cases.
   */
  public final void onServiceResult(boolean available) {
    if (!available) {
      setMenuHidden(true);
    }
    listener.onMusicClick(available);
  }

  /**
   * Passed to MusicHelper as its callback, and the check result comes back through
   * onServiceResult. Nothing happens without a listener.
   */
  public final void checkServiceAndUpdate() {
    if (listener != null) {
      ServiceHelper.checkService(this::onServiceResult);
    }
  }

  /**
   * The speed item is marked selected only for a non-normal speed. For example, index 4 stores 3
   * and marks it, while index 2 stores 1 and clears it. Each selection restarts the panel's hide
   * timer.
   */
  public final void onSpeedSelected(int index) {
    speedMenu.setSelected(index != 2);
    speed = speedValues[index];
    if (listener != null) {
      listener.onSpeed(speed);
    }
    scheduleHideSpeed();
  }

  /**
   * Applies the icon state set 50 ms earlier to RecorderCore. It then reposts the front-camera
   * value so updateFlashState re-reads the flash mode.
   */
  public final void onFlashToggled() {
    RecorderCore.setFlashMode(flashMenu.isSelected());
    cameraViewModel.getFrontCameraLiveData().postValue(cameraViewModel.getFrontCameraLiveData().getValue());
  }

  /**
   * Flip is shown only when the view model reports dual slow-motion support and RecorderCore is
   * not recording.
   */
  public final void updateFlipVisibility() {
    boolean canFlip = cameraViewModel.supportsDualSlowMotion(requireContext());
    flipMenu.setVisibility(canFlip && !RecorderCore.isRecording() ?  View.VISIBLE : View.GONE);
  }

  /**
   * Does nothing unless dual recording is enabled. Then it hides speed, beauty, filter, effects,
   * sticker, template, mode, music and the delete/complete controls.
   */
  public final void hideCommonControls() {
    if (cameraViewModel.dualRecordEnabled) {
      // Hide all common UI panels while dual recording is enabled
      $(R.id.tvSpeed).setVisibility(View.GONE);
      $(R.id.tvBeautify).setVisibility(View.GONE);
      $(R.id.tvFilter).setVisibility(View.GONE);
      $(R.id.tvEffects).setVisibility(View.GONE);
      $(R.id.linearBeautify).setVisibility(View.GONE);
      $(R.id.ll_filter).setVisibility(View.GONE);
      $(R.id.ll_sticker).setVisibility(View.GONE);
      $(R.id.aeTempletMenu).setVisibility(View.GONE);
      // The media layout stays available under dual recording only while RecorderCore is not
      // recording.
      $(R.id.ll_media).setVisibility(RecorderCore.isRecording() ? View.GONE : View.VISIBLE);
      $(R.id.ll_rec_photo).setVisibility(View.GONE);
      $(R.id.musicLayout).setVisibility(View.GONE);
      deleteIcon.setVisibility(View.GONE);
      completeIcon.setVisibility(View.GONE);
      updateFlipVisibility();
    }
  }
}
