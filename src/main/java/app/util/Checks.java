package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mirolix.launcher.R;

import app.util2.WallpaperUtils;

import app.garrovel.ByteSequence;

public class Checks  {

    /**
     * Throws unless the calling thread's looper is the handler's looper. The message names both
     * threads, using "null current looper" when the caller has no looper.
     */
    public static void assertOnThread(Handler handler) {
        String currentThreadName = Looper.myLooper() != null ? Looper.myLooper().getThread().getName()
                : "null current looper";
        String expectedThreadName = handler.getLooper().getThread().getName();
        String message =
                "Must be called on " + expectedThreadName + " thread," + " but got " + currentThreadName + ".";
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException(message);
        }
    }
    /**
     * Passes only on the thread that owns the main looper. A thread without a looper fails.
     */
    public static void checkOnMainThread(String errorMessage) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * The reverse of checkOnMainThread: a thread without a looper passes.
     */
    public static void checkNotOnMainThread(String errorMessage) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }
    /**
     * Fills slots 0 and 1 of wallpaperColorHints with the same text color and refreshes
     * WallpaperUtils.cachedSizes. Returns false and changes nothing when no wallpaper bitmap is
     * available. The array must have at least two slots.
     */
    public static boolean updateThemeColors(Context context, int[] wallpaperColorHints) {
        Bitmap wallpaper = WallpaperUtils.getCurrentWallpaperBitmap(context);
        if (wallpaper != null) {
            double width = (double) wallpaper.getHeight();
            double widthNormal = width * 0.5d;
            double height = (double) wallpaper.getHeight();
            Matrix m = new Matrix();
            // Scales the region to a quarter on each axis before the pixels are read, so the
            // averaging loop touches about 1/16 as many pixels.
            m.postScale(0.25f, 0.25f);
            double topHalfVerticalOffset = (height * 0.5d);
            Bitmap topHalf = Bitmap.createBitmap(wallpaper, 0, (int) topHalfVerticalOffset, wallpaper.getWidth(), (int) widthNormal, m, true);
            int w = topHalf.getWidth();
            int h = topHalf.getHeight();
            int n = w*h;
            int[] pixels = new int[n];
            topHalf.getPixels(pixels, 0, w, 0, 0, w, h);
            int nn = 0;
            int rr = 0;
            int gg = 0;
            int bb = 0;
            for (int i=0;i<n;i++)
            {
                int c = pixels[i];
                // Fully transparent pixels are left out of both the sums and the count nn.
                if (Color.alpha(c) > 0) {
                    rr += Color.red(c);
                    gg += Color.green(c);
                    bb += Color.blue(c);
                    nn += 1;
                }
            }
            rr/= nn;
            gg/= nn;
            bb/= nn;
            {
                // Packs the averages into an opaque ARGB int. The masks keep each channel in its
                // own byte.
                int c = 0xff000000|((rr << 16)&0xff0000)|((gg << 8)&0xff00)|(bb&0xff);
                boolean l = Checks.isLightColor(c);
                // A light average picks the dark text color, and a dark average picks the light
                // one.
                wallpaperColorHints[0] = wallpaperColorHints[1] = l ? context.getResources().getColor(R.color.dela_dynamic_dark_text_color) :
                        context.getResources().getColor(R.color.dela_dynamic_light_text_color);
            }
            // Fetches the wallpaper again rather than reusing the earlier bitmap. A null result
            // clears the cached samples.
            Bitmap currentWallpaper = WallpaperUtils.getCurrentWallpaperBitmap(context);
            if (currentWallpaper != null) {
                WallpaperUtils.cachedSizes = Checks.sampleColors(currentWallpaper);
            } else {
                WallpaperUtils.cachedSizes = null;
            }
            return true;
        }
        return false;
    }
    /**
     * Weighted luma with weights 0.299, 0.587 and 0.114, scaled to 0..1. Above 0.6 counts as
     * light. White gives 1.0, so it is light; pure green gives 0.587, so it is not.
     */
    public static boolean isLightColor(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.6;
    }
    /**
     * Returns 10 pixel colors taken at even steps from the lower region of a 0.2-scaled copy of
     * src.
     */
    public static int[] sampleColors(Bitmap src) {
        int n = 10;
        int[] res = new int[n];
        double width = (double) src.getHeight();
        double height = (double) src.getHeight();
        double capAreaBottom = height * 0.5d;
        Matrix m = new Matrix();
        m.postScale(0.2f, 0.2f);
        double topHalfVerticalOffset = (width * 0.5d);
        Bitmap capArea = Bitmap.createBitmap(src, 0, (int) topHalfVerticalOffset, src.getWidth(), (int) capAreaBottom, m, true);
        int w = capArea.getWidth();
        int h = capArea.getHeight();
        int[] pixels = new int[w*h];
        capArea.getPixels(pixels, 0, w, 0, 0, w, h);
        // The step between samples is (length - 100) / 10. For example, 1100 pixels gives a step
        // of 100, so the samples come from indices 0, 100, …, 900.
        int offset = (pixels.length - 100) / n;
        for (int i = 0; i < n; i++)
        {
            res[i] = pixels[i*offset];
        }
        return res;
    }
    /**
     * Escapes a byte sequence in C style. Quotes, backslash and the named control characters get
     * short escapes. Any other byte outside the printable range 32..126 becomes a backslash and
     * three octal digits.
     */
    public static String toEscapedString(ByteSequence byteString) {
        StringBuilder builder = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            int byteAsInt = byteString.byteAt(i);
            switch (byteAsInt) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\7':
                    builder.append("\\a");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case 11:
                    // vertical tab
                    builder.append("\\v");
                    break;
                default:
                    // The byte values read here are signed, so bytes 0x80 and above are negative
                    // and fall into the octal branch.
                    if (byteAsInt < 32 || byteAsInt > 126) {
                        builder.append('\\');
                        // Each octal digit is taken from the low 8 bits only. For example, 0xFF,
                        // read as -1, becomes \377.
                        builder.append((char) ('0' + ((byteAsInt >>> 6) & 3)));
                        builder.append((char) ('0' + ((byteAsInt >>> 3) & 7)));
                        // The last octal digit replaces byteAsInt, so the shared append below
                        // writes it.
                        byteAsInt = (char) ('0' + (byteAsInt & 7));
                    }
                    builder.append((char) byteAsInt);
                    break;
            }
        }
        return builder.toString();
    }
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures that an {@code int} argument is not negative.
     * @throws IllegalArgumentException if the input is negative
     */
    public static int checkNotNegative(int input) {
        if(input >= 0) {
            return input;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures that a string argument is neither null or empty.
     *
     * @param string string to test
     * @return string if it passed the test
     * @throws IllegalArgumentException if it is null or empty
     */
    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    /**
     * Ensures that a string argument is neither null or empty. Includes logging parameter.
     *
     * @param string string to test
     * @param error Object to include in error message
     * @return string if it passed the test
     * @throws IllegalArgumentException if it is null or empty
     */
    public static String checkNotEmpty(String string, Object error) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(error));
        }
        return string;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     * Includes logging parameter.
     *
     * @param reference an object reference
     * @param error Object to include in error message
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference, Object error) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(error));
        }
        return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * Duplicate of {@link Checks#checkNotNull(Object, Object)}.
     */
    public static <T> T checkNotNull2(T reference, Object error) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(error));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Ensures the truth of an expression involving state.
     * Includes logging parameter.
     *
     * @param expression a boolean expression
     * @param error Object to include in error message
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression, Object error) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(error));
        }
    }
    /**
     * Treats non-negative signed bytes, 0x00..0x7F, as single-byte ASCII.
     */
    public static boolean isAsciiByte(byte b) {
        return b >= 0;
    }

    /**
     * Signed values from -128 to -65 are 0x80..0xBF, the UTF-8 continuation bytes. Anything
     * greater starts a character.
     */
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }
}
