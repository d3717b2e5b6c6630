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
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of every run: the package gets a signing certificate of the run's own (so the
 * app's signature check runs and fails, as on a device with a rebuilt APK) and the permissions
 * the app asks for are granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HostTestBase {

    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("7465737463657274")};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /**
     * A user row on the server (the Bmob stand-in) for the account, then a log-in through the
     * app's own login screen; returns the logged-in user.
     */
    protected static com.vellatec.videowatermark.usersystem.LoginUser logIn(String account) throws Exception {
        com.vellatec.videowatermark.usersystem.LoginUser user = new com.vellatec.videowatermark.usersystem.LoginUser();
        user.setUsername(account);
        user.setPassword("secret123");
        user.signUp(new cn.bmob.v3.listener.SaveListener<com.vellatec.videowatermark.usersystem.LoginUser>() {
            @Override
            public void done(com.vellatec.videowatermark.usersystem.LoginUser result, cn.bmob.v3.exception.BmobException e) {
            }
        });
        idle();
        Activity login = start(com.vellatec.videowatermark.usersystem.USLoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
        return ApplicationLL.instance.getLoginUser();
    }

    /** A folder of the run's own on the device's external storage. */
    protected static File deviceFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/test");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A PNG of one colour, written by the bitmap code and indexed in the MediaStore. */
    protected static File makeImage(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = deviceFile(name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        TestMediaStore.add(file, "image/png");
        return file;
    }

    /**
     * An mp4 made by ffmpeg (test pattern and a tone), indexed in the MediaStore; its real size and
     * duration are told to Robolectric's media player and metadata retriever.
     */
    protected static File makeVideo(String name, final int width, final int height, int seconds) throws Exception {
        File file = deviceFile(name);
        runFfmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", "-shortest",
                file.getAbsolutePath());
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
        TestMediaStore.add(file, "video/mp4");
        return file;
    }

    /** Runs Debian's ffmpeg (or ffprobe when the first argument is "ffprobe"); returns its output. */
    protected static String runFfmpeg(String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>();
        if (args[0].equals("ffprobe")) {
            cmd.addAll(java.util.Arrays.asList(args));
        } else {
            cmd.addAll(java.util.Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
            cmd.addAll(java.util.Arrays.asList(args));
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        if (p.waitFor() != 0) {
            throw new AssertionError(out);
        }
        return out.trim();
    }

    /** "width,height,duration" of a video as ffprobe reads it. */
    protected static String probe(File video) throws Exception {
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
        controller.setup();
        idle();
        return controller.get();
    }

    /** The activity that the given one started last, built and shown. */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that runs on other threads. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            idle();
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    protected static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
