/*
 * Stands in for the renderer behind Bitmap.createBitmap(source, x, y, width, height, matrix,
 * filter) in Robolectric's legacy graphics mode, which gives a bitmap of the right size but no
 * pixels when the matrix is not the identity. This shadow keeps the legacy one and copies the
 * pixels through the matrix (nearest pixel). Registered by the tests that need the pixels
 * (@Config(shadows = ...)), not in robolectric.properties: the native graphics mode of the start
 * must keep its own Bitmap shadow.
 */
package stubs.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowPixelBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap made = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        if (made == source || matrix == null || matrix.isIdentity()) {
            return made;
        }
        int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        int w = made.getWidth(), h = made.getHeight();
        int[] to = new int[w * h];
        float[] point = new float[2];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                point[0] = bounds.left + col + 0.5f;
                point[1] = bounds.top + row + 0.5f;
                inverse.mapPoints(point);
                int sx = (int) Math.floor(point[0]), sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    to[row * w + col] = from[sy * width + sx];
                }
            }
        }
        made.setPixels(to, 0, w, 0, 0, w, h);
        return made;
    }
}
