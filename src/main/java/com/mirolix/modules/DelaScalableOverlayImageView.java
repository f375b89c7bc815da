/*
 * Zoomable image view that can dim everything outside a chosen rectangle, leaving the rectangle
 * showing the image untinted, and that can set its zoom directly.
 */
package com.mirolix.modules;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.mirolix.launcher.R;

public class DelaScalableOverlayImageView extends DelaScalableViewTouch {

    public Rect transparentRect;
    public final Path overlayPath = new Path();
    public Paint rectPaint;
    public Paint pathPaint;

    public DelaScalableOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rectPaint = new Paint();
        // Both paints are fully transparent, so the rectangle and path drawn with them in onDraw
        // leave no visible mark.
        rectPaint.setColor(Color.TRANSPARENT);
        rectPaint.setStrokeWidth(10);

        pathPaint = new Paint();
        pathPaint.setColor(Color.TRANSPARENT);
        pathPaint.setStrokeWidth(10);


    }

    @Override
    public void onDraw(Canvas canvas) {

        // The image is drawn before any clip is applied, so it always covers the whole view.
        super.onDraw(canvas);

        if (transparentRect != null) {

            overlayPath.reset();
            overlayPath.addRect(transparentRect.left, transparentRect.top, transparentRect.right, transparentRect.bottom, Path.Direction.CW);

            // The inverse fill makes the path cover everything outside the rectangle, so the clip
            // below limits the tint to that surround.
            overlayPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

            canvas.drawRect(transparentRect, rectPaint);
            canvas.drawPath(overlayPath, pathPaint);

            canvas.clipPath(overlayPath);
            canvas.drawColor(getResources().getColor(R.color.dela_transclucent_for_entity_click_action));

        }
    }

    /**
     * No redraw is requested here, so the new rectangle appears on the next draw.
     */
    public void setTransparentRect(Rect transparentRect)
    {
        this.transparentRect = transparentRect;
    }

    /**
     * Zooms the laid-out image by scale about the view centre, so it fills the wallpaper area.
     */
    public void setFillScale(float scale)
    {
        startZoom();
        currentScale = scale;
        // postScale applies the zoom after the matrix's existing transform and pivots at the view
        // centre, for example 540,960 in a 1080 by 1920 view.
        zoomMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(zoomMatrix);
    }
}
