/*
 * Imports audio from a link the user types. parseMediaUrl posts the link to the configured parse
 * endpoint on a worker thread and reads an audio or video URL from the JSON reply. onEnd then
 * calls startDownload, whose Finished callback either imports an audio file directly or runs
 * startExtract to pull an .mp3 out of a downloaded video, deleting the video afterwards. The
 * loading indicator is shown at parse start and hidden at import or in onFailed. The async
 * callbacks check isAdded before touching the fragment, because the user can leave while the work
 * runs. A second LiveData observer shows an empty-state stub when the list is empty.
 */
package com.dalrivio.music.fragment.importfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.base.net.HttpClient;
import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.ExtractAudioHelper;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.R;
import com.dalrivio.music.databinding.VemusicUrlDownLayoutBinding;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlFragment extends BaseImportFragment {

    public VemusicUrlDownLayoutBinding binding;
    /**
     * Set on the first inflate of emptyStub; a ViewStub can be inflated only once, so later calls
     * switch visibility instead.
     */
    public View emptyView;

    public static UrlFragment newInstance() {
        Bundle args = new Bundle();
        UrlFragment fragment = new UrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicUrlDownLayoutBinding.inflate(inflater, container, false);

        init();
        //RecyclerView
        RecyclerView view = binding.recyclerView;
        view.setAdapter(importAdapter);

        binding.btnParse.setOnClickListener(v -> {
            getLinkUrlList();
        });

        // A second observer on the same LiveData: the base class's observer feeds the adapter, and
        // this one drives the empty state.
        viewModel.getLiveData().observe(getViewLifecycleOwner(), this::updateEmptyState);


        refresh();
        return binding.getRoot();
    }

    private void updateEmptyState(List<MusicData> musicData) {
        Log.e("UrlFragment", "onCreateView: >>>" + emptyView +" "+ musicData);
        // A late update after onDestroyView finds binding null and is dropped.
        if (null == binding) {
            return;
        }
        if (musicData == null || musicData.isEmpty()) {
            if (null == emptyView) {
                emptyView = binding.emptyStub.inflate();
            } else {
                // ViewStub.setVisibility acts on the inflated view once the stub is inflated, and
                // inflates the stub itself if a recreated layout has not been inflated yet.
                binding.emptyStub.setVisibility(View.VISIBLE);
            }
            return;
        }
        binding.emptyStub.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView editText = binding.etUrl;
        // Each ACTION_DOWN on the field starts a parse of its current text; returning false keeps
        // the normal touch handling, such as focus and cursor placement.
        editText.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                getLinkUrlList();
            }
            return false;
        });

        editText.setOnEditorActionListener((v, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 处理搜索按钮点击事件
                getLinkUrlList();
                return true;
            }
            return false;
        });
    }

    private void getLinkUrlList() {
        String link = binding.etUrl.getText().toString();
        // Empty input returns before any loading indicator is shown.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        parseMediaUrl(link);
    }

    /**
     * 解析URL
     *
     * @param link
     */
    public final void parseMediaUrl(String link) {
        loadingListener.showLoading(getString(R.string.vemusic_parse_url_ing));
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Fields of the runnable carry the parse result from onBackground to onEnd; mParseUrl
            // stays null on any failure, which onEnd turns into onFailed.
            public boolean isVideoUrl = false;
            public String mParseUrl;

            @Override
            public void onBackground() {
                String result = HttpClient.post(SdkEntry.getInstance().getNetWorkConfiguration().mParseUrl,
                        new NameValuePair("media", link),
                        new NameValuePair("os", "android"),
                        new NameValuePair("ver", AlvaZa.getVersionCode() + ""),
                        new NameValuePair("hasInit", "1")
                );
                // An empty reply leaves mParseUrl null, so onEnd reports failure and hides the
                // indicator.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // A missing code reads as -1 and, like any value other than 200, leaves no
                    // URL.
                    int code = json.optInt("code", -1);
                    if (code == 200) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        if (jsonObject != null) {
                            // getString throws JSONException when the key is absent; the exception
                            // is caught below and ends parsing with mParseUrl still null.
                            String url = jsonObject.getString("audio_url");
                            if (TextUtils.isEmpty(url)) {
                                // An empty audio_url marks the result as video, so the download is
                                // saved as .mp4 and later extracted.
                                isVideoUrl = true;
                                url = jsonObject.getString("video_url");

                            }
                            if (!TextUtils.isEmpty(url)) {
                                String lowerCase = url.toLowerCase();
                                if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
                                    //do nothing
                                } else {
                                    url = "https://" + url;
                                }
                            }
                            mParseUrl = url;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The user may have left the screen meanwhile; the answer then has nowhere to go.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(mParseUrl)) {
                    startDownload(mParseUrl, isVideoUrl);
                } else {
                    onFailed();
                }
            }

        });
    }

    public final void startDownload(String parseUrl, boolean videoUrl) {
        loadingListener.showLoading(getString(R.string.vemusic_parse_url_downloading));
        String path = createOutputPath(videoUrl);
        // The same URL always gives the same id, since it comes from String.hashCode; the value
        // may be negative.
        int fileId = parseUrl.hashCode();
        DownLoadUtils download = new DownLoadUtils(getContext(), fileId, parseUrl, path);
        download.DownFile(new IDownFileListener() {
            @Override
            public void Finished(long taskId, String savedPath) {
                Log.e("UrlFragment", "Finished: " + taskId + " >" + savedPath);
                if (!isAdded()) {
                    return;
                }
                // Both branches use the locally built path rather than savedPath.
                if (videoUrl) {
                    startExtract(path);
                } else {
                    loadingListener.hideLoading();
                    viewModel.importMusic(getContext(), path);
                }

            }

            @Override
            public void Canceled(long taskId) {
                // A cancelled download hides the indicator and shows the failure toast through
                // onFailed.
                onFailed();
            }

            @Override
            public void onProgress(long taskId, int percent) {

            }

        });
    }

    private void startExtract(String pathUrl) {
        String path = createOutputPath(false);
        ExtractAudioHelper.extract(getContext(), pathUrl, path, new ExtractAudioHelper.Callback() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onCompressComplete(String pathOutput) {
                if (!isAdded()) {
                    return;
                }
                loadingListener.hideLoading();
                viewModel.importMusic(getContext(), pathOutput);
                // The downloaded video is deleted on a worker thread after the extracted .mp3 is
                // handed to the import.
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(pathUrl);
                        file.delete();
                    }
                });
            }

            @Override
            public void onCompressError(int errorCode) {
                onFailed();
            }

        });
    }

    private String createOutputPath(boolean video) {
        String time = DateTimeUtils.formatTime(System.currentTimeMillis());
        return PathUtils.getFilePath(time + (video ? ".mp4" : ".mp3"));
    }

    /**
     * Reached from async callbacks, so a detached fragment gets no indicator change and no toast.
     */
    private void onFailed() {
        if (!isAdded()) {
            return;
        }
        loadingListener.hideLoading();
        Toast.makeText(getContext(), R.string.vemusic_parse_url_failed, Toast.LENGTH_SHORT).show();
    }
}
