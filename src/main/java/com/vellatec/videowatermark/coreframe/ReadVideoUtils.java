/*
 * Reads width, height, bitrate, rotation and duration from a video file with
 * MediaMetadataRetriever and returns them in a ReadVideoInfo.
 */
package com.vellatec.videowatermark.coreframe;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.vellatec.platform.utils.LogUtil;

public class ReadVideoUtils {

    /**
     * setDataSource throws IllegalArgumentException for a path it cannot open.
     */
    public static ReadVideoInfo getThisVideoInfo(String videoPath){
        ReadVideoInfo thisInfo = new ReadVideoInfo();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String higth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String bitrate=mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        // All values are read before release, and any exception from release is ignored so the
        // parsed result is still returned.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
        LogUtil.e("FFmpegVideoGetInfo",rotation+"duration"+duration+"width"+width+"height"+higth+"bitrate"+bitrate);
        // Each metadata string is parsed only when present; a missing key leaves its field at 0.
        if(!TextUtils.isEmpty(duration)){
            long thisDuration = Long.parseLong(duration);
            // Integer division happens before the float store, so 12345 ms gives duration 12.0
            // seconds and durationMs 12345.
            thisInfo.duration = thisDuration/1000;
            thisInfo.durationMs = thisDuration;
        }
        // Rotation is kept as reported, in degrees, without swapping width and height.
        if(!TextUtils.isEmpty(rotation)){
            thisInfo.rotation = Integer.parseInt(rotation);
        }
        if(!TextUtils.isEmpty(width)){
            thisInfo.width = Integer.parseInt(width);
        }
        if(!TextUtils.isEmpty(higth)){
            thisInfo.height = Integer.parseInt(higth);
        }
        if(!TextUtils.isEmpty(bitrate)){
            thisInfo.bitrate = Long.parseLong(bitrate);
        }
        LogUtil.e("FFmpegVideoGetInfo","rotation"+thisInfo.rotation+"duration"+thisInfo.duration+"width"+thisInfo.width+"height"+thisInfo.height+"bitrate"+thisInfo.bitrate);

        return thisInfo;
    }

}
