/*
 * Drives the storage screens end to end under Robolectric against a local account server. Each
 * test opens the storage overview from the accounts home screen, acts through menus, dialogs and
 * list rows, and then checks the visible rows, the usage line, toasts and the requests the server
 * recorded. Files a test uploads are written to a temp folder and served by a nested content
 * provider under the "picked.files" authority, so a picker result can carry content URIs the app
 * reads back. Helpers lay out a list by hand and poll until a row with a given label appears or
 * vanishes. The last test checks the list adapter's selection bookkeeping without any screen.
 */
package com.melletix.k9.xgenstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageSearchModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /** Serves the files a test "picks" in the system picker, by name, from a folder. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance; setUp points it
         * at a fresh temp folder before registering the provider, and every method here resolves
         * names against it.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File file = new File(dir, uri.getLastPathSegment());
            // The row holds exactly two values, name then length, so the caller's projection must
            // ask for two columns in that order or MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only is enough, since the app only reads what was picked.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every file is reported as generic binary, whatever its name.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing; the tests only read through this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AccountServer server;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // server.start(0) returns the address that the test account is bound to, so each test
        // talks to its own server.
        account = TestAccounts.add("asha@mail.example", server.start(0));
        // A new temp folder per test keeps files picked in earlier tests out of later ones.
        PickedFiles.dir = Files.createTempDirectory("picked").toFile();
        // Registers the provider under the authority that pick builds its URIs with.
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so the next test can start its own.
        server.stop();
    }

    /**
     * Returns the first child whose trimmed label equals name, or null. Measuring and laying out
     * at 1080 by 4000 pixels makes the list create its rows without a real window; a row that
     * falls outside that area is never created and so counts as missing. A row's label is read
     * from tvName, and from tvFileName only when tvName is absent.
     */
    private static View item(android.view.ViewGroup list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.tvName);
            label = label != null ? label : child.findViewById(R.id.tvFileName);
            if (label != null && label.getText().toString().trim().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Polls until the row exists, then looks it up once more and returns the row from that last
     * layout pass. Every screen used here keeps its list under the id rvFolderList, including the
     * search and folder picker screens.
     */
    private static View waitForItem(Activity activity, String name) {
        android.view.ViewGroup list = activity.findViewById(R.id.rvFolderList);
        TestAccounts.waitFor(() -> item(list, name) != null);
        return item(list, name);
    }

    private static void waitForGone(Activity activity, String name) {
        android.view.ViewGroup list = activity.findViewById(R.id.rvFolderList);
        TestAccounts.waitFor(() -> item(list, name) == null);
    }

    /**
     * Cycles the overview through pause and resume, then polls its status line until it reads
     * expected. The text is read after the poll succeeds, so it always equals expected, and the
     * callers' assertEquals only restates the value waited for.
     */
    private static String usage(ActivityController<ActivityXgenStorageMain> main, String expected) {
        main.pause().resume();
        TextView status = main.get().findViewById(R.id.tvStorageStatus);
        TestAccounts.waitFor(() -> status.getText().toString().equals(expected));
        return status.getText().toString();
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void enterName(String name) {
        // Takes the most recent AlertDialog, so this must run right after the step that opened the
        // name dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtNewName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next intent the screen started, checks it targets the expected class, and
     * builds that activity from the same intent so its extras carry over. Calls must follow the
     * order in which the screens were opened.
     */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private ActivityController<ActivityXgenStorageMain> openFromHome() {
        // The home screen's storage menu item is the way into the storage screens.
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.storage);
        return follow(home, ActivityXgenStorageMain.class);
    }

    /**
     * setLength zero-fills the file to bytes, then the name is written at offset 0.
     * pick("plan.txt", 5000) therefore yields 5000 bytes that begin with "plan.txt", as long as
     * the name is no longer than bytes.
     */
    private Uri pick(String name, int bytes) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(PickedFiles.dir, name), "rw")) {
            file.setLength(bytes);
            file.write(name.getBytes());
        }
        return Uri.parse("content://picked.files/" + name);
    }

    /**
     * The add menu opens a chooser dialog, its create-folder button opens the name dialog, and the
     * method returns only once the new folder's row shows on that screen.
     */
    private void createFolder(Activity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.addNew);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateFolder).performClick();
        enterName(name);
        waitForItem(screen, name);
    }

    @Test
    public void storageFromHomeCreatesUploadsRenamesMovesSearchesAndDeletes() throws Exception {
        ActivityController<ActivityXgenStorageMain> main = openFromHome();
        // A fresh account starts with nothing used.
        assertEquals("Used 0 MB | 100 MB total", usage(main, "Used 0 MB | 100 MB total"));
        createFolder(main.get(), "Docs");
        createFolder(main.get(), "Photos");

        // Into Docs: upload two picked files through the system picker.
        waitForItem(main.get(), "Docs").performClick();
        // Clicking a folder row opens the list screen for that folder.
        ActivityXgenStorageList list = follow(main.get(), ActivityXgenStorageList.class).get();
        shadowOf(list).clickMenuItem(R.id.addNew);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadFile).performClick();
        // The upload button starts a picker for a result; the test answers it itself below.
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        // Two files are delivered through ClipData, the multi-select form: 2 MB plus 1 MB, which
        // is why the usage line later reads 3 MB.
        ClipData picked = ClipData.newRawUri("files", pick("report.pdf", 2 * 1024 * 1024));
        picked.addItem(new ClipData.Item(pick("notes.txt", 1024 * 1024)));
        Intent files = new Intent();
        files.setClipData(picked);
        // Hands the picked files back as if the picker had returned them.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, files);
        waitForItem(list, "report.pdf");
        waitForItem(list, "notes.txt");
        assertEquals("Used 3 MB | 100 MB total", usage(main, "Used 3 MB | 100 MB total"));

        // Rename Photos by a long press on the overview.
        waitForItem(main.get(), "Photos").performLongClick();
        // A long press on a folder row opens a dialog that offers rename.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFolderRename).performClick();
        enterName("Pictures");
        waitForItem(main.get(), "Pictures");

        // Move notes.txt into Pictures through the folder picker.
        waitForItem(list, "notes.txt").findViewById(R.id.imgBtnOption).performClick();
        // The option button on a file row opens a dialog with a move action, which starts the
        // folder picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMove).performClick();
        ShadowActivity.IntentForResult move = shadowOf(list).getNextStartedActivityForResult();
        // The folder picker is built from the intent the list started, and its result is passed
        // back to the list by hand on the next steps.
        ActivityXgenStorageSelectFolder picker2 = Robolectric.buildActivity(ActivityXgenStorageSelectFolder.class, move.intent).setup().get();
        waitForItem(picker2, "Pictures").performClick();
        picker2.findViewById(R.id.select).performClick();
        shadowOf(list).receiveResult(move.intent, shadowOf(picker2).getResultCode(), shadowOf(picker2).getResultIntent());
        // The file leaves Docs, and usage stays at 3 MB because a move changes no total size.
        waitForGone(list, "notes.txt");
        assertEquals("Used 3 MB | 100 MB total", usage(main, "Used 3 MB | 100 MB total"));

        // Search by name finds it in Pictures; delete it from the result.
        shadowOf(main.get()).clickMenuItem(R.id.search);
        // The search screen is opened from the overview's menu.
        ActivityXgenStorageSearch search = follow(main.get(), ActivityXgenStorageSearch.class).get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("notes");
        search.findViewById(R.id.btnSearch).performClick();
        // One group means exactly one folder held a match for "notes".
        TestAccounts.waitFor(() -> search.adapter.getGroupCount() == 1);
        assertEquals("Pictures", ((StorageSearchModel) search.adapter.getGroup(0)).getFolderName());
        ((ExpandableListView) search.findViewById(R.id.rvFolderList)).expandGroup(0);
        // On the search screen the option button opens a popup menu rather than a dialog, so its
        // listener is called directly with the delete item.
        waitForItem(search, "notes.txt").findViewById(R.id.imgBtnOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.deleteFile));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The group loses its only child, and usage drops by the 1 MB of notes.txt to 2 MB.
        TestAccounts.waitFor(() -> search.adapter.getChildrenCount(0) == 0);
        assertEquals("Used 2 MB | 100 MB total", usage(main, "Used 2 MB | 100 MB total"));
    }

    @Test
    public void downloadAndSentLinkGiveTheStoredFile() throws Exception {
        ActivityController<ActivityXgenStorageMain> main = openFromHome();
        // Uses the Default folder that a new account already has, and picks a single file through
        // setData instead of ClipData.
        waitForItem(main.get(), "Default").performClick();
        ActivityXgenStorageList list = follow(main.get(), ActivityXgenStorageList.class).get();
        shadowOf(list).clickMenuItem(R.id.addNew);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadFile).performClick();
        Intent data = new Intent().setData(pick("plan.txt", 5000));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);

        waitForItem(list, "plan.txt").findViewById(R.id.imgBtnOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        // The download is expected in the public Download directory under the same name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.txt");
        // The toast is awaited before the file is checked, since the saved file is only expected
        // to be complete by then.
        TestAccounts.waitFor(() -> "File(s) downloaded to Download folder".equals(ShadowToast.getTextOfLatestToast()));
        // Full size plus the leading name show these are the bytes that pick wrote.
        assertEquals(5000, saved.length());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("plan.txt"));

        // The link "send link" shares opens the same content.
        waitForItem(list, "plan.txt").findViewById(R.id.imgBtnOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendLink).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; the link
        // is the share text after its fixed prefix.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT).replace("Please click to download ", "");
        // Fetching the link must return all 5000 bytes of the stored file.
        try (java.io.InputStream in = new java.net.URL(link).openStream()) {
            assertEquals(5000, in.readAllBytes().length);
        }
    }

    @Test
    public void selectedFilesAreDeletedTogetherInActionMode() throws Exception {
        ActivityController<ActivityXgenStorageMain> main = openFromHome();
        waitForItem(main.get(), "Default").performClick();
        ActivityXgenStorageList list = follow(main.get(), ActivityXgenStorageList.class).get();
        // Each round waits for its row before the next menu click, so every picker result pairs
        // with its own upload.
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            shadowOf(list).clickMenuItem(R.id.addNew);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadFile).performClick();
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(pick(name, 100)));
            waitForItem(list, name);
        }
        // The long press starts action mode with a.txt selected, and the plain click adds c.txt,
        // so the title reads "2".
        waitForItem(list, "a.txt").performLongClick();
        waitForItem(list, "c.txt").performClick();

        // These fields are private and reached by reflection, so renaming them in the list screen
        // breaks this test.
        java.lang.reflect.Field callback = ActivityXgenStorageList.class.getDeclaredField("actionModeCallback");
        java.lang.reflect.Field mode = ActivityXgenStorageList.class.getDeclaredField("actionMode");
        callback.setAccessible(true);
        mode.setAccessible(true);
        androidx.appcompat.view.ActionMode actionMode = (androidx.appcompat.view.ActionMode) mode.get(list);
        assertEquals("2", actionMode.getTitle().toString());
        ((androidx.appcompat.view.ActionMode.Callback) callback.get(list)).onActionItemClicked(actionMode, actionMode.getMenu().findItem(R.id.actionDelete));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Both selected rows go, b.txt stays, and action mode is cleared to null once the delete
        // is done.
        waitForGone(list, "c.txt");
        assertNull(item(list.findViewById(R.id.rvFolderList), "a.txt"));
        waitForItem(list, "b.txt");
        assertNull(mode.get(list));
        // At least one recorded storage request carries two comma-separated ids in "mids", which
        // means both files went in a single request.
        assertTrue(server.records("storage").stream().anyMatch(r -> r.optString("mids").split(",").length == 2));
    }

    @Test
    public void reservedFoldersCannotBeChangedOrMadeAgain() {
        ActivityController<ActivityXgenStorageMain> main = openFromHome();
        // Noting the latest dialog first shows that the long press on Office opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        waitForItem(main.get(), "Office").performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        shadowOf(main.get()).clickMenuItem(R.id.addNew);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateFolder).performClick();
        // The lowercase name is refused as well, and an info dialog says so.
        enterName("office");
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("You cannot create office folder !", ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // No request with the createFolder flag reached the server.
        assertTrue(server.records("storage").stream().noneMatch(r -> "createFolder".equals(r.optString("flag"))));
    }

    @Test
    public void folderPickerRefusesTheSameFolderAndOfficeAndCancels() {
        // The picker is opened on folder 22 for a file already in folder 22, so choosing the
        // current folder must be refused.
        StorageFolder root = new StorageFolder();
        root.setFId("22");
        root.setFName("Root");
        Intent intent = new Intent().putExtra("account_uid", account.getUuid())
                .putExtra("storage_folder", root).putExtra("storage_selected_file_folder", "22");
        ActivityXgenStorageSelectFolder picker = Robolectric.buildActivity(ActivityXgenStorageSelectFolder.class, intent).setup().get();
        waitForItem(picker, "Office");
        // Select with nothing else chosen leaves the picker open.
        picker.findViewById(R.id.select).performClick();
        assertFalse(picker.isFinishing());

        // Clicking Office shows its contents, which is why Default leaves the list; selecting
        // Office is refused too.
        waitForItem(picker, "Office").performClick();
        waitForGone(picker, "Default");
        picker.findViewById(R.id.select).performClick();
        assertFalse(picker.isFinishing());

        // Cancel finishes the picker with RESULT_CANCELED and no result intent.
        picker.findViewById(R.id.cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void folderSearchResultOpensItsPath() {
        ActivityController<ActivityXgenStorageMain> main = openFromHome();
        createFolder(main.get(), "Trips");
        waitForItem(main.get(), "Trips").performClick();
        ActivityXgenStorageList trips = follow(main.get(), ActivityXgenStorageList.class).get();
        // Goa is made inside Trips from the list screen, so its path has two levels.
        createFolder(trips, "Goa");

        shadowOf(main.get()).clickMenuItem(R.id.search);
        ActivityXgenStorageSearch search = follow(main.get(), ActivityXgenStorageSearch.class).get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("goa");
        // The folder radio button switches the search to folder names; the query "goa" still finds
        // "Goa".
        search.findViewById(R.id.rbFolder).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        TestAccounts.waitFor(() -> search.adapter.getGroupCount() == 1);
        waitForItem(search, "Goa").performClick();

        // The opened list screen rebuilds the full path, Trips then Goa, and the search screen
        // finishes itself.
        ActivityXgenStorageList goa = follow(search, ActivityXgenStorageList.class).get();
        assertEquals(2, goa.getFolderStack().size());
        assertEquals("Trips", goa.getFolderStack().get(0).getFName());
        assertEquals("Goa", goa.getFolderStack().get(1).getFName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void removingARowKeepsTheSelectionOnItsItems() {
        java.util.List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList("a.txt", "b.txt", "c.txt"));
        app.ui.search.StorageListAdapter<String> adapter = new app.ui.search.StorageListAdapter<>(names, null);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        adapter.removeItem(0);
        assertEquals(java.util.Collections.singletonList(1), adapter.getSelectedPositions());
    }
}
