// Stand-in for the video engine's template parser: an image asset of the template ("assets"
// entry with w/h), referenced by image layers through its id.
package compositions;

public class AEImageAsset {
    private final int width;
    private final int height;

    public AEImageAsset(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
