package com.renvolor.gles.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.renvolor.gles.GraphicsUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera's NV21 preview frame as a full-screen quad. The Y plane and the interleaved
 * VU plane go to two textures, and the fragment shader turns them into RGB. The quad's texture
 * coordinates turn the landscape camera image upright on the portrait screen.
 */
public class VideoBackgroundRenderer {
	private static final String TAG = "VideoBackgroundRenderer";

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = aPosition;\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";

	// NV21 stores V before U, so in the LUMINANCE_ALPHA texture r holds V and a holds U.
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform sampler2D uTexY;\n" +
			"uniform sampler2D uTexVU;\n" +
			"void main() {\n" +
			"  float y = texture2D(uTexY, vTexCoord).r;\n" +
			"  vec4 vu = texture2D(uTexVU, vTexCoord);\n" +
			"  float v = vu.r - 0.5;\n" +
			"  float u = vu.a - 0.5;\n" +
			"  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
			"}\n";

	// Screen corners as a triangle strip: bottom-left, bottom-right, top-left, top-right.
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	// The camera image turned a quarter clockwise: its top row lands on the screen's right edge.
	private static final float[] TEX_COORDS = { 1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f };

	/**
	 * Built once and passed to glVertexAttribPointer on every draw.
	 */
	private final FloatBuffer mVertices = GraphicsUtil.makeFloatBuffer(VERTICES);
	private final FloatBuffer mTexCoords = GraphicsUtil.makeFloatBuffer(TEX_COORDS);

	/**
	 * This is 0 until the program is made, and onDrawVideoBackground draws nothing while it is 0.
	 */
	private int mProgram = 0;
	private int mPositionHandle, mTexCoordHandle, mTexYHandle, mTexVUHandle;
	private final int[] mTextures = new int[2];

	/**
	 * Set from the preview size. While either dimension is 0, no frame is drawn.
	 */
	private int mFrameWidth = 0;
	private int mFrameHeight = 0;
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	public VideoBackgroundRenderer(Context context) {
	}

	/**
	 * Must match the frames passed to onDrawVideoBackground, in the camera's landscape orientation
	 * as the frames arrive.
	 */
	public void setPreviewFrameSize(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
	}

	/**
	 * The size is kept so that the viewport can be set again on every draw.
	 */
	public void onSurfaceChanged(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		GLES20.glViewport(0, 0, width, height);
	}

	/** Must run on the GL thread, with the context current. */
	public void initialVideoBackgroundRendering(GL10 gl) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, vertexShader);
		GLES20.glAttachShader(mProgram, fragmentShader);
		GLES20.glLinkProgram(mProgram);
		int[] linked = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(mProgram));
		}

		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		mTexYHandle = GLES20.glGetUniformLocation(mProgram, "uTexY");
		mTexVUHandle = GLES20.glGetUniformLocation(mProgram, "uTexVU");

		// Texture 0 takes the Y plane and texture 1 the VU plane. The draw binds them to units 0
		// and 1 in that order.
		GLES20.glGenTextures(2, mTextures, 0);
		for (int texture : mTextures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			// No mipmaps and clamped edges: in GLES 2.0, only this setup lets frame sizes that are
			// not powers of two sample at all.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// Rows are tightly packed. With the default alignment of 4, a 638-wide frame would be read
		// with 640-byte rows. This setting is context-wide state.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
	}

	/** frame holds one NV21 frame of the size set by setPreviewFrameSize. */
	public void onDrawVideoBackground(GL10 gl, ByteBuffer frame) {
		// NV21 is a full Y plane followed by a VU plane half its size. A 640x480 frame has 307200
		// Y bytes and 460800 in all, and a smaller buffer is skipped.
		int ySize = mFrameWidth * mFrameHeight;
		if (mProgram == 0 || ySize == 0 || frame.capacity() < ySize * 3 / 2) {
			return;
		}
		GLES20.glUseProgram(mProgram);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
		// glTexImage2D reads from the buffer's current position, so the position is set to the
		// start of each plane.
		frame.position(0);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth, mFrameHeight, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame);
		// A sampler uniform takes the texture unit number, not the texture name.
		GLES20.glUniform1i(mTexYHandle, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
		// The VU plane starts right after Y. Each LUMINANCE_ALPHA texel holds one V byte and one U
		// byte, so a 640x480 frame gives 320x240 texels.
		frame.position(ySize);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mFrameWidth / 2, mFrameHeight / 2, 0,
				GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, frame);
		GLES20.glUniform1i(mTexVUHandle, 1);
		// The buffer is handed back to the caller with its position at 0.
		frame.position(0);

		// The data comes from client-side arrays of two floats per vertex, tightly packed (stride
		// 0).
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertices);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glEnableVertexAttribArray(mTexCoordHandle);

		// The viewport is set to the stored view size on every draw, not only on resize.
		GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
		// Four vertices as a triangle strip cover the screen with two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// The attribute arrays are turned off again so they are not left on for other drawing on
		// this context.
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordHandle);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// A failed compile is only logged, and the shader handle is returned either way.
		if (compiled[0] == 0) {
			Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
