/*
 * Hosts a poster editing canvas inside a uni-app component: it inflates a layout holding a
 * PosterCurtainView, loads a background image and bitmap overlays into it with Glide when JS calls
 * in, and reports button taps and save results back to JS as "onCallBack" events whose "detail"
 * carries an "action" code. Text editing runs through a FontFragment placed in the activity's
 * dialog container. The mFragment field records whether that panel is open, and the curtain's
 * touch handling is off while it is shown and back on once it is hidden. EventBus messages tagged
 * "graphicEditorView" close the panel and add or remove a text view, so they arrive only while the
 * component is registered.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseUniComponent;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.crop.OnCropCurtainListener;
import com.ixmevik.bossip.ui.crop.PosterCurtainView;
import com.ixmevik.bossip.ui.fragment.FontFragment;
import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;
import com.ixmevik.bossip.utils.BitmapUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PosterEditorView extends BaseUniComponent implements OnCropCurtainListener, View.OnClickListener {
    /**
     * The font panel while it is shown; null means none is open, which showFontFragment checks to
     * avoid adding it twice and graphicEditorView checks before acting on any message.
     */
    private Fragment mFragment;
    private PosterCurtainView posterCurtain;
    private HighlightControlView selectedView;
    /**
     * Text view made by the last "addText" message, kept so a later "removeText" can take it off
     * the curtain.
     */
    private HighlightControlView textControlView;

    public PosterEditorView(UniSDKInstance instance, AbsVContainer parent, int index, AbsComponentData basicComponentData) {
        super(instance, parent, index, basicComponentData);
    }

    public PosterEditorView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void onChildViewClosed(HighlightControlView selectedView) {

    }

    @Override
    public void onControlViewDoubleClicked(HighlightControlView selectedView) {
    }

    @Override
    public void onMove(boolean addHistory, boolean isStart) {
    }

    @Override
    public void onSelectedChanged(HighlightControlView selectedView) {
        // When a text-mode view is selected the panel opens with back visible; if it is already
        // open, showFontFragment does nothing, so only the stored selection changes.
        this.selectedView = selectedView;
        if (selectedView != null) {
            if (selectedView.viewMode == HighlightControlView.ViewMode.Text) {
                showFontFragment(true, 0);
            }
        }
    }

    @Override
    public void onWidgetViewChanged(DigitalHumanWidgetBean digitalHumanWidgetBean) {

    }

    /**
     * Every message is ignored unless the font panel is open. For "addText" the new view is first
     * posted on "setTextControlView" and then selected; because mFragment is set, that selection
     * only updates selectedView.
     */
    @Subscriber(tag = "graphicEditorView")
    public void graphicEditorView(String action) {
        if (null != mFragment) {
            if ("close".equals(action)) {
                closeFragment();
            } else if ("addText".equals(action)) {
                textControlView = posterCurtain.createTextView();
                EventBus.getDefault().post(textControlView, "setTextControlView");
                onSelectedChanged(textControlView);

            } else if ("removeText".equals(action)) {
                closeFragment();
                if (textControlView != null) {
                    posterCurtain.removeControlView(textControlView);
                    textControlView = null;
                }
            }
        }
    }

    /**
     * Reuses a FontFragment already held by the fragment manager under "font_poster", refreshing
     * its data, rather than creating a second one. The current control view is handed over only
     * when back is visible, which is the case when the panel opens from a selection and not from
     * the text button.
     */
    private void showFontFragment(boolean isBackVisiable, int from) {
        if (this.mFragment == null) {
            this.mFragment = this.getFragment(FontFragment.class, "font_poster");
            if (this.mFragment == null) {
                this.mFragment = FontFragment.newInstance(isBackVisiable, from, true);
            } else {
                ((FontFragment) this.mFragment).setData(isBackVisiable, from, true);
            }
            // The three-argument addFragment passes false, so the curtain stops taking touches
            // until closeFragment turns them back on.
            this.addFragment(this.mFragment, "font_poster", R.id.dialogContainer).commit();
            if (isBackVisiable && selectedView != null) {
                ((FontFragment) mFragment).setCurControlView(selectedView);
            }
        }
    }

    @Override
    public View initComponentHostView(@NonNull Context context) {
        View hostView = LayoutInflater.from(context).inflate(R.layout.layout_poster_editor, null);
        posterCurtain = hostView.findViewById(R.id.posterCurtain);
        hostView.findViewById(R.id.iv_close).setOnClickListener(this);
        hostView.findViewById(R.id.qrcode_tv).setOnClickListener(this);
        hostView.findViewById(R.id.logo_tv).setOnClickListener(this);
        hostView.findViewById(R.id.text_tv).setOnClickListener(this);
        hostView.findViewById(R.id.download_bg_v).setOnClickListener(this);
        posterCurtain.setOnCropCurtainListener(this);
        // Registration starts here, so messages can arrive from the moment the view exists; onHide
        // and destroy unregister, and onShow registers again.
        EventBus.getDefault().register(this);
        // Clears every fragment in the host activity's support fragment manager, so the new editor
        // starts with no panel left over.
        removeAllFragment();
        return hostView;
    }

    @Override
    public void onClick(View v) {
        // Close, QR code and logo taps only report action codes "1", "2" and "3" to JS; the text
        // button opens the panel without back, and the download area saves the poster.
        switch (v.getId()) {
            case R.id.iv_close:
                fireActionEvent("1");
                break;
            case R.id.qrcode_tv:
                fireActionEvent("2");
                break;
            case R.id.logo_tv:
                fireActionEvent("3");
                break;
            case R.id.text_tv:
                showFontFragment(false, 0);
                break;
            case R.id.download_bg_v:
                downloadPoster();
                break;
        }

    }

    private void downloadPoster() {
        // Renders the curtain to an image named from the current time in milliseconds. Either way
        // JS gets action "4", with a message chosen by whether the save succeeded.
        boolean isSuc = BitmapUtils.saveViewAsImage(posterCurtain, "poster_" + System.currentTimeMillis());
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("action", "4");
        String toastStr = "操作失败，请重试";
        if (isSuc) {
            toastStr = "已保存到相册";
        }
        map.put("message", toastStr);
        result.put("detail", map);
        fireEvent("onCallBack", result);
    }

    @UniJSMethod
    public void onReady(JSONObject options) {
        String url = options.getString("bgImage");
        // Decodes in RGB_565, two bytes per pixel, within a 428 by 762 bound, shows the app
        // placeholder while loading or on error, and allows the request up to 60 seconds.
        RequestOptions options1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote)
                .override(428, 762)
                .timeout(60000)
                .error(R.mipmap.ic_mote);

        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(options1).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is applied only if the curtain has a background view; postInvalidate
                // asks for a redraw from any thread.
                if (posterCurtain.getBackgroundView() != null) {
                    posterCurtain.getBackgroundView().setBitmap(resource);
                    posterCurtain.postInvalidate();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @UniJSMethod
    public void setLogo(String uri) {
        // Local paths are mapped to Uris first, and each successful load is handed to the
        // curtain's createBitmapView.
        Object fileUri = getFileUri(uri);
        RequestOptions options1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote)
                .override(428, 762)
                .timeout(60000)
                .error(R.mipmap.ic_mote);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(options1).asBitmap().load(fileUri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                posterCurtain.createBitmapView(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @UniJSMethod
    public void setQrcode(String uri) {
        Object fileUri = getFileUri(uri);
        RequestOptions options1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote)
                .override(DensityUtils.dp2px(mUniSDKInstance.getContext(), 70), DensityUtils.dp2px(mUniSDKInstance.getContext(), 70))
                .timeout(60000)
                .error(R.mipmap.ic_mote);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(options1).asBitmap().load(fileUri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                posterCurtain.createBitmapView(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

    }

    private void fireActionEvent(String action) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        result.put("detail", map);
        fireEvent("onCallBack", result);
    }

    private Object getFileUri(String uri) {
        Object fileUri = uri;
        if (uri.startsWith("_doc")) {
            String appPath = mUniSDKInstance.getContext().getExternalFilesDir("").getParent() + "/apps/__UNI__APP_ID/";
            fileUri = Uri.fromFile(new File(appPath.concat(uri.substring(1))));
        } else if (uri.startsWith("file://")) {
            fileUri = Uri.parse(uri);
        }
        return fileUri;
    }

    public FragmentTransaction addFragment(Fragment fragment, String tag, int containerId) {
        return this.addFragment(fragment, tag, containerId, false);
    }

    /**
     * The fragment is hidden rather than removed, so getFragment can find and reuse it later;
     * clearing mFragment lets showFontFragment open it again.
     */
    private void closeFragment() {
        if (this.mFragment != null) {
            this.closeFragment(this.mFragment).commit();
            this.mFragment = null;
        }

    }


    @Override
    public void destroy() {
        // Unregisters before removing fragments so no message reaches this component while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        removeAllFragment();
        super.destroy();
    }

    /**
     * Sets whether the curtain takes touches, then adds the fragment with fade animations, or only
     * shows it if the manager already holds it, which is how a hidden FontFragment is reused. The
     * caller must commit the returned transaction.
     */
    public FragmentTransaction addFragment(Fragment fragment, String tag, int containerId, boolean isEnabled) {
        posterCurtain.setTouchAble(isEnabled);
        FragmentManager fm = ((FragmentActivity) this.mUniSDKInstance.getContext()).getSupportFragmentManager();
        return !fm.getFragments().contains(fragment) ? fm.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).add(containerId, fragment, tag) : fm.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).show(fragment);
    }

    public FragmentTransaction closeFragment(Fragment fragment) {
        posterCurtain.setTouchAble(true);
        FragmentManager fm = ((FragmentActivity) this.mUniSDKInstance.getContext()).getSupportFragmentManager();
        return fm.beginTransaction().hide(fragment);
    }

    /**
     * Matches the exact class, not subclasses, together with the tag, and returns null when no
     * fragment fits.
     */
    public Fragment getFragment(Class cls, String tag) {
        List<Fragment> fragments = ((FragmentActivity) this.mUniSDKInstance.getContext()).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            String fragTag = fragment.getTag();
            Class c = fragment.getClass();
            if (c == cls && tag.equals(fragTag)) {
                return fragment;
            }
        }
        return null;
    }

    public void removeAllFragment() {
        FragmentManager fm = ((FragmentActivity) this.mUniSDKInstance.getContext()).getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            beginTransaction.remove(fragment);
            // 移除所有已存在的Fragment
        }
        beginTransaction.commit();

    }

    @UniJSMethod
    public void onHide() {
        // While hidden the component stops receiving EventBus messages; onShow registers again.
        Log.d("PosterEditorView", "onHide");
        EventBus.getDefault().unregister(this);
    }

    @UniJSMethod
    public void onShow() {
        Log.d("PosterEditorView", "onShow");
        EventBus.getDefault().register(this);
    }


}
