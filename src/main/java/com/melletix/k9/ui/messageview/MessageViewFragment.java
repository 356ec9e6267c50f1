/*
 * Shows one email inside a host activity that must implement MessageViewFragmentListener, loading
 * it through a MessageLoader and drawing it into a MessageTopView while a MessageCryptoPresenter
 * handles encrypted content. The reference given to newInstance is parsed in onActivityCreated,
 * which resolves the account and starts the load. Loader callbacks then bind headers, gate
 * progress updates and show the body, storing the LocalMessage and MessageBundle that later
 * actions read. Menu, view and dialog callbacks send move, copy, delete, flag, block, share,
 * translate, entity scan and attachment actions to LocalStore, helper activities or the host
 * listener. Snooze, resnooze and unsnooze are Volley requests to the account's HTTP API, kept in
 * pendingRequests so onDestroy can cancel them. Activity results are split by request code: 1 to 3
 * are handled here, and codes tagged 0x100 or 0x200 go through handleResult.
 */
package com.melletix.k9.ui.messageview;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AccountSelectionAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ChooseFolder;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.MessageLoader;
import com.melletix.k9.activity.ScanEntityActivity;
import com.melletix.k9.activity.compose.ComposeStarter;
import com.melletix.k9.activity.setup.OpenPgpAppSelectDialog;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.ml_kit.translate.TranslateActivity;
import com.melletix.k9.utility.ActionCallback;
import com.melletix.k9.utility.ApiConstants;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.ProgressListener;
import com.melletix.k9.utility.AccountSelectionListener;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ShowcaseTarget;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.view.CryptoInfo;
import com.melletix.k9.view.MessageHeader;
import com.melletix.k9.view.NonLockingScrollView;
import com.melletix.k9.view.ViewBlockEmailOrDomain;
import com.melletix.k9.xgen_add_note.ActivityAddNote;
import com.melletix.k9.xgen_add_note.ActivityAddOrRemoveTag;
import com.melletix.k9.xgen_add_note.ActivityShareEmail;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.entityextraction.Entity;
import com.google.mlkit.nl.entityextraction.EntityAnnotation;
import com.google.mlkit.nl.entityextraction.EntityExtraction;
import com.google.mlkit.nl.entityextraction.EntityExtractionParams;
import com.google.mlkit.nl.entityextraction.EntityExtractor;
import com.google.mlkit.nl.entityextraction.EntityExtractorOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import timber.log.Timber;

import controller.LocalStore;

import dialogs.ConfirmDialogFragment;
import dialogs.ProgressDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import mail.Flag;
import mail.Message;

import messages.MessageReference;

import app.net.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

import picker.FilePicker;

import crypto.KeyGenerator2;

import viewinfo.AttachmentInfo;
import viewinfo.MessageBundle;
import viewinfo.ViewInfoExtractor;

/**
 * Implements the confirm-dialog, attachment, popup, progress and account-selection callbacks so
 * each of those components can call straight back into this fragment; the host activity is reached
 * only through mListener.
 */
public class MessageViewFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener, AttachmentCallback, PopupHelper.Listener, ProgressListener, AccountSelectionListener {

    /**
     * Stores only the reference's identity string, under the key "reference"; onActivityCreated
     * parses it back, so the reference must survive toIdentityString followed by
     * MessageReference.parse.
     */
    public static MessageViewFragment newInstance(MessageReference reference) {
        MessageViewFragment fragment = new MessageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("reference", reference.toIdentityString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host activity, cast in onAttach; reply, navigation, removal and change notifications all go
     * through it.
     */
    private MessageViewFragmentListener mListener;
    /**
     * Shared LocalStore obtained in onCreate and used for flags, move, copy, delete and the
     * capability checks.
     */
    private LocalStore mController;
    /**
     * Full body set by onMessageViewInfoLoaded and null until then, which is why translate, entity
     * scan and open-message return early while it is null.
     */
    private MessageBundle mCurrentMessage;


    private MessageReference mMessageReference;

    /**
     * Set when the loader reports headers, so it is null until then and most actions check it
     * before doing anything.
     */
    private LocalMessage mLocalMessage;
    /**
     * Destination folder used when the spam confirmation dialog is confirmed, then cleared.
     */
    private String mPendingSpamAction;

    /**
     * Last attachment acted on; the attachment progress dialog reads its size, and the
     * save-to-device result for request code 3 saves it.
     */
    private AttachmentInfo mAttachment;

    /**
     * Resolved from Preferences in setMessageReference using the reference's account UUID.
     */
    private Account2 mAccount;
    NonLockingScrollView scrollView;
    /**
     * The activity captured in onAttach; getAppContext returns this field, so it yields the
     * activity and not the application context.
     */
    private Context context;
    /**
     * Optional swipe target, set only when the host implements ActionCallback; otherwise swipes
     * are dropped.
     */
    private ActionCallback touchListener;
    /**
     * Looked up on the activity and not on this fragment's view; shown while snooze and unsnooze
     * requests are in flight.
     */
    private RelativeLayout progressLayout;
    /**
     * Made visible and filled in by fetchSnoozeDate when the message is in the Snoozed folder.
     */
    private TextView snoozeDateView;

    private MessageCryptoPresenter mMessageCryptoPresenter;
    /**
     * MessageLoader that drives the header, body and progress callbacks below and receives the
     * results for request codes tagged 0x100.
     */
    private MessageLoader mAttachmentController;

    private DownloadManager mDownloadManager;
    private MessageTopView mMessageView;
    /**
     * Set at the end of onCreate, so isInitialized tells callers whether the loader and presenter
     * exist yet.
     */
    private boolean mInitialized = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment; used by dismissDialogLater and postToMainThread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Activity toolbar, used as the anchor for the snooze showcase.
     */
    private Toolbar toolbar;

    /**
     * Parses the snooze_date value the API returns; fetchSnoozeDate sets it to GMT first, so a
     * server time of 14:30 is read as 14:30 GMT before it is shown in local time.
     */
    private final SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Formats snooze times for toasts, notifications and the snooze label as day, short month
     * name, year and 12-hour time, for example ending in 02:30 PM.
     */
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

    private final int permissionRequestCode = 104;


    /**
     * Checked in onViewCreated; a request is made only when they are not all granted and
     * TedPermission reports it may still ask.
     */
    private final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each snooze, resnooze, unsnooze and snooze-date request is added here once created, so
     * onDestroy can cancel any that are still in flight.
     */
    private final List<Request<JSONObject>> pendingRequests = new ArrayList<>();
    /**
     * Account picked in the block account dialog; cleared each time that dialog opens and filled
     * through onAccountSelected.
     */
    private String selectedAccount = "";

    /**
     * Receives crypto presenter events; intent senders it starts with a request code are tagged
     * with 0x200 so handleResult can send the result back to the presenter.
     */
    private final MessageCryptoPresenter.Callback mMessageCryptoPresenterCallback = new MessageCryptoPresenter.Callback() {
        @Override
        public void onCryptoReset() {
            // A crypto reset puts the view back into its loading state and has the loader load the
            // message again.
            mMessageView.showLoadingState();
            mAttachmentController.reload();
        }

        @Override
        public void onShowCryptoInfo(CryptoInfo cryptoInfo, boolean numericKeyId) {

            // The popup targets this fragment, which implements PopupHelper.Listener, so its
            // actions call back here.
            PopupHelper popupHelper = PopupHelper.newInstance(cryptoInfo, numericKeyId);
            popupHelper.setTargetFragment(MessageViewFragment.this, 0);
            popupHelper.show(getParentFragmentManager(), "crypto_info_dialog");
        }

        @Override
        public void onStartIntentSender(IntentSender intentSender, Integer requestCode, Intent fillInIntent,
                                        int flagsMask, int flagValues, int extraFlags) throws IntentSender.SendIntentException {
            // A null request code means no result is expected, so the sender is started without
            // any tag.
            if (requestCode == null) {
                getActivity().startIntentSender(intentSender, fillInIntent, flagsMask, flagValues, extraFlags);
                return;
            }
            // Example: code 3 becomes 0x203 (515); handleResult sees the 0x200 bit, removes it and
            // passes 3 to the presenter.
            requestCode |= 0x200;
            getActivity().startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagValues, extraFlags);
        }

        @Override
        public void onCryptoCancelled() {
            // Cancelling crypto also stops the loader's current load.
            mAttachmentController.cancelLoading();
        }


        @Override
        public void onSelectOpenPgpApp() {
            selectOpenPgpApp();
        }
    };

    /**
     * Progress gate: null means no update since the last reset, a positive value is the
     * elapsedRealtime deadline before which updates are ignored, and 0 means progress is being
     * shown.
     */
    private Long mProgressTimeout;

    /**
     * Loader events; each path that ends a load sets mProgressTimeout back to null so the next
     * load starts with a fresh delay.
     */
    private final MessageLoader.Callback mMessageLoaderCallbacks = new MessageLoader.Callback() {
        @Override
        public void startIntentSenderForResult(IntentSender intentSender, int requestCode, Intent fillIntent,
                                               int flagsMask, int flagValues, int extraFlags) {
            mProgressTimeout = null;
            // Example: loader code 7 becomes 0x107 (263); handleResult removes the 0x100 bit and
            // hands 7 back to the loader.
            int maskedRequestCode = requestCode | 0x100;
            try {
                getActivity().startIntentSenderForResult(intentSender, maskedRequestCode, fillIntent, flagsMask, flagValues, extraFlags);
            } catch (IntentSender.SendIntentException e) {
                Timber.e(e, "Irrecoverable error calling PendingIntent!");
            }
        }

        @Override
        public void onHeadersLoaded(LocalMessage message) {
            // Stored before binding so reply, delete, flag and navigation work while the body is
            // still loading.
            mLocalMessage = message;
            bindMessage(message);
            mMessageView.showLoadingState();
            mProgressTimeout = null;
        }

        @Override
        public void onProgress(int current, int max) {
            // Progress is only shown once the first update is older than the threshold
            if (mProgressTimeout == null) {
                // Trace: a first update at elapsedRealtime 1000 stores 501000; later updates
                // before that are ignored; the first one after it stores 0, and from then on every
                // update is drawn without comparing times.
                mProgressTimeout = SystemClock.elapsedRealtime() + 500000L;
            } else if (mProgressTimeout == 0L || SystemClock.elapsedRealtime() > mProgressTimeout) {
                mProgressTimeout = 0L;
                mMessageView.setLoadingProgress(current, max);
            }
        }

        @Override
        public void onInvalidMessageId() {
            // The error state is set directly while the toast is posted with runOnUiThread.
            mMessageView.onLoadError();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.status_invalid_id_error, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onMessageViewInfoLoaded(MessageBundle message) {
            // displayMessage runs before mCurrentMessage is assigned, but onCryptoRefreshed reads
            // the field, so the assignment has to stay between the two calls.
            displayMessage(message);
            mCurrentMessage = message;
            onCryptoRefreshed(message);
            mProgressTimeout = null;
        }

        @Override
        public void onLoadFailed() {
            // A load failure only shows a toast and clears the gate; the view is not switched to
            // its error state as in the invalid-id and network cases.
            Toast.makeText(getActivity(), R.string.status_loading_error, Toast.LENGTH_LONG).show();
            mProgressTimeout = null;
        }

        @Override
        public void onPartialMessageLoaded(MessageBundle message) {
            // A partial message is shown but not stored in mCurrentMessage, so translate, entity
            // scan and open-message keep waiting for the full load.
            displayMessage(message);
            mProgressTimeout = null;
        }

        @Override
        public void onNetworkError() {
            mMessageView.onLoadError();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.status_network_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Runs each time the menu is prepared; the drafts check comes after the account-type check, so
     * for a draft it hides snooze, note and tag again and shows only editDraft.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        MenuItem snoozeItem = menu.findItem(R.id.snooze);
        MenuItem addNoteItem = menu.findItem(R.id.addNote);
        MenuItem addTagItem = menu.findItem(R.id.addTag);
        MenuItem editDraft = menu.findItem(R.id.editDraft);



        // Only account type 1 is offered snooze, notes and tags.
        if(mAccount.getAccountType()==1){
            snoozeItem.setVisible(true);
            addNoteItem.setVisible(true);
            addTagItem.setVisible(true);
        }else {
            snoozeItem.setVisible(false);
            addNoteItem.setVisible(false);
            addTagItem.setVisible(false);
        }

        // The drafts folder is matched by the name DRAFTS in any letter case.
        if (mMessageReference.getFolderName().equalsIgnoreCase("DRAFTS")) {
            editDraft.setVisible(true);
            addNoteItem.setVisible(false);
            snoozeItem.setVisible(false);
            addTagItem.setVisible(false);
        } else {
            editDraft.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs ML Kit entity extraction on the loaded body and opens ScanEntityActivity with two
     * parallel lists: the entity type ids and the matching text.
     */
    @Override
    public void onScanEntity() {
        // A message with no preview text gets an explanatory dialog instead of a scan.
        if (TextUtils.isEmpty(mLocalMessage.getPreview())) {
            DialogHelper.create(getActivity(), DialogHelper.DEFAULT_TITLE,
                    getString(R.string.err_no_text_available_for_scan_entity), (dialog, which) -> onScanEntityDismiss(dialog, which)).show();
            return;
        }

        if (TextUtils.isEmpty(mLocalMessage.getPreview())
                && (mLocalMessage.getMimeType()
                .equalsIgnoreCase("multipart/encrypted"))) {
            DialogHelper.create(getActivity(), DialogHelper.DEFAULT_TITLE,
                    getString(R.string.error_msg_encrypted_mail_entity_scan), (dialog, which) -> onEncryptedScanDismiss(dialog, which)).show();
            return;
        }
        // Needs a fully loaded message; the headers alone are not enough.
        if (mCurrentMessage == null) {
            return;
        }
        String text = mCurrentMessage.text;
        Log.d("after condition", text);
        Log.d("test comment", text);
        // The model is downloaded first if needed, and annotation runs only inside that success
        // callback.
        EntityExtractor extractor = EntityExtraction.getClient(new EntityExtractorOptions.Builder("english").build());
        // Only these five entity type ids are requested, so the results contain no other types.
        Set<Integer> entityTypeN = new HashSet<>();
        entityTypeN.add(8);
        entityTypeN.add(3);
        entityTypeN.add(10);
        entityTypeN.add(7);
        entityTypeN.add(9);

        ArrayList<String> entityTypeName = new ArrayList<>();
        // LinkedHashSet keeps first-seen order and rejects repeats; a type id is appended only
        // when its value was new, so index i of entityTypeName always belongs to index i of the
        // value list.
        Set<String> entityTypeValue = new LinkedHashSet<String>();


        extractor.downloadModelIfNeeded().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                EntityExtractionParams options = new EntityExtractionParams.Builder(text).setEntityTypesFilter(entityTypeN).build();
                extractor.annotate(options)
                        .addOnSuccessListener(new OnSuccessListener<List<EntityAnnotation>>() {
                            @Override
                            public void onSuccess(List<EntityAnnotation> entities) {

                                // Each annotation covers the text range from start up to but not
                                // including end, and one range can carry several entity types,
                                // each handled in turn.
                                for (EntityAnnotation entity : entities) {
                                    List<Entity> types = entity.getEntities();
                                    Log.d("MessageViewFragment", String.format("Range: [%d, %d)", entity.getStart(), entity.getEnd()));
                                    for (Entity type : types) {

                                        // Example: in "meet at noon", start 8 and end 12 give
                                        // "noon".
                                        String urlRes = text.substring(entity.getStart(), entity.getEnd());
                                        // Type 10 entities are only kept when they are valid URLs
                                        if (type.getType() == 10) {
                                            if (!URLUtil.isValidUrl(urlRes)) {
                                                continue;
                                            }
                                        }
                                        // Text already collected under an earlier type is skipped,
                                        // so only the first type found for a given text is kept.
                                        if (entityTypeValue.add(urlRes)) {
                                            entityTypeName.add(String.valueOf(type.getType()));
                                        }
                                    }
                                }
                                // When nothing was collected, whether from no matches or only
                                // invalid URLs, a toast is shown instead of opening the scan
                                // screen.
                                if (entityTypeName.size() > 0) {
                                    ArrayList<String> listOfString = new ArrayList<>();
                                    listOfString.addAll(entityTypeValue);
                                    Intent intent = new Intent(MessageViewFragment.this.getActivity(), ScanEntityActivity.class);
                                    intent.putStringArrayListExtra("entityType", entityTypeName);
                                    intent.putStringArrayListExtra("entityValue", listOfString);
                                    MessageViewFragment.this.startActivity(intent);

                                } else {
                                    Toast.makeText(MessageViewFragment.this.getActivity(), "No Entity Found", Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
            }
        });

    }

    /**
     * Opens the folder chooser with request code 1, handled in onActivityResult; does nothing when
     * the account cannot move or the headers have not loaded.
     */
    public void moveMessage() {
        if (mController.isMoveCapable(mAccount) && mLocalMessage != null) {
            if (mController.isMessageMoveCapable(mMessageReference)) {
                chooseFolder(1);
            } else {
                Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Same flow as moveMessage, using the copy checks and request code 2.
     */
    public void copyMessage() {
        if (mController.isCopyCapable(mAccount) && mLocalMessage != null) {
            if (mController.isMessageCopyCapable(mMessageReference)) {
                chooseFolder(2);
            } else {
                Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onReplyClicked() {

        // Ignored until headers load; the presenter's decryption result is passed along with the
        // reference.
        if (mLocalMessage != null) {
            mListener.onReply(mLocalMessage.makeMessageReference(),
                    mMessageCryptoPresenter.getDecryptionResult());
        }
    }

    @Override
    public void onShareClicked() {
        // Sharing needs a hosted account and a message outside the drafts folder; otherwise a
        // toast names the condition that failed.
        if (mAccount.isHostedAccount()) {
            if (!mMessageReference.getFolderName().equalsIgnoreCase("DRAFTS")) {
                String messageUid = mMessageReference.getUid();
                String accountEmail = mAccount.getEmail();
                String subject = mLocalMessage.getSubject();
                String apiUrl = mAccount.getApiUrl();
                ActivityShareEmail.start(context, messageUid, accountEmail, subject, apiUrl);
            } else {
                ToastHelper.show(context,"Drafts mail cannot be shared.");
            }
        } else {
            ToastHelper.show(context, "This feature is only available on Mailhub Email Account.");
        }
    }

    /**
     * The extras carry the account, current folder, last chosen folder and the message identity;
     * the identity comes back in the result and is compared with mMessageReference before anything
     * is moved or copied.
     */
    private void chooseFolder(int requestCode) {
        Intent intent = new Intent(getActivity(), ChooseFolder.class);
        intent.putExtra("com.melletix.k9.ChooseFolder_account", mAccount.getUuid());
        intent.putExtra("com.melletix.k9.ChooseFolder_curfolder", mMessageReference.getFolderName());
        intent.putExtra("com.melletix.k9.ChooseFolder_selfolder", mAccount.getLastSelectedFolder());
        intent.putExtra("com.melletix.k9.ChooseFolder_message", mMessageReference.toIdentityString());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for confirmation when delete confirmation is on globally, or when starred-delete
     * confirmation is on and the message is starred; otherwise deletes at once. The starred check
     * reads mLocalMessage, so headers must have loaded when the global setting is off.
     */
    public void onDeleteClicked() {
        if (K9.confirmDelete()
                || (K9.confirmDeleteStarred()
                && mLocalMessage.isSet(Flag.FLAGGED))) {
            showDialog2(R.id.dialog_confirm_delete);
        } else {
            deleteMessage();
        }
    }

    /**
     * Only acts when the host is MessageList: if its selected account is named "All Inboxes" the
     * user first picks an account, otherwise it blocks for this message's account once headers
     * have loaded. Exceptions are printed and swallowed.
     */
    @Override
    public void onBlockRequested() {

        List<Account2> accounts = Preferences.getPreferences(
                getAppContext()).getAccounts();
        try {
            Context context = getContext();
            if (context != null && context instanceof MessageList) {
                String accountEmail = ((MessageList) context).selectedAccount.name;
                if (!TextUtils.isEmpty(accountEmail) && accountEmail.equalsIgnoreCase("All Inboxes")) {
                    showAccountSelection(accounts);
                } else if (mLocalMessage != null) {
                    blockSender(mAccount.getEmail());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog listing accounts; the adapter reports taps through
     * onAccountSelected, and Next proceeds only once selectedAccount is non-empty.
     */
    private void showAccountSelection(List<Account2> accounts) {
        // Cleared so a choice from an earlier dialog cannot carry over.
        selectedAccount = "";
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(layoutInflater.inflate(R.layout.dialog_account_selection, null, false));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rvAccountList = dialog.findViewById(R.id.rvAccountList);
        Button btnNext = dialog.findViewById(R.id.btnNext);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);


        AccountSelectionAdapter accountSelectionAdapter = new AccountSelectionAdapter(accounts, this);
        rvAccountList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccountList.setAdapter(accountSelectionAdapter);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedAccount)) {
                    dialog.dismiss();
                    blockSender(selectedAccount);
                } else {
                    ToastHelper.show(getContext(), "Please select atleast one account.");
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds at most two block entries: the first From address, then the first X_SpamJadoo_From
     * header value when it is non-empty and differs from From ignoring case. The parameter goes to
     * each entry and to showBlockDialog. Reads getFrom()[0], so the message needs at least one
     * From address.
     */
    private void blockSender(String folder) {
        ArrayList<ViewBlockEmailOrDomain> blockItemsList = new ArrayList<>();
        String from = mLocalMessage.getFrom()[0].getAddress();
        if (!TextUtils.isEmpty(from)) {
            ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(getActivity());
            viewBlockEmailOrDomain.setEmail(from, folder);
            blockItemsList.add(viewBlockEmailOrDomain);
        }
        String[] spamJadooStr = mLocalMessage.getHeader("X_SpamJadoo_From");
        if (spamJadooStr != null && spamJadooStr.length > 0) {
            String spamJadooFrom = spamJadooStr[0];
            if (!TextUtils.isEmpty(spamJadooFrom) && !spamJadooFrom.equalsIgnoreCase(from)) {
                ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(getActivity());
                viewBlockEmailOrDomain.setEmail(spamJadooFrom, folder);
                blockItemsList.add(viewBlockEmailOrDomain);
            }
        }
        // With no entries nothing is shown; the failure is only logged.
        if (blockItemsList.size() > 0) {
            ((MessageList) getActivity()).showBlockDialog(folder, "block", blockItemsList);
        } else {
            FileLogger.getInstance().logDebug("MessageViewFragment", "onBlock(): unable to bloack mail as from address is empty or null");
        }
    }

    /**
     * Forwards the swipe to the host's ActionCallback when there is one; the motion events
     * themselves are not used.
     */
    public void onSwipeRight(MotionEvent firstEvent, MotionEvent secondEvent) {
        if (touchListener != null) {
            touchListener.onSwipeRight();
        }
    }

    public void onSwipeLeft(MotionEvent firstEvent, MotionEvent secondEvent) {
        if (touchListener != null) {
            touchListener.onSwipeLeft();
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void onCryptoRefresh() {
        mMessageCryptoPresenter.onRefresh();
    }

    /**
     * Ignores its argument and refreshes the view from mCurrentMessage, which
     * onMessageViewInfoLoaded assigns just before calling it.
     */
    private void onCryptoRefreshed(MessageBundle message) {
        mMessageView.updateMessage(mCurrentMessage);
    }

    @Override
    public void onCryptoError() {
        mMessageCryptoPresenter.onError();
    }

    /**
     * Inverts the starred flag of the current message through LocalStore and then sets the headers
     * again from mLocalMessage.
     */
    public void onToggleFlagged() {
        Message message = mLocalMessage;
        if (message != null) {
            boolean newState = !message.isSet(Flag.FLAGGED);
            mController.setFlag(mAccount, mLocalMessage.getFolder().getName(),
                    Collections.singletonList(mLocalMessage), Flag.FLAGGED, newState);
            mMessageView.setHeaders(mLocalMessage, mAccount);
        }

    }

    /**
     * Inverts the seen flag; unlike onToggleFlagged, the headers are not set again afterwards.
     */
    public void onToggleRead() {
        if (mLocalMessage != null) {
            mController.setFlag(mAccount,
                    mLocalMessage.getFolder().getName(),
                    Collections.singletonList(mLocalMessage),
                    Flag.SEEN,
                    !mLocalMessage.isSet(Flag.SEEN));
        }

    }

    /**
     * Returns false both for unread messages and before headers have loaded.
     */
    public boolean isMessageRead() {
        Message message = mLocalMessage;
        return message != null && message.isSet(Flag.SEEN);
    }

    /**
     * Checks the account's copy capability only, not whether this message can be copied.
     */
    public boolean canCopyMessage() {
        return mController.isCopyCapable(mAccount);
    }

    /**
     * Keeps the activity as context and requires it to implement MessageViewFragmentListener,
     * rethrowing a failed cast with the offending class; ActionCallback is optional.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            mListener = (MessageViewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass() + " must implement MessageViewFragmentListener");
        }

        if (activity instanceof ActionCallback) {
            touchListener = (ActionCallback) activity;
        }
    }

    /**
     * Creates the controllers that later lifecycle steps use: onCreateView and onActivityCreated
     * read the presenter and loader, so this must run first. The presenter gets savedInstanceState
     * so it can restore what onSaveInstanceState wrote.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the option menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);


        // The application context is given to the long-lived store, download manager and loader
        // instead of the activity.
        Context appContext = getActivity().getApplicationContext();

        mController = LocalStore.getInstance(appContext);
        mDownloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mMessageCryptoPresenter = new MessageCryptoPresenter(savedInstanceState, mMessageCryptoPresenterCallback);
        mAttachmentController = new MessageLoader(
                appContext, getLoaderManager(), getParentFragmentManager(), mMessageLoaderCallbacks, ViewInfoExtractor.getInstance());
        mInitialized = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message_view_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the message layout with the stored activity context and wires the view; toolbar and
     * progressLayout are found on the activity, so its layout must contain those ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.message, container, false);

        toolbar = getActivity().findViewById(R.id.toolbar);
        mMessageView = view.findViewById(R.id.message_view);
        scrollView = view.findViewById(R.id.scrollView);

        mMessageView.setAttachmentCallback(this);
        mMessageView.setMessageCryptoPresenter(mMessageCryptoPresenter);

        progressLayout = getActivity().findViewById(R.id.progress);
        snoozeDateView = view.findViewById(R.id.snooze_date);


        mMessageView.setOnToggleFlagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleFlagged();
            }
        });

        // The button is disabled before the loader downloads the complete message, so it cannot be
        // tapped again during that download.
        mMessageView.setOnDownloadButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessageView.disableDownloadButton();
                        mAttachmentController.downloadCompleteMessage();
                    }
                });

        // The host receives the header view as soon as it exists.
        mListener.messageHeaderViewAvailable(mMessageView.getMessageHeaderView());


        return view;
    }

    /**
     * Cancels the stored requests so their callbacks, which touch views and the activity, are not
     * delivered after destroy; then releases the loader, using the configuration-change variant
     * when the activity is only being recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Request<JSONObject> request : pendingRequests) {
            request.cancel();
        }

        Activity activity = getActivity();
        boolean isChangingConfigurations = (activity != null && activity.isChangingConfigurations());
        if (isChangingConfigurations) {
            mAttachmentController.onDestroyChangingConfigurations();
        } else {
            mAttachmentController.onDestroy();
        }

    }

    /**
     * Null until setMessageReference has resolved the account.
     */
    public String getAccountUuid() {
        return mAccount != null ? mAccount.getUuid() : null;
    }

    /**
     * Asks for storage permissions each time the view is created while they are not granted; the
     * listener ignores both outcomes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TedPermission.isGranted(getActivity(), STORAGE_PERMISSIONS)) {
            requestStoragePermissions();
        }
    }

    private void requestStoragePermissions() {
        if (TedPermission.canRequestPermission(getActivity(), STORAGE_PERMISSIONS)) {
            TedPermission.with(getActivity())
                    .setPermissions(STORAGE_PERMISSIONS)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissionDenied(List<String> permissionsDenied) {

                        }
                    })
                    .check();
        }
    }

    public void refreshMessage() {
        if (mLocalMessage != null) {
            clearSelection(null);
        }
    }

    /**
     * Snooze, note and tag consume the event; editDraft opens the compose screen, closes this one
     * with back in portrait, and then returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.snooze) {
            onSnoozeClicked();
            return true;
        } else if
        (item.getItemId() == R.id.addNote) {
            addNote();
            return true;
        } else if
        (item.getItemId() == R.id.addTag) {
            addTag();
            return true;
        } else if (item.getItemId() == R.id.editDraft) {
            ComposeStarter.editDraft(getActivity(), mMessageReference);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mark-read, previous and next each do nothing until headers load, then pass the current
     * reference and the presenter's decryption result to the host.
     */
    @Override
    public void onMarkAsRead() {
        if (mLocalMessage != null) {
            mListener.onMarkRead(mLocalMessage.makeMessageReference(),
                    mMessageCryptoPresenter.getDecryptionResult());
        }
    }

    @Override
    public void onPreviousMessage() {
        if (mLocalMessage != null) {
            mListener.onPrevious(mLocalMessage.makeMessageReference(),
                    mMessageCryptoPresenter.getDecryptionResult());
        }
    }

    @Override
    public void onNextMessage() {
        if (mLocalMessage != null) {
            mListener.onNext(mLocalMessage.makeMessageReference(),
                    mMessageCryptoPresenter.getDecryptionResult());
        }
    }

    public void onBack() {
    }

    /**
     * Opens a 12-hour time picker preset to the current time; the chosen hour and minute are
     * written into the calendar the date picker filled, which then goes to reSnoozeMail.
     */
    private void showSnoozeTimePicker(Calendar calendar) {
        Calendar currentCalendar = Calendar.getInstance();
        int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = currentCalendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                reSnoozeMail(calendar);
            }
        }, hour, minute, false);

        timePickerDialog.show();
    }

    /**
     * Uses a fixed notification id, so each snooze notification replaces the previous one.
     */
    private void showSnoozeNotification(String title, String message) {
        NotificationHelper.postNotificationWithId(getActivity(), 2355354, title, message, "Mailhub", NotificationHelper.NotificationType.TYPE_NORMAL, false);
    }

    /**
     * Sets headers for the current account, expands the header view when the header-details
     * setting is on, and tells the host the message changed.
     */
    private void bindMessage(LocalMessage message) {
        mMessageView.setHeaders(message, mAccount);
        if (K9.showHeaderDetails()) {
            mMessageView.getMessageHeaderView().expand();
        }
        mListener.onMessageChanged();
    }

    /**
     * The presenter sees the bundle first; when it reports the message as encrypted it handles the
     * display, otherwise the body is shown here and header details follow the setting.
     */
    private void displayMessage(MessageBundle messageBundle) {
        hideKeyboard();
        boolean isMessageEncrypted = mMessageCryptoPresenter.handleEncryptedMessage(mMessageView, mAccount, messageBundle);
        if (!isMessageEncrypted) {
            mMessageView.showMessage(mAccount, messageBundle);
            if (K9.showHeaderDetails()) {
                mMessageView.getMessageHeaderView().showDetails();
            } else {
                mMessageView.getMessageHeaderView().hideDetails();
            }
        }
    }

    /**
     * Resolves mAccount before starting the load, because the loader callbacks, menu preparation
     * and snooze calls all read it.
     */
    private void setMessageReference(MessageReference reference) {
        mMessageReference = reference;
        Timber.d("MessageView displaying message %s", mMessageReference);
        mAccount = Preferences.getPreferences(getAppContext()).getAccount(
                mMessageReference.getAccountUuid());
        mAttachmentController.load(mMessageReference, null);
        mListener.onMessageChanged();
    }

    /**
     * Shows the snooze showcase only for account type 1 and only while LocalePrefs says it has not
     * been shown; the flag is saved before building, so it is not retried, and the build runs 500
     * ms later inside a catch.
     */
    private void showShowcase() {
        if (mAccount.getAccountType() != 1) {
            return;
        }
        //for Snooze
        if (LocalePrefs.isSnoozeShowcaseShown(getActivity())) {
            return;
        }
        LocalePrefs.setSnoozeShowcaseShown(getActivity(), true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new ShowcaseView.Builder(getActivity())
                            .withMaterialShowcase()
                            .setTarget(new ShowcaseTarget(toolbar, R.id.snooze))
                            .setContentTitle(R.string.snooze_showcase_title)
                            .setStyle(R.style.CustomShowcaseTheme3)
                            .setContentText(R.string.snooze_showcase_description)
                            .hideOnTouchOutside()
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, 500);
    }


    /**
     * Posts a snooze change: flag is "snze" for a new snooze or "resnz" for a resnooze, dt the
     * chosen time and fn the current folder. The key is generated from flag, muid, eid, dt, fn and
     * "mo" joined in that order, so changing any value or the order changes the key sent.
     */
    private void snoozeMail2(String flag, String muid, String eid, String dt, Date
            date, String fn) throws JSONException {
        FileLogger.getInstance().logDebug("MessageViewFragment", "snoozeMail(): ");
        // Endpoint is the account's API base followed by ApiConstants.POST_API.
        String url = mAccount.getApiUrl() + ApiConstants.POST_API;
        String s = flag + muid + eid + dt + fn + "mo";
        JSONObject parameters = new JSONObject();
        parameters.put("flag", flag);
        parameters.put("muid", muid);
        parameters.put("eid", eid);
        parameters.put("source", "mo");
        parameters.put("dt", dt);
        parameters.put("fn", fn);
        parameters.put("key", KeyGenerator2.generateKey(s));

        // Formatted before sending so the success notification can show the chosen time.
        String dateOnScreen = displayDateFormat.format(date);
        showProgress();

        // Progress is shown before sending and hidden first in both the response and error
        // callbacks.
        Request<JSONObject> request = HttpRequests.postJson(url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                if (response == null) {
                    showToast(getString(R.string.error_message));
                    return;
                }

                boolean status = response.optBoolean("status");
                if (status) {
                    // A folder of Snoozed marks a resnooze, which only gets a toast; a new snooze
                    // also posts a notification and synchronizes the Snoozed folder.
                    if (fn.equalsIgnoreCase("Snoozed")) {
                        showToast(getString(R.string.re_snooze_success_message));
                    } else {
                        String subject = mLocalMessage.getSubject();
                        showToast(getString(R.string.snooze_success_message));

                        showSnoozeNotification(getString(R.string.snooze_notification_title, subject),
                                getString(R.string.snooze_time_notification_message, dateOnScreen));
                        LocalStore.getInstance(getActivity()).synchronizeFolder(mAccount, "Snoozed", null);
                    }
                    // Broadcasts com.action.refresh so local receivers can reload, then closes
                    // this screen with back in portrait.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.action.refresh"));

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        getActivity().onBackPressed();
                    }

                } else {
                    // When status is false the server's msg is shown, or an empty string if it is
                    // absent.
                    String msg = response.optString("msg", "");
                    showToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showToast(getString(R.string.error_message));
            }
        });
        pendingRequests.add(request);
    }

    /**
     * Asks the API for the current snooze time of a message in Snoozed and shows it in
     * snoozeDateView; failures and unparseable dates leave the label as it was. The key comes from
     * "snzedate", muid, eid, fn and "mo" joined in that order.
     */
    private void fetchSnoozeDate(String muid, String eid, String fn) throws JSONException {
        FileLogger.getInstance().logDebug("MessageViewFragment", "getSnoozeDate(): ");
        String url = mAccount.getApiUrl() + ApiConstants.POST_API;
        String s = "snzedate" + muid + eid + fn + "mo";
        JSONObject parameters = new JSONObject();
        parameters.put("flag", "snzedate");
        parameters.put("muid", muid);
        parameters.put("eid", eid);
        parameters.put("source", "mo");
        parameters.put("fn", fn);
        parameters.put("key", KeyGenerator2.generateKey(s));

        // Zones are set here so the server text is read as GMT and shown in the device's zone.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        displayDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());

        Request<JSONObject> request = HttpRequests.postJson(url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status", false);
                if (status) {
                    String date = response.optString("snooze_date");

                    try {
                        Date utcDate = serverDateFormat.parse(date);
                        String dateOnScreen = displayDateFormat.format(utcDate);
                        snoozeDateView.setVisibility(View.VISIBLE);
                        snoozeDateView.setText(getString(R.string.snooze_time_message, dateOnScreen));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        pendingRequests.add(request);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the note screen with the message uid, account email, subject and API base; needs
     * loaded headers for the subject.
     */
    private void addNote() {
        String muid = mMessageReference.getUid();
        String eid = mAccount.getEmail();
        String subject = mLocalMessage.getSubject();
        String apiUrl = mAccount.getApiUrl();
        ActivityAddNote.start(context, muid, eid, subject, apiUrl);
    }

    /**
     * Same arguments as addNote, sent to the tag screen.
     */
    private void addTag() {
        String muid = mMessageReference.getUid();
        String eid = mAccount.getEmail();
        String subject = mLocalMessage.getSubject();
        String apiUrl = mAccount.getApiUrl();
        ActivityAddOrRemoveTag.start(context, muid, eid, subject, apiUrl);
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * In the Snoozed folder (exact, case-sensitive match) the user chooses unsnooze or resnooze;
     * anywhere else a new snooze starts with the date picker.
     */
    private void onSnoozeClicked() {
        if (mMessageReference.getFolderName().equals("Snoozed")) {
            showSnoozeOptions();
        } else {
            showSnoozeDatePicker();
        }
    }

    private void showSnoozeOptions() {
        // Order matters: position 0 is unsnooze and 1 is resnooze, matching the switch below.
        String options[] = new String[]{getString(R.string.unsnooze_title), getString(R.string.resnooze_title)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.snooze_options_title)
                .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                        switch (position) {
                            case 0:
                                try {
                                    unSnoozeMail2();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 1:
                                showSnoozeDatePicker();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * The minimum date is now, so earlier days cannot be picked; an earlier time on today can
     * still be chosen and is refused in reSnoozeMail.
     */
    private void showSnoozeDatePicker() {

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showSnoozeTimePicker(calendar);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Checks the picked time and the network, formats the time as dd/MM/yyyy HH:mm in the device
     * zone, then sends a new snooze or, for a message in Snoozed, a resnooze.
     */
    private void reSnoozeMail(Calendar calendar) {

        FileLogger.getInstance().logDebug("MessageViewFragment", "snoozeReSnoozeMail(): ");
        //to validate selected date
        long currentDateTime = Calendar.getInstance().getTimeInMillis();
        long snoozeDateTime = calendar.getTimeInMillis();
        // Example: at 10:00, picking 09:30 on the same day gives a smaller millisecond value and
        // is refused with a toast.
        if (currentDateTime > snoozeDateTime) {
            showToast(getString(R.string.invalid_snooze_time));
            return;
        }

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.no_internet));
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String snoozeStringDate = sdf.format(new Date(calendar.getTimeInMillis()));
        if (!mMessageReference.getFolderName().equalsIgnoreCase("Snoozed")) {
            try {
                snoozeMail2("snze", mMessageReference.getUid(), mAccount.getEmail(), snoozeStringDate, new Date(calendar.getTimeInMillis()), mMessageReference.getFolderName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                onSnoozeResponseInternal(mMessageReference.getUid(), mAccount.getEmail(), snoozeStringDate, new Date(calendar.getTimeInMillis()), mMessageReference.getFolderName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Confirm dialogs from showDialog2 target this fragment and report back here with their dialog
     * id.
     */
    @Override
    public void onDialogConfirm(int dialogId) {
        if (dialogId == R.id.dialog_confirm_delete) {
            deleteMessage();
        } else if (dialogId == R.id.dialog_confirm_spam) {
            // Cleared after use so a later confirmation cannot reuse a stale folder.
            moveToFolder(mPendingSpamAction);
            mPendingSpamAction = null;
        }
    }

    @Override
    public void onDialogCancel(int dialogId) {

    }

    @Override
    public void onDialogShown(int dialogId) {

    }

    /**
     * Posts an unsnooze for the current message; on success receivers are told to refresh and, in
     * portrait, the screen closes. The key comes from "unsnz", muid, email, folder and "mo" joined
     * in that order.
     */
    private void unSnoozeMail2() throws JSONException {
        FileLogger.getInstance().logDebug("MessageViewFragment", "unSnoozeMail(): ");

        String muid = mMessageReference.getUid();
        String messageTo = mAccount.getEmail();
        String folder = mMessageReference.getFolderName();
        // The network is checked before any parameters are built or progress is shown.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.no_internet));
            return;
        }
        String url = mAccount.getApiUrl() + ApiConstants.POST_API;
        String s = "unsnz" + muid + messageTo + folder + "mo";
        JSONObject parameters = new JSONObject();
        parameters.put("flag", "unsnz");
        parameters.put("muid", muid);
        parameters.put("eid", messageTo);
        parameters.put("source", "mo");
        parameters.put("fn", folder);
        parameters.put("key", KeyGenerator2.generateKey(s));

        showProgress();
        Request<JSONObject> request = HttpRequests.postJson(url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                // A missing status counts as failure.
                boolean status = response.optBoolean("status", false);
                if (status) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.action.refresh"));
                    showToast(getString(R.string.un_snooze_success_message));
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        getActivity().onBackPressed();
                    }
                } else {
                    String msg = response.optString("msg", "");
                    showToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showToast(getString(R.string.error_message));
            }
        });
        pendingRequests.add(request);

    }

    /**
     * A resnooze is the snooze request with the flag "resnz".
     */
    private void onSnoozeResponseInternal(String muid, String eid, String dt, Date
            date, String fn) throws JSONException {
        snoozeMail2("resnz", muid, eid, dt, date, fn);
    }

    private void clearSelection(String muid) {
    }

    /**
     * Moves to a named folder only after the account and message capability checks; a folder named
     * -NONE-, in any case, means no move.
     */
    public void moveToFolderSelected(String folder) {
        if (!mController.isMoveCapable(mAccount)) {
            return;
        }

        if (!mController.isMessageMoveCapable(mMessageReference)) {
            Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message,
                    Toast.LENGTH_LONG).show();
            return;
        }

        if ("-NONE-".equalsIgnoreCase(folder)) {
            return;
        }

        moveToFolder(folder);
    }

    /**
     * The account's spam folder is the destination.
     */
    public void moveToDefaultFolder() {
        moveToFolderSelected(mAccount.getSpamFolder());
    }

    /**
     * True only when the message is not already in the spam folder and the account has one.
     */
    public boolean canMoveToDefaultFolder() {
        return !mMessageReference.getFolderName().equals(mAccount.getSpamFolder())
                && mAccount.hasSpamFolder();
    }

    public boolean canMoveMessage() {
        return mController.isMoveCapable(mAccount);
    }

    /**
     * The source folder always comes from the reference on screen, while the moved message is the
     * one passed in.
     */
    public void moveMessageTo(MessageReference messageToMove, String destFolderName) {
        mController.moveMessage(mAccount, mMessageReference.getFolderName(),
                messageToMove, destFolderName);

    }

    public void copyMessageTo(MessageReference messageToMove, String destFolderName) {
        mController.copyMessage(mAccount, mMessageReference.getFolderName(),
                messageToMove, destFolderName);

    }

    public void setProgressEnabled(boolean enable) {

    }

    public void setSnoozeEnabled(boolean enabled) {

    }

    /**
     * The host is told the message is gone before LocalStore moves it from the current folder to
     * the given one.
     */
    private void moveToFolder(String count) {

        String muid = mMessageReference.getFolderName();

        MessageReference reference = mMessageReference;

        mListener.onMessageRemoved();

        mController.moveMessage(mAccount, muid, reference, count);
    }

    private void selectOpenPgpApp() {
        startActivity(new Intent(getActivity(), OpenPgpAppSelectDialog.class));
    }

    /**
     * Example: 0x105 has the 0x100 bit, so the XOR leaves 5 for the loader. The 0x100 test runs
     * first, so a code with both bits goes to the loader, and a code with neither bit is ignored.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Request codes carry 0x100 for the message loader and 0x200 for the crypto presenter
        if ((requestCode & 0x100) == 0x100) {
            requestCode ^= 0x100;
            mAttachmentController.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode & 0x200) == 0x200) {
            requestCode ^= 0x200;
            mMessageCryptoPresenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs after onCreate, so the loader exists: parses the arguments from newInstance, starts the
     * load, fetches the snooze label for Snoozed messages and may show the showcase.
     * setMessageReference must run first because the snooze fetch and showcase read mAccount.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MessageReference messageReference = MessageReference.parse(getArguments().getString("reference"));
        setMessageReference(messageReference);


        if (mMessageReference.getFolderName().equalsIgnoreCase("Snoozed")) {
            String muid = mMessageReference.getUid();
            String eid = mAccount.getEmail();
            String fn = mMessageReference.getFolderName();
            try {
                fetchSnoozeDate(muid, eid, fn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        showShowcase();

    }

    /**
     * Null before onActivityCreated has parsed the arguments.
     */
    public MessageReference getMessageReference() {
        return mMessageReference;
    }

    /**
     * Only successful results are handled: 1 and 2 come from chooseFolder and 3 from the file
     * picker; loader and crypto codes reach handleResult instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
            case 2: {
                if (data == null)
                    return;

                final String destFolderName = data.getStringExtra(
                        "com.melletix.k9.ChooseFolder_newfolder");
                final MessageReference ref = MessageReference.parse(
                        data.getStringExtra("com.melletix.k9.ChooseFolder_message"));
                // The result is applied only when it concerns the message still on screen.
                if (mMessageReference.equals(ref)) {
                    // The chosen folder becomes the preselection for the next chooser.
                    mAccount.setLastSelectedFolder(destFolderName);
                    switch (requestCode) {
                        case 1: {
                            // A move tells the host the message is gone before moving; a copy
                            // leaves it on screen.
                            mListener.onMessageRemoved();
                            moveMessageTo(ref, destFolderName);
                            break;
                        }
                        case 2: {
                            copyMessageTo(ref, destFolderName);
                            break;
                        }
                    }
                }
                break;
            }
            case 3: {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    // The URI's path, not the URI, goes to saveTo, which acts on mAttachment
                    // stored before the picker opened.
                    String dot = uri.getPath();
                    if (dot != null) {
                        newAttachmentController(mAttachment).saveTo(dot);
                    }
                }
                break;
            }
        }
    }

    /**
     * The host hears of the delete request and the removal before LocalStore deletes the message
     * by reference.
     */
    private void deleteMessage() {
        if (mLocalMessage != null) {
            mListener.onDeleteRequested();
            mListener.onMessageRemoved();
            mController.deleteMessage(mMessageReference, null);
        }
    }

    private static void onScanEntityDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onEncryptedScanDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public boolean isOpenPgpEnabled() {
        return false;
    }

    /**
     * Builds the dialog for the id, targets this fragment so it can report back, and shows it
     * under the dialogTag name that dismissDialog uses to find it. The progress dialog uses
     * mAttachment's size cast to int; any other id throws.
     */
    private void showDialog2(int dialogId) {
        DialogFragment fragment;
        if (dialogId == R.id.dialog_attachment_progress) {
            String message = getString(R.string.dialog_attachment_progress_title);
            fragment = ProgressDialogFragment.newInstance((int) mAttachment.size, message);
        } else if (dialogId == R.id.dialog_confirm_delete) {
            String title = getString(R.string.dialog_confirm_delete_title);
            String message = getString(R.string.dialog_confirm_delete_message);
            String confirmText = getString(R.string.dialog_confirm_delete_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_delete_cancel_button);

            fragment = ConfirmDialogFragment.newInstance(dialogId, title, message, confirmText, cancelText);
        } else if (dialogId == R.id.dialog_confirm_spam) {
            String title = getString(R.string.dialog_confirm_spam_title);
            // A quantity of 1 selects the singular form.
            String message = getResources().getQuantityString(
                    R.plurals.dialog_confirm_spam_message, 1);
            String confirmText = getString(R.string.dialog_confirm_spam_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_spam_cancel_button);

            fragment = ConfirmDialogFragment.newInstance(dialogId, title, message, confirmText, cancelText);
        } else {
            throw new RuntimeException("Called showDialog(int) with unknown dialog id.");
        }

        fragment.setTargetFragment(this, dialogId);
        fragment.show(getParentFragmentManager(), dialogTag(dialogId));
    }

    /**
     * Returns quietly when the fragment is being removed or is detached; dismissAllowingStateLoss
     * lets the dismissal go through even after state was saved, and any exception is printed and
     * swallowed.
     */
    private void dismissDialog(int dialogId) {
        try {
            FragmentManager fm = getParentFragmentManager();
            if (fm == null || isRemoving() || isDetached()) {
                return;
            }

            // Run pending transactions so that the dialog has really been added before removing it.
            fm.executePendingTransactions();

            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(dialogTag(dialogId));
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locale.US keeps the digits ASCII; id 42 gives "dialog-42".
     */
    private String dialogTag(int dialogId) {
        return String.format(Locale.US, "dialog-%d", dialogId);
    }

    public void showAttachmentProgress() {
        showDialog2(R.id.dialog_attachment_progress);
    }


    /**
     * Each attachment action stores the attachment in mAttachment and builds a new
     * AttachmentController just for that call.
     */
    @Override
    public void onAttachmentDownload(AttachmentInfo attachment) {
        mAttachment = attachment;
        newAttachmentController(attachment).download();
    }

    @Override
    public void onAttachmentCancel(AttachmentInfo attachment) {
        mAttachment = attachment;
        newAttachmentController(attachment).cancel();
    }

    @Override
    public void onAttachmentOpen(AttachmentInfo attachment) {
        mAttachment = attachment;
        newAttachmentController(attachment).open();
    }

    /**
     * Opens the file picker with request code 3; a path delivered to the callback is saved
     * directly, while a result arriving in onActivityResult code 3 is saved through mAttachment.
     * Picker exceptions are printed and ignored.
     */
    @Override
    public void onAttachmentSaveToDevice(AttachmentInfo attachment) {
        mAttachment = attachment;
        try {

            FilePicker.getInstance().pick(this, null, 3, new FilePicker.Callback() {
                @Override
                public void onSelected(String selectedPath) {
                    MessageViewFragment.this.newAttachmentController(attachment).saveTo(selectedPath);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onAttachmentShare(AttachmentInfo attachment) {
        mAttachment = attachment;
        newAttachmentController(attachment).share();
    }

    private AttachmentController newAttachmentController(AttachmentInfo attachment) {
        return new AttachmentController(mController, mDownloadManager, this, attachment);
    }

    /**
     * Hides the soft keyboard using the decor view's window token; does nothing when there is no
     * activity.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Opens TranslateActivity with a plain-text form of the loaded body; an empty preview shows a
     * dialog instead, and nothing happens before the full message loads.
     */
    @Override
    public void onTranslate() {
        if (TextUtils.isEmpty(mLocalMessage.getPreview())) {
            DialogHelper.create(getActivity(), DialogHelper.DEFAULT_TITLE,
                    getString(R.string.err_no_text_available), (dialog, which) -> onTranslateDismiss(dialog, which)).show();
            return;
        }

        if (TextUtils.isEmpty(mLocalMessage.getPreview()) && (mLocalMessage.getMimeType().equalsIgnoreCase("multipart/encrypted"))) {
            DialogHelper.create(getActivity(), DialogHelper.DEFAULT_TITLE,
                    getString(R.string.error_msg_encrypted_mail_translate), (dialog, which) -> onEncryptedTranslateDismiss(dialog, which)).show();
            return;
        }
        if (mCurrentMessage == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), TranslateActivity.class);
        // Safelist.none strips every tag, Html.fromHtml decodes entities, then each {...} run and
        // each match of pre.k9mail (the dot matches any character) is removed. Example:
        // "p{margin:0}Hi &amp; bye" becomes "pHi & bye".
        intent.putExtra("preview_text", Html.fromHtml(Jsoup.clean(mCurrentMessage.text, Safelist.none()), Html.FROM_HTML_MODE_COMPACT).toString().replaceAll("\\{[^}]*\\}", "")
                .replaceAll("pre.k9mail", ""));
        startActivity(intent);
    }

    private static void onTranslateDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onEncryptedTranslateDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void onAttachmentDeleted(AttachmentInfo attachment) {

    }

    public void onAttachmentCancelled(AttachmentInfo attachment) {

    }

    public void onAttachmentDownloaded(AttachmentInfo attachment) {

    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Posts the dismissal to mHandler so a caller on another thread can close the attachment
     * progress dialog on the handler's thread.
     */
    public void dismissDialogLater() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(R.id.dialog_attachment_progress);
            }
        });
    }

    /**
     * Runs the task on mHandler's looper.
     */
    public void postToMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void onOpenExternal() {
        // Does nothing until headers load; CommonUtils.openExternal receives only the activity.
        if (mLocalMessage != null) {
            CommonUtils.openExternal(getActivity());
        }
    }

    @Override
    public void onOpenMessage() {
        // Hands the loaded body bundle to the host; ignored until the full message has loaded.
        if (mCurrentMessage != null) {
            mListener.openMessage(mCurrentMessage);
        }
    }


    /**
     * Called by the account selection adapter; the value is read when Next is pressed.
     */
    @Override
    public void onAccountSelected(String account) {
        selectedAccount = account;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state before the superclass saves, so onCreate can restore it
        // from the same bundle.
        mMessageCryptoPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs the view to exist; reports whether the header view is expanded.
     */
    public boolean isHeaderExpanded() {
        return mMessageView.getMessageHeaderView().isExpanded();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMessageCryptoPresenter.onResume();
    }

    /**
     * Contract the host activity must implement, enforced in onAttach; reply, next, previous and
     * mark-read receive the message reference together with the presenter's decryption result.
     */
    public interface MessageViewFragmentListener {
        void onReply(MessageReference messageReference, Parcelable decryptionResult);

        void onNext(MessageReference messageReference, Parcelable decryptionResult);

        void onMarkRead(MessageReference messageReference, Parcelable decryptionResult);

        void messageHeaderViewAvailable(MessageHeader messageHeader);

        void onMessageRemoved();

        void onPrevious(MessageReference messageReference, Parcelable decryptionResult);

        void onMessageChanged();

        void onDeleteRequested();

        void openMessage(MessageBundle message);
    }
}
