// Stand-in for androidx.viewbinding.ViewBinding (the Android Gradle plugin's view binding runtime,
// not served by Maven Central): the interface every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
