/*
 * Opens the video playing screen for a 320x240 test video. It checks the player's size, the path
 * text and a media-scan broadcast for the file. It then checks the share and open-folder buttons,
 * each of which starts an activity that carries the real intent in EXTRA_INTENT.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayActivityTest extends HostTestBase {

    /** Plays the video fitted to the screen, shows its path, shares it and opens its folder. */
    @Test
    public void playsShowsThePathSharesAndOpensTheFolder() throws Exception {
        File video = makeVideo("play.mp4", 320, 240, 2);
        Activity screen = start(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class)
                .putExtra("video_path", video.getPath()).putExtra("only_look", true));
        View player = screen.findViewById(R.id.vv_play);
        // With the width at 720, keeping the 320:240 ratio gives a height of 720 × 240 / 320 =
        // 540.
        assertEquals(720, player.getLayoutParams().width);
        assertEquals(540, player.getLayoutParams().height);
        assertEquals(app.getString(R.string.video_path) + video.getPath(),
                ((TextView) screen.findViewById(R.id.tvVideoPath)).getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(video).equals(i.getData())));

        screen.findViewById(R.id.tvRight).performClick();
        // The share intent is unwrapped from EXTRA_INTENT of the started activity, and the file it
        // sends must be the video's own URI.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.tvVideoPathOpen).performClick();
        Intent folder = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        // The view intent points at the video's parent directory, not at the file itself.
        assertEquals(Uri.fromFile(video.getParentFile()), folder.getData());
    }
}
