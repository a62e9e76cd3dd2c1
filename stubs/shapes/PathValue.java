// Stand-in for the video engine's template parser: a layer's shape path (the static form).
package shapes;

public class PathValue {
}
