/*
 * Shows the host's scenes as a horizontal strip that can be reordered by dragging, and lets the
 * user select, delete or add scenes and open the transition editor for the current one. The host
 * activity must implement IData, IPlayer and IVideoTransition, because onAttach casts it to all
 * three. The list returned by getSceneList is changed in place by drag swaps, inserts and
 * confirmed removals. After a drop, a delayed handler message selects the dropped scene and asks
 * the host to rebuild. syncSceneToTime maps a playback time to a scene index, so the highlight and
 * scroll position follow the player.
 */
package com.dalrivio.lite.demo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.adapter.DragRVAdapter;
import com.dalrivio.publik.ExtPhotoActivity;
import com.dalrivio.publik.IPlayer;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.dragrv.CustomItemTouchHelper;
import com.dalrivio.publik.listener.dragrv.OnItemTouchCallbackListener;
import com.dalrivio.publik.model.ExtPicInfo;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTransitionFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected DragRVAdapter adapter;
    protected View addTransitionView;

    protected IVideoTransition transitionCallback;
    protected IData sceneData;
    protected IPlayer player;

    /**
     * Index of the scene that transition, delete and button-enable logic act on; clicks, playback
     * sync and removals all set it.
     */
    private int currentIndex;
    private final int invalidIndex = -1;
    /**
     * Adapter position of the item picked up when a drag starts, or -1 when no drag is active. On
     * drop it is compared with the last target to tell whether the item landed somewhere else.
     */
    private int selectedPosition = -1;

    /**
     * Implemented by the host. Each Scene's first MediaObject is treated as the scene's clip
     * throughout this fragment.
     */
    public interface IData {
        ArrayList getSceneList();

        void playScene(int index);

        void onTransition(int index);
    }

    public interface IVideoTransition {
        void build();

        void onSceneRemoved(Scene removed);
    }

    /**
     * The arguments Bundle stays empty, so all state comes from the host through onAttach.
     */
    public static VideoTransitionFragment newInstance() {
        Bundle args = new Bundle();
        VideoTransitionFragment fragment = new VideoTransitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the host lacks that interface. onAttach runs
        // before onCreateView, so initView can already read sceneData.
        sceneData = (IData) context;
        player = (IPlayer) context;
        transitionCallback = (IVideoTransition) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.dalrivio.lite.R.layout.veliteuisdk_fragment_video_transition_layout, container, false);
        // initView must run first, because setupDragList uses the recyclerView it looks up.
        initView();
        setupDragList();
        return rootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) $(com.dalrivio.lite.R.id.rvDrag);
        //安全校验
        for (Scene scene : (ArrayList<Scene>) sceneData.getSceneList()) {
            // Gives the first media of every scene a type-0 VideoOb tag if it has none. get(0)
            // throws if a scene has no media.
            ensureVideoTag(scene.getAllMedia().get(0), 0, null);
        }
        $(com.dalrivio.lite.R.id.tvAddImage).setOnClickListener(view -> openMediaSelector(false));
        $(com.dalrivio.lite.R.id.tvAddVideo).setOnClickListener(view -> openMediaSelector(true));
        $(com.dalrivio.lite.R.id.tvAddText).setOnClickListener(view -> openTextPicker());
        addTransitionView = $(com.dalrivio.lite.R.id.tvAddTransition);
        addTransitionView.setOnClickListener(view -> openTransition());
    }

    /**
     * Inserts into the host list before refreshing. Only type 1 keeps its ExtPicInfo; every other
     * type is tagged with null.
     */
    public void insertScene(MediaObject mediaObject, int position, Scene scene, int type, ExtPicInfo extPicInfo) {
        sceneData.getSceneList().add(position, scene);
        adapter.notifyDataSetChanged();
        if (type == 1) {
            ensureVideoTag(mediaObject, type, extPicInfo);
        } else {
            ensureVideoTag(mediaObject, type, null);
        }
    }

    private void ensureVideoTag(MediaObject mediaObject, int videoType, ExtPicInfo extPicInfo) {
        // Leaves an existing tag untouched, so repeated calls never overwrite earlier trim data. A
        // new VideoOb repeats the current trim start/end for all three ranges.
        if (mediaObject.getTag() == null) {
            VideoOb videoOb = new VideoOb(mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(),
                    videoType,
                    extPicInfo,0);
            mediaObject.setTag(videoOb);
        }
    }

    private void setupDragList() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new DragRVAdapter(getContext(), sceneData.getSceneList());
        adapter.setOnItemClickListener(itemClickListener);
        OnItemTouchCallbackListener mOnItemTouchCallbackListener = new OnItemTouchCallbackListener() {

            // State kept across one drag gesture: whether any move happened, and the last adapter
            // position the item was moved onto.
            private boolean moved = false;
            private int lastTargetPosition = -1;

            @Override
            public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Playback is paused before the scene order changes under the player.
                if (player.isPlaying()) {
                    player.pause();
                }
                moved = true;
                lastTargetPosition = target.getAdapterPosition();
                // Swapping in the list before notifyItemMoved keeps the data in step with the
                // adapter positions being animated. Both positions are read before the notify
                // call.
                Collections.swap(sceneData.getSceneList(),
                        viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {


                // Cancels a refresh still pending from an earlier drop, so picking an item up
                // again within 100 ms does not apply a stale selection.
                handler.removeMessages(refreshMessageWhat);

                // A drag has just been dropped at a new position: refresh after a short delay
                if (selectedPosition != invalidIndex && selectedPosition != lastTargetPosition
                        && moved && viewHolder == null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Example: an item picked up at 1 and dropped at 3 gives selectedPosition 1,
                    // lastTargetPosition 3 and moved true, so message arg1 = 3 is sent after 100
                    // ms. selectedPosition is cleared later, in the handler.
                    moved = false;
                    adapter.setDragging(false);
                    Message msg = new Message();
                    msg.what = refreshMessageWhat;
                    msg.arg1 = lastTargetPosition;
                    handler.sendMessageDelayed(msg, 100);
                    return;
                }

                // Reached on pick-up, or on a drop back at the starting position. No rebuild is
                // requested here; only the drag flags and visuals are reset.
                moved = false;
                lastTargetPosition = invalidIndex;

                boolean isChanged = viewHolder != null;
                if (isChanged) {
                    selectedPosition = viewHolder.getAdapterPosition();
                } else {
                    selectedPosition = invalidIndex;
                }
                adapter.setDragging(isChanged);
                // findViewHolderForAdapterPosition returns null for items that are not laid out,
                // and the instanceof check skips them. Only visible holders get the new drag
                // state.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof DragRVAdapter.VH) {
                        ((DragRVAdapter.VH) holder).setDragging(isChanged);
                    }
                }

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

        };
        CustomItemTouchHelper mCustomItemTouchHelper = new CustomItemTouchHelper(mOnItemTouchCallbackListener);
        mCustomItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It runs the delayed post-drop
     * refresh.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == refreshMessageWhat) {
                selectedPosition = invalidIndex;
                // A non-negative target selects and plays the dropped scene. Otherwise the whole
                // list is redrawn. The host rebuilds in both cases.
                if (msg.arg1 >= 0) {
                    adapter.setChecked(msg.arg1);
                    selectScene(msg.arg1);
                } else {
                    adapter.notifyDataSetChanged();
                }

                transitionCallback.build();
            }
            return false;
        }
    });

    private final int refreshMessageWhat = 301;

    private OnItemClickListener itemClickListener = new DragRVAdapter.RVItemClickListener<Scene>() {

        // Out-of-range positions and media without a VideoOb tag both count as not an ext picture.
        @Override
        public boolean isExtPic(int position) {
            if (position >= sceneData.getSceneList().size())
                return false;
            VideoOb videoOb = (VideoOb) ((Scene) sceneData.getSceneList().get(position)).getAllMedia().get(0).getTag();
            if (videoOb == null)
                return false;
            return videoOb.isExtPic == 1;
        }

        @Override
        public void onItemClick(int position, Scene item) {
            selectScene(position);
        }

        @Override
        public void onDelete(int index) {
            // The last remaining scene cannot be deleted. The toast names video or image from the
            // first media's type and falls back to a generic scene message.
            if (adapter.getItemCount() <= 1) {
                int tipInt = R.string.just_only_one_scene;
                Scene item = adapter.getItem(index);
                if (item != null) {
                    List<MediaObject> objectList = item.getAllMedia();
                    if (objectList != null && objectList.size() >= 1) {
                        MediaObject mediaObject = objectList.get(0);
                        MediaType mediaType = mediaObject.getMediaType();
                        if (mediaType == MediaType.MEDIA_VIDEO_TYPE) {
                            tipInt = R.string.just_only_one_video;
                        } else if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
                            tipInt = R.string.just_only_one_image;
                        }
                    }
                }
                onToast(getString(tipInt));
                return;
            }
            // Stored apart from currentIndex, which playback can move before the dialog is confirmed.
            currentIndex = index;
            removeIndex = index;
            showRemoveDialog(removeRequestCode);
        }

        @Override
        public void onTransition(int position) {
            currentIndex = position;
            // Forwards the position straight to the host without pausing the player, unlike
            // openTransition.
            sceneData.onTransition(position);
        }
    };

    /**
     * Index last scrolled to by syncSceneToTime. It avoids scrolling again for the same scene.
     */
    private int lastScrollIndex = 0;

    private final int removeRequestCode = 455;

    private int removeIndex = -1;

    private void openMediaSelector(boolean onlyVideo) {
        if (onlyVideo) {
            // Both branches use request code 800, the code onActivityResult reacts to.
            SelectMediaActivity.appendMedia(getContext(), false, 0, 800);
        } else {
            SelectMediaActivity.appendMedia(getContext(), true, false, 0, 800);
        }
    }

    private void openTextPicker() {
        // Also uses request code 800, so a successful result re-checks the transition button.
        ExtPhotoActivity.onTextPic(getContext(),800);
    }

    private void showRemoveDialog(int requestCode) {
        if (requestCode == removeRequestCode) {
            // The "no" button does nothing. Only "yes" removes the scene.
            SysAlertDialog.showAlertMessage(getContext(), "", getString(com.dalrivio.lite.R.string.veliteuisdk_remove_item), getString(com.dalrivio.lite.R.string.veliteuisdk_no),
                    (dialog, which) -> {

                    }, getString(com.dalrivio.lite.R.string.veliteuisdk_yes),
                    (dialog, which) -> {
                        player.pause();
                        currentIndex = removeIndex;
                        // Removes at removeIndex, then clamps to the new last item. Example: with
                        // 3 scenes, removing index 2 leaves size 2, so currentIndex becomes 1.
                        Scene remove = (Scene) sceneData.getSceneList().remove(currentIndex);
                        int size = sceneData.getSceneList().size();
                        if (currentIndex >= size) {
                            currentIndex = size - 1;
                        }
                        adapter.setChecked(currentIndex);

                        // The host is told which Scene was removed only after the highlight has
                        // moved.
                        transitionCallback.onSceneRemoved(remove);
                        updateTransitionButton(currentIndex);
                    }).show();
        }
    }

    public void syncSceneToTime(float currentTime) {
        // Sums the durations until the running total passes currentTime. Example: durations 2, 3
        // and 4 with time 4 give totals 2 and then 5, so index 1. A time past the total keeps
        // currentIndex unchanged.
        int newIndex = currentIndex;
        float totalDuration = 0;
        int size = sceneData.getSceneList().size();
        for (int i = 0; i < size; i++) {
            MediaObject mediaObject = ((Scene) sceneData.getSceneList().get(i)).getAllMedia().get(0);
            totalDuration += mediaObject.getDuration();
            if (currentTime < totalDuration) {
                newIndex = i;
                break;
            }
        }
        if (newIndex != currentIndex) {
            selectIndex(newIndex);
            if (lastScrollIndex != newIndex) {
                // Moving backward passes newIndex - 2 to scrollToCenter; moving forward passes
                // newIndex.
                if (newIndex < lastScrollIndex) {
                    scrollToCenter(newIndex - 2, recyclerView);
                } else {
                    scrollToCenter(newIndex, recyclerView);
                }
                lastScrollIndex = newIndex;
            }
        }
    }

    /**
     * Highlights only, without touching playback. selectScene pauses the player and plays the
     * scene.
     */
    private void selectIndex(int index) {
        currentIndex = index;
        adapter.setChecked(index);
        updateTransitionButton(index);
    }

    private void selectScene(int index) {
        currentIndex = index;
        player.pause();
        sceneData.playScene(index);
        updateTransitionButton(index);
    }

    private void updateTransitionButton(int index) {
        // The button is disabled only on the last item. Example: with 4 items, index 3 disables
        // it.
        addTransitionView.setEnabled(index != adapter.getItemCount() - 1);
    }

    private void openTransition() {
        player.pause();
        sceneData.onTransition(currentIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Adding media can change the item count, so the last-item check on the transition
            // button is evaluated again.
            if (requestCode == 800) {
                updateTransitionButton(currentIndex);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the adapter is given the host's current list. This
        // covers changes made while it was hidden.
        if (!hidden) {
            if (adapter != null) {
                adapter.updateData(sceneData.getSceneList());
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter gets its own teardown call along with the view.
        adapter.onDestroy();
    }
}
