package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;

/**
 * Plays an offline video and checks the learn records that VideoActivity posts to the AppServer.
 * Watched time is measured in real time, so the tests sleep and then call report to let pending
 * requests land. Reopening the video shows it resumes from the reported position, and completion
 * reports the full length.
 */
public class VideoActivityTest extends SessionTest {
    private int reported(String field) {
        // parseInt throws NumberFormatException when no record or field exists, which fails the
        // test.
        return Integer.parseInt(session.server.getRecord(7, 5).get(field));
    }

    @Test
    public void videoReportsWatchedTimeResumesAndCompletes() throws Exception {
        // The video file must exist before open so that the offline list shows it.
        write(new File(MyApplication.offlinePath), "5.mp4", "video");
        session.open(folder.getRoot(), true);
        session.step("login 7");
        session.step("offline");
        assertTrue(session.step("click llItem").contains("[VideoActivity]"));
        VideoActivity video = (VideoActivity) session.front();
        assertEquals(MyApplication.offlinePath + "5.mp4", shadowOf(video.mVideoView).getVideoPath());
        assertTrue(video.mVideoView.isPlaying());

        // After 3.2 s of real playback, at least 2 whole seconds must have been reported.
        Thread.sleep(3200);
        session.report(null);
        assertEquals(2, reported("material_type"));
        assertTrue(reported("Time") >= 2);

        // The running total is kept across pause and start; the position is reported too.
        video.mVideoView.pause();
        int watched = video.recordInfoEntity.time;
        assertTrue(watched >= 2);
        video.mVideoView.start();
        // 20000 ms is reported as 20 in duration_end.
        video.mVideoView.seekTo(20000);
        Thread.sleep(2200);
        session.report(null);
        assertTrue(reported("Time") >= watched + 1);
        assertEquals(20, reported("duration_end"));

        // Opened again, it plays from the reported position; completion sends the end.
        session.step("back");
        session.step("click llItem");
        video = (VideoActivity) session.front();
        // The server answers the reported position of 20 as current_time, which becomes 20000 ms
        // here.
        assertEquals(20000, video.mVideoView.getCurrentPosition());
        shadowOf(video.mVideoView).getOnCompletionListener().onCompletion(null);
        session.report(null);
        // 60 is Session.videoLength, 60000 ms, in seconds.
        assertEquals(60, reported("duration_end"));
        assertEquals(60, reported("Duration"));
    }

    @Test
    public void videoPlaysLoggedOutAndSendsNoRecord() throws Exception {
        // Same offline file as the other test, but no login step runs before the video is played.
        write(new File(MyApplication.offlinePath), "5.mp4", "video");
        session.open(folder.getRoot(), true);
        session.step("offline");
        assertTrue(session.step("click llItem").contains("[VideoActivity]"));
        VideoActivity video = (VideoActivity) session.front();
        assertTrue(video.mVideoView.isPlaying());
        shadowOf(video.mVideoView).getOnCompletionListener().onCompletion(null);
        session.report(null);
        assertNull(session.server.getRecord(0, 5));
    }
}
