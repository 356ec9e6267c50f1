/*
 * Imitates CameraX's provider with a picture file standing in for the camera; unlike CameraX, the
 * selector is ignored, bindToLifecycle returns nothing instead of a Camera, and frames reach every
 * bound analyzer whatever the lifecycle state until it is destroyed, not only while it is started.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera is not served, and this machine
 * has no camera): the camera is a picture file. {@link #showPicture(String)} (called by the
 * start or a test) turns the picture into one YUV_420_888 frame and hands it to every
 * ImageAnalysis bound to a live lifecycle, as a front camera would; binding ends when the
 * owner is destroyed.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final List<ImageAnalysis> bound = new ArrayList<>();

    /**
     * The future is already done, always yields the one shared provider and cannot be cancelled.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        List<ImageAnalysis> mine = new ArrayList<>();
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                mine.add((ImageAnalysis) useCase);
            }
        }
        synchronized (bound) {
            bound.addAll(mine);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (bound) {
                    bound.removeAll(mine);
                }
            }
        });
    }

    public void unbindAll() {
        synchronized (bound) {
            bound.clear();
        }
    }

    /** Shows the camera the picture in this file: one frame to each bound analyzer. */
    public static void showPicture(String path) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        List<ImageAnalysis> targets;
        synchronized (bound) {
            targets = new ArrayList<>(bound);
        }
        for (ImageAnalysis analysis : targets) {
            analysis.analyze(new Frame(picture));
        }
    }

    /** One frame: the picture as YUV_420_888 planes (Y full size, U and V at quarter size). */
    private static final class Frame implements ImageProxy {
        private final YuvImage image;

        Frame(Bitmap picture) {
            image = new YuvImage(picture);
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            // Rotation is always 0 here, whatever the device orientation, unlike CameraX.
            return () -> 0;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        /**
         * Closing frees nothing here, unlike CameraX, where closing an ImageProxy releases the
         * underlying image.
         */
        @Override
        public void close() {
        }
    }

    private static final class YuvImage extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        YuvImage(Bitmap picture) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] u = new byte[width * height / 4];
            byte[] v = new byte[width * height / 4];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int c = argb[row * width + col];
                    int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                    y[row * width + col] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                    if (row % 2 == 0 && col % 2 == 0) {
                        int i = (row / 2) * (width / 2) + col / 2;
                        u[i] = (byte) clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                        v[i] = (byte) clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                    }
                }
            }
            planes = new Plane[]{new YuvPlane(y, width, 1), new YuvPlane(u, width / 2, 1), new YuvPlane(v, width / 2, 1)};
        }

        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, Math.round(value)));
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // The timestamp is fixed at 0 for every frame, unlike a real camera image.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, width, height);
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    private static final class YuvPlane extends Image.Plane {
        private final byte[] bytes;
        private final int rowStride;
        private final int pixelStride;

        YuvPlane(byte[] bytes, int rowStride, int pixelStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(bytes);
        }
    }
}
