package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector (com.google.mlkit is not served). It finds at most one
 * face, in a plain way: the frame's background is the brightness of its four corners, and the
 * face is the box around every pixel whose brightness differs from that by more than
 * {@link #THRESHOLD}; a box smaller than {@link #MIN_SIZE} pixels a side is no face.
 */
public class FaceDetector {
    static final int THRESHOLD = 40;
    static final int MIN_SIZE = 16;

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        if (image != null) {
            Rect box = findBox(image);
            if (box != null) {
                faces.add(new Face(box));
            }
        }
        return Tasks.forResult(faces);
    }

    private static Rect findBox(InputImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int background = (image.lumaAt(0, 0) + image.lumaAt(w - 1, 0) + image.lumaAt(0, h - 1) + image.lumaAt(w - 1, h - 1)) / 4;
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(image.lumaAt(x, y) - background) > THRESHOLD) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right - left + 1 < MIN_SIZE || bottom - top + 1 < MIN_SIZE) {
            return null;
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    public void close() {
    }
}
