/*
 * Checks CutVideoActivity's frame crop on generated 320x240, two-second videos, both as a
 * standalone cut that opens the player and as the editor's cut that rewrites the file and returns
 * it. Each test moves the CutView frame with drags, presses finish, picks a quality in the mode
 * dialog through chooseModeAndWait, then compares the output's probe string and frame pixels with
 * the source. The free-chance rule runs through the cases: cancelling the dialog or failing to
 * read video info leaves the chance unspent, while a chosen mode uses it.
 */
package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vellatec.videowatermark.CutView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CutVideoActivityTest extends VideoJobBase {

    /** Halves the frame from the left and the top, then drags it past the left and bottom edges. */
    private static void halveFrameToBottomLeft(CutView frame) {
        float w = frame.getWidth(), h = frame.getHeight();
        // Dragging the left edge from x = 2 to the middle leaves the right half of the frame.
        drag(frame, 2, h / 2, w / 2 + 2, h / 2);
        // The top edge, grabbed at x = 3w/4 inside that half, then goes down to the middle,
        // leaving the bottom-right quarter.
        drag(frame, w * 3 / 4, 2, w * 3 / 4, h / 2 + 2);
        // The quarter is grabbed at its centre and thrown far past the left and bottom edges;
        // CutView must stop it at the border, so it ends as the bottom-left quarter.
        drag(frame, w * 3 / 4, h * 3 / 4, -w, 2 * h);
    }

    /** The simple cut: a quality mode, the frame from CutView (dragged past the edge, kept inside), ffmpeg crop, the player. */
    @Test
    public void simpleCutCropsTheFrameAndPlaysIt() throws Exception {
        File video = makeVideo("crop.mp4", 320, 240, 2);
        logIn("crop_video_user1");
        Activity screen = start(CutVideoActivity.class, new Intent(app, CutVideoActivity.class)
                .putExtra("is_simple_cut", true).putExtra("video_path", video.getPath()));
        halveFrameToBottomLeft((CutView) screen.findViewById(R.id.cv_video));
        screen.findViewById(R.id.rl_finish).performClick();
        Intent play = chooseModeAndWait(screen, R.id.tvVideoMode2);

        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File out = new File(play.getStringExtra("video_path"));
        // The probe string begins with width, height and duration: a 320x240 source cut to its
        // bottom-left quarter gives 160x120 and keeps 2.0 seconds.
        assertTrue(probe(out), probe(out).startsWith("160,120,2.0"));
        // The quarter starts at source row 120 and column 0, so source (10, 130) must match output
        // (10, 10), and source (150, 230) must match output (150, 110).
        assertTrue(near(framePixel(video, 0.5, 10, 130), framePixel(out, 0.5, 10, 10)));
        assertTrue(near(framePixel(video, 0.5, 150, 230), framePixel(out, 0.5, 150, 110)));
    }

    /** The editor's cut: a free chance spent only on a chosen mode, the file cropped in place, RESULT_OK; then the VIP dialog. */
    @Test
    public void cutForTheEditorReplacesTheFileWithTheFreeChance() throws Exception {
        serverConfig(true, true, true);
        File video = makeVideo("crop_in_place.mp4", 320, 240, 2);
        logIn("crop_video_user2");
        Activity editor = start(HighEditVideoActivity.class,
                new Intent(app, HighEditVideoActivity.class).putExtra("video_path", video.getPath()));
        editor.findViewById(R.id.rl_cut).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for the cut as a result under this request code.
        assertEquals(10087, request.requestCode);
        Activity screen = start(CutVideoActivity.class, request.intent);
        halveFrameToBottomLeft((CutView) screen.findViewById(R.id.cv_video));

        screen.findViewById(R.id.rl_finish).performClick();
        // Cancelling must spend nothing; otherwise the second finish would show the VIP dialog
        // instead of the mode choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvVideoModeCancel).performClick();
        screen.findViewById(R.id.rl_finish).performClick();
        // chooseModeAndWait returns null here because this screen sets a result rather than
        // starting another one.
        assertNull(chooseModeAndWait(screen, R.id.tvVideoMode1));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // picker_result holds the source path itself and the source now probes as 160x120, so the
        // crop was written over the original file.
        assertEquals(video.getPath(), shadowOf(screen).getResultIntent().getStringArrayListExtra("picker_result").get(0));
        assertTrue(probe(video), probe(video).startsWith("160,120,2.0"));

        // With the one free chance used, a further finish shows the VIP dialog instead of the mode
        // choice.
        screen.findViewById(R.id.rl_finish).performClick();
        assertEquals(app.getString(R.string.vip_service_open_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvGetChanceMessage)).getText().toString());
    }

    /** A video whose info cannot be read: finish says so, offers no mode and spends no free chance. */
    @Test
    public void unreadableVideoInfoStopsFinish() throws Exception {
        serverConfig(true, true, true);
        File video = makeVideo("unreadable.mp4", 320, 240, 2);
        // Makes the shadow metadata retriever throw for this path, so reading the video info
        // fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video.getPath()), new IllegalArgumentException());
        logIn("crop_video_user3");
        CutVideoActivity screen = start(CutVideoActivity.class, new Intent(app, CutVideoActivity.class)
                .putExtra("is_simple_cut", true).putExtra("video_path", video.getPath()));
        screen.findViewById(R.id.rl_finish).performClick();
        assertEquals("视频信息读取失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
        // No dialog at all means no quality mode is offered.
        assertNull(ShadowDialog.getLatestDialog());
        // The free chance is still available after the failed finish.
        assertTrue(screen.commonBusiness.isHasFreeChance(screen.spUtils));
    }
}
