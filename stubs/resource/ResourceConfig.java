// Stand-in for the video engine's renderer: where a template's resources come from.
package resource;

public class ResourceConfig {
    private final String basePath;

    public ResourceConfig(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }
}
