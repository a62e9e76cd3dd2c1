// Stand-in for the video engine's renderer: a template image resource (its id and file name).
package resource;

public class MediaSource {
    private final String id;
    private final String fileName;

    public MediaSource(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return id + ":" + fileName;
    }
}
