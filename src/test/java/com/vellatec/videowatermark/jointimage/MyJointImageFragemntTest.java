/*
 * Tests the saved-joins tab (tab 1) of the main screen. With nothing saved, the empty view starts
 * the join screen while main stays open. After two joins made through the join-screen helpers, the
 * tab lists both newest first, and tapping an item opens ImageFinishActivity with that join's
 * path.
 */
package com.vellatec.videowatermark.jointimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyJointImageFragemntTest extends HostTestBase {

    /** With no joins yet the empty view leads to the join screen; the main screen stays open behind it. */
    @Test
    public void emptyListLeadsToTheJoinScreen() {
        MainActivity main = startOnTab(1);
        View empty = main.findViewById(R.id.llEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The signature check has closed the screens already; undo that to see what the tap does.
        ReflectionHelpers.setField(main, "mFinished", false);
        empty.performClick();
        assertEquals(JointImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // isFinishing reads the field reset above, so this shows only that the tap did not close
        // main again.
        assertFalse(main.isFinishing());
    }

    /** Joins made on the join screen are listed newest first, and a tap opens one. */
    @Test
    public void savedJoinsAreListedAndOpen() throws Exception {
        makeImage("red.png", 60, 40, Color.RED);
        makeImage("blue.png", 60, 40, Color.BLUE);
        Activity join = start(JointImageActivity.class, null);
        RecyclerView pictures = JointImageFragemntTest.grid(join);
        // Blue, the newest picture, is joined alone. The picks reset after that join, so the next
        // tick joins red alone as a second picture.
        JointImageFragemntTest.tick(pictures, 0);
        String first = JointImageFragemntTest.join(join).getStringExtra("image_path");
        JointImageFragemntTest.tick(pictures, 1);
        String second = JointImageFragemntTest.join(join).getStringExtra("image_path");

        MainActivity main = startOnTab(1);
        // With saved joins present, the empty view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.llEmpty).getVisibility());
        RecyclerView saved = ((PtrRecyclerView) main.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        ImageAdapter adapter = (ImageAdapter) saved.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The later join comes first in the list.
        assertEquals(second, adapter.getItem(0).path);
        assertEquals(first, adapter.getItem(1).path);

        // Taps the image at position 1, the older join, so its path must come back in the started
        // intent.
        saved.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDesignItemImage).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageFinishActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("image_path"));
    }
}
