/*
 * Writes a small MP4 with the mp4parser muxer, opens the trimmer on it the way another screen
 * would, moves the start of the range by a tap and saves. The saved file is then read back, and
 * its duration, frame count and first frame's byte show where the cut began.
 */
package com.ixmevik.bossip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixmevik.Host;
import com.ixmevik.bossip.ui.activity.VideoTrimmerActivity;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The video trimmer: the range a user picks on its bar comes back as an MP4 of that range. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerTest {
    /**
     * Frames per second, and also the track's timescale, so a sample duration of 1 is one frame,
     * or 1/25 s.
     */
    private static final int FPS = 25;

    /** An MP4 the library writes: one video track of seconds at 25 frames a second, a key frame each second, frame n holding the byte n. */
    private static File mp4(File file, int seconds) throws Exception {
        VisualSampleEntry avc1 = new VisualSampleEntry("avc1");
        avc1.setWidth(320);
        avc1.setHeight(240);
        TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(FPS);
        meta.setWidth(320);
        meta.setHeight(240);
        List<Sample> frames = new ArrayList<>();
        long[] durations = new long[seconds * FPS];
        long[] keys = new long[seconds];
        for (int i = 0; i < durations.length; i++) {
            // Each frame's payload is one byte equal to its index, so a frame read back tells
            // where it came from; 5 s give 125 frames, all below 128 and so stored as positive
            // bytes.
            frames.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i}), avc1));
            durations[i] = 1;
        }
        for (int s = 0; s < seconds; s++) {
            // Sync sample numbers in MP4 count from 1, so the key frame at second s is sample
            // s*25+1; for 5 s these are 1, 26, 51, 76 and 101, which are frame indexes 0, 25, 50,
            // 75 and 100.
            keys[s] = s * FPS + 1;
        }
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("clip") {
            @Override
            public List<SampleEntry> getSampleEntries() {
                return Collections.singletonList(avc1);
            }

            @Override
            public long[] getSampleDurations() {
                return durations;
            }

            @Override
            public long[] getSyncSamples() {
                return keys;
            }

            @Override
            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            @Override
            public String getHandler() {
                // The vide handler marks the track as video.
                return "vide";
            }

            @Override
            public List<Sample> getSamples() {
                return frames;
            }

            @Override
            public void close() {
            }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            // DefaultMp4Builder lays out the movie's boxes and writes them through the stream's
            // channel.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    @Test
    public void theRangeFromTheKeyFrameBeforeItsStartComesBack() throws Exception {
        Host host = Host.open();
        File clip = mp4(new File(host.page.getCacheDir(), "clip.mp4"), 5);
        VideoTrimmerActivity.startByPath(host.page, clip.getPath());
        // startByPath starts the trimmer for a result; the test takes its intent from the shadow
        // and builds the trimmer with it.
        ShadowActivity.IntentForResult started = shadowOf(host.page).getNextStartedActivityForResult();
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, started.intent).setup().get();

        // the range bar under the video keeps 0-5 s; a tap at its middle moves the nearer handle, the start, to 2.5 s
        View rangeBar = ((ViewGroup) trimmer.videoTrimmer.getChildAt(0)).getChildAt(1);
        Tap.on(rangeBar);
        Tap.on(trimmer.saveButton);
        // Saving runs until the trimmer finishes, so the test runs the main looper until then.
        Host.waitFor(trimmer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        String trimmed = shadowOf(trimmer).getResultIntent().getStringExtra("videoPath");

        // from the key frame at 2 s (frame 50) to the end at 5 s
        try (IsoFile file = new IsoFile(trimmed)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // Duration in ms is duration*1000/timescale; a 3 s clip gives 3000.
            assertEquals(3000, header.getDuration() * 1000 / header.getTimescale());
        }
        List<Sample> frames = MovieCreator.build(trimmed).getTracks().get(0).getSamples();
        // 5 s minus 2 s leaves 3 s, which at 25 frames a second is 75 frames, the first of them
        // holding byte 50.
        assertEquals(3 * FPS, frames.size());
        assertEquals(50, frames.get(0).asByteBuffer().get(0));
    }
}
