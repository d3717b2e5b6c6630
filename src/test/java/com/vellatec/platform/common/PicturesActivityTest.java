/*
 * Starts PicturesActivity with two generated pictures and position 1, checks the pager's page
 * count and current item, waits for the shown page's drawable and samples its centre pixel to
 * confirm the blue picture is displayed. It then starts the screen with an empty list and expects
 * it to finish at once. makeImage, start, waitFor and app are inherited test helpers.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PicturesActivityTest extends HostTestBase {

    /** The pictures of the list are paged from the given position; no pictures closes the screen. */
    @Test
    public void pagesThePicturesAndClosesOnNone() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(makeImage("picture_red.png", 64, 48, Color.RED).getPath());
        pictures.add(makeImage("picture_blue.png", 64, 48, Color.BLUE).getPath());
        PicturesActivity screen = start(PicturesActivity.class, new Intent(app, PicturesActivity.class)
                .putExtra(PicturesActivity.PICTURES, pictures).putExtra(PicturesActivity.POSITION, 1));
        final ViewPager pager = screen.findViewById(R.id.pictures_pager_pictures);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(screen.isFinishing());
        // Pictures load asynchronously, so the test polls until a page shows a drawable, within
        // the helper's limit of 20000.
        waitFor(() -> shown(pager) != null, 20000);
        Bitmap drawn = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Drawable picture = shown(pager);
        // Drawing the drawable at the source's own 64×48 size and sampling the centre pixel (32,
        // 24) checks the colour without depending on how the view scales it.
        picture.setBounds(0, 0, 64, 48);
        picture.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(32, 24));

        PicturesActivity empty = start(PicturesActivity.class, new Intent(app, PicturesActivity.class)
                .putExtra(PicturesActivity.PICTURES, new ArrayList<String>()));
        assertTrue(empty.isFinishing());
    }

    private static Drawable shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = (ImageView) pager.getChildAt(i);
            // The current page is the child whose left edge equals the pager's scroll offset: with
            // pages of width w and page 1 current, scrollX and that child's left are both w.
            // Children without a drawable yet are skipped.
            if (view.getDrawable() != null && view.getLeft() == pager.getScrollX()) {
                return view.getDrawable();
            }
        }
        // Null means no current page has a drawable yet, which keeps waitFor polling.
        return null;
    }
}
