package com.pelvovik.fragment.subtitle.tts;

/**
 * One sample text of the TTS panel, from the server: id, name and the file it reads.
 */
public class ItemText {
    private final String mId;
    private final String mName;
    private final String mFile;

    public ItemText(String id, String name, String file) {
        mId = id;
        mName = name;
        mFile = file;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getFile() {
        return mFile;
    }
}
