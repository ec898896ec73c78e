/*
 * Turns one raw camera preview frame into a square, upright bitmap. The frame bytes are wrapped as
 * a YUV image using the camera's current preview size and format, compressed to JPEG in memory,
 * and decoded back into a bitmap. That bitmap is then center-cropped to a square and rotated 90
 * degrees.
 */
package com.github.lanvetix.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

public final class CameraPreview {

    public final byte[] data;
    public final Camera camera;

    public CameraPreview(byte []data, Camera camera) {
        this.data = data;
        this.camera = camera;
    }

    public Bitmap capture() {
        Camera.Parameters parameters = this.camera.getParameters();
        int width = parameters.getPreviewSize().width;
        int height = parameters.getPreviewSize().height;

        YuvImage yuv = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The rect covers the whole frame, and quality 100 keeps JPEG loss as low as the encoder
        // allows before the bitmap is decoded.
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);

        byte[] bytes = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        // Crop the centered square and rotate it by 90 degrees
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The square side is the shorter edge and the longer edge is trimmed evenly. For example,
        // a 640x480 frame gives side 480, x offset (640-480)/2 = 80 and y offset 0.
        int squareSize = bw > bh ? bh : bw;
        return Bitmap.createBitmap(bitmap,
                bw > bh ? (bw - bh) / 2 : 0,
                bw <= bh ? (bh - bw) / 2 : 0,
                squareSize,
                squareSize,
                matrix,
                true);
    }
}
