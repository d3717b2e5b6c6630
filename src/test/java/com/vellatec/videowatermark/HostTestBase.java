package com.vellatec.videowatermark;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.entity.ConfigInfo;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.USLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import payment.PayService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of every run: the package gets a signing certificate of the run's own (so the
 * app's signature check runs and fails, as on a device with a rebuilt APK), the permissions the app
 * asks for are granted and the external storage is mounted. After each test the server's config
 * rows are retired and the switches they set are back at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HostTestBase {

    /**
     * Set before each test. The static helpers reach the app through ApplicationLL.instance
     * instead.
     */
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // The mutable PackageInfo is changed in place, so later package lookups in this test see
        // the new signature.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A certificate only this run uses, so the app's comparison with its expected signature
        // fails.
        info.signatures = new Signature[]{new Signature("7465737463657274")};
        // Granted before any activity starts, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Registers the "media" authority, so the app's MediaStore queries reach TestMediaStore,
        // where makeImage and makeVideo index their files.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Unmounted storage would make the app's storage checks treat it as missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDownHost() {
        // The SystemConst switches are statics that outlive the test, so each is put back to false
        // here. The rows are retired first, so a later ApplicationLL.onCreate cannot read them
        // again.
        retireServerConfig();
        SystemConst.adIsOpen = false;
        SystemConst.enableFirstFree = false;
        SystemConst.isForBidUse = false;
        SystemConst.IS_PINGJIA_THIS = false;
        PayService.setPaidForTest(false);
    }

    /**
     * The server's ConfigInfo row for this version (older ones retired), read again by the app's
     * start (ApplicationLL.onCreate).
     */
    protected static void serverConfig(boolean adIsOpen, boolean enableFirstFree, boolean enableFreeUse) {
        // Retiring first leaves one row for this version, so the app reads these values and not an
        // older row's.
        retireServerConfig();
        ConfigInfo config = new ConfigInfo();
        config.version = SystemConst.CONFIG_VERSION;
        config.adIsOpen = adIsOpen;
        config.enableFirstFree = enableFirstFree;
        config.enableFreeUse = enableFreeUse;
        save(config);
        // onCreate runs again so the app queries the new row; idle lets that query answer.
        ApplicationLL.instance.onCreate();
        idle();
    }

    /** Renames this version's ConfigInfo rows "retired": the Bmob stand-in cannot delete rows. */
    private static void retireServerConfig() {
        // The empty anonymous subclass keeps the type argument that names the table. Each update
        // is asynchronous, and the idle after the loop lets them all complete.
        for (ConfigInfo row : rows(new Table<ConfigInfo>() {
        }, "version", SystemConst.CONFIG_VERSION)) {
            row.version = "retired";
            row.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                }
            });
        }
        idle();
    }

    /** Saves the row to the server (the Bmob stand-in) and waits for its answer. */
    protected static <T extends BmobObject> T save(T row) {
        // Errors are ignored, so a failed save only shows up in a later assert.
        row.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
        return row;
    }

    /** Signs up the given user row under the account with logIn's password. */
    protected static LoginUser signUp(String account, LoginUser user) {
        user.setUsername(account);
        // logIn types the same password, so an account made here can log in.
        user.setPassword("secret123");
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser result, BmobException e) {
            }
        });
        idle();
        return user;
    }

    /**
     * A query's answer. Made as an anonymous subclass, new Table&lt;OrderInfo&gt;() {}, its type
     * argument names the table, as a FindListener's does.
     */
    protected abstract static class Table<T> extends FindListener<T> {
        /**
         * Filled by done. rows returns it after one idle, so it is only complete if the query
         * answered within that idle.
         */
        private final List<T> found = new ArrayList<>();

        @Override
        public void done(List<T> list, BmobException e) {
            found.addAll(list);
        }
    }

    /** The server's rows of the table whose column holds the value, oldest first. */
    protected static <T> List<T> rows(Table<T> table, String column, Object value) {
        BmobQuery<T> query = new BmobQuery<>();
        query.addWhereEqualTo(column, value);
        // Ordering by createdAt makes serverUser's get(0) the earliest row if an account has
        // several.
        query.order("createdAt");
        query.findObjects(table);
        idle();
        return table.found;
    }

    /** The user row of the account as the server has it now, or null. */
    protected static LoginUser serverUser(String account) {
        List<LoginUser> found = rows(new Table<LoginUser>() {
        }, "username", account);
        // null when no row has that username.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A user row on the server (the Bmob stand-in) for the account, then a log-in through the
     * app's own login screen; returns the logged-in user.
     */
    protected static LoginUser logIn(String account) throws Exception {
        signUp(account, new LoginUser());
        // The log-in goes through USLoginActivity, so the app's own session code sets the user
        // that getLoginUser returns.
        Activity login = start(USLoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
        return ApplicationLL.instance.getLoginUser();
    }

    /** A folder of the run's own on the device's external storage. */
    protected static File deviceFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/test");
        // The result is ignored; the folder may already exist from an earlier test.
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A PNG of one colour, written by the bitmap code and indexed in the MediaStore. */
    protected static File makeImage(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return writeImage(name, bitmap);
    }

    /** The bitmap as a PNG on the device, indexed in the MediaStore. */
    protected static File writeImage(String name, Bitmap bitmap) throws Exception {
        File file = deviceFile(name);
        writePng(bitmap, file);
        TestMediaStore.add(file, "image/png");
        return file;
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * An mp4 made by ffmpeg (test pattern and a tone), indexed in the MediaStore; its real size and
     * duration are told to Robolectric's media player and metadata retriever.
     */
    protected static File makeVideo(String name, final int width, final int height, int seconds) throws Exception {
        File file = deviceFile(name);
        // The test pattern at 10 fps plus a 440 Hz tone, cut to the given length. For example,
        // makeVideo(name, 320, 240, 1) gives 1 s and 10 frames.
        runFfmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", "-shortest",
                file.getAbsolutePath());
        // Robolectric's media classes do not decode the file, so its facts are registered under
        // the same absolute path. The duration is in ms, e.g. 1 s gives 1000.
        tellVideoFacts(file.getAbsolutePath(), width, height, seconds * 1000);
        TestMediaStore.add(file, "video/mp4");
        return file;
    }

    /** Tells Robolectric's media player and metadata retriever a video's real size and duration. */
    protected static void tellVideoFacts(String path, final int width, final int height, int durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Registers the duration for the player, with a start delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // There is one create listener and each call replaces it, so every player created later
        // gets the last video's size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
    }

    /** Runs Debian's ffmpeg (or ffprobe when the first argument is "ffprobe"); returns its output. */
    protected static String runFfmpeg(String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>();
        // ffprobe is run as given. Anything else is run as ffmpeg with -nostdin so it never waits
        // for input, -y so it overwrites a file left by an earlier run, and error-only logging.
        if (args[0].equals("ffprobe")) {
            cmd.addAll(java.util.Arrays.asList(args));
        } else {
            cmd.addAll(java.util.Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
            cmd.addAll(java.util.Arrays.asList(args));
        }
        // stderr is merged so a failure message carries ffmpeg's errors. The output is read fully
        // before waitFor, so a full pipe cannot stall the process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        if (p.waitFor() != 0) {
            throw new AssertionError(out);
        }
        return out.trim();
    }

    /** "width,height,duration" of a video as ffprobe reads it. */
    protected static String probe(File video) throws Exception {
        // p=0 drops the section names. The stream and format lines come out separately and are
        // joined with a comma, e.g. "320,240,1.000000".
        return runFfmpeg("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0:s=,", video.getAbsolutePath()).replace("\n", ",");
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup takes the activity through create, start and resume to visible; idle then runs the
        // work it posted.
        controller.setup();
        idle();
        return controller.get();
    }

    /** MainActivity with the bottom tab at the index chosen. */
    protected static MainActivity startOnTab(int index) {
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.main_bottom_btn_layout)).getChildAt(index).performClick();
        idle();
        return main;
    }

    /** A home tool button clicked, and the picker it opened answering with the file. */
    protected static void pickFromHomeTab(Activity main, int tabId, File file) {
        main.findViewById(tabId).performClick();
        idle();
        // The result comes back with the very intent the button started, as if the picker had
        // returned it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, picked(file));
    }

    /** The picker's answer: the path of the picked file. */
    protected static Intent picked(File file) {
        return new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(file.getPath())));
    }

    /** The activity that the given one started last, built and shown. */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    protected static void idle() {
        // Runs only the tasks due now and does not move the looper clock on; idleFor does that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that runs on other threads. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> done, long timeoutMs) throws Exception {
        // The timeout is measured in wall-clock time. The main looper is idled between polls, so
        // callbacks posted from worker threads get run.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            idle();
        }
    }

    /** Clicks the view, then waits for the screen to start the next one (made on other threads); returns its intent. */
    protected static Intent clickAndWaitForNext(final Activity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A finger dragged from (x0, y0) to (x1, y1) on the view. */
    protected static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, at 0, 20 and 40 ms. A single move jumps straight
        // to the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_content)).getText().toString();
    }

    /** Whether two colours differ by less than 40 in each channel (lossy video and JPEG frames included). */
    protected static boolean near(int a, int b) {
        // Alpha is not compared. For example, 0xFF00FF00 and 0xFF1EE61E differ by 30, 25 and 30,
        // so they count as near.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    protected static void assertColour(int expected, int actual) {
        // On failure, the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    protected static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory of the run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        writePng(bitmap, file);
        return file;
    }
}
