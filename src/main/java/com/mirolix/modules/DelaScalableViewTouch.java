package com.mirolix.modules;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirolix.raldevan.RaldeVan;

/**
 * Image view of the shared-media pager that can be zoomed with a pinch and moved while zoomed.
 * A double tap returns the image to its laid-out scale.
 */
public class DelaScalableViewTouch extends AppCompatImageView {
    /**
     * Upper bound of currentScale; the lower bound is 1, the laid-out size.
     */
    public static final float MAX_SCALE = 5f;

    public RaldeVan raldeVan;
    public boolean actionItemVisible;
    public float currentScale = 1f;
    public ScaleType layoutScaleType;
    public final Matrix zoomMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public DelaScalableViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The scale is clamped to 1..MAX_SCALE, and the factor is recomputed from the
                // clamp. At scale 4 a step of 1.5 gives 6, clamped to 5, so the matrix grows by
                // 1.25.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
                factor = newScale / currentScale;
                // At a bound the factor is 1, so nothing changes and the view stays in its layout
                // scale type.
                if (factor != 1f) {
                    // Must run before postScale, so that the matrix starts from the image as
                    // currently drawn.
                    startZoom();
                    currentScale = newScale;
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Not zoomed: the scroll is not consumed, so the pager can take the swipe.
                if (currentScale <= 1f) {
                    return false;
                }
                // The distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    /** Switches from the layout scale type to a matrix that starts where the image is drawn now. */
    public void startZoom() {
        // A non-null layoutScaleType marks matrix mode, so the current image matrix is copied only
        // once per zoom.
        if (layoutScaleType == null) {
            layoutScaleType = getScaleType();
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * zoomMatrix is left as it is; the next startZoom overwrites it from the image matrix.
     */
    public void resetZoom() {
        currentScale = 1f;
        if (layoutScaleType != null) {
            setScaleType(layoutScaleType);
            layoutScaleType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, even events that the gesture detector consumes.
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so the pager does not swipe away.
        if (currentScale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // super comes last, so taps still reach the view's click handling when neither detector
        // took the event.
        return handled || scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    public void setRaldeVanActivity(RaldeVan raldeVan) {
        this.raldeVan = raldeVan;
    }

    /** Records whether the select and delete actions are shown over this image. */
    public void setActionItemVisible(boolean visible) {
        this.actionItemVisible = visible;
    }
}
