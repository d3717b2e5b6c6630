/*
 * Runs the remove-audio screen on a 320x240 video made by makeVideo. The video path goes in the
 * "video_path" extra, the test clicks finish, and it follows the started intent to the play
 * screen, which receives the output path under the same key. The output must exist, keep its frame
 * size and have no audio stream.
 */
package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;

import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.VideoPlayActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoRemoveAudioActivityTest extends HostTestBase {

    /** Removes the sound of a video on a path with a space. */
    @Test
    public void finishWritesTheVideoWithoutSoundAndPlaysIt() throws Exception {
        // The space in the file name checks that such a path reaches the output intact.
        File video = makeVideo("my sound.mp4", 320, 240, 2);
        logIn("audio_user1");
        Activity screen = start(VideoRemoveAudioActivity.class,
                new Intent(app, VideoRemoveAudioActivity.class).putExtra("video_path", video.getPath()));
        Intent play = clickAndWaitForNext(screen, R.id.tv_finish_video);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File out = new File(play.getStringExtra("video_path"));
        assertTrue(out.exists());
        // "320,240" is seven characters, so only the leading width and height of the probe text
        // are compared.
        assertEquals("320,240", probe(out).substring(0, 7));
        // With stream=codec_type and csv=p=0, ffprobe prints one codec type per stream, such as
        // video; any audio line fails the test.
        assertFalse(runFfmpeg("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                out.getPath()).contains("audio"));
    }
}
