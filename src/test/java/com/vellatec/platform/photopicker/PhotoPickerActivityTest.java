package com.vellatec.platform.photopicker;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.vellatec.platform.R;
import com.vellatec.videowatermark.HostTestBase;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class PhotoPickerActivityTest extends HostTestBase {

    private static String[] shown(PhotoPickerActivity picker) {
        GridView grid = picker.findViewById(R.id.picker_grid);
        String[] paths = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = (String) grid.getAdapter().getItem(i);
        }
        return paths;
    }

    /** The picker lists the chosen kind newest first and leaves out indexed files that are gone. */
    @Test
    public void listsTheKindNewestFirstWithoutMissingFiles() throws Exception {
        File oldest = makeImage("a.png", 20, 20, Color.RED);
        makeImage("b.png", 20, 20, Color.GREEN).delete();
        File newest = makeImage("c.png", 20, 20, Color.BLUE);
        File video = makeVideo("v.mp4", 64, 48, 1);

        PhotoPickerActivity images = start(PhotoPickerActivity.class,
                new Intent(app, PhotoPickerActivity.class).putExtra("is_video", false));
        assertEquals(Arrays.asList(newest.getPath(), oldest.getPath()), Arrays.asList(shown(images)));

        PhotoPickerActivity videos = start(PhotoPickerActivity.class,
                new Intent(app, PhotoPickerActivity.class).putExtra("is_video", true));
        assertEquals(Arrays.asList(video.getPath()), Arrays.asList(shown(videos)));
    }
}
