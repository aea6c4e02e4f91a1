package com.zaldato.kuplaycamera.gpuimage.util;

/**
 * Texture coordinates for the four vertices of GPUImageRenderer2.CUBE (bottom-left, bottom-right,
 * top-left, top-right), in GL orientation: t = 0 is the bottom row of a texture drawn by GL.
 */
public class TextureRotationUtil {

    /** Copies a texture as it is. */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Turns the content 90 degrees clockwise. */
    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    /**
     * Each vertex takes the coordinates of the diagonally opposite corner.
     */
    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    /** Turns the content 270 degrees clockwise (90 counter-clockwise). */
    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    private TextureRotationUtil() {
    }

    /**
     * Coordinates that turn the content clockwise by degrees (0, 90, 180 or 270; other values
     * count as 0) and then mirror it left-right and/or top-bottom.
     */
    public static float[] getRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        float[] src;
        // Maps the angle into 0..359, so -90 becomes 270 and 450 becomes 90. Something like 45
        // falls to the default case.
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                src = TEXTURE_ROTATED_90;
                break;
            case 180:
                src = TEXTURE_ROTATED_180;
                break;
            case 270:
                src = TEXTURE_ROTATED_270;
                break;
            default:
                src = TEXTURE_NO_ROTATION;
                break;
        }
        // Cloned so the swaps never change the shared static arrays.
        float[] r = src.clone();
        // Flips permute screen vertices, so they mirror the already rotated result.
        if (flipHorizontal) {
            // The left vertices take the right vertices' coordinates and the other way round.
            swapVertices(r, 0, 1);
            swapVertices(r, 2, 3);
        }
        if (flipVertical) {
            // The bottom vertices (0, 1) trade with the top vertices (2, 3).
            swapVertices(r, 0, 2);
            swapVertices(r, 1, 3);
        }
        return r;
    }

    /**
     * Vertex i occupies floats i*2 and i*2+1, with i from 0 to 3.
     */
    private static void swapVertices(float[] coords, int a, int b) {
        float s = coords[a * 2];
        float t = coords[a * 2 + 1];
        coords[a * 2] = coords[b * 2];
        coords[a * 2 + 1] = coords[b * 2 + 1];
        coords[b * 2] = s;
        coords[b * 2 + 1] = t;
    }
}
