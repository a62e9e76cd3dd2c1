/*
 * Holds the editing state of one video in a single instance created on the first getInstance()
 * call. The state covers subtitles, dubbing, media items, erase entries, music, theme head and
 * tail durations and the edited durations. Callers change the returned lists in place.
 * setSubtitles refills the same subtitle list, while setDubbingList and recycle swap in a new
 * dubbing list, so a dubbing list fetched earlier stops reflecting the state.
 */
package com.dalrivio.publik;

import com.alvaza.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing state shared by the editor and its panels while one video is edited: the subtitles and
 * dubbing, the theme's head and tail durations, the chosen music, the media list and the edited
 * durations. recycle() clears it when the editor closes.
 */
public class TempVideoParams {

    private static TempVideoParams instance;

    /**
     * Final and only cleared or refilled, so a reference a caller got from getSubtitles stays the
     * live list.
     */
    private final ArrayList subtitles = new ArrayList();
    private ArrayList dubbingList = new ArrayList();
    private final ArrayList itemList = new ArrayList();
    private final ArrayList eraseList = new ArrayList();
    private Music music;
    private int themeHeader;
    private int themeLast;
    private int editingDuration;
    private int editingVideoDuration;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; every later call
     * returns that same object.
     */
    public static synchronized TempVideoParams getInstance() {
        if (instance == null) {
            instance = new TempVideoParams();
        }
        return instance;
    }

    public ArrayList getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List list) {
        subtitles.clear();
        if (list != null) {
            subtitles.addAll(list);
        }
    }

    /**
     * A copy of every subtitle held.
     */
    public ArrayList getFullSubtitles() {
        // Adding to or removing from the returned list leaves the held subtitles unchanged, though
        // the elements are shared.
        return new ArrayList(subtitles);
    }

    public ArrayList getDubbingList() {
        return dubbingList;
    }

    public void setDubbingList(List list) {
        // Null becomes an empty list, so getDubbingList never returns null.
        dubbingList = list == null ? new ArrayList() : new ArrayList(list);
    }

    public void setMusic(Music music) {
        this.music = music;
    }


    public ArrayList getItemList() {
        return itemList;
    }

    public void removeAt(int index) {
        // An out-of-range index is ignored instead of throwing; for example, removeAt(3) on three
        // items does nothing.
        if (index >= 0 && index < itemList.size()) {
            itemList.remove(index);
        }
    }

    public ArrayList getEraseList() {
        return eraseList;
    }

    public int getThemeHeader() {
        return themeHeader;
    }

    public void setThemeHeader(int duration) {
        themeHeader = duration;
    }

    public int getThemeLast() {
        return themeLast;
    }

    public void setThemeLast(int duration) {
        themeLast = duration;
    }

    public void setEditingDuration(int duration) {
        editingDuration = duration;
    }


    public void setEditingVideoDuration(int duration) {
        editingVideoDuration = duration;
    }


    public void recycle() {
        subtitles.clear();
        // A fresh list rather than clear(), so a list fetched before recycle keeps its entries.
        dubbingList = new ArrayList();
        itemList.clear();
        eraseList.clear();
        music = null;
        themeHeader = 0;
        themeLast = 0;
        editingDuration = 0;
        editingVideoDuration = 0;
    }
}
