/*
 * Lets the user pick the transition between clips, set its duration, and choose random mode or
 * apply-to-all; each choice is pushed to the host IEditPreviewHandler. Categories arrive from the
 * presenter through onSuccess. They are shown in sortAdapter behind an extra "none" entry at
 * position 0, and the chosen category's items fill transitionAdapter through loadTransitionList.
 * An item click runs selectTransition and getTransition, which may start a download whose
 * completion re-enters selectTransition via onDownloadSuccess; reload then builds the transition
 * list and calls onTransitionChanged. The shared fields transition, duration, applyToAll and
 * randomMode drive every path, and setUrls and setTransitionAndIndex are read in onCreate, so they
 * only take effect when called before it.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.IEditPreviewHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.TransitionAdapter;
import com.dalrivio.publik.database.TransitionData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.TransitionTagInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.TransitionModel;
import com.dalrivio.publik.mvp.persenter.TransitionPersenter;
import com.dalrivio.publik.mvp.view.ITransitionView;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.TransitionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements ITransitionView so the presenter can report loaded categories, download results and
 * loading state back to this fragment.
 */
public class TransitionFragment extends BaseFragment implements ITransitionView<EffectTypeDataInfo<TransitionInfo>> {
    /**
     * Set from the host context in onAttach; receives every transition list, duration, back and
     * confirm event.
     */
    public IEditPreviewHandler editHandler;

    public RecyclerView sortRecycler;
    public SortAdapter sortAdapter;
    public ParallaxRecyclerView gridView;
    public ExtTextView randomButton;
    /**
     * Index i here matches position i + 1 in sortAdapter because of the prepended none entry; null
     * until onSuccess and cleared again in onDestroy.
     */
    public List<EffectTypeDataInfo> effectTypes = null;

    public TransitionAdapter transitionAdapter;
    public TextView durationText;
    public SeekBar seekBar;
    /**
     * 转场
     */
    public Transition transition;
    /**
     * 当前转场的索引
     */
    public int transitionIndex = 0;

    /**
     * 当前是否全选
     */
    public boolean applyToAll = false;
    /**
     * 是否是随机模式
     */
    public boolean randomMode = false;

    /**
     * 转场数量
     */
    public int randomCount = 1;
    /**
     * onSortCategoryClick stores the clicked category position in editorWidth and onSortItemClick
     * stores the clicked item position in editorHeight; both go to TransitionManager.getTransition
     * and are reset to -1 on back or confirm.
     */
    public int editorWidth;
    public int editorHeight;
    /**
     * While true, onRandomClick runs in full; when false, one click only flips randomMode and sets
     * this back to true.
     */
    public boolean skipToggle = true;

    /**
     * Position in sortAdapter, where 0 is the none entry, so populateSortList loads
     * effectTypes[sortIndex - 1].
     */
    public int sortIndex = 1;
    /**
     * 当前分类id
     */
    public String currentSortId;
    /**
     * 拉取网络分类的
     */
    public final int loadMessageWhat = 101;
    /**
     * 主线程handler
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loadMessageWhat:
                    // msg.arg1 is an index into effectTypes; that category becomes current in the
                    // category list.
                    EffectTypeDataInfo effectDataInfo = effectTypes.get(msg.arg1);
                    currentSortId = effectDataInfo.getType().getId();
                    sortAdapter.setCurrent(currentSortId);
                    if (effectDataInfo.getList() != null && effectDataInfo.getList().size() > 0) {
                        //刷新列表
                        loadTransitionList(effectDataInfo.getList());
                    } else {
                        // When the category has no items yet, the same message is re-sent after
                        // 1000 ms, so this polls every second until the list fills or
                        // onDestroyView drops pending messages.
                        Message message = handler.obtainMessage(loadMessageWhat, msg.arg1, msg.arg1);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * 主要用于控制最小值
     */
    public final float minDuration = 0.1F;
    /**
     * 可调整的时长范围
     */
    public final float maxDuration = 1.9F;
    /**
     * Always prints two fraction digits, so 0.1 shows as 0.10 and 1.05 as 1.05, using the default
     * locale's separator.
     */
    public final DecimalFormat formatter = new DecimalFormat("##0.00");
    /**
     * Applied to every transition built in reload; seeded from the incoming transition in onCreate
     * and changed afterwards only by the seek bar.
     */
    public float duration;
    /**
     * 原始的转场时间
     */
    public float savedDuration;
    public TransitionModel model = new TransitionModel();
    /**
     * Holds the last list built in random mode, replaced on every reload while randomMode is true.
     */
    public ArrayList<Transition> randomTransitions = new ArrayList<>();

    /**
     * Outputs of findSortPosition: the sortAdapter position and item index of the picked random
     * effect, with defaultItemIndex -1 on a miss.
     */
    public int defaultSortIndex = 1;
    public int defaultItemIndex = 0;

    public String configUrl;

    public String dataUrl;
    public TransitionPersenter presenter;

    /**
     * Must run before onCreate, which hands both URLs to the presenter, and before onCreateView,
     * which warns when either is empty.
     */
    public void setUrls(String configUrl, String dataUrl) {
        this.configUrl = configUrl;
        this.dataUrl = dataUrl;
    }

    /**
     * randomMode is first taken from the incoming transition's tag here, though onCreateView sets
     * it to false right after this returns.
     */
    private void initViews() {
        sortRecycler = (RecyclerView) $(R.id.sort_transition);
        gridView = (ParallaxRecyclerView) $(R.id.gridview_transition);
        randomButton = (ExtTextView) $(R.id.btn_random);
        durationText = (TextView) $(R.id.tvTransitionDuration);
        seekBar = (SeekBar) $(R.id.sbTransitionTime);
        // The empty-URL case was already reported in onCreateView, so the loading dialog appears
        // only when both URLs are non-empty.
        if (!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(dataUrl)) {
            SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);
        }
        if (transition != null && (transition.getTag() instanceof TransitionTagInfo)) {
            randomMode = ((TransitionTagInfo) transition.getTag()).isRandom();
        }
        updateRandomButton();
        randomButton.setOnClickListener(this::onRandomClick);
        CheckBox applyAllCb = (CheckBox) $(R.id.cbTransitionApplyToAll);
        applyAllCb.setOnCheckedChangeListener(this::onApplyToAllChanged);

        $(R.id.btnRight).setOnClickListener(this::onConfirmClick);
        $(R.id.btnLeft).setOnClickListener(this::onBackClick);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The editor hears about a new duration only once dragging stops, not on every
                // progress step.
                editHandler.onTransitionDurationChanged(duration, applyToAll);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    int max = bar.getMax();
                    //progress / max 为比例，映射到 minDuration 与 minDuration + maxDuration 之间
                    duration = (progress / (max + 0.0F) * maxDuration + minDuration);
                    durationText.setText(getString(R.string.long_s, formatter.format(duration)));
                }
            }
        });
        // Shows the duration seeded in onCreate before any drag happens.
        durationText.setText(getString(R.string.long_s, formatter.format(duration)));

    }

    /**
     * Does nothing when getTransition returns null, as while an item downloads or the network is
     * off; onDownloadSuccess later calls this again with the same position.
     */
    private void selectTransition(int position) {
        Transition t = getTransition(position);
        if (t != null) {
            this.transition = t;
            transitionAdapter.setChecked(position);
            reload();
        }
    }

    /**
     * Builds the list sent to the editor: fresh random picks in random mode, otherwise the current
     * transition (a none transition when it is null), repeated randomCount times with applyToAll.
     */
    private void reload() {
        List<Transition> mTransitions;
        if (randomMode) {
            // 随机获取可能出现的转场
            mTransitions = createRandomTransitions();
        } else {
            mTransitions = new ArrayList<>();
            if (transition == null) {
                transitionNone();
            }

            // The same Transition instance fills all randomCount slots, so the duration loop below
            // sets that one object repeatedly.
            if (applyToAll) {
                for (int i = 0; i < randomCount; i++) {
                    mTransitions.add(transition);
                }
            } else {
                mTransitions.add(transition);
            }
        }

        // Every entry gets the seek-bar duration, so picking a new effect keeps the chosen length.
        for (Transition transition : mTransitions) {
            if (transition != null) {
                transition.setDuration(duration);
            }
        }
        if (randomMode) {//储存列表
            randomTransitions.clear();
            randomTransitions.addAll(mTransitions);
        }
        if (mTransitions.size() > 0) {
            // transitionIndex picks the current entry only for multi-entry lists: with three
            // entries and transitionIndex 1 the second becomes current, while a single entry or an
            // out-of-range index falls back to the first.
            if (mTransitions.size() > 1 && mTransitions.size() > transitionIndex) {
                transition = mTransitions.get(transitionIndex);
            } else {
                transition = mTransitions.get(0);
            }
            // In random mode the category list jumps to where the picked effect first appears; the
            // item is checked only if the previously checked category was that one or the none
            // entry, because defaultItemIndex indexes that category's list.
            if (randomMode && transition != null && (transition.getTag() instanceof TransitionTagInfo)) {
                int index = sortAdapter.getChecked();
                TransitionTagInfo tag = (TransitionTagInfo) transition.getTag();
                findSortPosition(tag);
                sortAdapter.setChecked(defaultSortIndex);
                if (index == defaultSortIndex || index == 0) {
                    transitionAdapter.setChecked(defaultItemIndex);
                }
            }
        }

        editHandler.onTransitionChanged(mTransitions, applyToAll);
    }

    /**
     * populateSortList does nothing while effectTypes is still null, so before onSuccess only the
     * seek bar is updated.
     */
    private void restore() {
        populateSortList();
        // 通过post延后更新进度条
        seekBar.post(() -> updateSeekBar());
    }

    public final void onBackClick(View view) {
        applyAndBack();
    }

    /**
     * Discards any drag: the duration saved in onCreate is sent back to the editor and shown
     * before onBack, and the position fields are reset for the next opening.
     */
    public void applyAndBack() {
        sortIndex = 1;
        editorWidth = -1;
        editorHeight = -1;
        editHandler.onTransitionDurationChanged(savedDuration, applyToAll);
        durationText.setText(getString(R.string.long_s, formatter.format(savedDuration)));
        editHandler.onBack();
    }

    /**
     * Confirms without resending the duration, since drags already reported it in
     * onStopTrackingTouch.
     */
    public final void onConfirmClick(View view) {
        sortIndex = 1;
        editorWidth = -1;
        editorHeight = -1;
        editHandler.onSure();
    }

    /**
     * Item click from transitionAdapter; position -1 is ignored, and choosing an item leaves
     * random mode and sets selectNone true, the opposite of the none entry in onSortCategoryClick.
     */
    public final void onSortItemClick(int position, Object object) {
        if (position != -1) {
            editorHeight = position;
            randomMode = false;
            randomButton.setSelected(false);
            selectTransition(position);
            sortAdapter.setCurrent(currentSortId);
            sortAdapter.setSelectNone(true);
        }
    }

    /**
     * 获取转场
     *
     * @param position
     * @return
     */
    public final Transition getTransition(int position) {
        // Built-in items (non-null type) and items already downloaded or on disk yield a
        // Transition at once; otherwise the result is null, after a network toast when
        // checkNetworkInfo returns 0 or after starting a download for this position.
        TransitionInfo info = transitionAdapter.getItem(position);
        if (info == null) {
            return null;
        }
        if (info.getType() != null) {
            return createTransition(info);
        } else if (model.isDownloaded(info.getName())
                || info.isExistFile(getContext())) {
            return createTransition(info);

        } else {
            int connect = CoreUtils.checkNetworkInfo(getContext());
            if (connect == 0) {
                onToast(R.string.please_check_network);
                return null;
            }
            //下载
            presenter.downloadTransition(getContext(), position, info);
            return null;
        }

    }

    /**
     * Uses TransitionManager.createTransition rather than getTransition, and flags the tag as
     * random so initViews can restore random mode from it later.
     */
    public final Transition createRandomTransition(TransitionInfo info) {

        Transition transition = TransitionManager.getInstance().createTransition(getContext(), info, editHandler.getEditor());
        if (transition.getTag() instanceof TransitionTagInfo) {
            ((TransitionTagInfo) transition.getTag()).setRandom(true);
        }
        return transition;
    }

    /**
     * 创建指定的转场特效实例
     *
     * @param info
     * @return
     */
    public final Transition createTransition(TransitionInfo info) {
        // editorWidth and editorHeight carry the last clicked category and item positions into
        // TransitionManager.
        return TransitionManager.getInstance().getTransition(getContext(), info, editorWidth, editorHeight, editHandler.getEditor());
    }

    /**
     * 创建转场类型，请配置路径用作唯一标识
     *
     * @return 空转场
     */
    public final Transition createNoneTransition() {
        // The tag's path is the localized none title and its sortId is -1; readers clamp that,
        // e.g. populateSortList turns sortIndex -1 into index -2 and then 0, and onHiddenChanged
        // raises it to 1.
        Transition transition = new Transition(TransitionType.TRANSITION_NULL);
        transition.setTitle(getString(R.string.none));
        TransitionTagInfo amp = new TransitionTagInfo();
        amp.setPath(transition.getTitle());
        amp.setSortId(-1);
        transition.setTag(amp);
        return transition;
    }

    /**
     * 根据参数获取随机转场的
     * 1.应用于全部
     * 2。按照数量
     *
     * @return 随机转场list
     */
    public final ArrayList<Transition> createRandomTransitions() {
        // Each pick is independent, so duplicates are possible; applyToAll makes randomCount
        // picks, otherwise one is made.
        ArrayList<Transition> transitions = new ArrayList<>();

        List<TransitionInfo> temp = collectTransitionInfos();
        Random random = new Random();
        int size = temp.size();
        if (applyToAll) {
            for (int i = 0; i < randomCount; i++) {
                int index = random.nextInt(size);
                TransitionInfo info = temp.get(index);
                transitions.add(createRandomTransition(info));
            }
        } else {
            int index = random.nextInt(size);
            TransitionInfo info = temp.get(index);
            transitions.add(createRandomTransition(info));
        }
        return transitions;
    }

    /**
     * 随机获取转场列表
     *
     * @return list
     */
    public final List<TransitionInfo> collectTransitionInfos() {
        // Only items usable without a download are candidates: built-ins with a non-null type, or
        // ones whose file already exists.
        List<TransitionInfo> temps = new ArrayList<>();
        for (EffectTypeDataInfo info : effectTypes != null ? effectTypes : new ArrayList<EffectTypeDataInfo>()) {
            if (info.getList() != null && info.getList().size() > 0) {
                for (TransitionInfo temp : (List<TransitionInfo>) info.getList()) {
                    //过滤需要下载的
                    if (temp.getType() != null
                            || temp.isExistFile(getContext())) {
                        temps.add(temp);
                    }

                }
            }
        }
        // The null placeholder keeps size at least 1, so random.nextInt in createRandomTransitions
        // never receives 0.
        if (temps.size() == 0) {
            temps.add(null);
        }
        return temps;
    }

    /**
     * 拉取成功
     */
    @Override
    public void onSuccess(List effectTypes) {
        // Stores the presenter's categories and shows the category at sortIndex through
        // populateSortList.
        this.effectTypes = effectTypes;
        populateSortList();
    }

    @Override
    public void onDownloadSuccess(int position, TransitionInfo info) {
        selectTransition(position);
    }

    /**
     * 填充分类列表
     */
    public final void populateSortList() {
        if (effectTypes == null || effectTypes.size() <= 0) {
            return;
        }
        List<ISortApi> listsources = new ArrayList<>();
        for (int i = 0; i < effectTypes.size(); i++) {
            EffectTypeDataInfo effectTypeDataInfo = effectTypes.get(i);
            TypeBean type = effectTypeDataInfo.getType();
            ISortApi api = new ISortApi();
            api.setName(type.getName());
            api.setId(type.getId());
            api.setDataList(effectTypeDataInfo.getList());
            listsources.add(api);
        }
        // The none entry uses id "0" and drawable ids as strings; prepending it shifts every
        // category one position right, so sortIndex 1 is effectTypes[0].
        listsources.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_edit_none_p), Integer.toString(R.drawable.vepub_edit_none_n)));
        sortAdapter.addAll(listsources, sortIndex);
        // Example: sortIndex 3 loads effectTypes[2], while a sortIndex of 0 or -1 is clamped to
        // effectTypes[0].
        int index = sortIndex - 1;
        index = index < 0 ? 0 : index;
        EffectTypeDataInfo dataInfo = effectTypes.get(index);
        currentSortId = dataInfo.getType().getId();
        sortAdapter.setCurrent(currentSortId);
        loadTransitionList(dataInfo.getList());
    }

    /**
     * 加载转场列表
     *
     * @param list
     */
    public final void loadTransitionList(List list) {
        // pos ends as the index of the current transition in the new list, or -1 when there is no
        // match or no tagged transition, leaving nothing checked.
        int pos = -1;
        Transition recorder = this.transition;
        if (recorder != null && (recorder.getTag() instanceof TransitionTagInfo)) {
            TransitionTagInfo temp = (TransitionTagInfo) recorder.getTag();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TransitionInfo data = (TransitionInfo) list.get(i);
                    if (isSameTransition(data, temp)) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        // This dismisses the loading dialog that initViews shows when both URLs are set.
        SysAlertDialog.cancelLoadingDialog();
        // transitionAdapter is null after onDestroy, so a late call here only dismisses the
        // dialog.
        if (transitionAdapter != null) {
            transitionAdapter.setData(list, pos);
            gridView.scrollToPosition(pos);
        }
    }

    /**
     * Items with a core filter id other than -1 match by local path or by that id; others match by
     * a non-empty name against the tag path, or by the built-in type's enum name against the tag's
     * builtin value.
     */
    public final boolean isSameTransition(TransitionInfo data, TransitionTagInfo temp) {
        if (data.getCoreFilterId() != -1) {
            if (TextUtils.equals(data.getLocalPath(), temp.getPath())
                    || data.getCoreFilterId() == temp.getCoreFilterId()) {
                return true;
            }

        } else {
            if (!TextUtils.isEmpty(data.getName()) && TextUtils.equals(data.getName(), temp.getPath())) {
                return true;
            } else if (data.getType() != null && TextUtils.equals(data.getType().name(), temp.getBuiltin())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找指定转场 transitionTagInfo 第一次出现的分类位置，
     * 以及在该分类转场列表中的位置，
     * 分别保存到 defaultSortIndex 和 defaultItemIndex
     *
     * @param tag
     */
    public final void findSortPosition(TransitionTagInfo tag) {
        // Resetting to category 1 and item -1 first means a null tag or a miss leaves no stale
        // result; the loop starts at 1 to skip the none entry and stops at the first category
        // containing the effect.
        defaultSortIndex = 1;
        defaultItemIndex = -1;
        if (tag == null) {
            return;
        }

        List effects = sortAdapter.getItems();
        int size = effects.size();
        for (int i = 1; i < size; i++) {
            ISortApi item = (ISortApi) effects.get(i);
            int index = findTransitionIndex(item.getDataList(), tag);
            if (index >= 0) {
                // 找到了
                defaultSortIndex = i;
                defaultItemIndex = index;
                break;
            }
        }
    }

    /**
     * Returns the first index whose item matches the tag under isSameTransition, or -1 when either
     * argument is null or nothing matches.
     */
    public final int findTransitionIndex(List infos, TransitionTagInfo tag) {
        if (infos != null && tag != null) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                if (isSameTransition((TransitionInfo) infos.get(i), tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IEditPreviewHandler, otherwise this cast throws
        // ClassCastException.
        editHandler = (IEditPreviewHandler) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instanceName = "TransitionFragment";
        super.onCreate(savedInstanceState);
        // Opens TransitionData, which onDestroy closes again.
        TransitionData.getInstance().init(getContext());

        tag = getString(R.string.transition);

        if (transitionAdapter == null) {
            transitionAdapter = new TransitionAdapter(getContext(), Glide.with(this));
        }
        // Without an incoming transition a none transition of 1.0 is used, so the seek bar then
        // starts at 1.0.
        if (transition == null) {
            transition = new Transition(TransitionType.TRANSITION_NULL);
            transition.setDuration(1.0f);
        }
        if (TextUtils.isEmpty(transition.getTitle())) {
            transition.setTitle(getString(R.string.none));
        }
        duration = transition.getDuration();
        // Kept so applyAndBack can restore the duration the screen opened with.
        savedDuration = duration;

        presenter = new TransitionPersenter<>(getContext());
        presenter.attachView(this);
        presenter.setUrls(configUrl, dataUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_transition, container, false);
        // Missing URLs are reported at once, and initViews skips the loading dialog under the same
        // condition.
        if (TextUtils.isEmpty(configUrl) || TextUtils.isEmpty(dataUrl)) {
            onToast(R.string.net_url_error);
            SysAlertDialog.cancelLoadingDialog();
        }
        /*
         * 初始化控件
         */
        initViews();
        Object recorder = transition.getTag();
        if (recorder instanceof TransitionTagInfo) {
            // The tag's sortId is -1 for a none transition; populateSortList clamps the resulting
            // index.
            sortIndex = ((TransitionTagInfo) recorder).getSortId();
        } else {
            sortIndex = 1;
        }
        // Random mode and apply-to-all are both turned off whenever the view is created.
        randomMode = false;
        CheckBox applyAllCb = (CheckBox) $(R.id.cbTransitionApplyToAll);
        applyAllCb.setChecked(false);

        gridView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        gridView.setAdapter(transitionAdapter);
        // Pulling past the start or end of the item list moves the category selection to the
        // previous or next category.
        gridView.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPull() {
                //加载左边数据
                sortAdapter.selectPrevious();
            }

            @Override
            public void onPush() {
                sortAdapter.selectNext();
            }
        });
        transitionAdapter.setOnItemClickListener((position, object) -> onSortItemClick(position, object));

        sortRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        sortAdapter = new SortAdapter(getContext(), Glide.with(this));
        sortRecycler.setAdapter(sortAdapter);
        editorWidth = 1;
        sortAdapter.setOnItemClickListener((position, object) -> onSortCategoryClick(position, object));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so both adapters exist before populateSortList uses them.
        restore();
    }

    public final void onSortCategoryClick(int position, Object object) {
        editorWidth = position;
        int ta = -1;
        // Position 0 is the none entry: leave random mode, send a none transition to the editor
        // and uncheck every item.
        if (position == 0) {
            randomMode = false;
            randomButton.setSelected(false);
            transitionNone();
            reload();
            transitionAdapter.setChecked(ta);
            sortAdapter.setSelectNone(false);
        } else {
            // For real categories, object is the category id string; only the item list changes,
            // the current transition stays checked if this category holds it, and nothing is sent
            // to the editor.
            String data = (String) object;
            currentSortId = data;
            EffectTypeDataInfo infos = findEffectType(data);
            List<TransitionInfo> list = infos.getList();
            Transition recorder = this.transition;
            if (recorder != null && (recorder.getTag() instanceof TransitionTagInfo)) {
                TransitionTagInfo temp = (TransitionTagInfo) recorder.getTag();
                ta = findTransitionIndex(list, temp);
            }

            transitionAdapter.setData(list, ta);
            gridView.scrollToPosition(0);
        }
    }

    /**
     * Linear scan by type id; returns null when no category has that id.
     */
    public final EffectTypeDataInfo findEffectType(String data) {
        EffectTypeDataInfo info;
        int size = effectTypes.size();
        for (int i = 0; i < size; i++) {
            info = effectTypes.get(i);
            if (info.getType().getId().equals(data)) {
                return info;
            }
        }
        return null;
    }

    public final void updateRandomButton() {
        randomButton.setSelected(randomMode);
    }

    /**
     * 重置转场为空转场
     */
    public final void transitionNone() {
        transition = createNoneTransition();
    }

    /**
     * 应用于全部点击
     *
     * @param buttonView
     * @param isChecked
     */
    public final void onApplyToAllChanged(CompoundButton buttonView, boolean isChecked) {
        // reload runs only once categories have loaded, since random mode draws its picks from
        // effectTypes.
        applyToAll = isChecked;
        if (effectTypes != null) {
            reload();
        }
    }

    /**
     * 随机点击
     *
     * @param v
     */
    public final void onRandomClick(View v) {
        // randomMode flips before the skipToggle check, so even a skipped click changes the mode
        // without updating the button or the editor.
        randomMode = !randomMode;
        if (!skipToggle) {
            skipToggle = true;
            return;
        }
        transitionAdapter.setChecked(-1);
        updateRandomButton();
        // Leaving random mode resets to the none transition rather than keeping the last random
        // pick.
        if (!randomMode) {
            transitionNone();
        }
        reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, sortIndex is taken from the current transition's sortId, with 0 or -1
        // raised to 1, and the lists and seek bar are rebuilt.
        if (!hidden) {
            if (transitionAdapter != null) {
                Transition recorder = this.transition;
                if (recorder != null) {
                    TransitionTagInfo temp = (TransitionTagInfo) recorder.getTag();
                    if (temp != null) {
                        int sortId = temp.getSortId();
                        if (sortId <= 0) {
                            sortId = 1;
                        }
                        sortIndex = sortId;
                    }
                }
                restore();
            }
        }
    }

    /**
     * Inverse of the onProgressChanged mapping: duration 1.0 with a max of 100 gives 100 * 0.9 /
     * 1.9 = 47.4, truncated to 47.
     */
    public final void updateSeekBar() {
        seekBar.setProgress((int) (seekBar.getMax() * (duration - minDuration)
                / maxDuration));
    }

    @Override
    public void onDownloadFailed(int position, int strRes) {
        onToast(strRes);
    }

    public void setRandomCount(int randomCount) {
        this.randomCount = randomCount;
    }

    @Override
    public void onDestroyView() {
        // Dropping pending poll messages keeps the handler from touching adapters after the view
        // is gone.
        super.onDestroyView();

        // 移除未处理的加载消息
        handler.removeMessages(loadMessageWhat);
        presenter.detachView();
        presenter.recycle();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and recycled here again, after onDestroyView already did so.
        presenter.detachView();
        presenter.recycle();
        transitionAdapter = null;
        super.onDestroy();
        TransitionData.getInstance().close();
        presenter = null;
        if (effectTypes != null) {
            effectTypes.clear();
            effectTypes = null;
        }
    }

    @Override
    public void showLoading() {
        SysAlertDialog.showLoadingDialog(activity, R.string.isloading);
    }

    /**
     * The transition seeds the duration in onCreate, and index is used by reload to choose which
     * entry of a multi-entry list becomes current.
     */
    public void setTransitionAndIndex(int index, Transition transition) {
        this.transitionIndex = index;
        this.transition = transition;
    }
}
