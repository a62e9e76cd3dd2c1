/*
 * Hosts MenuMainFragment in a test activity that implements LiveMenuListener and records by name
 * the menu calls it receives. The menu's views and the LiveRoomViewModel taken from the activity's
 * provider are then checked as buttons are tapped. The view model is activity-scoped, and the test
 * expects the fragment's taps to change that same instance. Segments are fed into the view model
 * directly, and the main Looper is idled so the menu reacts before its views are read.
 */
package com.pelvovik.demo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.demo.live.fragment.MenuMainFragment;
import com.pelvovik.demo.live.listener.LiveMenuListener;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The live-room menu: open it, turn the camera off, record, delete a segment, go to export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomMenuTest {
    /**
     * Public and static so Robolectric can instantiate it as an activity. Only record, export,
     * hide and switch are logged, so the final list shows exactly which of those the menu
     * triggered.
     */
    public static class Room extends FragmentActivity implements LiveMenuListener {
        final List<String> calls = new ArrayList<>();
        public void onRecorder() { calls.add("record"); }
        public void onExport() { calls.add("export"); }
        public void onHideMenu() { calls.add("hide"); }
        public void onCancel() { }
        public void onSegment() { }
        public void onSwitchCamera() { calls.add("switch"); }
        public void onFilter() { }
        public void onBeauty() { }
        public void onBackground() { }
        public void onSubtitle() { }
        public void onMusic() { }
        public void onProp() { }
    }

    @Test
    public void menuRecordsAndExports() {
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        MenuMainFragment menu = MenuMainFragment.newInstance();
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // Fetched from the activity's provider, so this is the instance scoped to the room.
        LiveRoomViewModel vm = new ViewModelProvider(room).get(LiveRoomViewModel.class);
        View root = menu.requireView();

        // Opening the menu shows the full item panel.
        Tap.on(root.findViewById(R.id.menu_iv_open));
        assertEquals(View.VISIBLE, root.findViewById(R.id.menu_live_all).getVisibility());

        // Camera off: no switching; the dependent items are disabled.
        Tap.on(root.findViewById(R.id.iv_camera));
        // With the camera closed, switching is disabled, which is why "switch" never appears in
        // the calls.
        assertTrue(vm.isCloseCamera());
        assertFalse(root.findViewById(R.id.menu_switch).isEnabled());

        Tap.on(root.findViewById(R.id.btnRecord));
        // A segment is added straight to the view model. Idling the Looper lets the menu's
        // observers run before btnSure is checked.
        vm.addRecorder(3000, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnSure).getVisibility());
        Tap.on(root.findViewById(R.id.btnDelete));
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only segment hides the confirm button again. A new segment brings it back,
        // so the tap on btnSure reaches onExport.
        assertEquals(View.GONE, root.findViewById(R.id.btnSure).getVisibility());
        vm.addRecorder(2000, 30);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(root.findViewById(R.id.btnSure));
        assertEquals(List.of("record", "export"), room.calls);
    }

    /** Hiding and showing the record button again leaves the screen mode shown as it is: full screen. */
    @Test
    public void recorderToggleKeepsTheScreenMode() {
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        MenuMainFragment menu = MenuMainFragment.newInstance();
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        View root = menu.requireView();

        Tap.on(root.findViewById(R.id.menu_iv_open));
        // Tapping the recorder item twice hides and then shows the record button.
        Tap.on(root.findViewById(R.id.menu_recorder));
        Tap.on(root.findViewById(R.id.menu_recorder));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnRecord).getVisibility());
        // After the double toggle, the picture-in-picture item is still not selected.
        assertFalse(root.findViewById(R.id.menu_pip).isSelected());
    }
}
