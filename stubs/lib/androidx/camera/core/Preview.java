package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview use case (androidx.camera is not served): keeps the surface
 * provider it is given; the stand-in camera draws no preview.
 */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Where a preview is shown (a PreviewView). */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
