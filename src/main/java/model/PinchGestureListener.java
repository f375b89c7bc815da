package model;

import android.view.ScaleGestureDetector;

/**
 * Tracks the scale of the current pinch on the launcher. DelaMain feeds every touch to a detector
 * with this listener and treats a scale below 1 as a pinch-in; it resets scale to 1 after use.
 */
public class PinchGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public float scale = 1.0F;

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Every pinch starts again from 1.
        scale = 1.0F;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale is the product of the step factors. Steps of 0.9 and then 0.8 give 0.72, a
        // pinch-in.
        scale *= detector.getScaleFactor();
        return true;
    }
}
