// Stand-in for the video engine's renderer: the settings a template's resources are read with
// (the stand-in has none).
package resource;

public class ResourceConfig {
}
