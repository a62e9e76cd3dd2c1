// Stand-in for the video engine's template parser: an image asset of the template ("assets"
// entry with w/h), referenced by image layers through its id.
package compositions;

public class AEImageAsset {
    private final String id;
    private final int width;
    private final int height;
    private final String fileName;
    private final String dirName;

    public AEImageAsset(String id, int width, int height, String fileName, String dirName) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        this.dirName = dirName;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirName() {
        return dirName;
    }
}
