/*
 * Lets the user reorder, delete and append scenes in a draggable list, then hands the edited list
 * back to the caller. The scenes come from the "intent_extra_scene" extra or, failing that, from
 * WeakDataHolder. The list gets a trailing null entry that the touch helper keeps in last place.
 * Delete and append handlers change sceneList and the adapter together, and sortOp records the
 * kind of the latest change. Confirming drops the trailing entry, stores the list back in
 * WeakDataHolder and returns RESULT_OK with sortOp.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.adapter.SortMediaAdapter;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.model.ExtPicInfo;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.WeakDataHolder;

import java.util.List;

/**
 * 媒体排序Activity
 */
public class SortMediaActivity extends BaseActivity {

    public List sceneList;
    public RecyclerView dragRecycler;
    /**
     * This request code is used when SelectMediaActivity is launched and is checked again in
     * onActivityResult.
     */
    public final int selectRequestCode = 1;
    public SortMediaAdapter sortAdapter;
    /**
     * Taken from the "only_album" extra. The values 0, 1 and 2 pick which appendMedia call an item
     * click makes, and any other value launches nothing.
     */
    public int onlyAlbum = 0;
    /**
     * sortOp is 0 if nothing has changed, 1 after an append and 2 after a delete. Each new change
     * overwrites the previous value.
     */
    public byte sortOp = 0;

    public static List getSceneList(SortMediaActivity activity) {
        return activity.sceneList;
    }

    public static SortMediaAdapter getSortAdapter(SortMediaActivity activity) {
        return activity.sortAdapter;
    }

    public static byte getSortOp(SortMediaActivity activity) {
        return activity.sortOp;
    }

    public static byte setSortOp(SortMediaActivity activity, byte op) {
        activity.sortOp = op;
        return op;
    }

    public static int getOnlyAlbum(SortMediaActivity activity) {
        return activity.onlyAlbum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag must be set here, because initViews writes it into the bottom title.
        tag = getString(R.string.preview_sort);
        // initData sets the content view and finds dragRecycler, so it must run before initViews
        // looks up views and before setupDragList uses sceneList and dragRecycler.
        initData();
        initViews();
        setupDragList();
    }

    private void initData() {
        setContentView(R.layout.vepub_activity_sort_media);
        onlyAlbum = getIntent().getIntExtra("only_album", 0);
        // WeakDataHolder is the fallback source, and it is the same key that the confirm button
        // writes to.
        sceneList = getIntent().getParcelableArrayListExtra("intent_extra_scene");
        if (sceneList == null) {
            sceneList = (List) WeakDataHolder.getInstance().getData("intent_extra_scene");
        }
        // 末尾占位项
        sceneList.add(null);
        dragRecycler = (RecyclerView) $(R.id.rvDrag);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tvBottomTitle)).setText(tag);
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
            }
        });
        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The dragged order exists only in the adapter, so sceneList is rebuilt from it,
                // and then its last element, the trailing null, is removed. For example, adapter
                // [B, A, null] is saved as [B, A].
                sceneList.clear();
                sceneList.addAll(sortAdapter.getScenes());
                sceneList.remove(sceneList.size() - 1);
                WeakDataHolder.getInstance().saveData("intent_extra_scene", sceneList);
                // The ext index is always 0 here.
                intent.putExtra("extra_ext_index", 0);
                intent.putExtra("extra_sort_op", sortOp);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        });
        $(R.id.sort_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.sort_prompt).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The adapter is purged before the superclass teardown runs.
        sortAdapter.purge();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The fade transition is set right after finish, so both the cancel and confirm buttons
        // close the screen with the same fade.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectRequestCode) {
                // sceneList is first synced from the adapter so that drag changes survive. Each
                // new scene is then inserted at size - 1, just before the trailing null. For
                // example, [A, B, null] with picks X and Y becomes [A, B, X, null] and then [A, B,
                // X, Y, null].
                List<MediaObject> mediaObjects = data.getParcelableArrayListExtra("extra_media_list");
                // When the flag is 1, the single "extra_ext_pic_info" extra is attached to the tag
                // of every picked object.
                final int isExtPic = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
                int select = mediaObjects.size();
                sceneList.clear();
                sceneList.addAll(sortAdapter.getScenes());
                for (int i = 0; i < select; i++) {
                    MediaObject object = mediaObjects.get(i);
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(object);
                    sceneList.add(sceneList.size() - 1, scene);
                    if (isExtPic == 1) {
                        setVideoTag(object, isExtPic, data.<ExtPicInfo>getParcelableExtra("extra_ext_pic_info"));
                    } else {
                        setVideoTag(object, isExtPic, null);
                    }
                }
                sortAdapter.addAll(sceneList);
                sortOp = 1;
            }
        }
    }

    public final void setupDragList() {
        dragRecycler.setItemAnimator(new DefaultItemAnimator());
        sortAdapter = new SortMediaAdapter(Glide.with(this));
        sortAdapter.addAll(sceneList);
        sortAdapter.setOnItemClickListener(new SortMediaAdapter.OnItemClickListener() {
            @Override
            public void onDragStart() {
                $(R.id.sort_prompt).setVisibility(View.GONE);
            }

            @Override
            public void onMove() {

            }

            @Override
            public void onDelete(int position) {
                // A delete is accepted only when at least two real scenes remain in front of the
                // trailing null and the position is a real scene. For example, [A, null] or a tap
                // on the last slot shows the toast.
                if (sceneList.size() > 2 && position >= 0 && position < sceneList.size() - 1) {
                    sceneList.remove(position);
                    sortAdapter.removeAt(position);
                    sortOp = 2;
                } else {
                    onToast(getString(R.string.just_only_one_scene));
                }
                $(R.id.sort_prompt).setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position) {
                // -1 means no limit when mediaCountLimit is 0 or less. Otherwise the placeholder
                // is not counted. For example, a limit of 9 with [A, B, C, null] gives 9 - 3 = 6.
                int selectMax = -1;
                int media_count_limit = BaseSdkEntry.getSdkService().getUIConfig().mediaCountLimit;
                if (media_count_limit > 0) {
                    selectMax = media_count_limit - (sceneList.size() - 1);
                }
                // A limit of 9 with nine scenes already present gives a selectMax of 0, so a toast
                // is shown instead of the picker.
                if (selectMax == 0) {
                    onToast(getString(R.string.media_un_exceed_num, media_count_limit));
                } else if (onlyAlbum == 0) {
                    SelectMediaActivity.appendMedia(SortMediaActivity.this, false, selectMax, selectRequestCode);
                } else if (onlyAlbum == 1) {
                    SelectMediaActivity.appendMedia(SortMediaActivity.this, false, false, 1, selectMax, selectRequestCode);
                } else if (onlyAlbum == 2) {
                    SelectMediaActivity.appendMedia(SortMediaActivity.this, true, false, 2, selectMax, selectRequestCode);
                }
                $(R.id.sort_prompt).setVisibility(View.GONE);
            }

        });
        dragRecycler.setAdapter(sortAdapter);
        // Locking the last item keeps the trailing null at the end, which the confirm and append
        // code above rely on.
        RecycItemTouchHelperCallback cb = new RecycItemTouchHelperCallback(sortAdapter, false);
        cb.setLastItemLocked(true);
        new ItemTouchHelper(cb).attachToRecyclerView(dragRecycler);
    }

    /**
     * The tag stores the trim start and end three times, together with the ext-pic flag, its info
     * (or null) and 0.
     */
    public final void setVideoTag(MediaObject mo, int isExtPic, ExtPicInfo extPicInfo) {
        VideoOb videoOb = new VideoOb(mo.getTrimStart(), mo.getTrimEnd(), mo.getTrimStart(), mo.getTrimEnd(),
                mo.getTrimStart(), mo.getTrimEnd(), isExtPic, extPicInfo, 0);
        mo.setTag(videoOb);
    }
}
