/*
 * Enrols a user's face for attendance. The front camera streams frames into an analyzer, and ML
 * Kit finds faces in each one. The first face in a frame is cropped, mirrored, scaled to 112 by
 * 112 and run through a TensorFlow Lite model; its 192-value output is kept in `embeddings` beside
 * the crop in `currentBitmap`. Tapping the add button saves that pair, after a one-second progress
 * pause, into `capturedFaces`, whose first three entries are fixed center, left and right slots.
 * Once all three slots hold an image, submit posts every entry's Base64 embedding and PNG photo to
 * the account's server. A successful reply's encoded face data is decoded, saved to local
 * preferences under the account's eid, and the next attendance screen opens.
 */
package com.melletix.k9.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.bumptech.glide.Glide;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.pojo.FaceAttendanceModel;
import com.melletix.k9.utility.LocalePrefs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import decoding.FaceDataDecoder;
import calendarsync.Base64Encoder;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import app.net.HttpRequests;
import crypto.KeyGenerator2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tensorflow.lite.Interpreter;

public class ActivityAttendanceAddFace extends K9Activity implements FaceActionListener {

    /**
     * Built in onCreate from the memory-mapped model asset; if loading throws IOException it stays
     * null.
     */
    Interpreter tfliteInterpreter;
    FaceDetector faceDetector;
    CameraSelector cameraSelector;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    PreviewView previewView;

    Button addFaceButton;
    CardView imagesCard;
    RecyclerView recyclerView;
    Button submitButton;
    ArrayList<FaceDataPojo> allFaces = new ArrayList<>();
    /**
     * Indexes 0, 1 and 2 are the fixed center, left and right slots made by initFaceSlots; an
     * empty slot keeps its placeholder drawable with a null image and embedding. Extra captures
     * are appended after them. Several methods call get(0) to get(2) directly, so these three
     * entries must exist before any frame or click is handled.
     */
    ArrayList<FaceDataPojo> capturedFaces = new ArrayList<>();
    /**
     * PNG bytes of the most recent 112x112 crop, overwritten on every analysed frame.
     */
    private byte[] photoBytes;
    /**
     * Latest crop fed to the model, which submitAddFace pairs with `embeddings`. The next frame
     * replaces it without recycling it, so a captured bitmap stays usable.
     */
    Bitmap currentBitmap;

    // Camera Face Detection ....
    int inputSize = 112;
    /**
     * isQuantized is false, so runEmbedding always takes the float branch: three 4-byte floats per
     * pixel.
     */
    boolean isQuantized = false;
    /**
     * Holds inputSize * inputSize = 12544 ARGB pixels of the crop; reallocated on each inference.
     */
    int[] intValues;
    /**
     * Shape [1][OUTPUT_SIZE], the model's single output row. runEmbedding allocates a fresh array
     * each frame, so a Recognition that captured an earlier array keeps its values instead of
     * seeing later frames.
     */
    float[][] embeddings;
    /**
     * Normalisation maps a channel value v to (v - 128) / 128, so 0 becomes -1.0, 128 becomes 0.0
     * and 255 becomes 0.9921875.
     */
    float IMAGE_MEAN = 128.0f;
    float IMAGE_STD = 128.0f;
    /**
     * Must match the length of the model's output vector, because the interpreter writes into an
     * array of this size.
     */
    int OUTPUT_SIZE = 192; //Output size of model
    String MODEL_FILE = "mobile_face_net.tflite"; //model name

    public Activity activity;
    int uploadState = 1;
    /**
     * Gson JSON of the Recognition list rebuilt from the server reply; read when the user confirms
     * the success dialog.
     */
    String faceDataJson = "";
    TextView messageView;
    ProcessCameraProvider cameraProvider;
    private ExecutorService analysisExecutor;
    /**
     * Placeholder drawable of the last slot filled by addRecognizedFace; entries appended past the
     * three slots reuse it.
     */
    int faceImageResId;
    /**
     * Left null when the intent carries no account UUID, in which case loadAccount finishes the
     * activity.
     */
    private Account2 account;
    FaceAdapter adapter;
    private RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_add_face);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.add_face));

        // Order matters here. initViews binds the views and the account used later. initFaceSlots
        // must run before frames arrive, because the analyzer reads slots 0 to 2. The camera
        // listener is posted to the main executor, so it cannot run until onCreate returns.
        initViews();

        // Stays hidden until runEmbedding has produced an embedding for a face in view.
        addFaceButton.setVisibility(View.GONE);

        // Request code 100 is matched in onRequestPermissionsResult; camera setup below goes ahead
        // without waiting for the answer.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        }

        addFaceButton.setOnClickListener(this::onAddFaceClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);


        try {
            // The mapped buffer is handed straight to the interpreter; loadModelFile explains why
            // closing the file afterwards does not affect it.
            tfliteInterpreter=new Interpreter(loadModelFile(this,MODEL_FILE));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Accurate mode trades speed for detection quality; only the bounding boxes of the results
        // are used.
        FaceDetectorOptions highAccuracyOpts =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                        .build();

        faceDetector = FaceDetection.getClient(highAccuracyOpts);

        initCamera();
        initFaceSlots();
    }

    /**
     * Allows a capture while fewer than six entries exist, or while any of the three fixed slots
     * is empty; otherwise the image-limit dialog is shown. Example: six entries with slot 1
     * emptied fail the first check but pass the second.
     */
    private void onAddFaceClicked(View view) {
        if (capturedFaces != null && capturedFaces.size() < 6) {
            submitAddFace();
        } else if (capturedFaces != null
                && (capturedFaces.get(0).image == null
                || capturedFaces.get(1).image == null
                || capturedFaces.get(2).image == null)) {
            submitAddFace();
        } else {
            DialogHelper.createDialogWithButton(activity, DialogHelper.alertType, getString(R.string.images_restrictions), getString(R.string.okay_action), (dialog, which) -> dialog.dismiss()).show();
        }
    }

    /**
     * Requires at least three entries and a network connection before sending.
     */
    private void onSubmitClicked(View view) {
        if (capturedFaces.size() >= 3) {
            if (CommonUtils.isNetworkAvailable(activity)) {
                submitFaces();
            } else {
                ToastHelper.show(activity, getString(R.string.no_internet));
            }
        } else {
            ToastHelper.show(activity, "Add minimum 3 faces with different angles.");
        }
    }

    /**
     * Wraps the last computed embedding. The matching crop is `currentBitmap`, taken now, which
     * addRecognizedFace stores alongside it.
     */
    private void submitAddFace() {
        SimilarityClassifier.Recognition result = new SimilarityClassifier.Recognition("0", "", -1f);
        result.setExtra(embeddings);

        for (int i = 0; i < embeddings.length; i++) {
            Log.d("TAG", "embeddings : " + embeddings);
        }
        showProgressThenAdd(result, currentBitmap, "Add Face ...");
    }

    /**
     * The NV21 data is compressed to a JPEG at quality 75 and decoded back, so the bitmap loses
     * some detail and stays in sensor orientation; the caller rotates it.
     */
    private Bitmap imageToBitmap(final Image image) {
        // Convert YUV image to bitmap
        byte[] nv21 = yuv420ToNv21(image);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 75, out);
        byte[] imageBytes = out.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_train_face, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones that match neither branch.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_how_to_train) {
            showHowToTrainDialog();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * `activity` is set first because loadAccount's toast and later handlers use it as the
     * context. loadAccount may call finish(), but the rest of onCreate still runs.
     */
    private void initViews() {
        activity = this;
        progressLayout = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_msg);

        recyclerView = findViewById(R.id.rvImages);
        addFaceButton = findViewById(R.id.btnAddFace);
        imagesCard = findViewById(R.id.cardImages);
        submitButton = findViewById(R.id.btnSubmit);
        loadAccount();
        messageView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Builds an NV21 array: the full Y plane, then interleaved V and U samples at half resolution
     * in both directions. For 640x480 that is 307200 Y bytes plus 2 * 76800 chroma bytes, 460800
     * in all.
     */
    private static byte[] yuv420ToNv21(Image image) {
        final int width = image.getWidth(), height = image.getHeight();
        final ByteBuffer yPlane = image.getPlanes()[0].getBuffer();
        final ByteBuffer uPlane = image.getPlanes()[1].getBuffer();
        final ByteBuffer vPlane = image.getPlanes()[2].getBuffer();
        final byte[] nv21 = new byte[width * height + width * height / 4 * 2];

        int rowStride = image.getPlanes()[0].getRowStride();

        int pos = 0;
        // When rows carry no padding, the whole Y plane is copied in one call.
        if (rowStride == width) { // likely
            yPlane.get(nv21, 0, width * height);
            pos += width * height;
        } else {
            // Starting one stride before zero makes the first loop step land on offset 0. Each
            // step then copies width bytes from the next padded row; with width 640 and stride
            // 768, rows are read from 0, 768, 1536 and so on.
            int yBufferPos = -rowStride; // not an actual position
            for (; pos < width * height; pos += width) {
                yBufferPos += rowStride;
                yPlane.position(yBufferPos);
                yPlane.get(nv21, pos, width);
            }
        }

        // Chroma strides are read from the V plane and used for both planes in the loop below.
        rowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();

        // With pixel stride 2 and unpadded rows, V and U may be one buffer in which U starts one
        // byte after V, which is already NV21 order.
        if (pixelStride == 2 && rowStride == width && uPlane.get(0) == vPlane.get(1)) {
            // maybe V an U planes overlap as per NV21, which means vPlane[1] is alias of uPlane[0]
            byte savePixel = vPlane.get(1);
            // Writing the bitwise inverse through V and reading it back through U proves the two
            // buffers share memory; the original byte is restored on both paths.
            byte testPixel = (byte) ~savePixel;

            try {
                vPlane.put(1, testPixel);
                if (uPlane.get(0) == testPixel) {
                    vPlane.put(1, savePixel);
                    vPlane.position(0);
                    uPlane.position(0);
                    // reach here only if V and U planes overlap as NV21
                    vPlane.get(nv21, width * height, 1);
                    uPlane.get(nv21, width * height + 1, uPlane.remaining());
                    return nv21; // shortcut
                }
                vPlane.put(1, savePixel);
            } catch (ReadOnlyBufferException ex) {
                // unfortunately, we cannot check if vPlane and uPlane are aliasing so
                // prepare to step through
            }
        }

        // Per-sample fallback, taken when the planes do not overlap or the check threw
        // ReadOnlyBufferException. Each output pair is V then U read from offset col * pixelStride
        // + row * rowStride; with pixel stride 2 and row stride 640, row 1 col 3 reads offset 646.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int vuPos = col * pixelStride + row * rowStride;
                nv21[pos++] = vPlane.get(vuPos);
                nv21[pos++] = uPlane.get(vuPos);
            }
        }
        return nv21;
    }

    /**
     * The account travels as its UUID, which loadAccount resolves through Preferences.
     */
    public static void launch(Context context, Account2 account, int flag) {
        Intent intent = new Intent(context, ActivityAttendanceAddFace.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("flag", flag);

        context.startActivity(intent);
    }

    /**
     * The Handler is created on the calling main thread, so addRecognizedFace runs there after a
     * fixed 1000 ms while the progress overlay is shown.
     */
    private void showProgressThenAdd(SimilarityClassifier.Recognition result, Bitmap image, String msg) {
        progressLayout.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        Handler handler = new Handler();

        handler.postDelayed(() -> {
            addRecognizedFace(result, image);
        }, 1000);
    }

    /**
     * Sends every entry of capturedFaces, not just the three fixed slots. The response handler and
     * the error listener both hide the progress overlay.
     */
    private void callSaveFaceApi(String embeddingsJson, String photoString) {
        progressLayout.setVisibility(View.VISIBLE);

        try {
            JSONArray faceJsonArray = buildFaceDataArray(capturedFaces);

            if (faceJsonArray == null) {
                ToastHelper.show(activity, getString(R.string.oops_something_went_wrong));
                return;
            }

            String url = account.getServerUrl() + "/webapi/createuser/signup.jsp";
            if (url.contains("10.11.13.138")) {
                url = "http://10.11.13.138:80//webapi/createuser/signup.jsp";
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            jsonObject.put("flag", "saveface");
            jsonObject.put("eid", account.getEid());
            jsonObject.put("mobileModal", "Android");
            jsonObject.put("faceDetail", faceJsonArray);
            // KeyGenerator2 derives the request key from the eid followed by the flag, source and
            // mobileModal values joined together.
            jsonObject.put("key", KeyGenerator2.generateKey(account.getEid() + "savefacemoAndroid"));
            jsonObject.put("source", "mo");

            Log.d("TAG", "callSaveFaceDataApi: " + url);

            // Success goes to handleSaveFaceResponse; on error the overlay is hidden and nothing
            // else is reported.
            HttpRequests.postJson(url, jsonObject,
                    response -> handleSaveFaceResponse(response),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }

    }

    private void loadAccount() {
        String accountId = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(accountId)) {
            Preferences preferences = Preferences.getPreferences(this);
            account = preferences.getAccount(accountId);
        }else {
            Toast.makeText(this, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * getInstance returns a future; bindCamera runs once it completes, on the main executor.
     */
    private void initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        previewView = findViewById(R.id.previewView);
        cameraProviderFuture.addListener(() -> {
                    bindCamera();
                },
                ContextCompat.getMainExecutor(this)
        );

    }

    //----------------------------camera face detection code-------------------------------------

    private void bindCamera() {
        // The future has already completed when this listener runs, so get() returns without
        // blocking.
        try {
            cameraProvider = cameraProviderFuture.get();
            bindCameraUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            // ignored
        }
    }

    /**
     * The subclass captures the generic type ArrayList<String> so Gson can deserialize a list of
     * strings.
     */
    private class ListTypeToken extends TypeToken<ArrayList<String>> {
    }

    /**
     * Same one-second delayed pattern as showProgressThenAdd, ending in removeFace.
     */
    private void showProgressThenDelete(int flag, FaceDataPojo data, String msg) {
        progressLayout.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        Handler handler = new Handler();

        handler.postDelayed(() -> {
            removeFace(flag, data);
        }, 1000);
    }

    /**
     * Binding to this activity's lifecycle lets CameraX start and stop the front camera along with
     * it. With keep-only-latest backpressure, the analyzer gets a new frame only after the
     * previous ImageProxy is closed; frames that arrive in the meantime are dropped.
     */
    void bindCameraUseCases(ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder().build();

        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT) //Use Front Camera
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(640, 480))
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

        // A new single-thread executor is made for each bind; onDestroy shuts it down.
        analysisExecutor = Executors.newSingleThreadExecutor();
        imageAnalysis.setAnalyzer(analysisExecutor, image -> {
            processFrame(image);
        });

        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview); //Bind instances to camera
    }

    /**
     * Not cancelable by back or outside touch, so only the OK button dismisses it.
     */
    private void showHowToTrainDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_how_to_train, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        TextView tvMessage = view.findViewById(R.id.tvDialogMsg);
        AppCompatButton okBtn = view.findViewById(R.id.btnOk);
        ImageView ivGif = view.findViewById(R.id.ivFaceGif);
        tvMessage.setText("(" + getString(R.string.images_restrictions) + ")");

        Glide.with(this)
                .asGif()
                .load(R.drawable.face_gif)
                .into(ivGif);

        okBtn.setOnClickListener(view1 -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * A flag above 2 removes the entry. Any other flag empties it in place, which keeps the three
     * fixed slots at indexes 0 to 2. An emptied slot makes updateButtons hide submit, and the next
     * capture refills the first empty slot.
     */
    private void removeFace(int flag, FaceDataPojo data) {
        if (flag > 2) {
            capturedFaces.remove(data);
        } else {
            data.image = null;
            data.embedding = null;
        }

        adapter.notifyDataSetChanged();
        updateButtons();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Copies the box region onto a white canvas of the box's size, so parts of the box outside the
     * frame stay white. Example: a box with left 100 and top 50 shifts the frame by (-100, -50),
     * so frame pixel (100, 50) lands at (0, 0). Width and height are truncated to int and must be
     * positive for createBitmap. The source bitmap is recycled.
     */
    private static Bitmap cropBitmap(Bitmap originalBitmap, RectF rect) {
        int width = (int) rect.width();
        int height = (int) rect.height();

        Bitmap croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);

        canvas.drawRect(new RectF(0, 0, rect.width(), rect.height()), paint);

        Matrix matrix = new Matrix();
        matrix.postTranslate(-rect.left, -rect.top);

        canvas.drawBitmap(originalBitmap, matrix, paint);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        return croppedBitmap;
    }

    /**
     * Rotation is applied first, then a horizontal flip when requested. createBitmap may return
     * the same object when the matrix changes nothing, such as rotation 0 without mirroring, so
     * the input is recycled only when a new bitmap comes back.
     */
    private static Bitmap rotateAndMirror(Bitmap bitmap, int rotationDegrees, boolean isMirrorHorizontal) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        if (isMirrorHorizontal)
            matrix.postScale(-1, 1);
        else matrix.postScale(1, 1);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Each entry becomes an object with faceData, the Base64 of the Gson JSON of its Recognition,
     * and photoData, the Base64 of its PNG bytes. Returns null on JSONException, which the caller
     * reports as a generic error.
     */
    private JSONArray buildFaceDataArray(ArrayList<FaceDataPojo> list) {
        JSONArray faceDetail = new JSONArray();
        JSONObject faceJson;

        try {
            for (FaceDataPojo f : list) {
                faceJson = new JSONObject();
                Gson converter = new Gson();
                String faceEmbeddingStr = converter.toJson(f.embedding);
                String faceData = Base64Encoder.encodeString(faceEmbeddingStr);
                faceJson.put("faceData", faceData);
                faceJson.put("photoData", Base64Encoder.encodeBytes(bitmapToPngBytes(f.image)));

                faceDetail.put(faceJson);
            }

            return faceDetail;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gson JSON array of every entry's Recognition, in list order.
     */
    private String serializeEmbeddings(ArrayList<FaceDataPojo> list) {
        ArrayList<SimilarityClassifier.Recognition> embeddings = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            embeddings.add(list.get(i).embedding);
        }

        Gson converter = new Gson();
        String faceData = converter.toJson(embeddings);

        return faceData;
    }

    /**
     * Fills the first empty fixed slot in the order center, left, right. The placeholder entry is
     * replaced by one holding the Recognition, the crop and that slot's drawable. When all three
     * are full, the capture is appended with the last faceImageResId. get(1) and get(2) rely on
     * initFaceSlots having created three entries.
     */
    private void addRecognizedFace(SimilarityClassifier.Recognition result, Bitmap image) {
        if (capturedFaces.size() > 0 && capturedFaces.get(0).image == null) {
            capturedFaces.remove(0);
            faceImageResId = R.drawable.bg_center_face;
            capturedFaces.add(0, new FaceDataPojo(result, image, R.drawable.bg_center_face));
        } else if (capturedFaces.size() > 0 && capturedFaces.get(1).image == null) {
            capturedFaces.remove(1);
            faceImageResId = R.drawable.bg_left_face;
            capturedFaces.add(1, new FaceDataPojo(result, image, R.drawable.bg_left_face));
        } else if (capturedFaces.size() > 0 && capturedFaces.get(2).image == null) {
            faceImageResId = R.drawable.bg_right_face;
            capturedFaces.remove(2);
            capturedFaces.add(2, new FaceDataPojo(result, image, faceImageResId));
        } else {
            capturedFaces.add(new FaceDataPojo(result, image, faceImageResId));
        }
        adapter.notifyDataSetChanged();
        updateButtons();
        progressLayout.setVisibility(View.GONE);

        // After a capture, the train activity opens with 2 when slot 0 is filled and slot 1 is
        // not, or with 3 when slot 1 is filled and slot 2 is not. Example: the first capture fills
        // slot 0, so start(..., 2) follows.
        if (capturedFaces.size() > 0 && capturedFaces.get(0).image != null && capturedFaces.get(1).image == null) {
            AttendanceFaceTrainActivity.start(activity, account, 2);
        } else if (capturedFaces.size() > 0 && capturedFaces.get(1).image != null && capturedFaces.get(2).image == null) {
            AttendanceFaceTrainActivity.start(activity, account, 3);
        }
    }

    /**
     * Submit appears only when all three fixed slots hold an image; extra entries do not count.
     */
    private void updateButtons() {
        if (capturedFaces.size() > 0) {
            imagesCard.setVisibility(View.VISIBLE);
        } else {
            imagesCard.setVisibility(View.VISIBLE);
        }

        if (capturedFaces.size() > 0 && capturedFaces.get(0).image != null && capturedFaces.get(1).image != null && capturedFaces.get(2).image != null) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the analysis executor. Detection is asynchronous, and the listeners are registered
     * without an executor, so the Tasks API delivers them on the main thread, where
     * cropFaceAndDisplay may update the add button.
     */
    private void processFrame(ImageProxy imageProxy) {
        try {
            Thread.sleep(0);  // frame processing interval
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Image mediaImage = imageProxy.getImage();
        InputImage visionImage = null;
        if (mediaImage != null) {
            visionImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        }

        // The complete listener closes the frame whatever the outcome, which lets CameraX deliver
        // the next one.
        faceDetector.process(visionImage)
                .addOnSuccessListener(faces -> cropFaceAndDisplay(mediaImage, imageProxy, faces))
                .addOnFailureListener(e -> ignoreException(e))
                .addOnCompleteListener(task -> closeFrameOnFailure(imageProxy, task));

    }

    private static void ignoreException(Exception e) {
    }

    /**
     * Runs on every completion, successful or not, and closes the frame each time.
     */
    private static void closeFrameOnFailure(ImageProxy imageProxy, Task<List<Face>> task) {
        imageProxy.close();
    }


    @Override
    public void onFaceRemoved(int flag, FaceDataPojo faceDataPojo) {
        showProgressThenDelete(flag, faceDataPojo, "Deleting ...");
    }

    @Override
    public void onFaceOpened(int flag, FaceDataPojo faceDataPojo) {
    }

    /**
     * PNG is lossless, so the quality argument has no effect; returns null for a null or recycled
     * bitmap.
     */
    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return byteArray;
        }
        return null;
    }

    /**
     * Only the first detected face is used. With no face the add button is hidden, so a capture is
     * possible only while a face is in view. ML Kit reports the box in rotated coordinates, which
     * is why the frame is rotated by the frame's rotation degrees before cropping.
     */
    private void cropFaceAndDisplay(Image image, ImageProxy imageProxy, List<Face> faces) {
        if (faces.size() != 0) {
            Face face = faces.get(0);
            // Each step below consumes its input bitmap: cropBitmap recycles it, and
            // rotateAndMirror and resizeBitmap recycle it when a new bitmap is produced. Only the
            // latest return value may be used.
            Bitmap frameBmp = imageToBitmap(image);
            int rotation = imageProxy.getImageInfo().getRotationDegrees();

            frameBmp = rotateAndMirror(frameBmp, rotation, false);

            RectF boundingBox = new RectF(face.getBoundingBox());
            Bitmap croppedFace = cropBitmap(frameBmp, boundingBox);
            // Mirroring happens after cropping, so the bounding box is applied to the unmirrored
            // frame.
            croppedFace = rotateAndMirror(croppedFace, 0, true);

            // 112 matches inputSize; runEmbedding reads exactly inputSize * inputSize pixels.
            croppedFace = resizeBitmap(croppedFace, 112, 112);
            runEmbedding(croppedFace);

        } else {
            addFaceButton.setVisibility(View.GONE);
        }
    }

    //Load Model
    private MappedByteBuffer loadModelFile(Activity activity, String MODEL_FILE) throws IOException {
        // Maps only this asset's byte range inside the APK, from its start offset for its declared
        // length; openFd needs the asset stored uncompressed. The mapping stays valid after
        // try-with-resources closes the channel and the stream.
        try (AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(MODEL_FILE);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
             FileChannel fileChannel = inputStream.getChannel()) {
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an in-flight analysis finish but accepts no new frames.
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Scales by separate x and y factors, so the aspect ratio is not kept: a 200x240 crop becomes
     * 112x112 with factors 0.56 and about 0.467. Filtering is off, and the input is recycled when
     * a new bitmap is returned.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / originalWidth, (float) newHeight / originalHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);
        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    //Run model inference and give result Array
    public void runEmbedding(Bitmap croppedBitmap) {
        // No inference happens once all three slots are full and six or more entries exist; the
        // add button is hidden instead. Otherwise the button is shown and the model runs on this
        // frame.
        if (capturedFaces != null && capturedFaces.get(0).image != null && capturedFaces.get(1).image != null && capturedFaces.get(2).image != null && capturedFaces.size() >= 6) {
            addFaceButton.setVisibility(View.GONE);
        } else {
            addFaceButton.setVisibility(View.VISIBLE);

            // 4 bytes per float times 112 * 112 pixels times 3 channels is 150528 bytes, held in a
            // direct buffer in native byte order for the interpreter to read.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * inputSize * inputSize * 3);
            byteBuffer.order(ByteOrder.nativeOrder());
            intValues = new int[inputSize * inputSize];
            //get pixel values from Bitmap to normalize
            croppedBitmap.getPixels(intValues, 0, croppedBitmap.getWidth(), 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());

            byteBuffer.rewind();

            // Pixels are written row by row as R, G, B, each normalised as described at
            // IMAGE_MEAN.
            for (int i = 0; i < inputSize; ++i) {
                for (int j = 0; j < inputSize; ++j) {
                    int pixelValue = intValues[i * inputSize + j];
                    if (isQuantized) {
                        // Quantized model
                        byteBuffer.put((byte) ((pixelValue >> 16) & 0xFF));
                        byteBuffer.put((byte) ((pixelValue >> 8) & 0xFF));
                        byteBuffer.put((byte) (pixelValue & 0xFF));
                    } else { // Float model
                        byteBuffer.putFloat((((pixelValue >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
                        byteBuffer.putFloat((((pixelValue >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
                        byteBuffer.putFloat(((pixelValue & 0xFF) - IMAGE_MEAN) / IMAGE_STD);
                    }
                }
            }

            Object[] inputArray = {byteBuffer};
            Map<Integer, Object> outputMap = new HashMap<>();

            embeddings = new float[1][OUTPUT_SIZE]; //output of model will be stored in this variable

            outputMap.put(0, embeddings);
            // photoBytes and currentBitmap are updated just before inference, so they pair with
            // the embeddings array that the call below fills.
            photoBytes = bitmapToPngBytes(croppedBitmap);
            currentBitmap = croppedBitmap;
            // Fills embeddings[0] with OUTPUT_SIZE values for output index 0; runs synchronously
            // on the calling thread.
            tfliteInterpreter.runForMultipleInputsOutputs(inputArray, outputMap); //Run inference
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only reports the outcome; camera binding was already attempted in onCreate.
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission granted
                ToastHelper.show(this, "Camera permission granted");
            } else {
                // Camera permission denied
                ToastHelper.show(this, "Camera permission denied");
            }
        }
    }

    /**
     * Success needs status "true" in any letter case. face_data is a JSON array of strings, and
     * FaceDataDecoder turns each one into a float[][] embedding. If status is true but face_data
     * is empty, no dialog appears.
     */
    private void handleSaveFaceResponse(JSONObject response) {
        progressLayout.setVisibility(View.GONE);
        if (response != null) {
            try {
                ArrayList<String> encodedFaces;
                ArrayList<SimilarityClassifier.Recognition> recognitions;
                uploadState = 0;

                if (response.optString("status").equalsIgnoreCase("true")) {
                    if (!TextUtils.isEmpty(response.optString("face_data"))) {
                        recognitions = new ArrayList<>();
                        Gson converter = new Gson();
                        encodedFaces = converter.fromJson(response.optString("face_data"), new ListTypeToken().getType());

                        if (encodedFaces.size() > 0) {
                            for (int i = 0; i < encodedFaces.size(); i++) {
                                float[][] faceEmbedding = FaceDataDecoder.decode(encodedFaces.get(i));
                                // Stored in the shape the scanner reads back: one Recognition
                                // per embedding.
                                SimilarityClassifier.Recognition face = new SimilarityClassifier.Recognition("0", "", -1f);
                                face.setExtra(faceEmbedding);
                                recognitions.add(face);
                            }
                        }

                        // An empty decoded list and an empty JSON string both show the error
                        // dialog, whose OK closes the screen. A non-empty result shows the success
                        // dialog, whose OK saves the data.
                        if (recognitions.size() > 0) {
                            faceDataJson = converter.toJson(recognitions);
                            if (!TextUtils.isEmpty(faceDataJson)) {
                                DialogHelper.createDialogWithButton(this, getString(R.string.attendance_info_title), getString(R.string.face_data_added_msg), getString(R.string.ok), this::onSaveOkSaveAndFinish).show();

                            } else {
                                DialogHelper.createDialogWithButton(this, getString(R.string.alert), getString(R.string.error_captured_face_data), getString(R.string.ok), this::onErrorDialogOk).show();
                            }

                        } else {
                            DialogHelper.createDialogWithButton(this, getString(R.string.alert), getString(R.string.error_captured_face_data), getString(R.string.ok), this::onNoFaceDialogOk).show();
                        }
                    }
                } else {
                    ToastHelper.show(this, response.optString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the payload pieces from capturedFaces and the latest crop, then hands them to
     * callSaveFaceApi.
     */
    private void submitFaces() {
        String embeddingsJson = serializeEmbeddings(capturedFaces);
        String photoData = Base64Encoder.encodeBytes(photoBytes);
        callSaveFaceApi(embeddingsJson, photoData);
    }

    /**
     * Creates the three empty slots, center, left and right, that addRecognizedFace, removeFace,
     * updateButtons and runEmbedding index directly. The adapter shares this same list, so each
     * notifyDataSetChanged reflects changes made in place.
     */
    private void initFaceSlots() {
        for (int i = 0; i < 3; i++) {
            int faceImage = -1;

            if (i == 0) faceImage = R.drawable.bg_center_face;
            else if (i == 1) faceImage = R.drawable.bg_left_face;
            else faceImage = R.drawable.bg_right_face;

            FaceDataPojo data = new FaceDataPojo(null, null, faceImage);
            capturedFaces.add(data);
        }

        adapter = new FaceAdapter<FaceDataPojo>(capturedFaces, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set the adapter on the RecyclerView
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both error dialogs close the screen without saving anything.
     */
    private void onErrorDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    private void onNoFaceDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Saves the decoded face data under the account's eid. It then opens AttendanceActivityTemp if
     * a nonzero attendance start time is stored for that eid, or ActivityFetchAttendance
     * otherwise; this screen finishes either way.
     */
    private void onSaveOkSaveAndFinish(DialogInterface dialog, int which) {
        FaceAttendanceModel model = new FaceAttendanceModel();
        model.setFaceData(faceDataJson);
        LocalePrefs.setFaceAttendanceData(activity, model, account.getEid());
        dialog.dismiss();
        if (LocalePrefs.getAttendanceStartTime(activity, account.getEid()) != 0) {
            AttendanceActivityTemp.start(this, account);
        }else {
            ActivityFetchAttendance.start(activity, account);
        }
        finish();
    }

}
