package external.util;

import android.graphics.Bitmap;

/**
 * Image utilities
 */
public class ImageUtils {
    static {
        // Runs once at class initialization; if the library is missing, first use of this class
        // throws UnsatisfiedLinkError.
        System.loadLibrary("imageutilities_jni");
    }

    /**
     * Runs the native fast blur on the supplied bitmaps with the radius {@code radius}.
     *
     * @param bitmap A {@link Bitmap} to blur
     * @param bitmapBlur A second {@link Bitmap} passed to the native blur
     * @param radius Blur radius
     */
    public static void blur(Bitmap bitmap, Bitmap bitmapBlur, int radius) {
        // Arguments pass straight through without checks, so any limits on radius or bitmaps rest
        // with the native code.
        native_fastBlur(bitmap, bitmapBlur, radius);
    }

    /**
     * Native C method that performs a fast blur on the supplied bitmaps with the radius {@code radius}.
     *
     * @param bitmap A {@link Bitmap} to blur
     * @param bitmapBlur A second {@link Bitmap} used by the blur
     * @param radius Blur radius
     */
    private static native void native_fastBlur(Bitmap bitmap, Bitmap bitmapBlur, int radius);

}
