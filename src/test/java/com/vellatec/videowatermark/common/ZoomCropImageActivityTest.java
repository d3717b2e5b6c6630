/*
 * Checks the image crop screen on a 400x300 picture with a red left half and a blue right half.
 * The screen is reached once from a home tab and once started directly with aspect extras. Each
 * case presses finish and waits for RESULT_OK. It then decodes the path stored under crop_path in
 * the sp_syf preferences to check the output's size and format and which colour lands on each
 * side.
 */
package com.vellatec.videowatermark.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ZoomCropImageActivityTest extends HostTestBase {

    /** A 400x300 PNG, left half red and right half blue, indexed in the MediaStore. */
    private static File halves() throws Exception {
        // Red fills the whole bitmap first and blue then covers x 200 to 400, so columns below 200
        // are red and the rest are blue.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(200, 0, 400, 300, blue);
        return writeImage("halves.png", bitmap);
    }

    /**
     * Finishing is polled for up to 30000 ms rather than checked once, since it need not happen
     * within the click itself.
     */
    private static void cropAndWait(final Activity crop) throws Exception {
        crop.findViewById(R.id.tvFinish).performClick();
        waitFor(crop::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    private String cropPath() {
        // An empty string is returned when no crop path has been stored yet.
        return app.getSharedPreferences("sp_syf", Context.MODE_PRIVATE).getString("crop_path", "");
    }

    /** Tool 10066 crops the centred square of the picked picture to a JPEG and shows it. */
    @Test
    public void pickedPictureIsCroppedToASquareJpegAndShown() throws Exception {
        File image = halves();
        MainActivity main = start(MainActivity.class, null);
        pickFromHomeTab(main, R.id.home_tab_4, image);
        // The tool asks for the crop screen's result; the test starts the crop screen with that
        // same intent and later hands its result back to main.
        ShadowActivity.IntentForResult cropStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ZoomCropImageActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        Activity crop = start(ZoomCropImageActivity.class, cropStart.intent);
        cropAndWait(crop);
        // receiveResult delivers the crop's result code and data to MainActivity as if the crop
        // screen had returned to it.
        shadowOf(main).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageFinishActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(cropPath(), shown.getStringExtra("image_path"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(cropPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The centred square of a 400x300 picture is 300x300, running from x 50 to x 350. So x 20
        // in the output is source x 70 (red), and x 280 is source x 330 (blue).
        assertEquals(300, out.getWidth());
        assertEquals(300, out.getHeight());
        assertColour(Color.RED, out.getPixel(20, 150));
        assertColour(Color.BLUE, out.getPixel(280, 150));
    }

    /** Crop aspect: a ratio below 1 from the caller counts as 1, and the bars set the frame's ratio. */
    @Test
    public void aspectFromTheCallerAndTheBarsShapeTheCrop() throws Exception {
        File image = halves();
        Intent intent = new Intent(app, ZoomCropImageActivity.class).putExtra("image_path", image.getPath())
                .putExtra("image_aspect_x", 0).putExtra("image_aspect_y", 2);
        Activity crop = start(ZoomCropImageActivity.class, intent);
        // An x ratio of 0 is shown as 1, so together with y 2 the frame becomes 1:2.
        assertEquals("宽:1", ((TextView) crop.findViewById(R.id.tvSeekBarX)).getText().toString());
        cropAndWait(crop);
        Bitmap out = BitmapFactory.decodeFile(cropPath());
        // A 1:2 frame limited by the 300-pixel height is 150 wide.
        assertEquals(150, out.getWidth());
        assertEquals(300, out.getHeight());

        crop = start(ZoomCropImageActivity.class, intent);
        ((SeekBar) crop.findViewById(R.id.myCustomSeekBarX)).setProgress(3);
        idle();
        assertEquals("宽:3", ((TextView) crop.findViewById(R.id.tvSeekBarX)).getText().toString());
        assertEquals("高:1", ((TextView) crop.findViewById(R.id.tvSeekBarY)).getText().toString());
        cropAndWait(crop);
        out = BitmapFactory.decodeFile(cropPath());
        // A 3:1 frame limited by the 400-pixel width is 400 / 3 = 133 high after integer
        // truncation. It spans the whole width, so both colours appear at x 20 and x 380.
        assertEquals(400, out.getWidth());
        assertEquals(133, out.getHeight());
        assertColour(Color.RED, out.getPixel(20, 60));
        assertColour(Color.BLUE, out.getPixel(380, 60));
    }
}
