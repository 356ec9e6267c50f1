/*
 * Shows a mail read from an EML file whose URI arrives in the launching intent, and offers reply,
 * forward, print, share, translate and sender blocking on it. onCreate hands the intent to
 * handleIntent, which either loads the file or asks for storage read permission, resuming the load
 * in onRequestPermissionsResult. The parsed bundle sits in the static parsedMessage, which the
 * print, translate and block actions read and skip when it is null. Blocking builds a dialog of
 * candidate addresses and posts the chosen ones as JSON to the account's server, reporting the
 * reply as a toast.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bharatsync.communicator.R;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.compose.ComposeStarter;
import com.melletix.k9.ml_kit.translate.TranslateActivity;
import com.melletix.k9.ui.messageview.AttachmentCallback;
import com.melletix.k9.ui.messageview.MessageTopView;
import com.melletix.k9.ui.messageview.MessageViewPresenter;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.LocaleContextHelper;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.PrintUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.view.ViewBlockEmailOrDomain;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import html.HtmlConverter;
import locale.LocaleUtil;
import viewinfo.AttachmentInfo;
import viewinfo.MessageBundle;
import mailstore.MessageParser;
import crypto.KeyGenerator2;

public class ActivtiyEMLViewer extends K9Activity implements AttachmentCallback
{

	private Uri emlUri;
	/**
	 * Static, so it is shared by every instance and readable without one; handleIntent clears it
	 * before each load.
	 */
	public static MessageBundle parsedMessage;
	private Activity activity;
	Context baseContext;
	private com.melletix.k9.Account2 account;
	private MessageTopView messageView;
	controller.LocalStore localStore;
	/**
	 * Set when an attachment is opened; nothing else in this class reads it.
	 */
	private AttachmentInfo selectedAttachment;
	private DownloadManager downloadManager;
	/**
	 * Created only when a block dialog is about to appear, so sendBlockRequest relies on
	 * blockSenders having run first.
	 */
	private ProgressDialog progressDialog;

	private final String emlFilePathKey ="eml_file_path";
	/**
	 * Matched in onRequestPermissionsResult so only this activity's own storage request triggers
	 * the deferred load.
	 */
	private final int permissionRequestCode = 110;

	private void loadEmlMessage() {
		try {
			localStore = controller.LocalStore.getInstance(activity);
			mime.MimeMessage message;
			// The stream is closed by try-with-resources as soon as parsing ends; later steps work
			// only on the parsed message.
			try (InputStream input = getContentResolver().openInputStream(emlUri)) {
				message = mime.MimeMessage.parse(input, true);
			}
			parsedMessage = MessageParser.getInstance().createMessageBundle(message, null);

			// The bundle is built before this check, so a null message is only reported after that
			// call returns.
			if (message != null) {
				messageView.setMimeMessage(message,account);
				messageView.showMessage(account,parsedMessage);
			} else {
				ToastHelper.showToast(getApplicationContext(),"Unable to read");
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.showToast(getApplicationContext(),"Unable to read eml file.");
		}
	}

	private void handleIntent(Intent intent) {
		// The message of an earlier file is dropped, so a failed load leaves none to act on.
		parsedMessage = null;
		if (intent != null) {
			emlUri = intent.getData();
			String accountUuid = intent.getStringExtra("accountUuid");
			if (!TextUtils.isEmpty(accountUuid))
				account = Preferences.getPreferences(this).getAccount(accountUuid);
			if (emlUri != null) {
				// When permission is missing, loading waits for onRequestPermissionsResult instead
				// of running here.
				if(!PermissionUtils.hasAllPermissions(activity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})){
					PermissionUtils.requestPermissions(activity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},permissionRequestCode);
				}else{
					loadEmlMessage();
				}

			} else {
				ToastHelper.showToast(getApplicationContext(),"Couldn't get the eml file path");
			}
		} else {
			ToastHelper.showToast(getApplicationContext(),"Couldn't get the intent");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		activity = this;
		setTitle("EML Viewer");
		// Cleared in onPause and set again in onResume, so the flag tracks whether this screen is
		// in the foreground.
		K9.isEmlViewerOpen = true;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		messageView = (MessageTopView) findViewById(R.id.message_view);
		messageView.setAttachmentCallback(this);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		handleIntent(getIntent());
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_eml_viewer, menu);
		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With a known account, print and share are hidden, leaving reply, forward, translate and
		// block.
		if (account != null) {
			menu.findItem(R.id.eml_print).setVisible(false);
			menu.findItem(R.id.eml_share).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.eml_print:
				printMessage();
				break;
			case R.id.eml_share:
				onShare();
				break;
			case R.id.eml_reply:
				onReply();
				break;
			case R.id.eml_reply_all:
				onReplyAll();
				break;
			case R.id.eml_forward:
				onForward();
				break;
			case R.id.eml_translate:
				onTranslate();
				break;
			case R.id.eml_block_sender:
				onBlockSender();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// Returns true for every item, including ids no case handles.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		K9.isEmlViewerOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		K9.isEmlViewerOpen = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) {
			// Counts denials, so the load runs only when none was denied; an empty result array
			// also gives zero and loads.
			int count = 0;
			for(int i=0; i<grantResults.length;i++){
				if(grantResults[i]== PackageManager.PERMISSION_DENIED)
					count++;
			}
			if(count==0)
				loadEmlMessage();
			else{
				// The first listener leads to the app settings screen, the second just closes the
				// dialog.
				PermissionUtils.showPermissionDeniedDialog(activity, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PermissionUtils.openAppSettings(activity);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	public void onForward() {
		Log.e("CheckForwrod:-","dsfsd" );
		ComposeStarter.startCompose(ActivtiyEMLViewer.this,true, ComposeStarter.ComposeAction.FORWARD);
	}

	public void onPrint() {
		printMessage();
	}

	public void onShare() {
		com.melletix.k9.utility.CommonUtils.share(activity);
	}

	public void onReplyAll() {
		ComposeStarter.startCompose(ActivtiyEMLViewer.this,true,ComposeStarter.ComposeAction.REPLY_ALL);
	}

	public void onReply() {
		ComposeStarter.startCompose(ActivtiyEMLViewer.this,true,ComposeStarter.ComposeAction.REPLY);
	}

	public void onTranslate() {
		translateMessage();
	}

	public void onBlockSender() {
		if (parsedMessage != null)
			blockSenders(parsedMessage.message);
	}

	@Override
	public void onAttachmentOpen(AttachmentInfo attachmentViewInfo) {
		selectedAttachment = attachmentViewInfo;
		// The attachment is prepared before a presenter is made for viewing it.
		attachmentViewInfo.prepare();
		createMessageViewPresenter(attachmentViewInfo).view();
	}

	public void onAttachmentDownloaded(AttachmentInfo attachmentViewInfo) {

	}

	@Override
	public void onAttachmentDownload(AttachmentInfo attachment) {
		// The file's attachments are all here: downloading one saves it.
		createMessageViewPresenter(attachment).save();
	}

	@Override
	public void onAttachmentCancel(AttachmentInfo attachment) {

	}

	public void onArchive() {

	}

	public void onMarkSpam() {

	}

	public void onDelete() {

	}

	@Override
	public void onAttachmentSaveToDevice(AttachmentInfo attachment) {
		createMessageViewPresenter(attachment).save();
	}

	@Override
	public void onAttachmentShare(AttachmentInfo attachment) {
		createMessageViewPresenter(attachment).share();
	}

	@Override
	protected void attachBaseContext(Context context) {
		// Keeps the unwrapped context for printing, while the activity itself runs on the
		// locale-wrapped one.
		baseContext = context;
		super.attachBaseContext(LocaleContextHelper.wrap(context));
	}


	public void printMessage(){
		// Does nothing when no message has been loaded.
		if(parsedMessage!=null)
			PrintUtils.printEmail(baseContext,parsedMessage);
	}
	private static void dismissDialog(DialogInterface dialog,int which){
		dialog.dismiss();
	}
	public void translateMessage() {
		if (parsedMessage == null)
			return;
		// Encrypted mails cannot be translated
		if(!TextUtils.isEmpty(parsedMessage.message.getMimeType()) && parsedMessage.message.getMimeType().equalsIgnoreCase("multipart/encrypted")){
			DialogHelper.createDialogWithListener(activity, DialogHelper.infoType, getString(R.string.error_msg_encrypted_mail_translate),
					(dialog, which) -> dismissDialog(dialog, which)).show();
			return;
		}
			Intent translateIntent = new Intent(activity,TranslateActivity.class);

			// The text is turned into HTML and rendered back to plain text, then every
			// brace-enclosed run is removed, so "a{b}c" becomes "ac", and the regex "pre.k9mail"
			// is removed, its dot matching any character.
			translateIntent.putExtra("preview_text",Html.fromHtml(HtmlConverter.toHtml(parsedMessage.text, LocaleUtil.getDefault()), Html.FROM_HTML_MODE_COMPACT).toString().replaceAll("\\{[^}]*\\}","").replaceAll("pre"
					+".k9mail", ""));
			startActivity(translateIntent);

	}
	private void blockSenders(com.melletix.k9.mailstore.LocalMessage newMessage){
		// Needs both a message and an account, since the account email goes into each entry and
		// into the request.
		if(newMessage!=null && account != null){
		ArrayList<ViewBlockEmailOrDomain> blockEditTextArrayList = new ArrayList<>();
		// Only the first From address is offered; an empty From array gives null and skips this
		// entry.
		String senderAddress = newMessage.getFrom().length > 0 ? newMessage.getFrom()[0].getAddress() : null;
		if(!TextUtils.isEmpty(senderAddress)){
			ViewBlockEmailOrDomain editText = new ViewBlockEmailOrDomain(activity);
			editText.setEmail(senderAddress, account.getEmail());
			blockEditTextArrayList.add(editText);
		}
			String[] xjadooSender = newMessage.getHeader("X_SpamJadoo_From");
			if (xjadooSender != null && xjadooSender.length > 0) {
				String XSpamJadoo = xjadooSender[0];
				if(!TextUtils.isEmpty(XSpamJadoo) && !XSpamJadoo.equalsIgnoreCase(senderAddress)){
					ViewBlockEmailOrDomain editText = new ViewBlockEmailOrDomain(activity);
					editText.setEmail(XSpamJadoo, account.getEmail());
					blockEditTextArrayList.add(editText);
				}
			}

		if (blockEditTextArrayList.size()>0) {
			progressDialog = new ProgressDialog(activity);
			showBlockDialog("block", blockEditTextArrayList);
		}else {
			Log.d("ActivtiyEMLViewer", "onBlock(): unable to bloack mail as from address is empty or null");
		}
		}
	}
	public void showBlockDialog(String flag, ArrayList<ViewBlockEmailOrDomain> senderList) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		LinearLayout linearLayout =  (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.view_block_email, null);

		for(ViewBlockEmailOrDomain viewBlockEmail : senderList){
			// Every entry but the last shows a divider, so separators fall only between entries.
			if(senderList.indexOf(viewBlockEmail)!=senderList.size()-1){
				viewBlockEmail.showDivider();
			}
			linearLayout.addView(viewBlockEmail);
		}
		alertDialog.setCancelable(false);

		alertDialog.setTitle(getString(R.string.block_unwanted_email));
		AlertDialog dialog = null;
		// The positive button gets no listener here; one is attached after show so that pressing
		// it with nothing selected keeps the dialog open.
		alertDialog.setPositiveButton(R.string.block_action,null)
				.setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setView(linearLayout);
		dialog = alertDialog.create();
		dialog.show();
		// An effectively final copy for the anonymous listener below.
		AlertDialog finalDialog = dialog;
		// getButton returns the button only once the dialog is shown, which is why this follows
		// show().
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> listOfSelectedEmails = new ArrayList<>();
				for(ViewBlockEmailOrDomain viewBlockEmail : senderList){
					if(!TextUtils.isEmpty(viewBlockEmail.getSelected())) {
						listOfSelectedEmails.add(viewBlockEmail.getSelected());
					}
				}
				if(listOfSelectedEmails.size()>0){
					finalDialog.dismiss();
					sendBlockRequest(flag, account.getEmail(), CommonUtils.joinWithComma(listOfSelectedEmails).toLowerCase());
				}else {
					ToastHelper.showToast(getApplicationContext(),"Nothing selected.");
				}
			}
		});
	}
	private void sendBlockRequest(String flag,String emailId,String alternateEmail){
		progressDialog.show();
		try {
			OkHttpClient okHttpClient = new OkHttpClient();
			String base_url = account.getServerUrl();
			MediaType JSON = MediaType.parse("application/json");
			JSONObject jsonObject = new JSONObject();
			// Only "block" maps to "userdomblock"; any other flag value sends "userdomunblock".
			jsonObject.put("flag", flag.equals("block") ? "userdomblock" : "userdomunblock");
			jsonObject.put("eid",emailId);
			jsonObject.put("source","mo");
			jsonObject.put("altId",alternateEmail);
			// request signature built from flag, selected addresses, account email and source
			jsonObject.put("key", KeyGenerator2.generateKey(jsonObject.getString("flag")+alternateEmail+emailId+"mo"));
			RequestBody requestBody = RequestBody.create(JSON,jsonObject.toString());

			// The server URL is prefixed directly, so it must already end with a slash for the
			// path to join correctly.
			Request request = new Request.Builder().url(base_url + "webapi/createuser/signupXgenMail.jsp").post(requestBody).build();
			// enqueue runs the callbacks off the main thread, hence each dialog and toast change
			// goes through runOnUiThread.
			okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							ToastHelper.showToast(getApplicationContext(), "Unable to block sender.");
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
					// Reading the body string also closes it; the else branch closes unsuccessful
					// responses, which show no toast.
					if(response.isSuccessful()){
						String responseString = response.body().string();
						try {
							JSONObject responseJson = new JSONObject(responseString);
							boolean status = responseJson.optBoolean("status");
							String msg = "";
							// On success each result becomes "emailId -> msg" with newlines
							// between entries, as "a -> ok\nb -> ok"; otherwise the server's
							// message is shown.
							if(status){
								JSONArray resArray = responseJson.optJSONArray("resArray");
								if(resArray!=null){
									for(int i=0;i<resArray.length();i++){
										JSONObject jsonobject = resArray.getJSONObject(i);
										msg += jsonobject.optString("emailId")+" -> "+jsonobject.optString("msg");
										msg = (i!=resArray.length()-1)?msg+"\n":msg;
									}
								}
							}else {
								msg = responseJson.optString("message");
							}
							String finalMsg = msg;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastHelper.showToast(getApplicationContext(), finalMsg);
								}
							});

						}catch (Exception e){
							e.printStackTrace();
							runOnUiThread(() -> ToastHelper.showToast(getApplicationContext(), "Unable to block sender."));
						}
					}else {
						response.close();
					}
				}
			});

		} catch (Exception exception) {
			exception.printStackTrace();
			// Reached when building the request fails, so the progress dialog shown at the start
			// is closed here.
			progressDialog.dismiss();
		}
	}

	public MessageViewPresenter createMessageViewPresenter(AttachmentInfo attachment) {
		// Each call makes a fresh presenter around the one attachment, sharing the store and
		// download manager set up in onCreate and loadEmlMessage.
		return new MessageViewPresenter(activity, localStore, downloadManager, null, attachment);
	}
}
