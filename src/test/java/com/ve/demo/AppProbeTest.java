package com.ve.demo;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class AppProbeTest {
    @Test
    public void probe() {
        DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
        System.out.println("asrModel=" + com.pelvovik.api.SdkEntry.getSdkService().getUIConfig().asrModel
                + " backup=" + com.pelvovik.api.SdkEntry.getSdkService().getUIConfig().backupUrl);
        assertTrue(app.getAppSRHandler() != null);
    }
}
