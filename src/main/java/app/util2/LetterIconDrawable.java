/*
 * A shape filled with one color, with white text centered on it, sized to whatever bounds it is
 * given. The settings come from a Builder: text, fill color, shape, typeface and an optional fixed
 * text size, where -1 makes the text size follow the bounds. Intrinsic width and height are -1,
 * meaning no intrinsic size. draw paints the filled shape through ShapeDrawable first, then the
 * text on top.
 */
package app.util2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class LetterIconDrawable extends ShapeDrawable {

    public final String text;
    public final Paint textPaint;
    public final Paint borderPaint;
    public final RectShape shape;
    public final int intrinsicHeight;
    public final int intrinsicWidth;
    public final int textSize;

    public LetterIconDrawable(Builder builder) {
        super(builder.shape);

        // shape properties
        shape = builder.shape;
        intrinsicHeight = -1;
        intrinsicWidth = -1;

        // text and color
        text = builder.text;
        final int color = builder.color;

        // text paint settings
        textSize = builder.textSize;
        textPaint = new Paint();

        //set draw bounds
        setBounds(0, 0, 256, 256);
        textPaint.setTypeface(builder.typeface);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(false);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0);

        // border paint settings
        borderPaint = new Paint();
        // The border color is the fill color with each RGB channel scaled to 80%. For example, the
        // default gray 0xFF888888 becomes 0xFF6D6D6D, because 136 × 0.8 rounds to 109.
        borderPaint.setColor(getDarkerShade(color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        // drawable paint color
        Paint paint = getPaint();
        // The fill color goes on ShapeDrawable's own paint, which super.draw uses for the shape.
        paint.setColor(color);
    }

    /**
     * @return A new Builder object that can be used to create a LetterIconDrawable.
     */
    public static Spec builder() {
        // Returns the Builder typed as Spec. The Builder's private constructor makes this the only
        // way for other classes to obtain one.
        return new Builder();
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        final Rect bounds = getBounds();

        // Draw letters
        {
            // Moves the origin to the bounds' corner, so the text positions below are relative to
            // the drawable.
            canvas.translate(bounds.left, bounds.top);

            final int width = intrinsicWidth < 0 ? bounds.width() : intrinsicWidth;
            int height = intrinsicHeight < 0 ? bounds.height() : intrinsicHeight;

            // With textSize -1, the font size is half the smaller side; 256 by 256 bounds give
            // 128.
            int fontSize = textSize < 0 ? (Math.min(width, height) / 2) : textSize;
            textPaint.setTextSize(fontSize);

            // With CENTER alignment, drawText centers the string horizontally on xPos.
            final int xPos = (width / 2);
            // The vertical position is also taken from half the width
            final float yPos = xPos - ((textPaint.descent() + textPaint.ascent()) / 2);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs' middle sits on the center. For example, ascent -100 and
            // descent 30 give 128 + 35 = 163.
            canvas.drawText(text, xPos, yPos, textPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the text paint; the fill keeps its own paint's
        // settings.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private int getDarkerShade(int color) {
        float blendFactor = 0.8f;
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * blendFactor);
        int green = Math.round(Color.green(color) * blendFactor);
        int blue = Math.round(Color.blue(color) * blendFactor);
        return Color.argb(alpha, Math.min(red, 0xFF), Math.min(green, 0xFF), Math.min(blue, 0xFF));
    }

    public interface Spec {
    }

    /**
     * Holds the settings used to create a LetterIconDrawable.
     */
    public static class Builder implements Spec {

        /**
         * -1 lets draw size the text from the bounds; 0 or more is used as given.
         */
        public int textSize = -1;

        public String text = "";
        public int color = Color.GRAY;
        public RectShape shape = new RectShape();
        public Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        private Builder() {
        }

    }
}
