package com.jaygoo.widget;

/**
 * Replacement of the jaygoo RangeSeekBar's OnRangeChangedListener (small working replacement, see
 * RangeSeekBar): the two values changed (isFromUser when a finger moved them), and a thumb's drag
 * started or stopped.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
