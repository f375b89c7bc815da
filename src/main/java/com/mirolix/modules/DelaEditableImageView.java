/*
 * Adds a freehand doodle layer over an image. In Doodle mode, touches build a Path, and on
 * finger-up the path is drawn into editBitmap through editCanvas and then cleared. onDraw paints
 * the image, then editBitmap, then the stroke in progress. editBitmap is replaced with a blank one
 * on every size change, so earlier strokes are not carried over. getEditImageBitmap renders the
 * whole view, doodles included, into a bitmap and returns what BitmapEncoder.encode makes of it.
 */
package com.mirolix.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.ColumnValues;
import app.util2.Analytics;
import app.util2.BitmapEncoder;

import com.mirolix.launcher.R;

public class DelaEditableImageView extends AppCompatImageView {

    public Canvas editCanvas;
    public Path path = new Path();
    public Paint strokePaint = new Paint();
    public Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    public ColumnValues.EditMode editMode;
    public Bitmap editBitmap;

    public DelaEditableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int color = getResources().getColor(R.color.raldevan_mystuff_doodle_color);

        strokePaint.setColor(color);
        strokePaint.setAntiAlias(true);
        // Strokes are 15 pixels wide with round joins and caps.
        strokePaint.setStrokeWidth(15);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        editMode = ColumnValues.EditMode.None;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        boolean result = true;

        // Modes other than Doodle, including None, leave result true, so the view consumes every
        // touch in every mode; invalidate runs on each event so the stroke in progress is redrawn.
        switch (editMode){
            case Doodle:
                result = doodle(x, y, event.getAction());
                break;
            case Text:
                break;
            case Filter:
                break;
        }
        invalidate();
        return result;
    }

    public void setColor(String color){
        invalidate();
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // on ones it does not recognise.
        strokePaint.setColor(Color.parseColor(color));
    }

    public void setEditMode(ColumnValues.EditMode mode){
        editMode = mode;
    }

    public ColumnValues.EditMode getCurrentEditMode(){
        return editMode;
    }

    /**
     * Returns null when no drawable is set. Otherwise the view is drawn at its current size, and
     * when it is rotated the capture is passed through a rotation matrix about its centre; a
     * 200x100 view pivots at (100, 50).
     */
    public Bitmap getEditImageBitmap() {
        Bitmap originalBitmap = null;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = getWidth();
            int height = getHeight();

            originalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(originalBitmap);
            this.draw(canvas);

            float rotation = getRotation();
            if (rotation != 0) {
                Canvas rotatedCanvas = new Canvas(originalBitmap);
                this.draw(rotatedCanvas);

                Matrix matrix = new Matrix();
                int pivotX = width / 2;
                int pivotY = height / 2;
                matrix.setRotate(rotation, pivotX, pivotY);
                if (originalBitmap != null) {
                    originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
                    Paint paint = new Paint();
                    rotatedCanvas.drawBitmap(originalBitmap, matrix, paint);
                }
            }
        }
        return originalBitmap == null? null : BitmapEncoder.encode(originalBitmap, true, true, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing order is the image, then the finished strokes, then the current stroke on top.
        super.onDraw(canvas);
        if (canvas != null) {
            if (editBitmap != null) {
                canvas.drawBitmap(editBitmap, 0, 0, bitmapPaint);
            }
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A failure such as a zero width makes createBitmap throw; it is logged and both fields
        // are left null, so onDraw and doodle skip the committed layer.
        try {
            editBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            editCanvas = new Canvas(editBitmap);
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 78);
            editBitmap = null;
            editCanvas = null;
        }
    }

    /**
     * Returns false for actions other than down, move and up, such as cancel, which onTouchEvent
     * passes back as not consumed.
     */
    private boolean doodle(float x, float y, int action){
        boolean result = true;

        switch (action){
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;

            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (editCanvas  != null) {
                    editCanvas.drawPath(path, strokePaint);
                }
                // The path is reset after it is committed, so the next ACTION_DOWN starts a fresh
                // stroke.
                path.reset();
                break;
            default:
                result = false;
        }
        return result;
    }
}
