/*
 * Robolectric tests for face attendance: enrolling a face in three poses, the pose hint screen,
 * and the scanner that checks a face before it marks attendance, each run against a local
 * AccountServer. Camera input comes from PNG faces drawn in the cache directory and handed over
 * through ProcessCameraProvider.showPicture, or from a raw NV21 frame passed by reflection to the
 * most recently bound ImageAnalysis. setUp clears preferences, adds a fresh account, turns
 * automatic time on and grants camera and location permissions; tearDown stops the server. enrol
 * walks the daily prompt into the add-face screen and returns its controller, which scanner tests
 * destroy before calling openScanner. Assertions read server records, LocalePrefs, started
 * intents, dialogs and scheduled alarms.
 */
package com.melletix.k9.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.location.Location;
import android.media.Image;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.pojo.AttendanceOfficeAddressData;
import com.melletix.k9.utility.pojo.TrackDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import stubs.graphics.ShadowPixelBitmap;
import stubs.graphics.ShadowPixelCanvas;
import stubs.server.AccountServer;
import testing.TestAccounts;

/** Face enrolment in three poses, the pose hints, and verification before the mark. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPixelBitmap.class, ShadowPixelCanvas.class})
public class FaceAttendanceTest {
    // Skin colour of every enrolled face; the face that must be refused uses a dark blue skin with
    // yellow features so it differs in both.
    private static final int SKIN = Color.rgb(230, 190, 160);
    private AccountServer server;
    private Account2 account;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the preferences means no stored face data, track detail or attendance start
        // time reaches a test from an earlier one.
        LocalePrefs.getPreferences(app).edit().clear().commit();
        server = new AccountServer();
        account = TestAccounts.add("ann@mail.example", server.start(0));
        // The device reports automatic time as on for the screens under test.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // With these granted up front, the camera and location paths run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A 640 x 480 camera picture: a face (oval, eyes, mouth) on white, turned by dx. */
    private String picture(String name, int skin, int features, float dx) throws Exception {
        int[] pixels = new int[640 * 480];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The eyes and mouth move by 1.5·dx but the oval moves only by dx, so the features
                // shift further than the outline, like a turned head. For dx = 40 the oval is
                // centred at x = 360, the eyes at x = 340 and 420, and the mouth spans x = 350 to
                // 410.
                float ex = x + 0.5f - 1.5f * dx, ey = y + 0.5f;
                // These scale the pixel into an oval of half-width 100 and half-height 140 centred
                // at (320 + dx, 240); the pixel is skin when ox² + oy² ≤ 1.
                float ox = (x + 0.5f - 320 - dx) / 100, oy = (ey - 240) / 140;
                // Two eye discs of radius 18 at feature x 280 and 360, height 200, tested on
                // squared distances so no square root is needed.
                boolean eye = sq(ex - 280) + sq(ey - 200) <= sq(18) || sq(ex - 360) + sq(ey - 200) <= sq(18);
                // The mouth is a 60 × 20 bar under the eyes.
                boolean mouth = ex >= 290 && ex < 350 && ey >= 300 && ey < 320;
                // Eyes and mouth take precedence over skin, and anything outside the oval is
                // white.
                pixels[y * 640 + x] = eye || mouth ? features : ox * ox + oy * oy <= 1 ? skin : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 640, 0, 0, 640, 480);
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the face and feature colours reach the camera path exactly as
            // drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static float sq(float value) {
        return value * value;
    }

    /** A 640 x 480 camera picture whose face is a skin square of the given side on white. */
    private String square(String name, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // A solid block of SKIN; setPixels below uses side as its stride so each row of the block
        // is one row of the square.
        int[] face = new int[side * side];
        Arrays.fill(face, SKIN);
        // Centres the square on (320, 240); for side 112 its top-left corner is (264, 184). An odd
        // side loses half a pixel to integer division.
        bitmap.setPixels(face, 0, side, 320 - side / 2, 240 - side / 2, side, side);
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A 640 x 480 frame as a device camera gives it: read-only planes, V and U interleaved (NV21). */
    private static ImageProxy readOnlyFrame() {
        // The Y plane holds 640 × 480 = 307200 bytes, one per pixel; the VU buffer holds half
        // that, 153600, for both chroma channels at quarter resolution.
        byte[] y = new byte[640 * 480], vu = new byte[640 * 480 / 2];
        Arrays.fill(y, (byte) 255);
        // Luma 255 with neutral chroma 128 makes a white frame.
        Arrays.fill(vu, (byte) 128);
        // A dark block of luma 60 spans rows 160 to 319 and columns 260 to 379, 120 × 160 pixels
        // centred on the frame.
        for (int row = 160; row < 320; row++) {
            Arrays.fill(y, row * 640 + 260, row * 640 + 380, (byte) 60);
        }
        // The U plane starts one byte into the shared VU buffer and the V plane at byte zero, both
        // with pixel stride 2, so the buffer reads V, U, V, U as in NV21.
        Image.Plane[] planes = {plane(y, 0, 1), plane(vu, 1, 2), plane(vu, 0, 2)};
        Image image = new Image() {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return 640; }
            public int getHeight() { return 480; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Image.Plane[] getPlanes() { return planes; }
            public void close() { }
        };
        return new ImageProxy() {
            public Image getImage() { return image; }
            // The ImageInfo here is a lambda whose one method returns 0.
            public androidx.camera.core.ImageInfo getImageInfo() { return () -> 0; }
            public int getWidth() { return 640; }
            public int getHeight() { return 480; }
            // close does nothing, so the analysis code may close the frame as often as it likes.
            public void close() { }
        };
    }

    // All planes report a row stride of 640; for the chroma planes that covers 320 interleaved V/U
    // pairs per row.
    private static Image.Plane plane(byte[] bytes, int offset, int pixelStride) {
        return new Image.Plane() {
            public int getRowStride() { return 640; }
            public int getPixelStride() { return pixelStride; }
            // Each call returns a new view whose position 0 is byte offset of the array; being
            // read-only, it has no accessible array() (that throws ReadOnlyBufferException), so
            // the analysis must read it through the buffer.
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes, offset, bytes.length - offset).slice().asReadOnlyBuffer(); }
        };
    }

    /** Hands {@link #readOnlyFrame()} to the camera analysis bound last (the screen opened last). */
    private static void showReadOnlyFrame() throws Exception {
        // bound is read by reflection as a static list of ImageAnalysis use cases, hence
        // get(null); the last entry belongs to the screen opened most recently.
        java.lang.reflect.Field field = ProcessCameraProvider.class.getDeclaredField("bound");
        field.setAccessible(true);
        List<ImageAnalysis> bound = (List<ImageAnalysis>) field.get(null);
        bound.get(bound.size() - 1).analyze(readOnlyFrame());
    }

    // Opens the add-face screen straight away with the account UUID, without the daily prompt.
    private ActivityAttendanceAddFace openAddFace() {
        return Robolectric.buildActivity(ActivityAttendanceAddFace.class,
                new Intent(app, ActivityAttendanceAddFace.class).putExtra("account", account.getUuid())).setup().get();
    }

    /** Enrols the three pictures from the daily prompt's Yes, as the user does. */
    private ActivityController<ActivityAttendanceAddFace> enrol(String... pictures) throws Exception {
        ActivityFetchAttendance prompt = Robolectric.buildActivity(ActivityFetchAttendance.class,
                new Intent(app, ActivityFetchAttendance.class).putExtra("account", account.getUuid())).setup().get();
        // Yes on the daily prompt starts the add-face screen; its intent is reused below so the
        // screen gets the extras the prompt set.
        prompt.findViewById(R.id.btnJoinWorkYes).performClick();
        Intent addFace = shadowOf(prompt).getNextStartedActivity();
        ActivityController<ActivityAttendanceAddFace> controller = Robolectric.buildActivity(ActivityAttendanceAddFace.class, addFace).setup();
        ActivityAttendanceAddFace screen = controller.get();
        for (int i = 0; i < pictures.length; i++) {
            // The old bitmap is kept so the wait below ends only on the new picture, not on a
            // frame already shown.
            Bitmap before = screen.currentBitmap;
            ProcessCameraProvider.showPicture(pictures[i]);
            TestAccounts.waitFor(() -> screen.currentBitmap != before);
            screen.findViewById(R.id.btnAddFace).performClick();
            // A copy of i, because the lambda below needs an effectively final value.
            int slot = i;
            TestAccounts.waitFor(() -> screen.capturedFaces.get(slot).image != null);
            // After the first and second captures a pose hint opens with flag 2 and then 3 (i +
            // 2); the third capture is not checked for a hint.
            Intent hint = shadowOf(screen).getNextStartedActivity();
            if (i < 2) {
                assertEquals(AttendanceFaceTrainActivity.class.getName(), hint.getComponent().getClassName());
                assertEquals(i + 2, hint.getIntExtra("flag", 0));
            }
        }
        screen.findViewById(R.id.btnSubmit).performClick();
        // Waits until the server holds one face record per picture and the latest dialog shows
        // face_data_added_msg.
        TestAccounts.waitFor(() -> server.records("faces").size() == pictures.length && ShadowDialog.getLatestDialog() != null
                && app.getString(R.string.face_data_added_msg).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK press, such as starting the next screen, before the
        // controller is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityController<AttendanceScannerActivity> openScanner() {
        // The track detail gives the mark its user id u-17, which the attendance record must
        // carry.
        TrackDetail track = new TrackDetail();
        track.setUserId("u-17");
        LocalePrefs.setTrackDetail(app, track, account.getEmail());
        // The office is stored at the same coordinates as the fix below, so the recorded distance
        // is expected to be 0.
        AttendanceOfficeAddressData office = new AttendanceOfficeAddressData();
        office.setLat("28.6139");
        office.setLng("77.2090");
        LocalePrefs.setAttendanceOfficeData(app, office, account.getEmail());
        Location fix = new Location("fused");
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        // A plain activity gives launch a context whose started intent can be captured and used to
        // build the scanner.
        android.app.Activity marking = Robolectric.setupActivity(android.app.Activity.class);
        AttendanceScannerActivity.launch(marking, account, fix, "1", "Office road", "", "1", false, false);
        Intent intent = shadowOf(marking).getNextStartedActivity();
        return Robolectric.buildActivity(AttendanceScannerActivity.class, intent).setup();
    }

    @Test
    public void enrolmentInThreePosesStoresTheFaceData() throws Exception {
        ActivityAttendanceAddFace screen = enrol(picture("centre", SKIN, Color.BLACK, 0),
                picture("left", SKIN, Color.BLACK, -40), picture("right", SKIN, Color.BLACK, 40)).get();

        assertEquals(3, server.records("faces").size());
        assertEquals(account.getEmail(), server.records("faces").get(0).getString("eid"));
        // The face data stored locally is a JSON array with one entry per pose; the first entry's
        // first "extra" array is expected to hold 192 values.
        JSONArray stored = new JSONArray(LocalePrefs.getFaceAttendanceData(app, account.getEmail()).getFaceData());
        assertEquals(3, stored.length());
        assertEquals(192, stored.getJSONObject(0).getJSONArray("extra").getJSONArray(0).length());
        // No start time yet: on to the daily prompt.
        assertEquals(ActivityFetchAttendance.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The add-face screen closes after handing over to the daily prompt.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void poseHintShowsTheLeftPoseAndNextOnlyCloses() {
        // Flag 2 is the hint that must show the left_align text.
        Intent intent = new Intent(app, AttendanceFaceTrainActivity.class).putExtra("account", account.getUuid()).putExtra("flag", 2);
        AttendanceFaceTrainActivity hint = Robolectric.buildActivity(AttendanceFaceTrainActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.left_align), ((TextView) hint.findViewById(R.id.tvMsg)).getText().toString());
        hint.findViewById(R.id.btnNext).performClick();
        // Next starts no screen; it only finishes the hint.
        assertNull(shadowOf(hint).getNextStartedActivity());
        assertTrue(hint.isFinishing());
    }

    @Test
    public void aMatchingFaceMarksAttendanceAndADifferentOneIsRefused() throws Exception {
        // The centre picture is kept so the same face can be shown to the scanner later.
        String centre = picture("centre", SKIN, Color.BLACK, 0);
        enrol(centre, picture("left", SKIN, Color.BLACK, -40), picture("right", SKIN, Color.BLACK, 40)).destroy();

        ActivityController<AttendanceScannerActivity> refused = openScanner();
        // A face with different skin and feature colours, centred, which must not match the
        // enrolled one.
        ProcessCameraProvider.showPicture(picture("other", Color.rgb(40, 40, 120), Color.YELLOW, 0));
        TextView status = refused.get().findViewById(R.id.face_status);
        TestAccounts.waitFor(() -> app.getString(R.string.face_not_recogized).contentEquals(status.getText()));
        // A refused face produces no attendance record.
        assertTrue(server.records("attendance").isEmpty());
        refused.destroy();

        AttendanceScannerActivity scanner = openScanner().get();
        // The very picture enrolled as the centre pose, which must match.
        ProcessCameraProvider.showPicture(centre);
        TestAccounts.waitFor(() -> scanner.successDialog != null);
        // The success message is read as the first child of the view group that holds the OK
        // button.
        TextView said = (TextView) ((android.view.ViewGroup) scanner.successDialog.findViewById(R.id.btnOk).getParent()).getChildAt(0);
        assertEquals(app.getString(R.string.attendance_success_note), said.getText().toString());
        JSONObject mark = server.records("attendance").get(0);
        assertEquals("u-17", mark.getString("uid"));
        assertEquals("1", mark.getString("addressType"));
        assertEquals("1", mark.getString("attanceStartStopType"));
        // The location is the fix as "lat,lng"; Java prints 77.2090 as 77.209, which is why the
        // expected text ends that way.
        assertEquals("28.6139,77.209", mark.getString("location"));
        // Zero because the fix equals the stored office position.
        assertEquals("0", mark.getString("distance"));
        // "0" marks an attendance verified by face; the test after this one expects "1" for a mark
        // made without a match.
        assertEquals("0", mark.getString("marked_by_face"));
        assertNotEquals(0, LocalePrefs.getAttendanceStartTime(app, account.getEmail()));
        // Reminders for MarkAttendanceReceiver: three mornings and one evening.
        assertEquals(4, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void afterThreeRefusalsTheMarkGoesUnverifiedAndTheFaceDataIsCleared() throws Exception {
        enrol(picture("centre", SKIN, Color.BLACK, 0), picture("left", SKIN, Color.BLACK, -40),
                picture("right", SKIN, Color.BLACK, 40)).destroy();
        AttendanceScannerActivity scanner = openScanner().get();
        String other = picture("other", Color.rgb(40, 40, 120), Color.YELLOW, 0);
        // Each round shows the unknown face, waits until the scanner's timer runs, moves the main
        // looper clock on by seven seconds, and presses Try again; three rounds give three
        // refusals.
        for (int i = 0; i < 3; i++) {
            ProcessCameraProvider.showPicture(other);
            TestAccounts.waitFor(() -> scanner.timerRunning);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
            scanner.findViewById(R.id.btnTryAgain).performClick();
        }
        // After the third refusal the dialog asks the user to register the face again, and its OK
        // lets the mark go ahead.
        TextView message = scanner.customDialog.findViewById(R.id.tvDescription);
        assertEquals(app.getString(R.string.register_face_msg), message.getText().toString());
        scanner.customDialog.findViewById(R.id.btnOk).performClick();
        TestAccounts.waitFor(() -> scanner.successDialog != null);

        assertEquals("1", server.records("attendance").get(0).getString("marked_by_face"));
        // The stored face data is null after the unverified mark.
        assertNull(LocalePrefs.getFaceAttendanceData(app, account.getEmail()).getFaceData());
    }

    @Test
    public void aFaceAddedWhileTheCameraMovesOnKeepsTheCropOfItsOwnFrame() throws Exception {
        String centre = picture("centre", SKIN, Color.BLACK, 0), left = picture("left", SKIN, Color.BLACK, -40);
        ActivityAttendanceAddFace screen = openAddFace();
        ProcessCameraProvider.showPicture(centre);
        TestAccounts.waitFor(() -> screen.currentBitmap != null);
        // The bitmap current when Add is pressed is the one the first slot must keep.
        Bitmap added = screen.currentBitmap;
        screen.findViewById(R.id.btnAddFace).performClick();
        // The next picture arrives before the capture has finished, so the screen's current bitmap
        // changes while the slot is still being filled.
        ProcessCameraProvider.showPicture(left);
        TestAccounts.waitFor(() -> screen.currentBitmap != added);
        TestAccounts.waitFor(() -> screen.capturedFaces.get(0).image != null);
        // Same object, not just equal: the slot holds the frame from the moment of the press, not
        // the later one.
        assertSame(added, screen.capturedFaces.get(0).image);
    }

    @Test
    public void aFrameWithReadOnlyPlanesIsStillAnalysed() throws Exception {
        ActivityAttendanceAddFace screen = openAddFace();
        // The add-face screen is the last bound analysis here, so this frame goes to it.
        showReadOnlyFrame();
        TestAccounts.waitFor(() -> screen.currentBitmap != null);
        AttendanceScannerActivity scanner = openScanner().get();
        // Opening the scanner binds a newer analysis, so this second frame reaches the scanner
        // rather than the add-face screen.
        showReadOnlyFrame();
        TestAccounts.waitFor(() -> scanner.lastFaceBitmap != null);
    }

    @Test
    public void aFaceOfTheModelsInputSizeIsEnrolled() throws Exception {
        // A 112-pixel skin square, used as the picture for all three poses.
        String face = square("square", 112);
        enrol(face, face, face);
        assertEquals(3, server.records("faces").size());
        // Each face record carries a non-empty photoData string.
        assertTrue(server.records("faces").get(0).getString("photoData").length() > 0);
    }
}
