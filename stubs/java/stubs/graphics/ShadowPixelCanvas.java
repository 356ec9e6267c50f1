/*
 * Stands in for the renderer behind Canvas.drawBitmap(bitmap, matrix, paint) in Robolectric's
 * legacy graphics mode, which only records the call. This shadow keeps the legacy one and also
 * copies the bitmap's pixels through the matrix (nearest pixel) onto the canvas's bitmap; the
 * paint is not applied. Registered by the tests that need the pixels (@Config(shadows = ...)),
 * with ShadowPixelBitmap, not in robolectric.properties (the start's native mode keeps its own).
 */
package stubs.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@Implements(Canvas.class)
public class ShadowPixelCanvas extends ShadowLegacyCanvas {
    private Bitmap target;

    @Override
    @Implementation
    protected void __constructor__(Bitmap bitmap) {
        super.__constructor__(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        super.drawBitmap(bitmap, matrix, paint);
        if (target == null) {
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] from = new int[width * height];
        bitmap.getPixels(from, 0, width, 0, 0, width, height);
        int w = target.getWidth(), h = target.getHeight();
        int[] to = new int[w * h];
        target.getPixels(to, 0, w, 0, 0, w, h);
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return;
        }
        float[] point = new float[2];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                point[0] = col + 0.5f;
                point[1] = row + 0.5f;
                inverse.mapPoints(point);
                int sx = (int) Math.floor(point[0]), sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    to[row * w + col] = from[sy * width + sx];
                }
            }
        }
        target.setPixels(to, 0, w, 0, 0, w, h);
    }
}
