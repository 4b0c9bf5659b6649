/*
 * Holds two helpers: the hex MD5 digest of a file's contents, and a loose comparison of two
 * bitmaps that samples a grid of pixels.
 */
package com.qualavex.livetv.testplayer.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DevUtil {

    /** Mean difference per colour channel below which two pictures count as the same. */
    private static final int SIMILAR_LIMIT = 12;

    public static String getHexStringMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Stops at the first read that returns 0 or less.
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x gives each byte two digits, with negative bytes printed unsigned, so a 16-byte
            // digest becomes 32 hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Same size and, over a grid of sample points, nearly the same colours (JPEG loses a little). */
    public static boolean isSimilarBitmap(Bitmap a, Bitmap b) {
        if (a == null || b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        long diff = 0;
        int samples = 0;
        // A step of height/16 samples about 16 rows, or 17 when the height does not divide evenly;
        // max(1, …) keeps the step positive for images under 16 pixels.
        for (int y = 0; y < a.getHeight(); y += Math.max(1, a.getHeight() / 16)) {
            for (int x = 0; x < a.getWidth(); x += Math.max(1, a.getWidth() / 16)) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                // Shifts 0, 8 and 16 take blue, green and red; alpha is never compared.
                for (int shift = 0; shift <= 16; shift += 8) {
                    diff += Math.abs(((p >> shift) & 0xff) - ((q >> shift) & 0xff));
                }
                samples += 3;
            }
        }
        // Example: a total difference of 1530 over 510 channel samples averages 3, under 12, so
        // similar. Pixel (0,0) is always sampled, so samples is never zero.
        return diff / samples < SIMILAR_LIMIT;
    }
}
