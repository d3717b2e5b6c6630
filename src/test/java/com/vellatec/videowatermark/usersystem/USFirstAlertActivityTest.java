/*
 * Tests the first-launch agreement screen, started as the launcher entry. launch builds a fresh
 * MAIN/LAUNCHER intent on each call, while the flag stored by agreeing lasts between launches
 * within a test, so a later launch finishes at once and opens main. assertOpened takes the next
 * started intent off the queue and checks its target. Cancel closes the screen without storing the
 * flag, and the two links open WebActivity with a title and a page URL.
 */
package com.vellatec.videowatermark.usersystem;

import android.app.Activity;
import android.content.Intent;

import com.vellatec.platform.common.WebActivity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class USFirstAlertActivityTest extends HostTestBase {

    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, USFirstAlertActivity.class);
        return start(USFirstAlertActivity.class, intent);
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The agreement shows on first launch; agreeing opens the main screen and later launches skip it. */
    @Test
    public void agreeingOpensMainAndLaterLaunchesSkipTheAgreement() {
        Activity first = launch();
        assertFalse(first.isFinishing());
        // Before the user chooses, nothing is started.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.tvFirstAgree).performClick();
        assertTrue(first.isFinishing());
        assertOpened(first, MainActivity.class);

        // The flag stored by agreeing makes this launch skip the agreement.
        Activity later = launch();
        assertTrue(later.isFinishing());
        assertOpened(later, MainActivity.class);
    }

    /** Cancel closes without storing the flag; the two links open WebActivity with their pages. */
    @Test
    public void cancelClosesAndTheLinksOpenTheirPages() {
        Activity first = launch();
        first.findViewById(R.id.tvFirstAgreeZCXY).performClick();
        Intent web = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("注册协议", web.getStringExtra(WebActivity.TITLE));
        // Only the page name at the end of the URL is checked.
        assertTrue(web.getStringExtra(WebActivity.URL).endsWith("syfAppYhzcxy.html"));
        first.findViewById(R.id.tvFirstAgreeYSZC).performClick();
        // getNextStartedActivity removed the first link's intent, so this reads the second one.
        web = shadowOf(first).getNextStartedActivity();
        assertEquals("隐私政策", web.getStringExtra(WebActivity.TITLE));
        assertTrue(web.getStringExtra(WebActivity.URL).endsWith("syfAppYscl.html"));

        first.findViewById(R.id.tvFirstAgreeCancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Cancel stored nothing, so the agreement shows again.
        Activity again = launch();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
