package VideoHandle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement of EpMedia's EpEditor (its bundled ffmpeg is not served here): a small working
 * replacement that runs the machine's ffmpeg (Debian's /usr/bin/ffmpeg, else "ffmpeg" on the PATH)
 * on a background thread with the callers' arguments, with -nostdin -y so it neither waits on
 * standard input nor asks before overwriting. Exit code 0 answers onSuccess, anything else
 * onFailure, both on the main thread.
 */
public class EpEditor {

    private static final String TAG = "EpEditor";

    /**
     * exec 的输出：路径、帧率、码率（Mbit/s），0 为不指定
     */
    public static class OutputOption {
        final String outPath;
        public int frameRate;
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * cmd 是去掉 "ffmpeg" 后的参数列表，每项原样作为一个参数（路径中可以有空格）。duration 是给
     * onProgress 用的输出时长，调用方都传 0（未知），所以不报告进度。
     */
    public static void execCmd(String[] cmd, long duration, OnEditorListener listener) {
        // In this stub duration is ignored and onProgress never fires; EpMedia's EpEditor reports
        // progress from ffmpeg's output time measured against duration.
        run(Arrays.asList(cmd), listener);
    }

    /**
     * 按 OutputOption 的帧率与码率重新编码视频
     */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", video.path));
        if (option.frameRate > 0) {
            args.add("-r");
            args.add(String.valueOf(option.frameRate));
        }
        if (option.bitRate > 0) {
            args.add("-b:v");
            args.add(option.bitRate + "M");
        }
        args.add(option.outPath);
        run(args, listener);
    }

    private static void run(final List<String> args, final OnEditorListener listener) {
        new Thread("EpEditor") {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add(new File("/usr/bin/ffmpeg").exists() ? "/usr/bin/ffmpeg" : "ffmpeg");
                command.add("-nostdin");
                command.add("-y");
                command.addAll(args);
                boolean success = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    String lastLine = "";
                    while ((line = reader.readLine()) != null) {
                        lastLine = line;
                    }
                    success = process.waitFor() == 0;
                    if (!success) {
                        Log.e(TAG, "ffmpeg failed: " + command + " : " + lastLine);
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e(TAG, "ffmpeg not run: " + e);
                }
                final boolean ok = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }.start();
    }
}
