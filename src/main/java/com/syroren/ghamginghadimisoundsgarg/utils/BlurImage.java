package com.syroren.ghamginghadimisoundsgarg.utils;

import android.graphics.Bitmap;

/**
 * Box blur for the player's backdrop.
 */
public class BlurImage {

    /**
     * Returns a copy of the bitmap scaled by scale, with every pixel averaged with its neighbours up
     * to radius pixels away, first along the rows and then along the columns.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Clamped to 1 so a small scale never asks for a zero-sized bitmap. For example, 40x20 at
        // 0.5 gives 20x10.
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // The copy is mutable so setPixels works, and ARGB_8888 so every int holds the four 8-bit
        // channels read below.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows first: height lines of width pixels, each line starting width entries after the one
        // before.
        blur_lines(pixels, height, width, 1, width, radius);
        // Then columns: width lines of height pixels, each pixel width entries apart.
        blur_lines(pixels, width, height, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs lines lines of length pixels each; a line starts lineStep after the one before and its
     * pixels are step apart.
     */
    private static void blur_lines(int[] pixels, int lines, int length, int step, int lineStep, int radius) {
        // Each line is copied first, because averages are written back into pixels while later
        // pixels still need the old values.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++)
                line[i] = pixels[l * lineStep + i * step];
            for (int i = 0; i < length; i++) {
                // Near the ends the window is cut short. With radius 3, pixel 0 averages pixels 0
                // to 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    // An unsigned shift, so an opaque alpha stays 255 instead of turning negative.
                    a += line[j] >>> 24;
                    r += (line[j] >> 16) & 0xff;
                    g += (line[j] >> 8) & 0xff;
                    b += line[j] & 0xff;
                }
                // Divides by the pixels actually summed, so edge pixels are not darkened.
                int count = to - from + 1;
                pixels[l * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
