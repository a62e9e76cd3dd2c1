// Stand-in for the K4L video trimmer (life.knowledge4.videotrimmer, not served by Maven Central):
// told when the video is ready to play.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
