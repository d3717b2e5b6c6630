package com.vellatec.videowatermark.highvideomaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.vellatec.videowatermark.CutView;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.usersystem.USLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoveImageWaterActivityTest extends HostTestBase {

    /** A white 330x241 picture with a black mark in the top middle (the logo) and one at the bottom left. */
    private static File markedImage() throws Exception {
        // Sizes just over 320x240 exercise the trim: 330 goes down to 320, the largest multiple of
        // 32, and 241 goes down to 240, the largest even number.
        Bitmap bitmap = Bitmap.createBitmap(330, 241, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Top mark spans x 150 to 170 and y 24 to 36, so (160, 30) is inside it. The bottom mark
        // spans x 10 to 40 and y 200 to 230, so (20, 215) is inside it.
        canvas.drawRect(150, 24, 170, 36, paint);
        canvas.drawRect(10, 200, 40, 230, paint);
        return writeImage("logo.png", bitmap);
    }

    private static File[] madeVideos() {
        File[] made = new File(Environment.getExternalStorageDirectory(), "WaterMark").listFiles((dir, name) -> name.startsWith("imageToVideo"));
        // listFiles returns null when the folder does not exist, so that counts as no video.
        return made == null ? new File[0] : made;
    }

    /** The app's one-frame video, once ffmpeg has written it whole; its real facts go to the player. */
    private static void tellPlayerAboutMadeVideo() throws Exception {
        // Polls for up to 60 s, every 50 ms. While the file is still being written, probe fails
        // with an AssertionError, which is swallowed and retried.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            File[] made = madeVideos();
            if (made.length == 1) {
                try {
                    String[] facts = probe(made[0]).split(",");
                    // Probe gives width, height and seconds. The seconds go over as milliseconds,
                    // so 2.0 becomes 2000.
                    tellVideoFacts(made[0].getPath(), Integer.parseInt(facts[0]), Integer.parseInt(facts[1]),
                            (int) (Double.parseDouble(facts[2]) * 1000));
                    return;
                } catch (AssertionError notWholeYet) {
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no video made");
    }

    private static Bitmap removeAndOpenResult(Activity screen) throws Exception {
        Intent finish = clickAndWaitForNext(screen, R.id.tvOneKeyToRemove);
        assertEquals(ImageFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The result must already be trimmed to 320x240 from the 330x241 source.
        Bitmap out = BitmapFactory.decodeFile(finish.getStringExtra("image_path"));
        assertEquals(320, out.getWidth());
        assertEquals(240, out.getHeight());
        return out;
    }

    private Activity openPrepared(String account) throws Exception {
        File image = markedImage();
        logIn(account);
        Activity screen = start(RemoveImageWaterActivity.class,
                new Intent(app, RemoveImageWaterActivity.class).putExtra("image_path", image.getPath()));
        tellPlayerAboutMadeVideo();
        idle();
        return screen;
    }

    /** The mark under the area is removed, the rest kept, in a PNG of the size trimmed to 32n x 2n. */
    @Test
    public void oneKeyRemovesTheMarkAndShowsThePicture() throws Exception {
        Bitmap out = removeAndOpenResult(openPrepared("image_water_user1"));
        // The default area covers the top mark, which must turn white, while the bottom-left mark
        // stays black and white paper stays white.
        assertTrue(Color.red(out.getPixel(160, 30)) > 200);
        assertTrue(Color.red(out.getPixel(20, 215)) < 50);
        assertTrue(Color.red(out.getPixel(300, 200)) > 200);
    }

    /** Delogo bounds: an area dragged over the whole frame is pulled inside it, so ffmpeg still succeeds. */
    @Test
    public void areaOverTheWholeFrameIsKeptInsideIt() throws Exception {
        Activity screen = openPrepared("image_water_user2");
        CutView cut = screen.findViewById(R.id.cv_video);
        float[] area = cut.getCutArr();
        // Both corners are dragged past the view on every side. The area must be clamped to the
        // frame, which now also clears the bottom-left mark.
        drag(cut, area[0], area[1], -50, -50);
        drag(cut, area[2], area[3], cut.getWidth() + 50, cut.getHeight() + 50);
        Bitmap out = removeAndOpenResult(screen);
        assertTrue(Color.red(out.getPixel(160, 30)) > 200);
        assertTrue(Color.red(out.getPixel(20, 215)) > 200);
    }

    /** A picture that cannot be read: the user is told and the screen closes, the picture kept. */
    @Test
    public void unreadablePictureIsReportedAndKept() throws Exception {
        File broken = deviceFile("broken.jpg");
        // Bytes that no image decoder accepts.
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes("UTF-8"));
        start(RemoveImageWaterActivity.class, new Intent(app, RemoveImageWaterActivity.class).putExtra("image_path", broken.getPath()));
        waitFor(() -> "图片处理失败!".equals(ShadowToast.getTextOfLatestToast()), 60000);
        // A failed read must not delete the user's picture.
        assertTrue(broken.exists());
    }

    /** Logged out, removing asks to log in; backing out deletes the app's one-frame video. */
    @Test
    public void loggedOutAsksToLogInAndBackDeletesTheMadeVideo() throws Exception {
        File image = markedImage();
        Activity screen = start(RemoveImageWaterActivity.class,
                new Intent(app, RemoveImageWaterActivity.class).putExtra("image_path", image.getPath()));
        tellPlayerAboutMadeVideo();
        idle();
        screen.findViewById(R.id.tvOneKeyToRemove).performClick();
        assertEquals(USLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Backing out must close the screen and delete the one-frame video made on open.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(0, madeVideos().length);
    }
}
