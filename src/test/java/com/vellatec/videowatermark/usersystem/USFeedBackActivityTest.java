/*
 * Tests the feedback screen, reached from the first settings entry. send fills content and
 * contact, taps submit, idles and returns the latest toast; rows reads saved FeedBackInfo rows
 * whose "imei" column holds the logged-in user's object id. Text under three characters is
 * refused. Accepted text is saved, both fields are cleared and submit stays enabled.
 */
package com.vellatec.videowatermark.usersystem;

import android.app.Activity;
import android.widget.EditText;

import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.entity.FeedBackInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class USFeedBackActivityTest extends HostTestBase {

    private static String send(Activity feedback, String content, String contact) {
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText(content);
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText(contact);
        feedback.findViewById(R.id.feedback_submit).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<FeedBackInfo> rows(String imei) {
        // The empty braces make an anonymous subclass, so the FeedBackInfo type argument stays
        // readable from its generic superclass.
        return rows(new Table<FeedBackInfo>() {
        }, "imei", imei);
    }

    /** Under 3 characters is refused; each feedback is saved under the user and the fields are cleared. */
    @Test
    public void savesFeedbackRowsAndRefusesShortText() throws Exception {
        LoginUser user = logIn("feedback_user1");
        Activity setting = start(USSettingActivity.class, null);
        setting.findViewById(R.id.tvSetting1).performClick();
        Activity feedback = startNext(setting);

        // This text has two characters, one below the minimum, so no row is written.
        assertEquals("意见内容字数太少!", send(feedback, "好用", "qq 10001"));
        assertEquals(0, rows(user.getObjectId()).size());

        // Three characters is the shortest text accepted.
        assertEquals(app.getString(R.string.feedback_tip), send(feedback, "太慢了", "qq 10001"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_input)).getText().toString());
        assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_contact)).getText().toString());
        // Submit is enabled again, so the next send can go through.
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        // An empty contact is still accepted and is saved as an empty string.
        send(feedback, "希望支持更多格式", "");

        List<FeedBackInfo> rows = rows(user.getObjectId());
        assertEquals(2, rows.size());
        // Rows come back in the order they were sent.
        assertEquals("太慢了", rows.get(0).content);
        assertEquals("qq 10001", rows.get(0).contact);
        assertEquals("希望支持更多格式", rows.get(1).content);
        assertEquals("", rows.get(1).contact);
    }
}
