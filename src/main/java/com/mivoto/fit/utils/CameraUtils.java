package com.mivoto.fit.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the camera's picture and preview sizes for the screen: of the sizes the camera lists, the
 * one whose shape (long side over short side; the camera's sizes are landscape, the screen
 * portrait) is closest to the screen's, the larger of two equally close.
 */
public class CameraUtils {

    public static Camera.Size findBestPictureResolution(Camera camera, Context context) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Camera.Size best = closest(parameters.getSupportedPictureSizes(), dm.widthPixels, dm.heightPixels);
        return best != null ? best : parameters.getPictureSize();
    }

    public static Camera.Size getBestPreviewSize(Camera camera, int screenWidth, int screenHeight) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = closest(parameters.getSupportedPreviewSizes(), screenWidth, screenHeight);
        return best != null ? best : parameters.getPreviewSize();
    }

    private static Camera.Size closest(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        if (sizes == null) return null;
        float screenRatio = ratio(screenWidth, screenHeight);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(ratio(size.width, size.height) - screenRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static float ratio(int a, int b) {
        return a > b ? (float) a / b : (float) b / a;
    }
}
