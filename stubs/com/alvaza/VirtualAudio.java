// Stands in for the video engine (renderer): a sound-only timeline (music clips). It plays its
// first clip through MusicPlayer and exports the mix as a 16-bit PCM WAV. Times are seconds.
package com.alvaza;

import android.content.Context;

import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.internal.MediaProbe;

import java.util.ArrayList;
import java.util.List;

public class VirtualAudio extends BaseVirtual {
    private final Context context;
    private MusicPlayer player;
    private PlayerControl.PlayerListener listener;

    public VirtualAudio(Context context) {
        this.context = context;
    }

    /** Duration of the sound in the file (seconds), <= 0 when it holds none; config is not changed. */
    public static float getMediaInfo(String path, AudioConfig config) {
        MediaProbe p = MediaProbe.probe(path);
        return p.valid && p.hasAudio ? p.duration : -1;
    }

    /** Adds a clip; placeAfter puts it after the clips already added. */
    public void addMusic(Music music, boolean placeAfter) {
        if (placeAfter && music != null) {
            float end = 0;
            for (Music m : musics) end = Math.max(end, m.getTimelineEnd());
            music.setTimelineRange(end, -1);
        }
        addMusic(music);
    }

    public void setOnPlaybackListener(PlayerControl.PlayerListener listener) {
        this.listener = listener;
    }

    /** Prepares playback of the first clip; onPlayerPrepared follows on the main thread. */
    public void build() {
        if (musics.isEmpty()) throw new com.alvaza.exception.InvalidArgumentException("No music added");
        if (player != null) player.release();
        Music m = musics.get(0);
        player = new MusicPlayer(context);
        player.setDataSource(m.getMusicPath());
        player.setTimeRange(m.getTrimStart(), m.getTrimEnd());
        player.setOnPreparedListener(p -> {
            if (listener != null) listener.onPlayerPrepared();
        });
        player.setProgressListener((p, pos) -> {
            if (listener != null) listener.onGetCurrentPosition(pos);
        });
        player.setOnCompletionListener(p -> {
            if (listener != null) listener.onPlayerCompletion();
        });
        player.build();
    }

    public void start() {
        if (player != null) player.start();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void reset() {
        if (player != null) player.release();
        player = null;
        musics.clear();
    }

    /** Writes the clips, mixed at their timeline places, as a WAV at outPath. */
    public void export(Context context, String outPath, AudioConfig config, ExportListener listener) {
        final List<Music> clips = new ArrayList<>(musics);
        float end = 0;
        for (Music m : clips) end = Math.max(end, m.getTimelineEnd());
        final float duration = end;
        runExport(context, outPath, listener, (out, progress) -> writeWav(out, config, duration, clips, progress));
    }
}
