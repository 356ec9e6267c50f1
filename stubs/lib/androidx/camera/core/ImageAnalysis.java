package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageAnalysis use case (androidx.camera is not served): keeps the
 * analyzer and its executor; the stand-in camera (ProcessCameraProvider) hands each frame to it.
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    private final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        this.analyzer = null;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /** Hands one frame to the analyzer on its executor; a frame with no analyzer is closed. */
    public void analyze(ImageProxy frame) {
        Analyzer current = analyzer;
        if (current == null) {
            frame.close();
            return;
        }
        executor.execute(() -> current.analyze(frame));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size size) {
            this.targetResolution = size;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
