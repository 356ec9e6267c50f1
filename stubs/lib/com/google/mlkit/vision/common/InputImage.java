package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's InputImage (com.google.mlkit is not served): the luminance (Y plane) of
 * a camera frame, which the stand-in face detector reads.
 */
public final class InputImage {
    private final int width;
    private final int height;
    private final byte[] luma;
    private final int rotationDegrees;

    private InputImage(int width, int height, byte[] luma, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.luma = luma;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] luma = new byte[width * height];
        for (int row = 0; row < height; row++) {
            buffer.position(row * plane.getRowStride());
            buffer.get(luma, row * width, width);
        }
        return new InputImage(width, height, luma, rotationDegrees);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** The luminance 0..255 of one pixel. */
    public int lumaAt(int x, int y) {
        return luma[y * width + x] & 0xFF;
    }
}
