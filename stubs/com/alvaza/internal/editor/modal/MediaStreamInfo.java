// Stand-in for the video engine's media stream description, filled by
// EnhanceVideoEditor.getMediaInfo (duration in ms).
package com.alvaza.internal.editor.modal;

public class MediaStreamInfo {
    public int duration;
    public int width;
    public int height;
    public int rotation;
    public float frameRate;
    public boolean hasVideo;
    public boolean hasAudio;
}
