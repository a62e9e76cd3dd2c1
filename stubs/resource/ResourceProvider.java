// Stand-in for the video engine's renderer: loads a template resource (an image, a group...)
// for a MediaSource; null when it has none.
package resource;

import com.alvaza.models.AEFragmentInfo;

public interface ResourceProvider {
    /** A loaded resource; recycle() hands it back. */
    abstract class Resource<T> {
        public abstract T getData();

        public abstract AEFragmentInfo.LayerInfo getLayerInfo();

        public abstract void recycle();
    }

    Resource loadResource(MediaSource media);

    Resource loadPinnedResource(MediaSource media);

    void recycle();
}
