/*
 * These tests start the ad page with a title extra and check the title view. They also check that
 * the page finishes on its own when no ad arrives in the run, and that onKeyDown returns true for
 * back.
 */
package com.vellatec.videowatermark;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetFreeChanceT0ActivityTest extends HostTestBase {

    /** The splash-ad page shows its title and closes when no ad comes; back is swallowed. */
    @Test
    public void showsTitleAndClosesWhenNoAdComes() {
        GetFreeChanceT0Activity page = start(GetFreeChanceT0Activity.class,
                new Intent(app, GetFreeChanceT0Activity.class).putExtra(GetFreeChanceT0Activity.TITLE, "每日签到领取免费试用"));
        assertEquals("每日签到领取免费试用", ((TextView) page.findViewById(R.id.tvReliveTitle)).getText().toString());
        assertTrue(page.isFinishing());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
