package com.ixmevik;

import static org.junit.Assert.assertEquals;

import com.ixmevik.bossip.UpgradeModule;
import com.ixmevik.bossip.ui.widget.CopyWritingEditor;
import com.ixmevik.plugin.permission.PermissionModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * The host's part, as the uni-app runtime does it: a page (PandoraEntry) creates the plug-in's
 * modules and a component, calls their @UniJSMethod methods with JSON arguments and prints what
 * comes back through the callbacks and the events the component fires.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExampleTest {

    @Test
    public void hostCallsModulesAndComponents() {
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        UniSDKInstance instance = page.getUniSDKInstance();
        List<Object> answers = new ArrayList<>();
        instance.setEventListener((component, type, params) ->
                System.out.println("event " + component.getClass().getSimpleName() + " " + type + " " + params));

        UpgradeModule upgrade = instance.createModule(UpgradeModule.class);
        instance.callMethod(upgrade, "getAppVersion", "[]", data -> answers.add("version=" + data));

        PermissionModule permission = instance.createModule(PermissionModule.class);
        instance.callMethod(permission, "checkCamera", "[]", data -> answers.add("camera=" + data));

        CopyWritingEditor editor = instance.createComponent(CopyWritingEditor.class, page.getPageContainer(), "copy");
        instance.callMethod(editor, "setText", "[\"Hello plug-in\"]");
        instance.callMethod(editor, "addPauseAudio", "[]");
        instance.callMethod(editor, "getText", "[]", data -> answers.add("text=" + data));
        ShadowLooper.idleMainLooper();

        answers.forEach(a -> System.out.println("callback " + a));
        assertEquals(3, answers.size());
    }
}
