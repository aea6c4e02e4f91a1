package com.zaldato.kuplaycamera.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One shader pass: draws an input texture over the given vertices with a vertex and fragment
 * shader. The plain filter copies its input; subclasses give other shaders and set their own
 * uniforms in onInit and onDrawArraysPre. init, onDraw and destroy run on the GL thread.
 */
public class GPUImageFilter {
    /**
     * Passes the position through unchanged and hands the texture coordinate's xy to the fragment
     * shader. The attribute names must match the names looked up in onInit.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    private boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /** Builds the program; needs the GL context. */
    public final void init() {
        // The flag is set only after onInit returns, so onDraw stays a no-op if onInit throws.
        onInit();
        mIsInitialized = true;
    }

    protected void onInit() {
        // loadProgram returns 0 on failure. onDraw then returns early, because it checks for
        // program 0.
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    public final void destroy() {
        // Cleared first, so a draw after destroy does nothing; init can build the program again
        // later.
        mIsInitialized = false;
        if (mGLProgId != 0) {
            GLES20.glDeleteProgram(mGLProgId);
            mGLProgId = 0;
        }
        onDestroy();
    }

    protected void onDestroy() {
    }

    /**
     * Only stored here, for subclasses; the base filter never reads these.
     */
    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * Draws textureId into the framebuffer bound now, as a strip of the four vertices in
     * cubeBuffer with the texture coordinates in textureBuffer. Does nothing before init.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!mIsInitialized || mGLProgId == 0) {
            return;
        }
        GLES20.glUseProgram(mGLProgId);

        // glVertexAttribPointer reads from the buffer's current position, so it is rewound. Each
        // vertex is two tightly packed floats (stride 0).
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // With NO_TEXTURE nothing is bound here, and the sampler reads whatever texture unit 0
        // already holds.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textureId);
            // The sampler uniform names unit 0, the unit activated just above.
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // Runs after glUseProgram, so a subclass's glUniform calls go to this program.
        onDrawArraysPre();
        // Four vertices as a strip make two triangles covering the quad, so both buffers need at
        // least 8 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Resets the arrays and the binding so the next pass does not inherit this pass's state.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /** Called with the program in use, right before drawing; sets per-draw uniforms. */
    protected void onDrawArraysPre() {
    }

    /** Texture target of the input texture. */
    protected int getTextureTarget() {
        // The same target is used to bind the input and to unbind it after the draw.
        return GLES20.GL_TEXTURE_2D;
    }

    public int getProgram() {
        return mGLProgId;
    }
}
