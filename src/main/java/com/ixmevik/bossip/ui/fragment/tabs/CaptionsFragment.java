/*
 * Fetches caption style templates from the server, shows them in a four-column grid and applies
 * the tapped template to the current content-mode HighlightControlView, downloading its font file
 * when needed. getTemplate switches between the loading view, the list and the empty layout, whose
 * retry button calls it again. One CompositeDisposable holds the template request, font downloads
 * started here and the adapter's downloads; it is cleared when the fragment is hidden or a new
 * font download starts, and disposed in onDestroyView. Each tap saves the chosen template as JSON
 * in user preferences, or an empty string for the no-style item.
 */
package com.ixmevik.bossip.ui.fragment.tabs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.CaptionsAdapter;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.model.CaptionsBean;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.GsonUtil;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CaptionsFragment extends BaseFragment2 {
    private CaptionsAdapter fontSampleAdapter;
    private RecyclerView fontSampleView;
    /**
     * Starts at 1, is handed to the adapter when it is built, and is replaced by the control
     * view's alignment value in setCurControlView.
     */
    private int curFontSampleId = 1;//当前字体模板id
    private HighlightControlView textControlView;

    private View emptyLayout;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private TextView tvRetry;
    private View loading;

    /**
     * Makes the control view lookup and the styling in the item listener run as one step.
     */
    private Object mLock = new Object();

    /**
     * Created in onViewCreated, so getTemplate and loadTypeface must not run before the view
     * exists.
     */
    private CompositeDisposable disposables;

    /**
     * The request is bound to the DESTROY event, so no callback runs after the fragment is
     * destroyed.
     */
    private void getTemplate() {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getTemplate()
                .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<CaptionsBean>>() {
            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // A failed refresh keeps an already loaded list on screen; the network error state
                // is shown only when there is nothing to show.
                if (fontSampleAdapter.hasNoRealItems()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_network_error);
                    tvEmpty.setText("哎呀,网络出错啦~");
                    tvRetry.setText("重试");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void success(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // Only code 200 replaces the items; any other code keeps the old list and falls
                // through to the same empty check.
                if (rsp.getCode() == 200) {
                    List<CaptionsBean> data = (List<CaptionsBean>) rsp.getData();
                    fontSampleAdapter.clearItems();
                    fontSampleAdapter.addItems(data);
                }
                if (fontSampleAdapter.hasNoRealItems()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_null_status);
                    tvEmpty.setText("暂无数据");
                    tvRetry.setText("刷新");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }));
    }

    //加载字体文件，并设置给视图显示
    private void loadTypeface(CaptionsBean item) {
        // clear cancels everything in the composite, including an unfinished template request and
        // adapter downloads, but leaves the container usable for the new download.
        disposables.clear();//中断下载任务
        FileUtils.downloadFontFamily(requireContext(), item.getOssUrl(), disposables, new HttpCallBackListener() {
            @Override
            public void onError(Exception e) {
                //字体下载失败，刷新视图
                requireActivity().runOnUiThread(() -> textControlView.postInvalidateView());
            }
            @Override
            public void onFinish(File file) {
                try {
                    Typeface typefaceSrc = Typeface.createFromFile(file);
                    // The cached Typeface makes a later tap on the same item take the direct
                    // setFont branch instead of downloading again.
                    item.setTypeface(typefaceSrc);//保存到字体模板
                    // The field may have been set to null by onDestroyView while the download was
                    // running.
                    if (textControlView != null) {
                        requireActivity().runOnUiThread(() -> {//主界面显示
                            textControlView.setFont(item.getFontId(), item.getFontNameLinux(), item.getTypeface());
                            textControlView.postInvalidateView();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static CaptionsFragment newInstance() {
        Bundle args = new Bundle();
        CaptionsFragment fragment = new CaptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_captions, container, false);
    }

    /**
     * After dispose the composite cannot accept new work, which is why onViewCreated builds a
     * fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textControlView = null;
        disposables.clear();
        disposables.dispose();
        fontSampleAdapter.clearItems();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels pending work; on showing again the templates are refetched only if the
        // loading view is still visible, meaning the earlier request was cut off before it
        // answered.
        if (hidden) {
            disposables.clear();
        } else if (getView() != null && loading.getVisibility() == View.VISIBLE) {
            getTemplate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        disposables = new CompositeDisposable();

        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = view.findViewById(R.id.empty_iv);
        tvEmpty = view.findViewById(R.id.empty_tv);
        tvRetry = view.findViewById(R.id.btn_retry);
        loading = view.findViewById(R.id.loading);

        fontSampleView = view.findViewById(R.id.font_sample_view);
        fontSampleView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        fontSampleView.setAdapter(fontSampleAdapter = new CaptionsAdapter(curFontSampleId));
        // Sharing the composite lets the fragment cancel the adapter's downloads together with its
        // own.
        fontSampleAdapter.disposables = disposables;//设置adapter类下载的dispose
        fontSampleAdapter.setItemListener((position, item) -> {
            synchronized (mLock) {
                // If no view arrived through the setTextControlView event, the content child of
                // the application's current widget is used instead.
                if (textControlView == null && MyApplication.getApplication().getWidgetBean() != null) {
                    textControlView = MyApplication.getApplication().getWidgetBean().getChildView(HighlightControlView.ViewMode.Content);
                }
                if (textControlView != null) {//如果当前有对象编辑，则改为带预设的模板
                    item.setPosition(position);
                    textControlView.setTextColor(item.getPrimaryColour());//字体颜色
                    textControlView.setStrokeColor(item.getOutlineColour());//边框颜色
                    textControlView.setTextStrokeWidth(DensityUtils.dip2px(getContext(), 2f));//边框宽度
                    // The grid position is stored as the alignment value; setCurControlView reads
                    // it back as the selected id, so tapping position 3 later reselects 3, and 0
                    // or below maps to 1.
                    textControlView.setTextAlignment(position);
                    textControlView.setHintText(item.getHlOutlineColour());
                    textControlView.setLabelText(item.getHlPrimaryColour());
                    if (item.getFontSize() > 0) {
                        textControlView.setBaseTextSize(DensityUtils.dip2px(MyApplication.getApplication(), item.getFontSize()));
                    }
                    String json = "";
                    // The no-style item restores font id 1 with the application's default
                    // typeface, posts removeControlView, and leaves json empty so an empty string
                    // is saved.
                    if (item.getViewType() == -1){//无样式
                        textControlView.setFont(1, "猫啃什锦黑", MyApplication.getApplication().getDefaultTypeface());//字体
                        textControlView.postInvalidateView();
                        EventBus.getDefault().post(textControlView.viewMode, "removeControlView");
                    }else {//有样式
                        // Without a cached typeface the font is applied later, from loadTypeface's
                        // onFinish, after the download.
                        if (item.getTypeface()==null){
                            loadTypeface(item);
                        }else {
                            textControlView.setFont(item.getFontId(), item.getFontNameLinux(), item.getTypeface());//字体
                            textControlView.postInvalidateView();
                        }
                        EventBus.getDefault().post(textControlView.viewMode, "resetControlView");
                        json = GsonUtil.toJson(item);
                    }
                    //保存
                    SPUtils.putUserString(MyApplication.getApplication(), "key_template_captions", json);
                }
            }
        });

        tvRetry.setOnClickListener(v -> getTemplate());

        getTemplate();
    }

    //处理字幕模式改变时
    @Override
    @Subscriber(tag = "setTextControlView")
    public void setCurControlView(HighlightControlView textControlView) {
        // Views in any other mode are ignored, so only the content view is styled from this tab.
        if (textControlView.viewMode != HighlightControlView.ViewMode.Content) return;
        this.textControlView = textControlView;
        //初始化选中样式
        curFontSampleId = textControlView.getTextAlignment()<=0?1:textControlView.getTextAlignment();
        // Before onViewCreated the adapter does not exist yet; the updated id is then passed to
        // the adapter's constructor instead.
        if (fontSampleAdapter != null)
            fontSampleAdapter.setSelectedPosition(curFontSampleId);
    }
}
