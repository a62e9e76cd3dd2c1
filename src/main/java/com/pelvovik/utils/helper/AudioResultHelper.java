/*
 * Turns a music-picker result into a SoundInfo track. toSound makes a plain copy. onMusicResult
 * places the track at the player's current position, clips it to the video duration and adds it to
 * the edit through the listener.
 */
package com.pelvovik.utils.helper;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.music.api.MusicContract;

public class AudioResultHelper {

    public static SoundInfo toSound(MusicContract.IResult iResult) {
        // Copies only the path, name and trim bounds; start, end and id are left unset.
        SoundInfo item = new SoundInfo();
        MusicData data = iResult.getMusicData();
        item.setPath(data.getPath());
        item.setName(data.getName());
        item.setTrimStart(MiscUtils.s2ms(data.getMusic().getTrimStart()));
        item.setTrimEnd(MiscUtils.s2ms(data.getMusic().getTrimEnd()));
        return item;
    }

    public static void onMusicResult(MusicContract.IResult result, VideoHandlerListener listener, boolean bNeedSelect) {
        // 接收选取音乐列表结果
        MusicData data = result.getMusicData();
        Music musicItem = data.getMusic();
        int trimTime = 0;
        int startTime = 0;
        int endtime = 0;
        // Without a listener all three values stay 0, so the track starts at 0.
        if (listener != null) {
            startTime = listener.getCurrentPosition();
            // The track length is the trimmed span, cut short where it would run past the video
            // end. Example: position 1000, s2ms span 5000 and duration 4000 give endtime 4000.
            // trimTime then becomes s2ms(trimStart) + 3000.
            endtime = Math.min(startTime + MiscUtils.s2ms(musicItem.getTrimEnd() - musicItem.getTrimStart()), listener.getDuration());
            trimTime = MiscUtils.s2ms(musicItem.getTrimStart());
            trimTime += endtime - startTime;
        }
        String title = data.getName();
        SoundInfo soundItem = new SoundInfo();
        soundItem.setName(title);
        soundItem.setTrimStart(MiscUtils.s2ms(musicItem.getTrimStart()));
        soundItem.setTrimEnd(trimTime);
        soundItem.setStart(startTime);
        // trimEnd minus trimStart equals endtime minus startTime, so end lands on endtime (4000 in
        // the example above).
        soundItem.setEnd(startTime + soundItem.getTrimEnd() - soundItem.getTrimStart());
        soundItem.setId(Utils.getRandomId());
        soundItem.setPath(musicItem.getMusicPath());
        // Adds the track and refreshes. Only when bNeedSelect is false is the new track also
        // selected, by its random id.
        if (null != listener) {
            listener.getParamHandler().addMusic(soundItem, true);
            listener.onRefresh(false);
            if (!bNeedSelect)
                listener.onSelectData(soundItem.getId());
        }
    }
}
