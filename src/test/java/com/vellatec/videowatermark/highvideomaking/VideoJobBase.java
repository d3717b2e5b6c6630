package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.vellatec.videowatermark.HostTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** What the video job tests share: the quality-mode choice, a frame's pixel. */
abstract class VideoJobBase extends HostTestBase {

    /** Taps a quality in the shown SelectedVideoModeDialog, then waits for the screen's next one. */
    static Intent chooseModeAndWait(final Activity screen, int modeViewId) throws Exception {
        // Clears old starts so they cannot satisfy the wait.
        shadowOf(screen).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(modeViewId).performClick();
        // Done when the screen either starts a screen or sets a result, within 60 s.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || shadowOf(screen).getResultIntent() != null, 60000);
        // Null when the screen only set a result.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The colour at (x, y) of the video's frame at the given second. */
    static int framePixel(File video, double second, int x, int y) throws Exception {
        // The nanoTime suffix keeps repeated grabs from the same video from sharing a file.
        File png = deviceFile(video.getName() + "_" + System.nanoTime() + ".png");
        // Putting -ss before -i seeks the input, then one frame is written as a PNG.
        runFfmpeg("-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath()).getPixel(x, y);
    }
}
