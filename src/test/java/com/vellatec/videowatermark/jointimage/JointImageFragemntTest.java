/*
 * Tests the picture-join screen. Pictures made with makeImage fill its grid, tick toggles grid
 * items by adapter position, and join clicks tvRight and returns the intent to
 * ImageFinishActivity, whose "image_path" extra names the joined picture that is then decoded and
 * measured. grid must run before tick, since it waits for the adapter to fill; the saved-joins
 * tests reuse grid, tick and join. The cases cover refusals for no picks and for ten picks,
 * vertical and horizontal sizes, and picks being dropped after a join or a resume.
 */
package com.vellatec.videowatermark.jointimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JointImageFragemntTest extends HostTestBase {

    /**
     * Waits, with a limit of 10000 passed to waitFor, until the adapter holds at least one item;
     * with no pictures the condition never holds.
     */
    static RecyclerView grid(Activity join) throws Exception {
        final RecyclerView grid = ((PtrRecyclerView) join.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getItemCount() > 0, 10000);
        return grid;
    }

    /** Ticks the grid's item at the position (newest picture first). */
    static void tick(RecyclerView grid, int position) {
        // Scrolling and then idling lets the holder at the position be bound.
        // findViewHolderForAdapterPosition gives null for an unbound position, and the next call
        // would then throw.
        grid.scrollToPosition(position);
        idle();
        // The tick view toggles the pick, so ticking a picked item again unpicks it.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivDesignItemSelect).performClick();
    }

    static Intent join(Activity join) throws Exception {
        Intent done = clickAndWaitForNext(join, R.id.tvRight);
        assertEquals(ImageFinishActivity.class.getName(), done.getComponent().getClassName());
        return done;
    }

    /**
     * The preview strip's child count, which the tests expect to be 0 after a join or a resume.
     */
    private static int stripCount(Activity join) {
        return ((ViewGroup) join.findViewById(R.id.llMakeImageList)).getChildCount();
    }

    private static Bitmap joinAndOpen(Activity join) throws Exception {
        return BitmapFactory.decodeFile(join(join).getStringExtra("image_path"));
    }

    /** None picked is refused; two picked are joined top to bottom in tick order at the narrower width, at most 1080. */
    @Test
    public void pickedPicturesAreJoinedVertically() throws Exception {
        makeImage("red.png", 1600, 100, Color.RED);
        // The deleted picture is not listed, which the item count of 2 below confirms.
        makeImage("gone.png", 80, 80, Color.BLACK).delete();
        makeImage("blue.png", 1200, 300, Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.home_tab_7).performClick();
        idle();
        Activity join = startNext(main);
        RecyclerView grid = grid(join);
        assertEquals(2, grid.getAdapter().getItemCount());

        join.findViewById(R.id.tvRight).performClick();
        assertEquals(join.getString(R.string.imageNotSelectedTip), dialogText());
        assertNull(shadowOf(join).getNextStartedActivity());

        // Newest first puts blue at 0 and red at 1, so red is ticked first and goes on top. The
        // width is the narrower 1200, capped to 1080. Red 1600x100 scales to a height of 67.5,
        // expected as 68, and blue 1200x300 scales to 270, so the total height is 338.
        tick(grid, 1);
        tick(grid, 0);
        Bitmap out = joinAndOpen(join);
        assertEquals(1080, out.getWidth());
        assertEquals(68 + 270, out.getHeight());
        // y 30 falls in the red band (0 to 68) and y 200 falls in the blue band.
        assertColour(Color.RED, out.getPixel(540, 30));
        assertColour(Color.BLUE, out.getPixel(540, 200));
    }

    /** Join rules: horizontal joins share the lowest height; ten pictures are refused. */
    @Test
    public void horizontalJoinAndTheNineLimit() throws Exception {
        // Ten pictures in all; wide and tall are made last, so they take positions 0 and 1.
        for (int i = 0; i < 8; i++) {
            makeImage("small" + i + ".png", 30, 30, Color.GREEN);
        }
        makeImage("tall.png", 40, 80, Color.RED);
        makeImage("wide.png", 200, 100, Color.BLUE);
        Activity join = start(JointImageActivity.class, null);
        RecyclerView grid = grid(join);
        // Ten picks go past the limit of nine, so the join is refused with a dialog and nothing is
        // started.
        for (int i = 0; i < 10; i++) {
            tick(grid, i);
        }
        join.findViewById(R.id.tvRight).performClick();
        assertEquals(join.getString(R.string.imageNotSelectedMaxTip), dialogText());
        assertNull(shadowOf(join).getNextStartedActivity());
        // Ticking positions 9 down to 2 a second time unpicks the small pictures, leaving wide
        // (picked first) and tall.
        for (int i = 9; i > 1; i--) {
            tick(grid, i);
        }

        // rbMakeImage1 selects the horizontal join. Both pictures are scaled to the lowest height,
        // 80: wide 200x100 becomes 160x80 and tall stays 40x80, so the result is 200 wide with
        // wide on the left.
        join.findViewById(R.id.rbMakeImage1).performClick();
        Bitmap out = joinAndOpen(join);
        assertEquals(160 + 40, out.getWidth());
        assertEquals(80, out.getHeight());
        // x 80 lies inside wide's span of 0 to 160, and x 180 lies inside tall's span of 160 to
        // 200.
        assertColour(Color.BLUE, out.getPixel(80, 40));
        assertColour(Color.RED, out.getPixel(180, 40));
    }

    /** After a join the picks start afresh (the preview strip too): a picture ticked for the first join and tapped again is picked. */
    @Test
    public void picksStartAfreshAfterAJoin() throws Exception {
        makeImage("red.png", 60, 40, Color.RED);
        makeImage("blue.png", 60, 40, Color.BLUE);
        Activity join = start(JointImageActivity.class, null);
        RecyclerView grid = grid(join);
        // Two 60x40 pictures stacked give a height of 80; 60 is under 1080, so nothing is scaled.
        tick(grid, 0);
        tick(grid, 1);
        assertEquals(80, joinAndOpen(join).getHeight());
        assertEquals(0, stripCount(join));

        // Position 1 (red) was picked for the first join. If that pick had survived, this tap
        // would unpick it and leave only blue; instead red alone is joined, 40 high.
        tick(grid, 1);
        Bitmap out = joinAndOpen(join);
        assertEquals(40, out.getHeight());
        assertColour(Color.RED, out.getPixel(30, 20));
    }

    /** Each resume reloads the grid unticked and drops the picks: pictures ticked again are joined once. */
    @Test
    public void resumeDropsThePicks() throws Exception {
        makeImage("red.png", 60, 40, Color.RED);
        makeImage("blue.png", 60, 40, Color.BLUE);
        ActivityController<JointImageActivity> screen = Robolectric.buildActivity(JointImageActivity.class).setup();
        final RecyclerView grid = grid(screen.get());
        tick(grid, 0);
        tick(grid, 1);
        // Keeps the item object shown before the pause, so a reload shows up as a new object at
        // position 0.
        final MaterialBean shown = ((AddImageAdapter) grid.getAdapter()).getItem(0);
        screen.pause().resume();
        // A different object at position 0 shows that the grid was reloaded after the resume.
        waitFor(() -> ((AddImageAdapter) grid.getAdapter()).getItem(0) != shown, 10000);
        assertEquals(0, stripCount(screen.get()));
        tick(grid, 0);
        tick(grid, 1);
        // 80 is two 40-high pictures. Picks kept across the resume would be unpicked or added
        // twice and would change this height.
        assertEquals(80, joinAndOpen(screen.get()).getHeight());
    }
}
