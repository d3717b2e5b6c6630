/*
 * Builds every layer type in HighEditVideoActivity on a 320x240, two-second video, then checks
 * both the transparent overlay PNG the finish writes and the video it plays. A pen line, a
 * sticker, an edited text layer and a gallery picture are added in turn; the text and picture come
 * back as results from the screens they start. Finishing first needs a login, so the test checks
 * the login prompt before logging in. The overlay is then read from the WaterMark folder on
 * external storage and compared with the output frame at half a second.
 */
package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.highimagemaking.AddWordActivity;
import com.vellatec.videowatermark.usersystem.USLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HighEditVideoActivityTest extends VideoJobBase {

    /** Pen, sticker, text (edit replaces it) and gallery picture layers, finish behind the login, overlay PNG and video; a space in the path. */
    @Test
    public void finishOverlaysTheLayersOnTheVideoAndPlaysIt() throws Exception {
        // The space in the file name checks that such a path still works end to end.
        File video = makeVideo("my edit.mp4", 320, 240, 2);
        File picture = makeImage("logo.png", 100, 80, Color.RED);
        Activity editor = start(HighEditVideoActivity.class,
                new Intent(app, HighEditVideoActivity.class).putExtra("video_path", video.getPath()));
        editor.findViewById(R.id.tv_finish_video).performClick();
        // Finishing while logged out must show the login toast and open the login screen.
        assertEquals("使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)", ShadowToast.getTextOfLatestToast());
        assertEquals(USLoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        logIn("edit_video_user1");

        editor.findViewById(R.id.rl_pen).performClick();
        // A pen stroke along the top of the doodle layer, from x = 20 to 300 at y = 20; it leaves
        // the visible pixel near the top of the overlay.
        drag(editor.findViewById(R.id.tv_video), 20, 20, 300, 20);
        editor.findViewById(R.id.rl_icon).performClick();
        ViewGroup stickers = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.llEditArea)).getChildAt(0);
        // Cell 1 of the sticker row adds a sticker layer at once; cell 0 opens the gallery instead
        // and is used further down.
        stickers.getChildAt(1).performClick();

        editor.findViewById(R.id.rl_text).performClick();
        ShadowActivity.IntentForResult wordRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The text screen is started for a result under this request code.
        assertEquals(701, wordRequest.requestCode);
        Activity word = start(AddWordActivity.class, wordRequest.intent);
        ((EditText) word.findViewById(R.id.etAddWord)).setText("视频水印");
        word.findViewById(R.id.ivAddSure).performClick();
        shadowOf(editor).receiveResult(wordRequest.intent, Activity.RESULT_OK, shadowOf(word).getResultIntent());
        idle();
        ViewGroup layers = editor.findViewById(R.id.flDiyEditContent);
        float[] corners = ReflectionHelpers.callInstanceMethod(layers.getChildAt(1), "getCorners");
        // A zero-length drag on the corner given by entries 2 and 3 of getCorners taps the text
        // layer and starts the word screen again to edit it.
        drag(layers.getChildAt(1), corners[2], corners[3], corners[2], corners[3]);
        wordRequest = shadowOf(editor).getNextStartedActivityForResult();
        word = start(AddWordActivity.class, wordRequest.intent);
        ((EditText) word.findViewById(R.id.etAddWord)).setText("新文字");
        word.findViewById(R.id.ivAddSure).performClick();
        shadowOf(editor).receiveResult(wordRequest.intent, Activity.RESULT_OK, shadowOf(word).getResultIntent());
        // Two layers, sticker and text, after the edit show the text was replaced in place.
        assertEquals(2, layers.getChildCount());
        assertEquals("新文字", ((HighEditVideoActivity) editor).diyLayerBeans.get(1).editWord);

        editor.findViewById(R.id.rl_icon).performClick();
        stickers = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.llEditArea)).getChildAt(0);
        stickers.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10069, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked(picture));
        idle();
        // Drops the intents started so far, so only what the finish starts is left to read.
        shadowOf(editor).clearNextStartedActivities();
        // The gallery picture becomes the third layer.
        assertEquals(3, ((ViewGroup) editor.findViewById(R.id.flDiyEditContent)).getChildCount());
        shot(editor, "edit-video");

        Intent play = clickAndWaitForNext(editor, R.id.tv_finish_video);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        File[] overlays = new File(Environment.getExternalStorageDirectory(), "WaterMark").listFiles((d, n) -> n.startsWith("tuya_"));
        // Exactly one tuya_ file means the finish wrote a single overlay for all layers.
        assertEquals(1, overlays.length);
        Bitmap overlay = BitmapFactory.decodeFile(overlays[0].getPath());
        // The overlay takes the video's size, not the view's.
        assertEquals(320, overlay.getWidth());
        assertEquals(240, overlay.getHeight());
        // The red picture covers the overlay's centre; the pen line leaves a visible pixel at (60,
        // 9), while (60, 230) near the bottom, where no layer lies, stays fully transparent.
        assertEquals(Color.RED, overlay.getPixel(160, 120));
        assertTrue(Color.alpha(overlay.getPixel(60, 9)) > 0);
        assertEquals(0, Color.alpha(overlay.getPixel(60, 230)));

        File out = new File(play.getStringExtra("video_path"));
        // The overlaid video keeps the source's 320x240 size and 2.0-second length.
        assertTrue(probe(out).startsWith("320,240,2.0"));
        // In the output the centre shows the red picture, while the bottom-right point (300, 230)
        // keeps the source's colour.
        assertTrue(near(Color.RED, framePixel(out, 0.5, 160, 120)));
        assertTrue(near(framePixel(video, 0.5, 300, 230), framePixel(out, 0.5, 300, 230)));
    }
}
