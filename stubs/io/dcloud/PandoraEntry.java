// Stand-in for io.dcloud.PandoraEntry (uni-app SDK, not served by any registry): the runtime's
// entry activity. Here it is the host of one page: it owns the UniSDKInstance, registers itself in
// DCLoudApplicationImpl.topActiveMap while alive, and hands its results and lifecycle to the
// instance's modules and components. A uni-app page fills the window (it draws its own navigation
// bar), so the page has no action bar and its components are laid out over the whole screen.
package io.dcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

public class PandoraEntry extends AppCompatActivity {
    private UniSDKInstance instance;
    private AbsVContainer pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout page = new FrameLayout(this);
        setContentView(page);
        pageContainer = new AbsVContainer(page);
        instance = new UniSDKInstance(this);
        DCLoudApplicationImpl.self().topActiveMap.put(PandoraEntry.class.getName(), new WeakReference<>(this));
    }

    public UniSDKInstance getUniSDKInstance() {
        return instance;
    }

    /** The page's root container that components are placed in. */
    public AbsVContainer getPageContainer() {
        return pageContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        instance.onActivityDestroy();
        DCLoudApplicationImpl.self().topActiveMap.remove(PandoraEntry.class.getName());
        super.onDestroy();
    }
}
