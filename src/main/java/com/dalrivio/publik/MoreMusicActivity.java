/*
 * Lets the user pick one piece of music and returns it to the caller. onCreate reads trim and the
 * type from the intent. Type 0 fills a ListView from MediaStore audio. Type 1 shows
 * LocalVideoMusicFragmentNew. The cloud type shows SoundSelectionFragment with the type and data
 * URLs. Every successful path ends in finishWithMusic, which puts the AudioMusicInfo and the type
 * into the result. The paths are: a list tap, which goes through the trim screen first when trim
 * is set; a cloud pick through onSoundSelected; and the video-sound fragment through an "item_add"
 * local broadcast that stays registered for the activity's whole life.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.fragment.music.LocalVideoMusicFragmentNew;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;

/**
 * The music picker: the device's music (musicType 0), the sound of a local video (musicType 1)
 * or cloud music. The pick comes back as an AudioMusicInfo under "musicinfo.....", with
 * "_local_music_type" saying where it came from (0, 1, or 2 for the cloud).
 */
public class MoreMusicActivity extends BaseActivity implements SoundSelectionFragment.OnSelectionListener {
    /**
     * This key holds the chosen AudioMusicInfo in every successful result.
     */
    public static final String MUSIC_INFO = "musicinfo.....";
    public static final String LOCAL_MUSIC_TYPE = "_local_music_type";
    public static final String EXTRA_CLOUD = "extra_cloud";
    public static final String EXTRA_TRIM = "extra_trim";
    public static final String EXTRA_TYPE_URL = "extra_type_url";
    public static final String EXTRA_DATA_URL = "extra_data_url";
    public static final String EXTRA_AUTHORIZATION = "extra_authorization";
    /**
     * onCreate gives the cloud flag priority over the local type, so a cloud launch always reports
     * type 2.
     */
    public static final int TYPE_CLOUD = 2;
    public static final int REQUEST_TRIM = 300;
    /** The cloud picker answers under the local picker's request code. */
    public static final int REQUEST_CLOUD = 1000;

    /** Set by the caller before onLocalMusic: 0 the device's music, 1 the sound of a video. */
    public static int musicType = 0;

    /** trim: whether a piece of music goes through the trim screen before it is returned. */
    public static void onLocalMusic(Activity activity, boolean trim, int requestCode) {
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        intent.putExtra(EXTRA_TRIM, trim);
        // The static musicType is copied into the intent at launch time, so changing it later does
        // not affect a screen that is already open.
        intent.putExtra(LOCAL_MUSIC_TYPE, musicType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onYunMusic(Activity activity, boolean trim, String typeUrl, String dataUrl, String authorization) {
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        intent.putExtra(EXTRA_TRIM, trim);
        // With EXTRA_CLOUD true, onCreate ignores LOCAL_MUSIC_TYPE.
        intent.putExtra(EXTRA_CLOUD, true);
        intent.putExtra(EXTRA_TYPE_URL, typeUrl);
        intent.putExtra(EXTRA_DATA_URL, dataUrl);
        intent.putExtra(EXTRA_AUTHORIZATION, authorization);
        // The answer comes back under REQUEST_CLOUD, not under a code chosen by the caller.
        activity.startActivityForResult(intent, REQUEST_CLOUD);
    }

    public int type;
    public boolean trim;
    /**
     * This list backs the type-0 adapter and holds tracks in MediaStore title order.
     */
    public final ArrayList<AudioMusicInfo> localMusic = new ArrayList<>();
    /** The sound of a video, sent by LocalVideoMusicFragmentNew's add button. */
    public final BroadcastReceiver addReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The music arrives under the "content_string" key. A broadcast without it is ignored
            // and the screen stays open.
            AudioMusicInfo info = intent.getParcelableExtra("content_string");
            if (info != null) {
                finishWithMusic(info);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_more_music);
        Intent intent = getIntent();
        trim = intent.getBooleanExtra(EXTRA_TRIM, false);
        // Without the cloud flag, the local type falls back to 0, which is the device's music.
        type = intent.getBooleanExtra(EXTRA_CLOUD, false) ? TYPE_CLOUD : intent.getIntExtra(LOCAL_MUSIC_TYPE, 0);
        $(R.id.ivMoreMusicBack).setOnClickListener(v -> onBackPressed());
        ListView listView = (ListView) $(R.id.lvLocalMusic);
        if (type == 0) {
            ((TextView) $(R.id.tvMoreMusicTitle)).setText(R.string.local_music);
            loadLocalMusic();
            ArrayAdapter<AudioMusicInfo> adapter = new ArrayAdapter<AudioMusicInfo>(this,
                    android.R.layout.simple_list_item_1, localMusic) {
                @Override
                public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                    // simple_list_item_1 inflates a TextView. Its text is replaced with the track
                    // name, since ArrayAdapter would otherwise show toString().
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setText(getItem(position).getName());
                    return view;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> onLocalMusicPicked(localMusic.get(position)));
        } else {
            // Every type other than 0 hides the list and fills more_music_container with a
            // fragment.
            listView.setVisibility(android.view.View.GONE);
            Fragment fragment;
            if (type == TYPE_CLOUD) {
                SoundSelectionFragment selection = new SoundSelectionFragment();
                Bundle args = new Bundle();
                args.putString("type", intent.getStringExtra(EXTRA_TYPE_URL));
                args.putString("data", intent.getStringExtra(EXTRA_DATA_URL));
                selection.setArguments(args);
                // Picks and cancels made in this fragment reach onSoundSelected and onCancel
                // through this field.
                selection.selectionListener = this;
                fragment = selection;
            } else {
                fragment = new LocalVideoMusicFragmentNew();
            }
            changeFragment(R.id.more_music_container, fragment);
        }
        // The receiver is registered for every type and is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(addReceiver, new IntentFilter("item_add"));
    }

    /** The device's music from MediaStore. */
    public void loadLocalMusic() {
        // The list is cleared so that a repeated load does not duplicate tracks.
        localMusic.clear();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
        // Column indexes follow the projection order: 0 is the path, 1 the title, 2 the duration.
        // The cursor is closed by try-with-resources.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor simply leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // The long duration is cast to int. It is passed as both the end and the full
                // duration, matching the order onActivityResult uses for a trimmed track (start,
                // end, full duration), so an untrimmed track spans 0 to its duration.
                int duration = (int) cursor.getLong(2);
                localMusic.add(new AudioMusicInfo(cursor.getString(0), cursor.getString(1), 0, duration, duration));
            }
        }
    }

    public void onLocalMusicPicked(AudioMusicInfo info) {
        if (!trim) {
            finishWithMusic(info);
            return;
        }
        try {
            // If no MediaObject can be built from the path, a toast is shown and the picker stays
            // open.
            TrimMediaActivity.onMusicTrim(this, new MediaObject(this, info.getPath()), REQUEST_TRIM);
        } catch (InvalidArgumentException e) {
            onToast(R.string.vepub_save_failed);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled trim or a missing intent leave the picker open.
        if (requestCode == REQUEST_TRIM && resultCode == RESULT_OK && data != null) {
            Scene scene = data.getParcelableExtra(TrimMediaActivity.INTENT_EXTRA_SCENE);
            if (scene != null && !scene.getAllMedia().isEmpty()) {
                MediaObject media = scene.getAllMedia().get(0);
                String path = media.getMediaPath();
                // The name is the part after the last '/', or the whole path if it has none.
                // Example: "/music/a.mp3" gives "a.mp3". The trim start, trim end and intrinsic
                // duration of the first media are converted by Utils.s2ms.
                finishWithMusic(new AudioMusicInfo(path, path.substring(path.lastIndexOf('/') + 1),
                        Utils.s2ms(media.getTrimStart()), Utils.s2ms(media.getTrimEnd()),
                        Utils.s2ms(media.getIntrinsicDuration())));
            }
        }
    }

    @Override
    public void onSoundSelected(AudioMusicInfo info) {
        finishWithMusic(info);
    }

    @Override
    public void onCancel() {
        // Called when SoundSelectionFragment cancels; the caller gets RESULT_CANCELED with no
        // data.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void finishWithMusic(AudioMusicInfo info) {
        Intent data = new Intent();
        data.putExtra(MUSIC_INFO, info);
        // The type tells the caller where the music came from: 0 the device, 1 a video's sound, 2
        // the cloud.
        data.putExtra(LOCAL_MUSIC_TYPE, type);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate and stops later broadcasts from
        // reaching a finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addReceiver);
        super.onDestroy();
    }
}
