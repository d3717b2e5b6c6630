package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The app's start in its host: the manifest's Application and LAUNCHER activity, agree, on to
 * MainActivity; each screen shown is written to target/screens/. Run it with the README's start
 * command.
 */
public class StartApp extends HostTestBase {

    @Test
    public void start() throws Exception {
        // The launcher activity is resolved from the manifest, not named, and the first match is
        // started.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        Activity agreement = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        shot(agreement, "1-agreement");
        // Agreeing is what moves on; startNext takes the activity the agreement screen started.
        agreement.findViewById(R.id.tvFirstAgree).performClick();
        Activity main = startNext(agreement);
        assertEquals(MainActivity.class, main.getClass());
        shot(main, "2-main");
    }
}
