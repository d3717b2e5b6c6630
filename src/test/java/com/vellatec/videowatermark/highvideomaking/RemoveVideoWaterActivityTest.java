/*
 * Checks RemoveVideoWaterActivity's delogo on generated 320x240, two-second videos. Each test logs
 * a user in, opens the screen with the video path, presses finish and chooses a quality, then
 * compares the played output with the source by probe string and frame pixels. open and played
 * hold the start and the player check the tests share. Cases cover the opening tip and tutorial
 * link, an area over the whole frame, a source whose sound needs re-encoding, and a video whose
 * info cannot be read.
 */
package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;

import com.vellatec.videowatermark.CutView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.TeachUsActivity;
import com.vellatec.videowatermark.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoveVideoWaterActivityTest extends VideoJobBase {

    /**
     * Each test passes its own account name, so every run logs a separate user in before the
     * screen starts.
     */
    private Activity open(File video, String account) throws Exception {
        logIn(account);
        return start(RemoveVideoWaterActivity.class,
                new Intent(app, RemoveVideoWaterActivity.class).putExtra("video_path", video.getPath()));
    }

    private static File played(Intent play) {
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        return new File(play.getStringExtra("video_path"));
    }

    /** The tip and the tutorial, then delogo on the CutView area only; a space in the path, a locale with Arabic digits. */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void delogoClearsTheFramedAreaAndPlaysIt() throws Exception {
        // The space in the name, together with the ar-rEG locale set through Config, must not
        // break the delogo run.
        File video = makeVideo("my logo.mp4", 320, 240, 2);
        Activity screen = open(video, "water_video_user1");
        // The tip dialog shows as soon as the screen opens.
        assertEquals(app.getString(R.string.removeVideoWaterTip), dialogText());
        screen.findViewById(R.id.tvRight).performClick();
        assertEquals(TeachUsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        CutView frame = (CutView) screen.findViewById(R.id.cv_video);
        float[] area = frame.getCutArr();
        // getCutArr gives the area as left, top, right, bottom in view pixels; its centre is
        // scaled to video pixels, e.g. a centre at 200 on a 640-wide view maps to x = 100.
        int x = (int) ((area[0] + area[2]) / 2 * 320 / frame.getWidth());
        int y = (int) ((area[1] + area[3]) / 2 * 240 / frame.getHeight());
        screen.findViewById(R.id.rl_finish).performClick();
        File out = played(chooseModeAndWait(screen, R.id.tvVideoMode2));

        assertTrue(probe(out).startsWith("320,240,2.0"));
        // The area's centre must change, while the vertically mirrored point 239 - y must not; the
        // test expects that point to lie outside the area.
        assertFalse(near(framePixel(video, 0.5, x, y), framePixel(out, 0.5, x, y)));
        assertTrue(near(framePixel(video, 0.5, x, 239 - y), framePixel(out, 0.5, x, 239 - y)));
    }

    /** Delogo bounds: the whole frame (restore) is kept inside the video, so ffmpeg takes it at once. */
    @Test
    public void wholeFrameStaysInsideTheVideo() throws Exception {
        File video = makeVideo("whole.mp4", 320, 240, 2);
        Activity screen = open(video, "water_video_user2");
        // Restore sets the area to the whole frame, so its edges sit on the video's border.
        screen.findViewById(R.id.tv_restore).performClick();
        screen.findViewById(R.id.rl_finish).performClick();
        File out = played(chooseModeAndWait(screen, R.id.tvVideoMode1));

        assertTrue(probe(out).startsWith("320,240,2.0"));
        // A changed centre pixel shows the whole-frame delogo ran instead of failing.
        assertFalse(near(framePixel(video, 0.5, 160, 120), framePixel(out, 0.5, 160, 120)));
    }

    /** Retry: a source whose sound mp4 cannot copy fails once, is re-encoded through EpEditor.exec, then cleared. */
    @Test
    public void failedDelogoIsRetriedOnAReEncodedCopy() throws Exception {
        File video = makeVideo("clip.wmv", 320, 240, 2);
        Activity screen = open(video, "water_video_user3");
        screen.findViewById(R.id.rl_finish).performClick();
        File out = played(chooseModeAndWait(screen, R.id.tvVideoMode1));

        assertTrue(probe(out).startsWith("320,240,2.0"));
        // After the retry the output's first audio stream must be aac.
        assertEquals("aac", runFfmpeg("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name", "-of", "csv=p=0", out.getPath()));
    }

    /** A video whose info cannot be read: finish says so and spends no free chance. */
    @Test
    public void unreadableVideoInfoStopsFinish() throws Exception {
        serverConfig(true, true, true);
        File video = makeVideo("unreadable.mp4", 320, 240, 2);
        // Makes the shadow metadata retriever throw for this path, so reading the video info
        // fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getPath()), new IllegalArgumentException());
        RemoveVideoWaterActivity screen = (RemoveVideoWaterActivity) open(video, "water_video_user4");
        screen.findViewById(R.id.rl_finish).performClick();
        assertEquals("视频信息读取失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
        // The free chance is left unspent after the failed finish.
        assertTrue(screen.commonBusiness.isHasFreeChance(screen.spUtils));
    }
}
