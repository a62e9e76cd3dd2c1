/*
 * Drives MusicActivity, the music picker, under Robolectric against StubServer. The tests cover
 * opening it through MusicContract and getting back a downloaded, trimmed track, and keeping a set
 * range end across the play button. They also cover opening the preview of the right favourite
 * when the list shifts during a download, and a link-parse answer arriving after the picker is
 * destroyed. Each test first calls useServer, which starts the shared server and points the SDK's
 * network configuration at it. waitFor idles the main looper in 20 ms steps and returns the first
 * non-null value its check yields, failing after 60 seconds.
 */
package com.dalrivio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalrivio.bean.MusicData;
import com.dalrivio.common.api.NetWorkConfiguration;
import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.music.api.MusicContract;
import com.dalrivio.music.api.MusicEntry;
import com.dalrivio.music.database.MusicLikeData;
import com.dalrivio.music.fragment.CollectFragment;
import com.dalrivio.music.fragment.ImportFragment;
import com.dalrivio.music.fragment.ItemPagerFragment;
import com.dalrivio.music.fragment.MusicFragment;
import com.dalrivio.music.fragment.importfragment.UrlFragment;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** The music picker, opened from its contract, returns a trimmed pick from the server's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPickerTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }


    @Test
    public void picksServerMusicWithItsTrimRange() throws Exception {
        useServer();

        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        MusicContract.IResult[] got = new MusicContract.IResult[1];
        // Registers MusicContract on the host's result registry under "music"; the callback stores
        // the parsed result in got[0].
        ActivityResultLauncher<Void> launcher = host.getActivityResultRegistry()
                .register("music", new MusicContract(), r -> got[0] = r);
        // The contract takes no input, so null is launched; Robolectric records the start instead
        // of showing the screen.
        launcher.launch(null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the recorded intent, so the picker sees what the contract put into it.
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, started.intent).setup().get();
        ItemPagerFragment page = firstPage(picker);
        assertEquals("Tune one", page.adapter.getItem(0).getName());

        RecyclerView list = page.binding.recyclerView;
        // Tapping down_state on row 0 starts its download; the row is then looked up again once
        // the item reports downloaded.
        Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.down_state));
        View row = waitFor(() -> page.adapter.getItem(0).isDownloaded() && list.findViewHolderForAdapterPosition(0) != null
                ? list.findViewHolderForAdapterPosition(0).itemView : null);
        // The wait accepts the range seek bar once it is shown and its listener is attached.
        ExpRangeSeekBar seek = waitFor(() -> {
            ExpRangeSeekBar s = row.findViewById(R.id.seek);
            return s.isShown() && s.listener != null ? s : null;
        });
        // The listener is called directly with 1000 and 3000, and the result below must read trim
        // 1 and 3, so the picker divides these values by 1000.
        seek.listener.onRangeSeekBarValuesChanged(seek, 1000, 3000);
        Tap.on(row.findViewById(R.id.item_add));

        // Adding the item finishes the picker with its result set.
        assertTrue(picker.isFinishing());
        // Robolectric does not pass the result back by itself; receiveResult hands the picker's
        // code and intent to the host, so the registry runs the callback.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(got[0]);
        // The result carries the type of the tab the item was picked from, plus the item with its
        // trim range.
        assertEquals("music2", got[0].getType());
        assertEquals("Tune one", got[0].getData().getName());
        assertEquals(1f, got[0].getData().getMusic().getTrimStart(), 0.01f);
        assertEquals(3f, got[0].getData().getMusic().getTrimEnd(), 0.01f);
    }

    /** Starts the server and points the music picker at it. */
    private static void useServer() {
        String base = StubServer.start(0);
        MusicEntry.init(RuntimeEnvironment.getApplication());
        SdkEntry.getInstance().setNetWorkConfiguration(new NetWorkConfiguration.Builder()
                .setTypeUrl(base + StubServer.SORT).setAppDataUrl(base + StubServer.DATA).get());
    }

    /** The picker's shown page, once its list has a first row. */
    private static ItemPagerFragment firstPage(MusicActivity picker) throws Exception {
        return waitFor(() -> {
            for (Fragment tab : picker.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof ItemPagerFragment && f.isResumed()
                            && ((ItemPagerFragment) f).adapter.getItem(0) != null)
                        return (ItemPagerFragment) f;
            return null;
        });
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A row picked by a tap keeps the range end the user set, even after the play button. */
    @Test
    public void playingATappedRowKeepsItsRangeEnd() throws Exception {
        useServer();
        // Built without the contract's intent; the result is read straight from the picker's
        // shadow.
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ItemPagerFragment page = firstPage(picker);
        RecyclerView list = page.binding.recyclerView;
        // The download step runs only when item 0 is not yet downloaded, and the row is then
        // closed again so the tap below opens it.
        if (!page.adapter.getItem(0).isDownloaded()) {
            Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.down_state));
            waitFor(() -> page.adapter.getItem(0).isDownloaded() ? true : null);
            // The finished download selected the row; a tap closes it again.
            Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This tap opens row 0 and shows its seek bar.
        Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView);
        View row = waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView);
        ExpRangeSeekBar seek = waitFor(() -> {
            ExpRangeSeekBar s = row.findViewById(R.id.seek);
            return s.isShown() && s.listener != null ? s : null;
        });
        seek.listener.onRangeSeekBarValuesChanged(seek, 1000, 3000);
        // Play is tapped between setting the range and adding, and the range end of 3 has to
        // survive it.
        Tap.on(row.findViewById(R.id.play_state));
        Tap.on(row.findViewById(R.id.item_add));

        MusicData picked = (MusicData) shadowOf(picker).getResultIntent().getParcelableExtra("_music_result_data");
        assertEquals(3f, picked.getMusic().getTrimEnd(), 0.01f);
    }

    /** A favourite's download that ends after the favourites changed marks that track, not the one now in its row. */
    @Test
    public void favouriteDownloadedWhileTheListChangesMarksItsOwnTrack() throws Exception {
        useServer();
        Store store = StubServer.get().store();
        // generate stores a served file and returns its URL; all three favourites exist before the
        // picker opens.
        for (String name : new String[]{"Fav one", "Fav two", "Fav three"})
            MusicLikeData.getInstance().insert(new MusicData(store.generate("wav:1", name), name), 1);
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class).setup().get();
        MusicFragment music = waitFor(() -> {
            for (Fragment f : picker.getSupportFragmentManager().getFragments())
                if (f instanceof MusicFragment && "music2".equals(((MusicFragment) f).type)) return (MusicFragment) f;
            return null;
        });
        // Tapping tab 0 of the music2 fragment brings up the favourites list.
        Tap.on(waitFor(() -> music.binding.tabLayout.getTabAt(0)).view);
        // The wait ends once a resumed favourites fragment has loaded its third row.
        CollectFragment favourites = waitFor(() -> {
            for (Fragment f : music.getChildFragmentManager().getFragments())
                if (f instanceof CollectFragment && f.isResumed() && ((CollectFragment) f).adapter.getItem(2) != null)
                    return (CollectFragment) f;
            return null;
        });
        RecyclerView list = favourites.binding.recyclerView;
        // Name of the second favourite, which should move up to row 0.
        String second = favourites.adapter.getItem(1).getName();
        // The server holds the file back until the first favourite is taken off the list.
        synchronized (store) {
            // While the monitor is held, row 1's download starts and row 0's favourite mark is
            // tapped off, so the list shifts before the held-back file is sent.
            Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.down_state));
            Tap.on(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCollect));
        }
        // Removing the first favourite moved the second one up to row 0.
        assertEquals(second, favourites.adapter.getItem(0).getName());
        // The finished download opens the preview of its row.
        View opened = waitFor(() -> {
            // Only the first two positions remain after the removal, so only those are checked for
            // an open preview.
            for (int i = 0; i < 2; i++)
                if (list.findViewHolderForAdapterPosition(i) != null
                        && list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_preview).isShown())
                    return list.findViewHolderForAdapterPosition(i).itemView;
            return null;
        });
        // The preview opened on row 0, where the downloaded track now sits, and the track now in
        // row 1 stays not downloaded.
        assertEquals(list.findViewHolderForAdapterPosition(0).itemView, opened);
        assertFalse(favourites.adapter.getItem(1).isDownloaded());
    }

    /** The answer to a pasted link that comes after the picker is gone is dropped. */
    @Test
    public void linkAnsweredAfterThePickerIsGoneIsDropped() throws Exception {
        useServer();
        // A local socket with a backlog of 1 serves as the parse endpoint, so the test decides
        // when the answer goes out.
        try (ServerSocket parser = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The parse URL on the shared configuration now targets that socket.
            SdkEntry.getInstance().getNetWorkConfiguration().mParseUrl = "http://127.0.0.1:" + parser.getLocalPort() + "/";
            ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class).setup();
            MusicActivity picker = controller.get();
            // Tab 2 shows the import page, whose urlFragment holds the link field.
            Tap.on(picker.binding.tabLayout.getTabAt(2).view);
            UrlFragment url = waitFor(() -> {
                for (Fragment f : picker.getSupportFragmentManager().getFragments())
                    if (f instanceof ImportFragment && ((ImportFragment) f).urlFragment != null
                            && ((ImportFragment) f).urlFragment.isResumed())
                        return ((ImportFragment) f).urlFragment;
                return null;
            });
            String link = StubServer.get().store().generate("wav:1", "Linked");
            url.binding.etUrl.setText(link);
            Tap.on(url.binding.btnParse);
            // accept returns once the picker has sent its parse request; the picker is then
            // paused, stopped and destroyed before any answer is written.
            try (Socket asked = parser.accept()) {
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
                // A minimal HTTP reply whose JSON carries code 200 and the link as audio_url, with
                // Connection close.
                asked.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n\r\n"
                        + "{\"code\":200,\"data\":{\"audio_url\":\"" + link + "\"}}").getBytes());
                asked.shutdownOutput();
                asked.getInputStream().readAllBytes(); // until the app has read the answer and hung up
            }
            // The answer reaches the main thread, now idle, and runs there.
            for (long end = System.currentTimeMillis() + 60_000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10))
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The loop above waits until the main looper has work, meaning the late answer was
            // posted; idling runs it against the destroyed picker, and the test passes if that
            // throws nothing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
