package com.mivoto.fit.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box of the given radius, one pass along the rows and one down the
 * columns. The input is blurred in place only when canReuseInBitmap is true and it is mutable;
 * otherwise a copy is returned.
 */
public class FastBlurUtil {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurLines(pix, w, h, 1, w, radius);
        blurLines(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of `lines` runs of `len` pixels over a window of 2 * radius + 1 (clamped at
     * the ends); step is the distance between neighbours in a run, lineStep between runs.
     */
    private static void blurLines(int[] pix, int len, int lines, int step, int lineStep, int radius) {
        int[] a = new int[len], r = new int[len], g = new int[len], b = new int[len];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int p = pix[base + i * step];
                a[i] = p >>> 24; r[i] = (p >> 16) & 0xff; g[i] = (p >> 8) & 0xff; b[i] = p & 0xff;
            }
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int k = Math.max(0, Math.min(i, len - 1));
                sa += a[k]; sr += r[k]; sg += g[k]; sb += b[k];
            }
            int n = 2 * radius + 1;
            for (int i = 0; i < len; i++) {
                pix[base + i * step] = (int) (sa / n) << 24 | (int) (sr / n) << 16 | (int) (sg / n) << 8 | (int) (sb / n);
                int out = Math.max(0, Math.min(i - radius, len - 1));
                int in = Math.max(0, Math.min(i + radius + 1, len - 1));
                sa += a[in] - a[out]; sr += r[in] - r[out]; sg += g[in] - g[out]; sb += b[in] - b[out];
            }
        }
    }
}
