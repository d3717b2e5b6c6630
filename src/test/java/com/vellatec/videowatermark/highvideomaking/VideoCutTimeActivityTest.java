/*
 * Checks VideoCutTimeActivity on a generated three-second 320x240 video: the start and end labels,
 * moving the range bar's start thumb, keeping that start across pause and resume, and the length
 * and content of the cut it plays. The activity is built through an ActivityController so the test
 * can pause and resume it. A second test pins the static secToTime formatting down case by case.
 */
package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoCutTimeActivityTest extends VideoJobBase {

    /** The range bar spans the video's duration; from 1 s to the end (kept over a pause) gives a 2 s video that starts there; a space in the path. */
    @Test
    public void cutFromTheChosenStartPlaysTheRest() throws Exception {
        File video = makeVideo("long clip.mp4", 320, 240, 3);
        // Confirms the source reads as 3000 ms, which the one-third drag below depends on.
        assertEquals(3000, ReadVideoUtils.getThisVideoInfo(video.getPath()).durationMs);
        logIn("cut_time_user1");
        ActivityController<VideoCutTimeActivity> controller = Robolectric.buildActivity(VideoCutTimeActivity.class,
                new Intent(app, VideoCutTimeActivity.class).putExtra("video_path", video.getPath())).setup();
        Activity screen = controller.get();
        idle();
        TextView startTime = (TextView) screen.findViewById(R.id.tvStartTime);
        TextView endTime = (TextView) screen.findViewById(R.id.tvEndTime);
        assertEquals("开始时间:\n00:00:00", startTime.getText().toString());
        assertEquals("结束时间:\n00:00:03", endTime.getText().toString());

        View bar = screen.findViewById(R.id.rangeSeekBar);
        // Thumb width is taken as 10 dp in pixels; the track runs between one thumb width from
        // each end.
        float thumb = 10 * app.getResources().getDisplayMetrics().density;
        // Moves the start thumb a third of the track: a third of 3000 ms is 1000 ms, so the start
        // label reads 00:00:01.
        drag(bar, thumb, bar.getHeight() / 2f, thumb + (bar.getWidth() - 2 * thumb) / 3, bar.getHeight() / 2f);
        assertEquals("开始时间:\n00:00:01", startTime.getText().toString());
        // Pausing and resuming must not reset the chosen start.
        controller.pause().resume();
        idle();
        assertEquals("开始时间:\n00:00:01", startTime.getText().toString());

        Intent play = clickAndWaitForNext(screen, R.id.tv_finish_video);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File out = new File(play.getStringExtra("video_path"));
        String[] facts = probe(out).split(",");
        assertEquals("320,240", facts[0] + "," + facts[1]);
        // From 1 s to the end of a 3 s video leaves 2 s; 0.15 s of slack allows for where the cut
        // lands.
        assertEquals(2.0, Double.parseDouble(facts[2]), 0.15);
        // Output at 0.5 s must match the source at 1.5 s, one second later, and differ from the
        // source at 0.5 s, so the cut starts at 1 s.
        assertTrue(near(framePixel(video, 1.5, 20, 180), framePixel(out, 0.5, 20, 180)));
        assertFalse(near(framePixel(video, 0.5, 20, 180), framePixel(out, 0.5, 20, 180)));
    }

    /** The cut screen's HH:MM:SS: padding, the hour carry, nothing below zero, at most 99:59:59. */
    @Test
    public void secondsAreShownAsHoursMinutesSeconds() {
        // Negative seconds show as zero.
        assertEquals("00:00:00", VideoCutTimeActivity.secToTime(-5));
        assertEquals("00:00:00", VideoCutTimeActivity.secToTime(0));
        assertEquals("00:00:09", VideoCutTimeActivity.secToTime(9));
        assertEquals("00:01:00", VideoCutTimeActivity.secToTime(60));
        assertEquals("00:59:59", VideoCutTimeActivity.secToTime(3599));
        assertEquals("01:00:00", VideoCutTimeActivity.secToTime(3600));
        // 3725 = 3600 + 2 x 60 + 5, so one hour, two minutes and five seconds.
        assertEquals("01:02:05", VideoCutTimeActivity.secToTime(3725));
        // 359999 = 99 x 3600 + 59 x 60 + 59 is the largest value shown; 360000 would be 100 hours
        // and is capped at 99:59:59.
        assertEquals("99:59:59", VideoCutTimeActivity.secToTime(359999));
        assertEquals("99:59:59", VideoCutTimeActivity.secToTime(360000));
    }
}
