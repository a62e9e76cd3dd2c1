/*
 * Opens the call view in a Host page without a server and calls enterRoom with the user, nickname
 * and room arguments. It checks that the callback gets nothing until the permission request is
 * answered with every permission granted, and then gets true. It then sets the calling-time text
 * and taps mute and hang-up, checking that each recorded an action.
 */
package com.ixmevik.bossip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixmevik.Host;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.widget.VideoCallView;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** The call view: joining waits for the permissions, then answers true; its buttons report their actions. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallViewTest {

    @Test
    public void joinsAfterGrantAndReportsButtons() {
        Host host = Host.open();
        VideoCallView call = host.instance.createComponent(VideoCallView.class, host.page.getPageContainer(), "call");
        host.instance.callMethod(call, "enterRoom", "[\"u1\", \"\", \"Alice\", 1400000001, \"sig\", 8, 2]", host.callback);
        // Nothing is answered yet, because joining waits on the permission request.
        assertEquals(Collections.emptyList(), host.answers);

        ShadowActivity.PermissionsRequest request = shadowOf(host.page).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        // Each requested permission is granted both in the application shadow and in the result
        // array, so a recheck after the callback also sees them granted.
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(host.page.getApplication()).grantPermissions(request.requestedPermissions);
        host.page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(Collections.singletonList(true), host.answers);
        // The nickname shown is the third argument of enterRoom.
        assertEquals("Alice", ((TextView) call.getHostView().findViewById(R.id.tv_nickname)).getText().toString());

        host.instance.callMethod(call, "setCallingTime", "[\"00:42\"]");
        assertEquals("00:42", ((TextView) call.getHostView().findViewById(R.id.tv_calling_time)).getText().toString());
        Tap.on(call.getHostView().findViewById(R.id.btn_mute_audio));
        Tap.on(call.getHostView().findViewById(R.id.btn_hangup));
        // The mute tap is expected under action "3" and the hang-up tap under "1".
        assertNotNull(host.action("3"));
        assertNotNull(host.action("1"));
    }
}
