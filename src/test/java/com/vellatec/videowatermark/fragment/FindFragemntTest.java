/*
 * Places the find fragment in a bare activity and pages through saved FangInfo cards using
 * simulated gestures on the PtrListView. pullDown drags from the top to reload, and pullUp selects
 * the last row and reports an idle scroll to load more. After each gesture, settle steps the clock
 * until the header's scheduled work is done. Card counts leave out the footer view, and card text
 * comes from fresh adapter views rather than from on-screen rows.
 */
package com.vellatec.videowatermark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatec.platform.common.WebActivity;
import com.vellatec.platform.widget.PtrListView;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.entity.FangInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindFragemntTest extends HostTestBase {

    /** A plain screen that places the find page, as nothing in the app does. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow attaches the fragment synchronously, so its list view exists by the time
            // start returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragemnt()).commitNow();
        }
    }

    /** Empty says so; newest 10 first, pull-up adds the rest, the footer marks the end, a full page pulls up again, a tap opens the page. */
    @Test
    public void pagesTheCardsNewestFirst() throws Exception {
        Host host = start(Host.class, null);
        PtrListView ptr = host.findViewById(R.id.lv_common);
        ListView list = ptr.getRefreshableView();
        // With no cards saved, the first load already ends with the all-loaded toast and an empty
        // list.
        assertEquals("数据已经加载完毕了!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards(list));

        // Ten cards fill exactly one page, and card 10 is the newest, so it comes first.
        for (int i = 1; i <= 10; i++) {
            saveCard(i);
        }
        pullDown(ptr);
        assertEquals(10, cards(list));
        assertEquals("卡片10", cardText(list, 0));
        // The toast is reset so that the next check only sees a toast shown by this pull-up.
        ShadowToast.reset();
        pullUp(ptr, list);
        // A full page of 10 lets pull-up query again; it finds nothing more, so the toast shows
        // and the footer marks the end.
        assertEquals("数据已经加载完毕了!", ShadowToast.getTextOfLatestToast());
        assertEquals(10, cards(list));
        assertEquals("已经全部加载完毕", footerText(list));

        saveCard(11);
        saveCard(12);
        // The reload shows the newest 10, from card 12 down to card 3; pull-up then appends cards
        // 2 and 1, making 12 with card 1 at index 11.
        pullDown(ptr);
        assertEquals("卡片12", cardText(list, 0));
        assertEquals(10, cards(list));
        pullUp(ptr, list);
        assertEquals(12, cards(list));
        assertEquals("卡片1", cardText(list, 11));

        // With 13 cards, the first page holds cards 13 to 4, and pull-up appends the short page of
        // 3 to 1, so the footer ends the list.
        saveCard(13);
        pullDown(ptr);
        pullUp(ptr, list);
        assertEquals(13, cards(list));
        assertEquals("已经全部加载完毕", footerText(list));

        // After scrolling to the top, row 0 is card 13; clicking it opens WebActivity with the
        // card's H5Url and content.
        list.setSelection(0);
        idle();
        list.getChildAt(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("www.example.com/card13", web.getStringExtra(WebActivity.URL));
        assertEquals("卡片13", web.getStringExtra(WebActivity.TITLE));
    }

    private static void saveCard(int i) {
        FangInfo card = new FangInfo();
        card.content = "卡片" + i;
        card.source = "来源";
        card.H5Url = "www.example.com/card" + i;
        save(card);
    }

    private static void pullDown(PtrListView ptr) {
        // The list has to be at its top for the drag to count as a pull-down.
        ptr.getRefreshableView().setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        // A down event at y 10, moves every 30 pixels from 40 to 700, and an up event at 700 make
        // one long downward drag, all timed from the current uptime.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 700; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        settle();
    }

    /** Runs the clock on until the header's scroller and its delayed completion are done (they repost themselves). */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each round advances the clock by 10 ms and runs at most one task. The loop stops when no
        // task is scheduled (next time 0) or after 1000 rounds, which is 10 s of clock.
        for (int i = 0; i < 1000 && looper.getNextScheduledTaskTime().toMillis() != 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // The run is guarded because a task may be scheduled but not yet due.
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
        idle();
    }

    private static void pullUp(PtrListView ptr, ListView list) {
        // Selecting the last row puts the list at its bottom, and the idle scroll state is then
        // sent directly to the PtrListView's listener to load more.
        list.setSelection(list.getCount() - 1);
        idle();
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    private static int cards(ListView list) {
        // The footer is subtracted so that only cards are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String cardText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fangContent)).getText().toString();
    }

    private static String footerText(ListView list) {
        // The footer sits at the adapter's last position, list.getCount() - 1.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.footer_to_refresh_tv_msg)).getText().toString();
    }
}
