/*
 * Draws camera preview frames as the background of a GLSurfaceView and hands the drawing to a
 * VideoBackgroundRenderer built in the constructor. Surface and preview sizes are kept in static
 * fields shared by every instance, and frames are read from the static
 * CameraUtils.frameRenderBuffer. Background setup waits for the first onDrawFrame, when the GL
 * context is current on the render thread.
 */
package com.renvolor.gles.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvolor.camera.CameraUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HSRenderer implements GLSurfaceView.Renderer {

    public static int screenWidth;
    public static int screenHeight;

    public static int previewFrameWidth;
    public static int previewFrameHeight;

    public static int configWidth;
    public static int configHeight;

    public boolean isPauseCamera;

    /**
     * Only the first surface size reaches the background renderer; later changes update only the
     * static sizes.
     */
    private boolean videoSurfaceChanged = false;

    private VideoBackgroundRenderer videoBackgroundRenderer;

    private boolean isShaderInitialed = false;

    public HSRenderer(Context activity) {

        videoBackgroundRenderer = new VideoBackgroundRenderer(activity);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        screenWidth = width;
        screenHeight = height;

        configWidth = width;
        configHeight = height;

        if (videoSurfaceChanged == false) {
            videoBackgroundRenderer.onSurfaceChanged(width, height);
            videoSurfaceChanged = true;
        }

        GLES20.glDisable(GLES20.GL_CULL_FACE);

    }

    public void setPreviewFrameSize(int width, int height) {

        previewFrameWidth = width;
        previewFrameHeight = height;

        videoBackgroundRenderer.setPreviewFrameSize(width, height);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        if (!isShaderInitialed) {
            videoBackgroundRenderer.initialVideoBackgroundRendering(gl);
            isShaderInitialed = true;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The clear colour is set after clearing, so the first frame clears with the GL default
        // and each later frame clears to white.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // When the camera is paused or no frame is available, the frame stays blank.
        if ((CameraUtils.frameRenderBuffer != null) && (!this.isPauseCamera))
            videoBackgroundRenderer.onDrawVideoBackground(gl, CameraUtils.frameRenderBuffer);

        GLES20.glFinish();
    }

    public void pauseCamera() {
        this.isPauseCamera = true;
    }

    public void resumeCamera() {
        this.isPauseCamera = false;
    }

    public void release() {

        CameraUtils.frameRenderBuffer = null;
        videoBackgroundRenderer = null;

    }
}
