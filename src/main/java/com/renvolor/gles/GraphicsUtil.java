/*
 * Static helpers for OpenGL and the camera. Some build direct NIO buffers from Java arrays and
 * leave them at position zero so readers start from the first element. The others pick a camera
 * preview size from a list of supported sizes and only read the list they are given.
 */
package com.renvolor.gles;

import android.hardware.Camera;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class GraphicsUtil {

    /**
     * Allocates four bytes per float in the platform's native byte order.
     */
    public static FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);

        return fb;
    }

    public static ByteBuffer makeByteBuffer(byte[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length);
        bb.order(ByteOrder.nativeOrder());
        bb.put(arr);
        bb.position(0);

        return bb;
    }

    /**
     * No byte order is set here, so the buffer keeps the default big-endian order, unlike the
     * other helpers.
     */
    public static ByteBuffer makeByteBuffer(int size) {
        ByteBuffer bb = ByteBuffer.allocateDirect(size);
        bb.position(0);
        return bb;
    }

    /**
     * Each value is narrowed to a float and stored in four little-endian bytes, so a three-element
     * array gives twelve bytes.
     */
    public static ByteBuffer makeDoubleBuffer(double[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(4 * arr.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (double v : arr) {
            bb.putFloat((float) v);
        }
        bb.rewind();
        return bb;
    }

    public static ByteBuffer makeByteBuffer(short[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(2 * arr.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (short aShort : arr) {
            bb.putShort(aShort);
        }
        bb.rewind();
        return bb;
    }

    public static Buffer makeIntBuffer(int[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (int anArr : arr) {
            bb.putInt(anArr);
        }
        bb.rewind();
        return bb;
    }


    /**
     * Tries three passes in turn. The first wants the same height and the smallest ratio at or
     * above w/h. The second takes any ratio at or above w/h with the closest height. The third
     * takes the closest ratio with no limits. For w=1280 and h=720, a 1280x720 entry wins the
     * first pass with a difference of zero.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
                                                    int h) {

        float targetRatio = (float) w / h;

        Camera.Size optimalSize = null;
        float minDiffRatio = 99999;


        // Prefer sizes with the exact height and the closest ratio not below the target
        for (Camera.Size size : sizes) {

            if (size.height == h) {
                float currentRatio = (float) size.width / (float) size.height;
                if (currentRatio < targetRatio)
                    continue;

                float diffRatio = (float) currentRatio - (float) targetRatio;
                if (diffRatio < minDiffRatio) {
                    optimalSize = size;
                    minDiffRatio = diffRatio;
                }

            }

        }

        if (optimalSize != null)
            return optimalSize;

        int sizeDiff = 1000000;

        for (Camera.Size size : sizes) {
            float currentRatio = (float) size.width / (float) size.height;
            if (currentRatio < targetRatio)
                continue;

            if (Math.abs(size.height - h) < sizeDiff) {
                optimalSize = size;
                sizeDiff = Math.abs(size.height - h);
            }

        }

        if (optimalSize != null)
            return optimalSize;

        // Reached only when the first pass found nothing, so minDiffRatio still holds its starting
        // value. The method returns null only for an empty list.
        for (Camera.Size size : sizes) {

            float currentRatio = (float) size.width / (float) size.height;

            float diffRatio = (float) currentRatio - (float) targetRatio;

            if (Math.abs(diffRatio) < minDiffRatio) {
                minDiffRatio = Math.abs(diffRatio);
                optimalSize = size;
            }

        }

        return optimalSize;
    }

    public static boolean containsSize(List<Camera.Size> sizes, Camera.Size size) {

        for (Camera.Size s : sizes) {
            if ((s.width == size.width) && (s.height == size.height))
                return true;
        }

        return false;
    }

    /**
     * A size replaces the current pick only if it is smaller in both width and height, so the
     * result depends on order: 640x480 followed by 800x400 keeps 640x480. Empty input gives null.
     */
    public static Camera.Size getSmallestSize(List<Camera.Size> sizes) {
        Camera.Size size = null;
        for (Camera.Size s : sizes) {

            if ((size == null) || ((size.height > s.height) && (size.width > s.width))) {
                size = s;
            }
        }
        return size;
    }
}
