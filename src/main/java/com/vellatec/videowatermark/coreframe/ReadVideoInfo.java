/*
 * Serializable holder for the video metadata that ReadVideoUtils fills; unset fields stay zero.
 */
package com.vellatec.videowatermark.coreframe;

import java.io.Serializable;

public class ReadVideoInfo implements Serializable{
    public int  width;
    public int  height;
    public long bitrate;
    public float  duration;
    public long durationMs;
    public int rotation;
}
