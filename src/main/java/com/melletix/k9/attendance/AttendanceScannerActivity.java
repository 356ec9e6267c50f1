/*
 * Verifies the user's face from the front camera and, once it matches a registered face, posts an
 * attendance or leave record to the server. CameraX hands frames on a single-thread executor to ML
 * Kit face detection. The first face found is converted from YUV to a bitmap, rotated, cropped,
 * mirrored and scaled, then a TensorFlow Lite model turns it into an embedding. registeredFaces is
 * filled from Firebase and from locally saved face data, and findNearest picks the closest entry
 * by Euclidean distance; a distance under distanceThreshold sends the request. A countdown started
 * after a failed match gates retries, and the response handlers store local attendance state, save
 * the embedding, schedule reminders and show a success dialog.
 */
package com.melletix.k9.attendance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.location.Location;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.net.HttpRequests;

import com.google.gson.Gson;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.receivers.MarkAttendanceReceiver;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CustomTimerView;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.XgenUtils;
import com.melletix.k9.utility.pojo.AttendanceHomeAddressData;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.FaceAttendanceModel;
import com.melletix.k9.utility.pojo.TrackDetail;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.google.common.util.concurrent.ListenableFuture;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.gms.tasks.Task;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tensorflow.lite.Interpreter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import crypto.KeyGenerator2;

import com.google.mlkit.vision.common.InputImage;

public class AttendanceScannerActivity extends K9Activity {

    private static final String TAG = "AttendanceScanner";
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Sent as the request's sFlag. It is also the first part of the string that KeyGenerator2
     * turns into the key field, with FLAG_SIMPL appended last.
     */
    private static final String SF_LOCATION = "sl";
    private static final String FLAG_SIMPL  = "2mo";

    // ── Timing / limits ───────────────────────────────────────────────────────
    private static final int    FACE_SCAN_TIMEOUT_MS  = 6000;
    /**
     * Also the divisor in onTick, so the timer view shows whole seconds: 4300 ms remaining shows
     * 4.
     */
    private static final int    FACE_SCAN_TICK_MS     = 1000;
    /**
     * onTryAgainClick compares timeoutCount to this with !=. The registration dialog appears only
     * when the count equals it; at any other count the button is hidden and the next failed match
     * restarts the countdown.
     */
    private static final int    MAX_TIMEOUT_COUNT     = 3;
    /**
     * saveFaceData drops the oldest entry only once the array already holds more than 25, before
     * appending the new one.
     */
    private static final int    FACE_DATA_MAX_SIZE    = 25;
    /**
     * setTargetResolution is a request that CameraX may round to a supported size. yuvToNv21
     * therefore reads the width, height and strides from each image instead of these constants.
     */
    private static final int    IMAGE_ANALYSIS_WIDTH  = 640;
    private static final int    IMAGE_ANALYSIS_HEIGHT = 480;

    // ── Model / face ──────────────────────────────────────────────────────────
    float distanceThreshold = 0.6f;              // reset to Float.MIN_VALUE on match
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative. After a match, only a
     * distance of exactly zero could still pass the test in recognizeFace.
     */
    private static final float DISTANCE_THRESHOLD_MATCHED = Float.MIN_VALUE;
    /**
     * Shaped [1][embeddingSize] and replaced on every analysed frame. onRetryDialogClick sends
     * whatever the last frame produced.
     */
    float[][] embeddings;
    /**
     * The model takes inputSize x inputSize RGB pixels. With floats that is 112*112*3*4 = 150528
     * bytes of input.
     */
    int inputSize = 112;
    boolean isModelQuantized = false;
    int embeddingSize = 192;
    /**
     * Each channel becomes (v - 128) / 128, mapping 0 to -1.0 and 255 to 0.9921875.
     */
    float imageMean = 128.0f;
    float imageStd = 128.0f;
    /**
     * Reallocated in each recognizeFace call and read in row-major order, pixel (row, col) at
     * index inputSize*row + col.
     */
    int[] pixelBuffer;
    Interpreter interpreter;
    /**
     * Loaded from the app's assets by loadModelFile as a memory-mapped buffer.
     */
    String modelFileName = "mobile_face_net.tflite";

    // ── Face detector ─────────────────────────────────────────────────────────
    private static final int FACE_DETECTOR_PERFORMANCE_MODE = FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE;
    FaceDetector faceDetector;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    CameraSelector cameraSelector;
    ProcessCameraProvider cameraProvider;

    // ── State ─────────────────────────────────────────────────────────────────
    String userId = "";
    private Account2 account;
    /**
     * Keys are either the Firebase map keys or "added <index>" for locally saved faces. Each
     * value's extra holds a float[1][embeddingSize] embedding that findNearest reads.
     */
    HashMap<String, SimilarityClassifier.Recognition> registeredFaces = new HashMap<>();
    /**
     * Read from local prefs by account email in initViews. onTryAgainClick sets it to null, which
     * turns saveFaceData into a no-op.
     */
    FaceAttendanceModel faceModel;
    String email = "";
    String attendanceStartStop = "";
    String locationAddress = "";
    String time = "";
    String attendanceType = "";
    double latitude = 0.0d;
    double longitude = 0.0d;
    boolean isAlreadyMarkedAttendance = false;
    /**
     * When true, a match or a retry calls sendLeaveToServer instead of sendLocation.
     */
    boolean markPendingAttendance = false;
    /**
     * Incremented each time the countdown finishes, and compared with MAX_TIMEOUT_COUNT in
     * onTryAgainClick.
     */
    int timeoutCount = 0;
    /**
     * Set in onTick and cleared in onFinish; recognizeFace starts the countdown only while this is
     * false.
     */
    boolean timerRunning = false;
    /**
     * Null when no saved face data exists. saveFaceData appends to it only after checking that
     * saved face data is present.
     */
    private JSONArray faceDataArray;
    ArrayList<FaceDataPojo> faceDataList = new ArrayList<>();
    /**
     * Cleared when the countdown finishes and set again by onTryAgainClick. While false,
     * recognizeFace still computes the embedding but skips matching.
     */
    private boolean scanningEnabled = true;
    private byte[] lastFacePng;
    /**
     * The face bitmap passed to FaceDataPojo when saveFaceData stores a successful match.
     */
    Bitmap lastFaceBitmap;
    /**
     * The network error handlers check this reference's activity for isFinishing before showing a
     * dialog.
     */
    private WeakReference<AttendanceScannerActivity> activityRef;
    Activity hostActivity;
    private DatabaseReference databaseRef;
    /**
     * Kept so onDestroy can detach the listener from the same query it was added to.
     */
    private Query usersQuery;
    private ValueEventListener usersListener;
    /**
     * A single thread, so frames are analysed one at a time in arrival order; onDestroy shuts it
     * down.
     */
    private ExecutorService analysisExecutor;
    /**
     * recognizeFace stops matching while either dialog field is non-null, and nothing in this
     * class clears them after they are created.
     */
    AlertDialog customDialog;
    AlertDialog successDialog;

    // ── Views ─────────────────────────────────────────────────────────────────
    PreviewView previewView;
    private CardView cardView;
    private AppCompatTextView timerView;
    AppCompatButton tryAgainButton;
    RelativeLayout progressLayout;
    TextView faceStatus;
    /**
     * Built by startCountdown but not started there; recognizeFace starts it after a failed match.
     */
    CountDownTimer countDownTimer;
    ImageView infoIcon;

    // =========================================================================
    // Activity lifecycle
    // =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_scanner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.attendance));
        // initViews reads the intent, loads the account and face model, and builds the countdown.
        // It calls finish when the account is missing, so the null check below stops setup.
        initViews();
        if (this.account == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        this.userId += prefs.getString("userID", "0");

        // Setup continues without waiting for the answer; onRequestPermissionsResult closes the
        // screen on denial.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }

        TooltipCompat.setTooltipText(this.infoIcon, "Bring your face in the camera frame to register your face");
        // TooltipCompat shows the tooltip on long press, so a plain tap is turned into a long
        // click.
        this.infoIcon.setOnClickListener(view -> this.infoIcon.performLongClick());

        // Keys are unique under Users, so the query matches at most the one child whose key is
        // userId.
        this.usersQuery = this.databaseRef.child("Users").orderByKey().equalTo(this.userId);
        // A value listener stays attached and fires again on every change to the matched user
        // until onDestroy removes it.
        this.usersListener = this.usersQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each child's embeddings value is a JSON map of recognitions. requireNonNull
                // throws if it is absent, and putAll replaces any entries with the same keys.
                for (DataSnapshot child : snapshot.getChildren()) {
                    AttendanceScannerActivity activity = AttendanceScannerActivity.this;
                    activity.registeredFaces.putAll(activity.deserializeFaces(
                            Objects.requireNonNull(child.child("embeddings").getValue()).toString()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        try {
            // On IOException the interpreter stays null and only the stack trace is printed.
            this.interpreter = new Interpreter(loadModelFile(this, this.modelFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.faceDetector = FaceDetection.getClient(
                new FaceDetectorOptions.Builder().setPerformanceMode(FACE_DETECTOR_PERFORMANCE_MODE).build()
        );
        // Must run after initViews, because it reads faceModel, which initViews sets.
        this.faceDataArray = loadSavedFaces();
        // Runs last so that frames reach analyzeFrame only after the interpreter and faceDetector
        // exist.
        initCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An interrupted request delivers no results; treat it as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastHelper.show(this, "Camera permission granted");
            } else {
                ToastHelper.show(this, "Camera permission denied");
                // Denial closes the screen, since no frames can be analysed without the camera.
                finish();
            }
        }
    }

    /**
     * Turns a face bitmap that is already scaled to inputSize into an embedding, then matches it
     * against registeredFaces. A match stops further matching and sends the request; a miss
     * updates the status text and may start the countdown. It is reached from the ML Kit success
     * listener, so it updates views directly.
     */
    @SuppressLint({"SetTextI18n"})
    public void recognizeFace(Bitmap faceBitmap) {
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect((this.inputSize * this.inputSize * 3) * 4);
        // TensorFlow Lite reads multi-byte floats in the platform's native byte order.
        inputBuffer.order(ByteOrder.nativeOrder());
        this.pixelBuffer = new int[(this.inputSize * this.inputSize)];
        // The caller supplies a bitmap exactly inputSize wide and high, so the bitmap width used
        // as stride equals the inputSize stride used in the loop below.
        faceBitmap.getPixels(this.pixelBuffer, 0, faceBitmap.getWidth(), 0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
        inputBuffer.rewind();
        for (int row = 0; row < this.inputSize; row++) {
            for (int col = 0; col < this.inputSize; col++) {
                int pixel = this.pixelBuffer[(this.inputSize * row) + col];
                // The quantized branch writes one raw byte per channel; the float branch writes
                // three normalised floats per pixel in R, G, B order.
                if (this.isModelQuantized) {
                    inputBuffer.put((byte) ((pixel >> 16) & 255));
                    inputBuffer.put((byte) ((pixel >> 8) & 255));
                    inputBuffer.put((byte) (pixel & 255));
                } else {
                    inputBuffer.putFloat((((float) ((pixel >> 16) & 255)) - this.imageMean) / this.imageStd);
                    inputBuffer.putFloat((((float) ((pixel >> 8) & 255)) - this.imageMean) / this.imageStd);
                    inputBuffer.putFloat((((float) (pixel & 255)) - this.imageMean) / this.imageStd);
                }
            }
        }
        Object[] inputs = new Object[]{inputBuffer};
        Map<Integer, Object> outputs = new HashMap<>();
        // The output map keys tensor index 0 to a [1][embeddingSize] array, which the interpreter
        // fills in place.
        this.embeddings = (float[][]) Array.newInstance(float.class, new int[]{1, this.embeddingSize});
        outputs.put(0, this.embeddings);
        this.lastFacePng = bitmapToPng(faceBitmap);
        this.lastFaceBitmap = faceBitmap;
        this.interpreter.runForMultipleInputsOutputs(inputs, outputs);

        // The embedding is computed before this check on every frame. Matching is skipped when
        // nothing is registered, scanning is paused after a timeout, or either dialog exists.
        if (this.registeredFaces.size() <= 0 || !this.scanningEnabled || this.customDialog != null || this.successDialog != null) {
            return;
        }
        // The first pair is the closest key and its distance. It would be null only for an empty
        // map, which the size check above already excludes.
        List<Pair<String, Float>> nearest = findNearest(this.embeddings[0]);
        if (nearest.get(0) == null) {
            return;
        }
        String nearestKey = nearest.get(0).first;
        float distance = nearest.get(0).second.floatValue();
        Log.d(TAG, "distance_localFirst : " + distance + "  distance : " + this.distanceThreshold);
        // For example, 0.45 < 0.6 is a match and sends the request, while 0.72 falls through to
        // "face not recognized".
        if (distance < this.distanceThreshold) {
            Log.d(TAG, "distance_localFirst : true");
            // Lowered before the network call so later frames cannot trigger another request while
            // this one is pending.
            this.distanceThreshold = DISTANCE_THRESHOLD_MATCHED;
            if (CommonUtils.isNetworkAvailable(this.hostActivity)) {
                Log.d(TAG, "isConnected :  true inner");
                // Both calls pass isRetryAttempt false, so a successful response appends this
                // embedding to the saved face data.
                if (this.markPendingAttendance) {
                    sendLeaveToServer(this.embeddings, false);
                    return;
                } else {
                    sendLocation(this.embeddings, false);
                    return;
                }
            }
            // Without a network the threshold stays lowered, so no frame matches again until
            // onTryAgainClick restores 0.6.
            ToastHelper.show(this, getString(R.string.no_internet));
            Log.d(TAG, "isConnected :  false outer");
            return;
        }

        this.faceStatus.setText(getString(R.string.face_not_recogized));
        // The countdown starts only when it is not already running and the try-again button is
        // hidden, i.e. not after a timeout the user has yet to retry.
        if (!this.timerRunning && this.tryAgainButton.getVisibility() == View.GONE) {
            this.countDownTimer.start();
        }
    }

    /**
     * Returns null for a null or recycled bitmap. PNG is lossless, so Android ignores the quality
     * argument of 100.
     */
    public byte[] bitmapToPng(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Scales by separate x and y factors to exactly newWidth x newHeight, without filtering. For
     * example, a 200x240 crop to 112x112 uses 0.56 and about 0.467. The source is recycled
     * whenever a new bitmap is returned, so callers must not reuse it.
     */
    public Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    // =========================================================================
    // Camera / ML Kit setup
    // =========================================================================

    private void initCamera() {
        this.cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        this.previewView = findViewById(R.id.previewView);
        // The listener runs on the main thread once the provider is ready. If get fails, the
        // exception is swallowed and no use cases are bound, so no frames are analysed.
        this.cameraProviderFuture.addListener(() -> {
            try {
                this.cameraProvider = this.cameraProviderFuture.get();
                bindUseCases(this.cameraProvider);
            } catch (ExecutionException | InterruptedException unused) {
            }
        }, ContextCompat.getMainExecutor(this));
    }

    void bindUseCases(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        // Only the front lens is requested; binding fails if the device has no front camera.
        this.cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        preview.setSurfaceProvider(this.previewView.getSurfaceProvider());

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(IMAGE_ANALYSIS_WIDTH, IMAGE_ANALYSIS_HEIGHT))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        this.analysisExecutor = Executors.newSingleThreadExecutor();
        imageAnalysis.setAnalyzer(this.analysisExecutor, image -> analyzeFrame(image));
        // Binding to the activity lifecycle makes CameraX start and stop the camera with the
        // activity, without explicit unbinding.
        cameraProvider.bindToLifecycle(this, this.cameraSelector, imageAnalysis, preview);
    }

    /**
     * Hands each camera frame to ML Kit with its rotation. The frame stays open until the
     * detection task completes, and only then does closeFrame release it.
     */
    private void analyzeFrame(final ImageProxy imageProxy) {
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Image mediaImage = imageProxy.getImage();
        InputImage inputImage = null;
        if (mediaImage != null) {
            inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        }
        // Closing the proxy in the completion listener runs after both success and failure.
        // CameraX delivers no further frames until the current ImageProxy is closed.
        this.faceDetector.process(inputImage)
                .addOnSuccessListener(faces -> onFacesDetected(mediaImage, imageProxy, faces))
                .addOnFailureListener(e -> onAnalyzeFailure(e))
                .addOnCompleteListener(task -> closeFrame(imageProxy, task));
    }

    /**
     * Only the first detected face is used, however many are found.
     */
    private void onFacesDetected(Image image, ImageProxy imageProxy, List<Face> faces) {
        if (faces.size() != 0) {
            Face face = faces.get(0);
            Bitmap frameBitmap = imageToBitmap(image);
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            // ML Kit reports the box for the image as rotated by rotationDegrees, so the frame is
            // rotated by the same amount before cropping.
            RectF rectF = new RectF(face.getBoundingBox());
            Bitmap croppedFace = cropBitmap(
                    rotateAndFlip(frameBitmap, rotationDegrees, false), rectF);
            // The crop is mirrored horizontally with no rotation, then scaled to inputSize x
            // inputSize as recognizeFace requires.
            recognizeFace(scaleBitmap(
                    rotateAndFlip(croppedFace, 0, true),
                    this.inputSize, this.inputSize));
        } else if (!this.registeredFaces.isEmpty()) {
            this.faceStatus.setText("No Face Detected");
        }
    }

    /**
     * Detection failures are ignored; the frame is still closed by the completion listener.
     */
    private static void onAnalyzeFailure(Exception e) {
    }

    private static void closeFrame(ImageProxy imageProxy, Task<List<Face>> task) {
        imageProxy.close();
    }

    /**
     * Rotates, then mirrors when flipHorizontal is set. createBitmap sizes the result to the
     * transformed bounds, so rotating a 640x480 frame by 90 or 270 gives 480x640. The source is
     * recycled when a new bitmap is returned.
     */
    private static Bitmap rotateAndFlip(Bitmap src, int rotationDegrees, boolean flipHorizontal) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        matrix.postScale(flipHorizontal ? -1.0f : 1.0f, 1.0f);
        Bitmap bitmapRotateFlip = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (bitmapRotateFlip != src) {
            src.recycle();
        }
        return bitmapRotateFlip;
    }

    /**
     * Converts a YUV_420_888 image by repacking it as NV21, compressing to JPEG at quality 75 and
     * decoding the JPEG, so the bitmap carries JPEG loss.
     */
    private Bitmap imageToBitmap(Image image) {
        byte[] nv21 = yuvToNv21(image);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Packs the three YUV planes into NV21: the full Y plane, then interleaved V,U samples at half
     * resolution in both directions.
     */
    private static byte[] yuvToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int ySize = width * height;
        // Y takes width*height bytes and chroma half that again. For 640x480 that is 307200 +
        // 153600 = 460800 bytes.
        byte[] nv21 = new byte[ySize + ((ySize / 4) * 2)];
        ByteBuffer yPlane = image.getPlanes()[0].getBuffer();
        ByteBuffer uPlane = image.getPlanes()[1].getBuffer();
        ByteBuffer vPlane = image.getPlanes()[2].getBuffer();
        int rowStride = image.getPlanes()[0].getRowStride();
        int pos = 0;
        // When rows carry no padding, the whole Y plane is copied at once; otherwise each row's
        // first width bytes are copied and the padding is skipped.
        if (rowStride == width) {
            yPlane.get(nv21, 0, ySize);
            pos = 0 + ySize;
        } else {
            // Starts one stride before 0 so the first iteration reads from position 0. With width
            // 640 and stride 704, rows are read from 0, 704, 1408 and so on.
            long yBufferPos = -rowStride;
            int destPos = pos;
            while (pos < ySize) {
                yBufferPos += (long) rowStride;
                yPlane.position((int) yBufferPos);
                yPlane.get(nv21, destPos, width);
                destPos += width;
                pos += width;
            }
        }
        int chromaRowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();
        // Tests whether the U and V buffers are views of one interleaved block offset by a byte.
        // The inverse byte is written to V[1], and a matching change in U[0] proves the overlap.
        if (pixelStride == 2 && chromaRowStride == width && uPlane.get(0) == vPlane.get(1)) {
            byte savePixel = vPlane.get(1);
            byte testPixel = (byte) (~savePixel);
            try {
                vPlane.put(1, testPixel);
                if (uPlane.get(0) == testPixel) {
                    // The original byte is restored before copying, so the test leaves the image
                    // unchanged.
                    vPlane.put(1, savePixel);
                    vPlane.position(0);
                    uPlane.position(0);
                    // The V buffer starts one byte before the U buffer, so V0 followed by the
                    // whole U buffer (U0 V1 U1 V2 ...) is already in NV21 order.
                    vPlane.get(nv21, ySize, 1);
                    uPlane.get(nv21, ySize + 1, uPlane.remaining());
                    return nv21;
                }
                vPlane.put(1, savePixel);
            } catch (ReadOnlyBufferException unused) {
            }
        }
        // The copy reads V then U at the same offset, using plane 2's strides for both planes. For
        // example, pixelStride 2, row stride 640, row 1 and col 3 give 3*2 + 640 = 646. pos is
        // width*height here in both Y branches.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int vuPos = (col * pixelStride) + (chromaRowStride * row);
                int uPos = pos + 1;
                nv21[pos] = vPlane.get(vuPos);
                pos = uPos + 1;
                nv21[uPos] = uPlane.get(vuPos);
            }
        }
        return nv21;
    }

    /**
     * Returns a bitmap the size of rect, truncated to whole pixels, holding the source region that
     * rect covers. The source is shifted by -left, -top, so rect (100,50)-(300,290) gives a
     * 200x240 bitmap whose (0,0) is source pixel (100,50). Any part of rect outside the source
     * stays white from the fill. The source is recycled.
     */
    private static Bitmap cropBitmap(Bitmap source, RectF rect) {
        Bitmap croppedMat = Bitmap.createBitmap(
                (int) rect.width(),
                (int) rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedMat);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(0.0f, 0.0f, rect.width(), rect.height()), paint);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-rect.left, -rect.top);
        canvas.drawBitmap(source, matrix, paint);
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
        return croppedMat;
    }

    // =========================================================================
    // Face data helpers
    // =========================================================================

    private HashMap<String, SimilarityClassifier.Recognition> deserializeFaces(String json) {
        // Parses a JSON map of recognitions, then replaces each entry's extra with a
        // float[1][embeddingSize] array so findNearest can cast it.
        HashMap<String, SimilarityClassifier.Recognition> faces =
                new Gson().fromJson(json,
                        (new TypeToken<HashMap<String,
                                SimilarityClassifier.Recognition>>() {}).getType());
        for (HashMap.Entry<String, SimilarityClassifier.Recognition> entry : faces.entrySet()) {
            float[][] embedding = (float[][]) Array.newInstance(float.class, new int[]{1, this.embeddingSize});
            // Gson yields the stored embedding as nested lists of doubles
            ArrayList list = (ArrayList) ((ArrayList) entry.getValue().getExtra()).get(0);
            for (int i = 0; i < list.size(); i++) {
                embedding[0][i] = ((Double) list.get(i)).floatValue();
            }
            entry.getValue().setExtra(embedding);
        }
        return faces;
    }

    /**
     * Sizes every row by the first row's length. An empty array makes getJSONArray(0) throw
     * JSONException. For example, [[0.1,0.2],[0.3,0.4]] becomes a 2x2 array.
     */
    private float[][] parseEmbeddings(JSONArray rows) throws JSONException {
        int rowCount = rows.length();
        int rowLength = rows.getJSONArray(0).length();
        float[][] embeddings = (float[][]) Array.newInstance(float.class, new int[]{rowCount, rowLength});
        for (int i = 0; i < rowCount; i++) {
            JSONArray row = rows.getJSONArray(i);
            for (int j = 0; j < rowLength; j++) {
                embeddings[i][j] = (float) row.getDouble(j);
            }
        }
        return embeddings;
    }

    /**
     * Builds a recognition from one saved JSON entry and stores it under key. A JSONException
     * leaves registeredFaces unchanged and returns an empty array. A missing or unparsable
     * distance throws NumberFormatException out of this method, since only JSONException is
     * caught.
     */
    private float[][] addRegisteredFace(String key, JSONObject faceJson) {
        float[][] embeddings = new float[0][];
        try {
            String id = faceJson.optString("id");
            String title = faceJson.optString("title");
            float distance = Float.parseFloat(faceJson.optString("distance"));
            embeddings = parseEmbeddings(faceJson.getJSONArray("extra"));
            SimilarityClassifier.Recognition result =
                    new SimilarityClassifier.Recognition(
                            id,
                            title,
                            distance
                    );
            result.setExtra(embeddings);
            this.registeredFaces.put(key, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return embeddings;
    }

    /**
     * Loads every locally saved face into registeredFaces under keys "added 0", "added 1" and so
     * on, and keeps the email from the model. The first exception stops the loop, keeping the
     * faces already added. Returns the parsed array, or null when nothing is saved or parsing
     * fails.
     */
    private JSONArray loadSavedFaces() {
        JSONArray savedFaces = null;
        try {
            if (this.faceModel != null && !TextUtils.isEmpty(this.faceModel.getFaceData())) {
                String faceData = this.faceModel.getFaceData();
                this.email = this.faceModel.getEmail();
                savedFaces = new JSONArray(faceData);
                for (int i = 0; i < savedFaces.length(); i++) {
                    // Each element is parsed from its toString(), so both entries stored as JSON
                    // strings by saveFaceData and plain JSON objects load the same way.
                    addRegisteredFace("added " + i, new JSONObject(savedFaces.get(i).toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedFaces;
    }

    /**
     * Appends the matched embedding to the saved face data and writes the model back to local
     * prefs under the account email. It does nothing when no face data was saved before, or after
     * onTryAgainClick has cleared faceModel.
     */
    private void saveFaceData(float[][] embeddings) {
        if (this.faceModel != null && !TextUtils.isEmpty(this.faceModel.getFaceData())) {
            if (this.faceDataArray.length() > FACE_DATA_MAX_SIZE) {
                this.faceDataArray.remove(0);
            }
            SimilarityClassifier.Recognition result =
                    new SimilarityClassifier.Recognition("0", "", -1.0f);
            result.setExtra(embeddings);
            // put appends the string Gson makes from the pojo's embedding field, and the whole
            // array then becomes the model's face data.
            String faceDataJson = this.faceDataArray.put(
                    new Gson().toJson(new FaceDataPojo(result,
                            this.lastFaceBitmap, R.drawable.bg_right_face).embedding)
            ).toString();
            this.faceModel.setFaceData(faceDataJson);
            LocalePrefs.setFaceAttendanceData(this.hostActivity, this.faceModel, this.account.getEmail());
        }
    }

    // =========================================================================
    // Location / matching
    // =========================================================================

    private List<Pair<String, Float>> findNearest(float[] embedding) {
        // Returns a two-element list. The first is the key with the smallest Euclidean distance;
        // the second is the pair that best replaced at its last improvement, or the best itself
        // when only one entry exists. An empty map yields [null, null].
        ArrayList<Pair<String, Float>> arrayList = new ArrayList<>();
        Pair<String, Float> nearest = null;
        Pair<String, Float> previousNearest = null;
        for (HashMap.Entry<String, SimilarityClassifier.Recognition> entry : this.registeredFaces.entrySet()) {
            String key = entry.getKey();
            float[] registered = ((float[][]) entry.getValue().getExtra())[0];
            float sum = 0.0f;
            // Loops over the query's length, so each registered row must be at least that long.
            for (int i = 0; i < embedding.length; i++) {
                float diff = embedding[i] - registered[i];
                sum += diff * diff;
            }
            Log.d(TAG, "findNearest : distance " + sum);
            float sqrt = (float) Math.sqrt((double) sum);
            Log.d(TAG, "findNearest : distance sqrt " + sqrt);
            // For example, distances 0.5, 0.3, 0.4 in map order give nearest 0.3 and second 0.5.
            // HashMap order is unspecified, so the second element depends on iteration order.
            if (nearest == null || sqrt < nearest.second.floatValue()) {
                previousNearest = nearest;
                nearest = new Pair<>(key, Float.valueOf(sqrt));
            }
        }
        Pair<String, Float> second = previousNearest == null ? nearest : previousNearest;
        arrayList.add(nearest);
        arrayList.add(second);
        return arrayList;
    }

    /**
     * Copies the launch extras into fields. Missing doubles and booleans default to 0.0 and false,
     * and missing strings become null.
     */
    private void readIntentExtras() {
        loadAccount();
        this.latitude = getIntent().getDoubleExtra("latitude", 0.0d);
        this.longitude = getIntent().getDoubleExtra("longitude", 0.0d);
        this.attendanceStartStop = getIntent().getStringExtra("attance_start_stop");
        this.locationAddress = getIntent().getStringExtra("location_address");
        this.time = getIntent().getStringExtra("time");
        this.attendanceType = getIntent().getStringExtra("attendanceType");
        this.isAlreadyMarkedAttendance = getIntent().getBooleanExtra("isAlreadyMarkedAttendance", false);
        this.markPendingAttendance = getIntent().getBooleanExtra("markPendingAttendance", false);
    }

    private void initViews() {
        // runOnUiThread runs its task at once on the UI thread, so countDownTimer exists before
        // any frame can reach recognizeFace.
        startCountdown();
        this.cardView = findViewById(R.id.cardView2);
        this.timerView = findViewById(R.id.btnTimer);
        this.tryAgainButton = findViewById(R.id.btnTryAgain);
        this.progressLayout = findViewById(R.id.progress);
        this.faceStatus = findViewById(R.id.face_status);
        this.infoIcon = findViewById(R.id.info_icon_scanner);

        // Root reference of the Realtime Database; onCreate queries its Users child.
        this.databaseRef = FirebaseDatabase.getInstance().getReference();
        this.hostActivity = this;
        this.activityRef = new WeakReference<>(this);

        readIntentExtras();
        loadAccount();
        // loadAccount has already called finish without an account extra; the account is also null
        // when the uuid matches no stored account.
        if (this.account == null) {
            finish();
            return;
        }
        // Local face data keyed by account email, read later by loadSavedFaces.
        this.faceModel = LocalePrefs.getFaceAttendanceData(this, this.account.getEmail());
        this.tryAgainButton.setOnClickListener(view -> onTryAgainClick(view));
    }

    /**
     * Resolves the account from the uuid extra. Without the extra it shows a toast and calls
     * finish, leaving account null.
     */
    private void loadAccount() {
        String accountUuid = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(accountUuid)) {
            this.account = Preferences.getPreferences(this).getAccount(accountUuid);
        } else {
            Toast.makeText(this, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Packs the account uuid, location, address, time and flags under the keys readIntentExtras
     * reads. The location and account must be non-null.
     */
    public static void launch(Context context, Account2 account, Location location,
                              String startStop, String address, String time, String attendanceType,
                              boolean isAlreadyMarkedAttendance, boolean markPendingAttendance) {
        Intent intent = new Intent(context, AttendanceScannerActivity.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        intent.putExtra("attance_start_stop", startStop);
        intent.putExtra("location_address", address);
        intent.putExtra("time", time);
        intent.putExtra("attendanceType", attendanceType);
        intent.putExtra("isAlreadyMarkedAttendance", isAlreadyMarkedAttendance);
        intent.putExtra("markPendingAttendance", markPendingAttendance);
        context.startActivity(intent);
    }

    /**
     * Memory-maps the asset's region within the APK. openFd works only for assets stored
     * uncompressed. The mapping stays valid after the channel and descriptor are closed by
     * try-with-resources.
     */
    private MappedByteBuffer loadModelFile(Activity activity, String modelFile) throws IOException {
        try (AssetFileDescriptor assetFd = activity.getAssets().openFd(modelFile);
             FileInputStream inputStream = new FileInputStream(assetFd.getFileDescriptor());
             FileChannel channel = inputStream.getChannel()) {
            return channel
                    .map(FileChannel.MapMode.READ_ONLY,
                            assetFd.getStartOffset(),
                            assetFd.getDeclaredLength());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Back closes the screen directly, whatever dialog or request is showing.
        finish();
    }

    @Override
    public void onDestroy() {
        if (this.usersQuery != null && this.usersListener != null) {
            // Detaching stops Firebase from calling onDataChange on a destroyed activity.
            this.usersQuery.removeEventListener(this.usersListener);
        }
        if (this.analysisExecutor != null) {
            // shutdown lets a running analysis finish but accepts no new frames. The camera itself
            // is released by the lifecycle binding.
            this.analysisExecutor.shutdown();
        }
        super.onDestroy();
    }

    // =========================================================================
    // UI helpers
    // =========================================================================

    public void startCountdown() {
        // The TimerTask is used only as a Runnable for runOnUiThread.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // A six-second countdown with one-second ticks. It is only built here;
                // recognizeFace starts it.
                countDownTimer = new CountDownTimer(FACE_SCAN_TIMEOUT_MS, FACE_SCAN_TICK_MS) {
                    @Override
                    public void onFinish() {
                        timerRunning = false;
                        // The try-again button stays hidden once a success dialog exists, though
                        // the fade-in animation still runs on it.
                        if (successDialog == null) {
                            tryAgainButton.setVisibility(View.VISIBLE);
                        }
                        Animation fadeIn = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_in);
                        tryAgainButton.startAnimation(fadeIn);
                        timerView.setVisibility(View.GONE);
                        timeoutCount++;
                        // Pauses matching until the user taps try again.
                        scanningEnabled = false;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        new CustomTimerView(hostActivity);
                        timerView.setText("" + (millisUntilFinished / FACE_SCAN_TICK_MS));
                        timerRunning = true;
                    }
                };
            }
        });
    }

    /**
     * Shows a non-cancelable success dialog and hides the camera frame, message and timer.
     * Assigning successDialog before showing it already stops matching in recognizeFace.
     */
    private void showSuccessDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_success_view, null);
        this.successDialog = new AlertDialog.Builder(this).create();
        this.successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.successDialog.setView(dialogView);
        this.successDialog.setCancelable(false);
        findViewById(R.id.constraintLayout).setVisibility(View.GONE);
        findViewById(R.id.tvFaceMsg).setVisibility(View.GONE);
        this.timerView.setVisibility(View.GONE);
        dialogView.findViewById(R.id.btnOk).setOnClickListener(view -> onSuccessOk(view));
        // Showing a dialog window for an activity that is finishing would fail, so it is skipped
        // then.
        if (!isFinishing()) {
            this.successDialog.show();
        }
    }

    /**
     * Shows a non-cancelable dialog with the given texts whose button calls onRetryDialogClick.
     * The field is set, so recognizeFace stops matching while it exists.
     */
    private void showCustomDialog(String title, String message, String buttonText) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_view, null);
        this.customDialog = new AlertDialog.Builder(this).create();
        this.customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.customDialog.setView(dialogView);
        this.customDialog.setCancelable(false);
        findViewById(R.id.constraintLayout).setVisibility(View.GONE);
        this.timerView.setVisibility(View.GONE);
        findViewById(R.id.tvFaceMsg).setVisibility(View.GONE);
        TextView titleView = dialogView.findViewById(R.id.tvTitle);
        TextView descriptionView = dialogView.findViewById(R.id.tvDescription);
        TextView okButton = dialogView.findViewById(R.id.btnOk);
        titleView.setText(title);
        descriptionView.setText(message);
        okButton.setText(buttonText);
        dialogView.findViewById(R.id.btnOk).setOnClickListener(view -> onRetryDialogClick(view));
        this.customDialog.show();
    }

    // =========================================================================
    // Network
    // =========================================================================

    private boolean isNetworkConnected(boolean showToast) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Devices without a given radio report no NetworkInfo for it
        if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            Log.d(TAG, "isConnected: true");
            return true;
        }
        Log.d(TAG, "isConnected: false");
        if (showToast) {
            ToastHelper.show(this, getString(R.string.no_internet));
        }
        return false;
    }

    private void showProgress() {
        this.progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the attendance request from the intent data and the stored reference address, then
     * posts it. The response goes to onAttendanceResponse and errors to onAttendanceError. Any
     * exception while building, such as missing stored data, hides progress and shows a generic
     * toast.
     */
    private void sendLocation(final float[][] faceEmbeddings, final boolean isRetryAttempt) {
        Log.d(TAG, "sendLocationToServer: ");
        showProgress();
        try {
            TrackDetail trackDetail = LocalePrefs.getTrackDetail(this, this.account.getEmail());
            JSONArray locations = new JSONArray();
            JSONArray addresses = new JSONArray();
            JSONArray times = new JSONArray();
            // Location is sent as one "latitude,longitude" string inside a JSON array.
            locations.put(this.latitude + "," + this.longitude);
            Calendar now = Calendar.getInstance();
            // Builds an unpadded local time string (09:07:02 becomes 9:7:2).
            // CommonUtils.reformatDate receives it with the pattern, the device zone id and the
            // GMT zone id.
            times.put(CommonUtils.reformatDate(now.get(Calendar.YEAR)
                    + "-" + (now.get(Calendar.MONTH) + 1)
                    + "-" + now.get(Calendar.DAY_OF_MONTH)
                    + " " + now.get(Calendar.HOUR_OF_DAY)
                    + ":" + now.get(Calendar.MINUTE)
                    + ":" + now.get(Calendar.SECOND),
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeZone().getID(),
                    TimeZone.getTimeZone("GMT").getID()));
            FileLogger.getInstance().logError(TAG, "Address - " + this.locationAddress);
            addresses.put(this.locationAddress);
            final boolean isStart = this.attendanceStartStop.equals("1");
            String addressLng = null;
            String addressLat = null;
            // Both the start and stop branches pick the reference coordinates by type: "1" uses
            // office data, "2" home data, and anything else out-for-office data. When no
            // out-for-office data is stored, lat and lng stay null.
            if (isStart) {
                if (this.attendanceType.equals("1")) {
                    AttendanceOfficeAddressData attendanceOfficeData = LocalePrefs.getAttendanceOfficeData(this.hostActivity, this.account.getEmail());
                    addressLat = attendanceOfficeData.getLat();
                    addressLng = attendanceOfficeData.getLng();
                } else if (this.attendanceType.equals("2")) {
                    AttendanceHomeAddressData attendanceHomeData = LocalePrefs.getAttendanceHomeData(this.hostActivity, this.account.getEmail());
                    addressLat = attendanceHomeData.getLat();
                    addressLng = attendanceHomeData.getLng();
                } else {
                    AttendanceOfficeAddressData attendanceOutForOfficeData = LocalePrefs.getAttendanceOutForOfficeData(this.hostActivity, this.account.getEmail());
                    if (attendanceOutForOfficeData != null) {
                        addressLat = attendanceOutForOfficeData.getLat();
                        addressLng = attendanceOutForOfficeData.getLng();
                    }
                }
            } else if (this.attendanceType.equals("1")) {
                AttendanceOfficeAddressData attendanceOfficeData2 = LocalePrefs.getAttendanceOfficeData(this.hostActivity, this.account.getEmail());
                addressLat = attendanceOfficeData2.getLat();
                addressLng = attendanceOfficeData2.getLng();
            } else if (this.attendanceType.equals("2")) {
                AttendanceHomeAddressData attendanceHomeData2 = LocalePrefs.getAttendanceHomeData(this.hostActivity, this.account.getEmail());
                addressLat = attendanceHomeData2.getLat();
                addressLng = attendanceHomeData2.getLng();
            } else {
                AttendanceOfficeAddressData attendanceOutForOfficeData2 = LocalePrefs.getAttendanceOutForOfficeData(this.hostActivity, this.account.getEmail());
                if (attendanceOutForOfficeData2 != null) {
                    addressLat = attendanceOutForOfficeData2.getLat();
                    addressLng = attendanceOutForOfficeData2.getLng();
                }
            }
            String distance;
            // For type "4", when office data has both coordinates, the distance is from the office
            // to the reference point; otherwise it is from the current position. Other types
            // always measure from the current position.
            if (this.attendanceType.equals("4")) {
                AttendanceOfficeAddressData officeData = LocalePrefs.getAttendanceOfficeData(this.hostActivity, this.account.getEmail());
                distance = officeData != null
                        ? !TextUtils.isEmpty(officeData.getLat()) && !TextUtils.isEmpty(officeData.getLng())
                        ? CommonUtils.getDistance(Double.parseDouble(officeData.getLat()),
                        Double.parseDouble(officeData.getLng()), addressLat, addressLng)
                        : CommonUtils.getDistance(this.latitude, this.longitude, addressLat, addressLng)
                        : CommonUtils.getDistance(this.latitude, this.longitude, addressLat, addressLng);
            } else {
                distance = CommonUtils.getDistance(this.latitude, this.longitude, addressLat, addressLng);
            }
            JSONObject request = new JSONObject();
            request.put("sFlag", SF_LOCATION);
            request.put("uid", trackDetail.getUserId());
            request.put("flg", "2");
            request.put("loc", locations);
            request.put("ct", times);
            request.put("source", "mo");
            request.put("dis", distance);
            request.put("addtype", this.attendanceType);
            request.put("attance_start_stop", this.attendanceStartStop);
            request.put("address", addresses);
            request.put("eid", this.account.getEmail());
            // 1 marks a request sent from the retry dialog without a face match, and 0 marks a
            // matched face.
            request.put("mbf", isRetryAttempt ? 1 : 0);
            // The key is KeyGenerator2's output for SF_LOCATION, the user id, the two arrays' JSON
            // text and FLAG_SIMPL, concatenated in that order.
            request.put("key",
                    KeyGenerator2.generateKey(SF_LOCATION + trackDetail.getUserId() + locations
                            + times + FLAG_SIMPL));
            FileLogger.getInstance().logDebug(TAG, "sendLocationToServer(): request=" + request.toString());

            String baseUrl = this.account != null
                    ? this.account.getServerUrl() + "/webapi/track/track.jsp" : null;
            Account2 accountByEmail =
                    Preferences.getPreferences(this).getAccountByEmail(this.account.getEmail());
            // A server URL stored on the account found by email takes precedence, with the path
            // appended without a leading slash. Otherwise the base URL built from this.account is
            // used.
            String url = (accountByEmail != null
                    && !TextUtils.isEmpty(accountByEmail.getServerUrl()))
                    ? accountByEmail.getServerUrl() + "webapi/track/track.jsp" : baseUrl;
            HttpRequests.postJson(url, request,
                    response -> onAttendanceResponse(isRetryAttempt, faceEmbeddings, response),
                    error -> onAttendanceError(error));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().logError(TAG, "From - sendLocationToServer - " + e.getMessage());
            hideProgress();
            ToastHelper.show(getApplicationContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    // =========================================================================
    // Leave
    // =========================================================================

    private void sendLeaveToServer(final float[][] faceEmbeddings, final boolean isRetryAttempt) {
        try {
            showProgress();
            TrackDetail trackDetail = LocalePrefs.getTrackDetail(this, this.account.getEmail());
            JSONArray locations = new JSONArray();
            JSONArray times = new JSONArray();
            JSONArray addresses = new JSONArray();
            locations.put(this.latitude + "," + this.longitude);
            times.put(this.time);
            FileLogger.getInstance().logError(TAG, "markLeaveToServer Address - " + this.locationAddress);
            addresses.put(this.locationAddress);
            JSONObject request = new JSONObject();
            request.put("sFlag", SF_LOCATION);
            request.put("uid", trackDetail.getUserId());
            request.put("flg", "2");
            request.put("loc", locations);
            request.put("ct", times);
            request.put("source", "mo");
            request.put("dis", "0");
            request.put("addtype", "4");
            request.put("attance_start_stop", this.attendanceStartStop);
            request.put("eid", this.account.getEmail());
            request.put("mbf", isRetryAttempt ? 1 : 0);
            request.put("address", addresses);
            request.put("key",
                    KeyGenerator2.generateKey(SF_LOCATION + trackDetail.getUserId() + locations
                            + times + FLAG_SIMPL));
            FileLogger.getInstance().logDebug(TAG, "markLeaveToServer(): request=" + request.toString());

            String baseUrl = this.account != null
                    ? this.account.getServerUrl() + "/webapi/track/track.jsp" : null;
            Account2 accountByEmail =
                    Preferences.getPreferences(this).getAccountByEmail(this.account.getEmail());
            String url = (accountByEmail != null
                    && !TextUtils.isEmpty(accountByEmail.getServerUrl()))
                    ? accountByEmail.getServerUrl() + "webapi/track/track.jsp" : baseUrl;
            HttpRequests.postJson(url, request,
                    response -> onLeaveResponse(isRetryAttempt, faceEmbeddings, response),
                    error -> onLeaveError(error));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().logError(TAG, "From - sendLocationToServer - " + e.getMessage());
            hideProgress();
            ToastHelper.show(getApplicationContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    // =========================================================================
    // Response handlers
    // =========================================================================

    private void onLeaveResponse(boolean isRetryAttempt, float[][] faceEmbeddings, JSONObject response) {
        // A failed or null response shows an alert that finishes the screen. On success, a retry
        // replaces the saved face data with an empty model, while a match appends its embedding,
        // and then the success dialog appears.
        hideProgress();
        FileLogger.getInstance().logDebug(TAG, "sendLocationToServer()-> onRespose :=" + response);
        if (response == null || !response.optBoolean("status")) {
            DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType,
                            getString(R.string.no_internet),
                            getString(R.string.oops_something_went_wrong),
                            (dialog, i) -> {
                                dialog.dismiss();
                                finish();
                            })
                    .show();
            return;
        } else if (isRetryAttempt) {
            LocalePrefs.setFaceAttendanceData(this.hostActivity, new FaceAttendanceModel(), this.account.getEmail());
        } else {
            saveFaceData(faceEmbeddings);
        }
        showSuccessDialog();
    }

    /**
     * Handles the attendance response. On success it records local start or stop state and shows
     * the success dialog. On failure it shows an alert that only dismisses, leaving the screen
     * open with the threshold still lowered.
     */
    private void onAttendanceResponse(boolean isRetryAttempt, float[][] faceEmbeddings, JSONObject response) {
        FileLogger.getInstance().logDebug(TAG, "sendLocationToServer()-> onRespose :=" + response);
        this.faceStatus.setVisibility(View.GONE);
        AttendanceOfficeAddressData attendanceOfficeAddressData;
        if (response != null && response.optBoolean("status")) {
            if (isRetryAttempt) {
                LocalePrefs.setFaceAttendanceData(this.hostActivity, new FaceAttendanceModel(), this.account.getEmail());
            } else {
                saveFaceData(faceEmbeddings);
            }
            // Stores XgenUtils.getTodayTimeInMillis(0, 0) as the start date time on every success,
            // whether start or stop.
            LocalePrefs.setAttendanceStartDateTime(this, XgenUtils.getTodayTimeInMillis(0, 0));
            // For type "4", the current position is saved as out-for-office data. A later stop
            // with that type reads these coordinates as its reference in sendLocation.
            if (this.attendanceType.equals("4")) {
                attendanceOfficeAddressData = new AttendanceOfficeAddressData();
                attendanceOfficeAddressData.setType(getString(R.string.out_for_office_work));
                attendanceOfficeAddressData.setType_flag(this.attendanceType);
                attendanceOfficeAddressData.setLat("" + this.latitude);
                attendanceOfficeAddressData.setLng("" + this.longitude);
                LocalePrefs.setAttendanceOutForOfficeData(this.hostActivity, attendanceOfficeAddressData, this.account.getEmail());
                if (this.attendanceStartStop.equals("1")) {
                    LocalePrefs.setAttendanceStartAddressType(this, this.account.getEmail(), this.attendanceType);
                } else {
                    LocalePrefs.setAttendanceEndAddressType(this, this.account.getEmail(), this.attendanceType);
                }
            }
            if (this.attendanceStartStop.equals("1")) {
                LocalePrefs.setAttendanceStartTime(this,
                        XgenUtils.getTodayTimeInMillis(-1, -1),
                        this.account.getEmail());
                LocalePrefs.setAttendanceStartAddress(this, this.locationAddress);
                LocalePrefs.setAttendanceStartAddressType(this, this.account.getEmail(), this.attendanceType);
                showSuccessDialog();
                // Reminders are set only on the first marking. Existing ones are cancelled, then
                // start reminders are set at 1, 3 and 6 days after the start time plus 15 minutes,
                // because the offsets add up. An end reminder is set 10 hours after start: a 09:00
                // start gives 09:15 reminders and a 19:00 end reminder.
                if (!this.isAlreadyMarkedAttendance) {
                    XgenUtils.cancelScheduledReceiver(this.hostActivity, MarkAttendanceReceiver.class, this.account.getEmail());
                    long attendanceStartTime = LocalePrefs.getAttendanceStartTime(this.hostActivity, this.account.getEmail());
                    Calendar startReminder = Calendar.getInstance();
                    startReminder.setTimeInMillis(attendanceStartTime);
                    startReminder.add(Calendar.DAY_OF_YEAR, 1);
                    startReminder.add(Calendar.MINUTE, 15);
                    XgenUtils.scheduleReminder(this.hostActivity, MarkAttendanceReceiver.class, startReminder.getTimeInMillis(), "1", this.account.getEmail());
                    startReminder.add(Calendar.DAY_OF_YEAR, 2);
                    XgenUtils.scheduleReminder(this.hostActivity, MarkAttendanceReceiver.class, startReminder.getTimeInMillis(), "1", this.account.getEmail());
                    startReminder.add(Calendar.DAY_OF_YEAR, 3);
                    XgenUtils.scheduleReminder(this.hostActivity, MarkAttendanceReceiver.class, startReminder.getTimeInMillis(), "1", this.account.getEmail());
                    Calendar endReminder = Calendar.getInstance();
                    endReminder.setTimeInMillis(attendanceStartTime);
                    endReminder.add(Calendar.HOUR_OF_DAY, 10);
                    XgenUtils.scheduleReminder(this.hostActivity, MarkAttendanceReceiver.class, endReminder.getTimeInMillis(), "2", this.account.getEmail());
                }
                Log.d(TAG, "onResponse : isAlreadyMarkedAttendance " + this.isAlreadyMarkedAttendance);
                hideProgress();
                return;
            }
            // The stop path records end time, address and type instead of the start values.
            LocalePrefs.setAttendanceEndTime(this, XgenUtils.getTodayTimeInMillis(-1, -1), this.account.getEmail());
            LocalePrefs.setAttendanceEndAddress(this, this.locationAddress);
            LocalePrefs.setAttendanceEndAddressType(this, this.account.getEmail(), this.attendanceType);
            showSuccessDialog();
            hideProgress();
            return;
        }
        DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType,
                getString(R.string.oops_something_went_wrong),
                getString(R.string.try_again_later),
                new DismissDialogListener(this)).show();
        hideProgress();
    }

    /**
     * Every branch's dialog finishes the screen when dismissed. Volley's NoConnectionError is a
     * NetworkError, so it is caught by the first test. The first two branches skip the dialog when
     * the activity is finishing; the last shows it regardless.
     */
    private void onLeaveError(VolleyError volleyError) {
        hideProgress();
        if ((volleyError instanceof TimeoutError) || (volleyError instanceof NoConnectionError)) {
            if (this.activityRef != null && !this.activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType, getString(R.string.no_internet), getString(R.string.try_again_later), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                }).show();
            }
        } else if (volleyError instanceof NetworkError) {
            if (this.activityRef != null && !this.activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType, getString(R.string.no_internet), getString(R.string.try_again_later), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                }).show();
            }
        } else {
            DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType,
                            getString(R.string.no_internet),
                            getString(R.string.oops_something_went_wrong),
                            (dialog, i) -> {
                                dialog.dismiss();
                                finish();
                            })
                    .show();
        }
        FileLogger.getInstance().logDebug(TAG, "sendLocationToServer()-> onErrorResponse :=" + CommonUtils.getVolleyErrorMessage(volleyError));
    }

    /**
     * Timeouts and missing connections show a dialog that finishes the screen. Other network
     * errors only toast, and any other error is only logged. In both of those cases the screen
     * stays open with the threshold still lowered.
     */
    private void onAttendanceError(VolleyError volleyError) {
        hideProgress();
        if ((volleyError instanceof TimeoutError) || (volleyError instanceof NoConnectionError)) {
            if (this.activityRef != null && !this.activityRef.get().isFinishing()) {
                DialogHelper.createDialogWithButton(this.hostActivity, DialogHelper.alertType,
                                getString(R.string.no_internet),
                                getString(R.string.try_again_later),
                                new FinishOnDismissListener(this))
                        .show();
            }
        } else if (volleyError instanceof NetworkError) {
            ToastHelper.show(getApplicationContext(), getString(R.string.no_internet));
        }
        FileLogger.getInstance().logDebug(TAG, "sendLocationToServer()-> onErrorResponse :=" + CommonUtils.getVolleyErrorMessage(volleyError));
    }

    // =========================================================================
    // Click handlers
    // =========================================================================

    private void onTryAgainClick(View view) {
        // Restores the match threshold that a match lowered, so scanning can match again.
        this.distanceThreshold = 0.6f;
        if (!isNetworkConnected(false)) {
            DialogHelper.createDialogWithButton(this.hostActivity,
                            getString(R.string.alert),
                            getString(R.string.no_internet),
                            getString(R.string.ok),
                            (dialog, i) -> {
                                dialog.dismiss();
                                finish();
                            })
                    .show();
            return;
        }
        this.scanningEnabled = true;
        // Before the limit, the button is hidden and the timer shown; the next failed match
        // restarts the countdown. At the limit, the card is hidden, faceModel is dropped so
        // nothing is saved, and a dialog offers to mark attendance without a match.
        if (this.timeoutCount != MAX_TIMEOUT_COUNT) {
            this.tryAgainButton.setVisibility(View.GONE);
            this.timerView.startAnimation(AnimationUtils.loadAnimation(this.hostActivity, R.anim.fade_in));
            this.timerView.setVisibility(View.VISIBLE);
            return;
        }
        this.cardView.setVisibility(View.GONE);
        this.faceModel = null;
        this.tryAgainButton.setVisibility(View.GONE);
        showCustomDialog(
                getString(R.string.attendance_info_title),
                getString(R.string.register_face_msg),
                getString(R.string.mark_attendance));
    }

    private void onSuccessOk(View view) {
        this.successDialog.dismiss();
        finish();
    }

    /**
     * Sends the embedding of the last analysed frame with isRetryAttempt true, so a success
     * replaces the saved face data with an empty model. Offline, it shows an alert that finishes
     * the screen.
     */
    private void onRetryDialogClick(View view) {
        if (isNetworkConnected(false)) {
            this.customDialog.dismiss();
            if (this.markPendingAttendance) {
                sendLeaveToServer(this.embeddings, true);
                return;
            } else {
                sendLocation(this.embeddings, true);
                return;
            }
        }
        DialogHelper.createDialogWithButton(this.hostActivity,
                getString(R.string.alert),
                getString(R.string.no_internet),
                getString(R.string.ok),
                (dialog, i) -> {
                    dialog.dismiss();
                    finish();
                })
                .show();
    }
}
