/*
 * Imports a user-chosen audio source into the ImportData store under the current type and keeps
 * liveData filled with the list for that type. importMusic resolves the path, probes the duration,
 * stores the item and then calls load. load posts either the media-store audio (type 4) or the
 * imported rows for the type from a pool thread.
 */
package com.dalrivio.music.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AudioConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.UriUtils;
import com.dalrivio.music.database.ImportData;
import com.dalrivio.music.utils.AudioUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportViewModel extends ViewModel {

    public MutableLiveData<List<MusicData>> liveData = new MutableLiveData<>();
    public int type;

    /**
     * Runs on the caller's thread, including the media probe and database insert, and only the
     * reload afterwards is asynchronous.
     */
    public void importMusic(Context context, String data){
        String pathFromUri = UriUtils.getAbsolutePath(context, data);
        MusicData musicData = new MusicData(data);
        // The probe result is converted to milliseconds with s2ms before it is stored.
        float duration = VirtualAudio.getMediaInfo(pathFromUri, new AudioConfig());

        File file = new File(pathFromUri);
        String name = file.getName();
        // Only the last extension is stripped, so "song.live.mp3" becomes "song.live", and a name
        // with no dot stays as it is.
        if(name.contains(".")){
            name = name.substring(0,name.lastIndexOf("."));
        }
        musicData.setName(name);
        musicData.setDuration(MiscUtils.s2ms(duration));
        // The insert comes before load so the reloaded list already contains the new item.
        ImportData.getInstance().insert(musicData, type);
        load(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public MutableLiveData<List<MusicData>> getLiveData() {
        return liveData;
    }


    public void load(final Context context){
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                // type 4: audio files from the device's media store
                if (type == 4) {
                    ArrayList audioList = AudioUtils.getAudioList(context);
                    liveData.postValue(audioList);
                } else {
                    // postValue is required here because this runs on a pool thread.
                    liveData.postValue(ImportData.getInstance().queryAll(type));
                }
            }
        });
    }
}
