/*
 * Plays one video at a time on its own surface with a single reused MediaPlayer. setVideoPath
 * resets and prepares asynchronously; isPrepared gates start, pause, looping and size reads until
 * onPrepared fires. The surface holder is remembered from the callbacks, so the display is
 * attached whether the surface or the video comes first, and the player is released when the view
 * leaves its window.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellatec.platform.utils.LogUtil;

/**
 * 视频播放控件：自己持有MediaPlayer，设置路径时即开始准备，画面在surface建好后显示
 */
public class MyVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MyVideoView";
    private MediaPlayer mediaPlayer;
    private boolean isPrepared = false;
    /**
     * Kept so looping chosen before preparation is applied in onPrepared.
     */
    private boolean isLooping = false;
    /**
     * Current surface, or null while none exists.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private OnPlayStateListener onPlayStateListener;

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * 换一个视频：重置播放器并异步准备，准备好后回调onPrepared
     */
    public void setVideoPath(Activity activity, String path) {
        // 音量键调节视频声音
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (isPrepared && mediaPlayer.isPlaying()) {
                // Listeners hear of the stop before reset discards the playing state.
                notifyState(false);
            }
            mediaPlayer.reset();
        }
        // Cleared at once so start and pause ignore the player until the new video is ready.
        isPrepared = false;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.setLooping(isLooping);
                if (onPreparedListener != null) {
                    // isPrepared is already true here, so the caller's listener may call start()
                    // directly.
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(false);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 出错后播放器不可再用，返回false会接着回调onCompletion
                LogUtil.e(TAG, "播放出错：" + what + "," + extra);
                isPrepared = false;
                return false;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surfaceHolder != null) {
                // Without a surface yet, surfaceCreated attaches the display later.
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed load is only logged; isPrepared stays false, so start and pause do nothing.
            LogUtil.e(TAG, "视频加载失败：" + path + " " + e.getMessage());
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.onPlayStateListener = listener;
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
        if (isPrepared) {
            // Before preparation the value is just stored for onPrepared.
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * 未准备好时不做处理，准备好后由onPrepared开始播放
     */
    public void start() {
        // Starting twice is a no-op, so listeners get one playing notice.
        if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(true);
        }
    }

    public void pause() {
        if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(false);
        }
    }

    public int getVideoWidth() {
        // 0 until prepared, so callers sizing the view should wait for onPrepared.
        return isPrepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isPrepared ? mediaPlayer.getVideoHeight() : 0;
    }

    private void notifyState(boolean isPlaying) {
        if (onPlayStateListener != null) {
            onPlayStateListener.onStateChanged(isPlaying);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player so it does not render to a surface that is gone.
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面关闭时释放播放器
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling it makes a later setVideoPath build a fresh player; listeners set on the
            // view are kept.
            mediaPlayer = null;
            isPrepared = false;
        }
    }
}
