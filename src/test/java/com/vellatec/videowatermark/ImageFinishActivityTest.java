/*
 * These tests check the picture result screen in two ways. It is reached from home tab 5 through
 * the picker's answer, or started directly with an image_path extra. Share and open-folder wrap
 * their intents in a chooser, so the tests read the target from EXTRA_INTENT. Whether the ad page
 * opens depends on the server config's adIsOpen and on the user's VIP state.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.videowatermark.usersystem.UserSystemUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ImageFinishActivityTest extends HostTestBase {

    /** Tool 10067 shows the picked picture with its path; share and open-folder hand it on. */
    @Test
    public void previewShowsThePictureAndHandsItOn() throws Exception {
        File image = makeImage("look.png", 80, 60, Color.GREEN);
        MainActivity main = start(MainActivity.class, null);
        pickFromHomeTab(main, R.id.home_tab_5, image);
        final Activity look = startNext(main);
        assertEquals(ImageFinishActivity.class, look.getClass());

        assertEquals("图片路径：" + image.getPath(), ((TextView) look.findViewById(R.id.tvImagePath)).getText().toString());
        // The picture is decoded off the main thread, so the test polls until the image view has a
        // drawable.
        waitFor(() -> ((ImageView) look.findViewById(R.id.ivImage)).getDrawable() != null, 10000);
        // No serverConfig call is made here, so ads stay off and no ad page is started.
        assertNull(shadowOf(look).getNextStartedActivity());

        look.findViewById(R.id.tvRight).performClick();
        Intent share = shadowOf(look).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

        look.findViewById(R.id.tvImagePathOpen).performClick();
        Intent folder = shadowOf(look).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image.getParentFile()), folder.getData());
    }

    /** With ads on (server's ConfigInfo), a finished picture opens the ad page for a user without VIP, not for a VIP. */
    @Test
    public void finishedPictureOpensTheAdPageWhenAdsAreOn() throws Exception {
        // Turning ads on here is what makes the first start below open GetFreeChanceT0Activity.
        serverConfig(true, false, true);
        File image = makeImage("done.png", 80, 60, Color.GREEN);
        Activity done = start(ImageFinishActivity.class, new Intent(app, ImageFinishActivity.class).putExtra("image_path", image.getPath()));
        assertEquals(GetFreeChanceT0Activity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        logIn("finish_vip");
        // This makes the logged-in user VIP through the app's own user code. Idling lets the
        // update land before the screen is started again.
        new UserSystemUtils().toBeVip(6, 30, null);
        idle();
        done = start(ImageFinishActivity.class, new Intent(app, ImageFinishActivity.class).putExtra("image_path", image.getPath()));
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
