/*
 * Checks the tool buttons on MainActivity's home tab. Each button opens PhotoPickerActivity for a
 * result, the first grid item is picked, and the picker's result is handed back so that
 * MainActivity starts the tool. pickThrough replays that round trip and returns the tool's start
 * intent. The other two tests cover a server config that forbids use and denied storage
 * permissions; in the denied case nothing starts, and cancelling the prompt still starts nothing.
 */
package com.vellatec.videowatermark.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.vellatec.platform.photopicker.PhotoPickerActivity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.highvideomaking.RemoveImageWaterActivity;
import com.vellatec.videowatermark.highvideomaking.RemoveVideoWaterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragemntTest extends HostTestBase {

    private static Intent pickThrough(MainActivity main, int tab, int requestCode, boolean video) throws Exception {
        main.findViewById(tab).performClick();
        idle();
        // The pick request must name PhotoPickerActivity and carry the button's own request code.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(requestCode, pick.requestCode);
        // The default is the opposite of the expected value, so the assertion fails if the
        // is_video extra is missing.
        assertEquals(video, pick.intent.getBooleanExtra("is_video", !video));
        Activity picker = start(PhotoPickerActivity.class, pick.intent);
        GridView grid = picker.findViewById(R.id.picker_grid);
        // Item 0 is expected to be newer.png: it was indexed after older.png, and gone.png has a
        // row but no file.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and data go back to MainActivity, and the activity it starts in
        // response is returned.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    /** A tool button opens the picker for images or videos and the picked file opens that tool. */
    @Test
    public void toolButtonsPickAFileAndOpenTheirTool() throws Exception {
        makeImage("older.png", 40, 30, Color.RED);
        File image = makeImage("newer.png", 60, 40, Color.BLUE);
        // The file is deleted after being indexed, so its row stays in the media table while the
        // file no longer exists.
        makeImage("gone.png", 20, 20, Color.GREEN).delete();
        File video = makeVideo("clip.mp4", 160, 120, 1);
        MainActivity main = start(MainActivity.class, null);

        // Tab 9 asks for images with request code 10091, and the remove-water tab asks for videos
        // with 10887.
        Intent tool = pickThrough(main, R.id.home_tab_9, 10091, false);
        assertEquals(RemoveImageWaterActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(image.getPath(), tool.getStringExtra("image_path"));

        tool = pickThrough(main, R.id.home_tab_remove_water, 10887, true);
        assertEquals(RemoveVideoWaterActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(video.getPath(), tool.getStringExtra("video_path"));
    }

    /** Forbidden use from the server's ConfigInfo shows the service tip; image preview stays open. */
    @Test
    public void forbiddenUseShowsTheServiceTipExceptForPreview() throws Exception {
        serverConfig(false, false, false);
        MainActivity main = start(MainActivity.class, null);

        main.findViewById(R.id.home_tab_4).performClick();
        idle();
        // With use forbidden, tab 4 starts nothing and shows the service tip dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.vip_service_error_tip), dialogText());

        main.findViewById(R.id.home_tab_5).performClick();
        idle();
        // Tab 5 is not blocked by the same config and starts the picker directly.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
    }

    /** Without storage access the permission prompt comes first; cancelling it opens nothing. */
    @Test
    public void withoutStorageAccessThePromptComesFirst() {
        // Denying both storage permissions forces the tool to ask before it opens anything.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.home_tab_9).performClick();
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The negative button dismisses the prompt, and still no activity is started.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
