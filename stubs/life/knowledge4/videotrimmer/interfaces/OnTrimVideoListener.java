// Stand-in for the K4L video trimmer (life.knowledge4.videotrimmer, not served by Maven Central):
// told when trimming starts, of the trimmed file, of a cancel and of errors.
package life.knowledge4.videotrimmer.interfaces;

public interface OnTrimVideoListener {
    void onTrimStarted();

    /** The path of the trimmed video. */
    void getResult(String localPath);

    void cancelAction();

    void onError(String message);
}
