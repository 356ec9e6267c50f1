package androidx.camera.core;

import android.media.Image;

/**
 * Stand-in for CameraX's ImageProxy (androidx.camera is not served): one camera frame handed to
 * an ImageAnalysis.Analyzer, as a YUV_420_888 android.media.Image.
 */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
