/*
 * Drives the image editor through Robolectric and checks the PNG it merges. Each test opens
 * HighEditImageActivity, adds layers by clicking its panels and forwarding the results of the
 * screens it starts, then finishes and reads pixels of the decoded output. openEditor reaches the
 * editor from the home screen, while startEditor launches it directly; both use a white 900x1200
 * source, so pixel positions in the assertions are image coordinates. penColour and drawLine drive
 * the pen panel and doodle layer, finish checks the ImageFinishActivity hand-off and the PNG type,
 * and count samples colours.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellatec.platform.photopicker.PhotoPickerActivity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.common.ZoomCropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HighEditImageActivityTest extends HostTestBase {

    /**
     * Colour the merged picture is expected to show where a line was drawn after choosing palette
     * cell 4.
     */
    private static final int GREEN = Color.parseColor("#4CAF50");

    /**
     * Goes through the home screen's pick flow rather than a hand-made intent, so the editor gets
     * the extras MainActivity builds; the cast fails if the picked tab starts some other screen.
     */
    private static HighEditImageActivity openEditor(File image) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        pickFromHomeTab(main, R.id.home_tab_8, image);
        return (HighEditImageActivity) startNext(main);
    }

    /**
     * Palette cells sit in rows of six under llEditArea, so index / 6 picks the row and index % 6
     * the cell: index 4 is row 0, cell 4, and index 7 would be row 1, cell 1.
     */
    private static void penColour(Activity editor, int index) {
        ViewGroup cells = editor.findViewById(R.id.llEditArea);
        ((ViewGroup) cells.getChildAt(index / 6)).getChildAt(index % 6).performClick();
    }

    /** A finger line across the doodle layer at the given share of its height. */
    private static void drawLine(Activity editor, float heightShare) {
        View tuya = editor.findViewById(R.id.tv_video);
        // The share is of the view's height, not the image's; with the view scaled to the picture,
        // 0.85 lands at y = 1020 of a 1200-pixel picture, the row the tests then read.
        float y = tuya.getHeight() * heightShare;
        // Runs from 10% to 90% of the width, so the line always crosses the horizontal middle, x =
        // 450 in a 900-wide picture.
        drag(tuya, tuya.getWidth() * 0.1f, y, tuya.getWidth() * 0.9f, y);
    }

    private static Bitmap finish(Activity editor) throws Exception {
        Intent done = clickAndWaitForNext(editor, R.id.tv_finish_video);
        assertEquals(ImageFinishActivity.class.getName(), done.getComponent().getClassName());
        // The options object is filled while decoding, which lets outMimeType show the file really
        // is a PNG whatever its name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(done.getStringExtra("image_path"), options);
        assertEquals("image/png", options.outMimeType);
        return out;
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        // Samples every second column and row, so a 900x1200 picture is checked at 450 x 600 =
        // 270000 points and each hit stands for about four pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                n += near(colour, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** A gallery picture, text (empty refused, edit replaces it) and a pen line are merged onto the picture in a PNG of its size. */
    @Test
    public void layersAreMergedOntoThePicture() throws Exception {
        HighEditImageActivity editor = openEditor(makeImage("photo.png", 900, 1200, Color.WHITE));

        editor.findViewById(R.id.rl_icon).performClick();
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.llEditArea)).getChildAt(0)).getChildAt(0).performClick();
        // The first cell of the icon panel's first row opens the photo picker instead of adding a
        // sticker.
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, picked(makeImage("blue.png", 100, 100, Color.BLUE)));

        editor.findViewById(R.id.rl_text).performClick();
        Intent wordStart = shadowOf(editor).getNextStartedActivity();
        Activity word = start(AddWordActivity.class, wordStart);
        // Confirming with the field still empty must show the input hint and leave the word screen
        // open.
        word.findViewById(R.id.ivAddSure).performClick();
        assertEquals(word.getString(R.string.input_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(word.isFinishing());
        ((EditText) word.findViewById(R.id.etAddWord)).setText("水印文字");
        word.findViewById(R.id.ivAddSure).performClick();
        shadowOf(editor).receiveResult(wordStart, shadowOf(word).getResultCode(), shadowOf(word).getResultIntent());
        // Lets queued main-thread work run so the text layer exists before the test looks for it.
        idle();
        ViewGroup layers = editor.findViewById(R.id.flDiyEditContent);
        // Child 0 is the picture layer added first and child 1 the text layer; getCorners is
        // reached by reflection, and its entries 2 and 3 are used as the x and y of the corner to
        // tap.
        float[] corners = ReflectionHelpers.callInstanceMethod(layers.getChildAt(1), "getCorners");
        // A drag that starts and ends on the same point acts as a tap on that corner, which starts
        // the word screen again to edit the text.
        drag(layers.getChildAt(1), corners[2], corners[3], corners[2], corners[3]);
        wordStart = shadowOf(editor).getNextStartedActivity();
        word = start(AddWordActivity.class, wordStart);
        ((EditText) word.findViewById(R.id.etAddWord)).setText("新文字");
        word.findViewById(R.id.ivAddSure).performClick();
        shadowOf(editor).receiveResult(wordStart, shadowOf(word).getResultCode(), shadowOf(word).getResultIntent());
        idle();
        // Still two layers after the edit shows the new text replaced the old layer rather than
        // adding a third.
        assertEquals(2, layers.getChildCount());
        assertEquals("新文字", editor.diyLayerBeans.get(1).editWord);

        editor.findViewById(R.id.rl_pen).performClick();
        penColour(editor, 4);
        drawLine(editor, 0.85f);

        Bitmap out = finish(editor);
        assertEquals(900, out.getWidth());
        assertEquals(1200, out.getHeight());
        // Over 40000 sampled points is about 160000 pixels, far more than the 100x100 source, so
        // the blue picture must have been scaled up in the merge.
        assertTrue(count(out, Color.BLUE) > 40000);
        // More than 500 sampled points near this dark colour must appear once the text layer is
        // merged.
        assertTrue(count(out, Color.parseColor("#0F0F0F")) > 500);
        // (450, 1020) is the middle of the line drawn at 0.85 of the height; (450, 1150) lies
        // below it and must keep the white background.
        assertColour(GREEN, out.getPixel(450, 1020));
        assertColour(Color.WHITE, out.getPixel(450, 1150));
    }

    /**
     * Skips the home screen and hands the editor the image path directly, with only_look passed as
     * false.
     */
    private HighEditImageActivity startEditor() throws Exception {
        File image = makeImage("photo.png", 900, 1200, Color.WHITE);
        return start(HighEditImageActivity.class, new Intent(app, HighEditImageActivity.class)
                .putExtra("image_path", image.getPath()).putExtra("only_look", false));
    }

    /** Pen undo: the palette's first cell takes back the last line only. */
    @Test
    public void undoCellTakesBackTheLastLine() throws Exception {
        HighEditImageActivity editor = startEditor();
        editor.findViewById(R.id.rl_pen).performClick();
        penColour(editor, 4);
        drawLine(editor, 0.3f);
        drawLine(editor, 0.85f);
        editor.findViewById(R.id.rl_pen).performClick();
        // Cell 0 of the pen palette undoes: the line at 0.3 (y = 360) must stay and the later line
        // at 0.85 (y = 1020) must be gone.
        penColour(editor, 0);

        Bitmap out = finish(editor);
        assertColour(GREEN, out.getPixel(450, 360));
        assertColour(Color.WHITE, out.getPixel(450, 1020));
    }

    /** Crop (10099, square): the cropped picture replaces the source and the merge takes its size. */
    @Test
    public void cropReplacesThePicture() throws Exception {
        HighEditImageActivity editor = startEditor();
        editor.findViewById(R.id.rl_cut).performClick();
        Intent cropStart = shadowOf(editor).getNextStartedActivity();
        assertEquals(ZoomCropImageActivity.class.getName(), cropStart.getComponent().getClassName());
        final Activity crop = start(ZoomCropImageActivity.class, cropStart);
        crop.findViewById(R.id.tvFinish).performClick();
        // The crop screen finishes only once its work is done, so the test polls for up to 30
        // seconds instead of reading its result straight away.
        waitFor(crop::isFinishing, 30000);
        shadowOf(editor).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Bitmap out = finish(editor);
        // A square crop of the 900x1200 picture keeps the full 900 width, so the merge is 900x900
        // rather than the source size.
        assertEquals(900, out.getWidth());
        assertEquals(900, out.getHeight());
    }
}
