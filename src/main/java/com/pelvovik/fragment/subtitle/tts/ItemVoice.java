package com.pelvovik.fragment.subtitle.tts;

/**
 * One TTS voice: the name shown, the voice's short name the server synthesises with, its locale,
 * its cover and the language category it is listed under.
 */
public class ItemVoice {
    private final String mName;
    private final String mShortName;
    private final String mLocale;
    private String mCover;
    private String mSortId;

    public ItemVoice(String name, String shortName, String locale) {
        mName = name;
        mShortName = shortName;
        mLocale = locale;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getSortId() {
        return mSortId;
    }

    public void setSortId(String sortId) {
        mSortId = sortId;
    }
}
