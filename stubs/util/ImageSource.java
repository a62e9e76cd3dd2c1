// Stand-in for the video engine's (family, style) pair used as a typeface cache key.
package util;

import java.util.Objects;

public class ImageSource {
    private String first;
    private String second;

    public void set(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageSource)) {
            return false;
        }
        ImageSource other = (ImageSource) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
