/*
 * Shows a one-time web-login code for an account chosen by the intent's "account_id" or, failing
 * that, the default account. Online, the generate button asks the presenter for a code;
 * onOtpReceived decrypts the reply and shows it with a countdown that closes the screen. Offline,
 * it uses and removes the first code stored in LocalePrefs under the account id. When
 * K9.fingerprintRequired is set, a biometric prompt runs first and any requested automatic login
 * waits in pendingAutoLogin until authentication succeeds.
 */
package com.melletix.k9.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.CustomTimerView;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;

import app.ui.binding.WebLoginBinding;

import contract.LoginView;
import contract.ModeClickListener;

import api.mail.LinkPresenter;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CipherUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityWebLogin extends K9Activity
    implements LoginView, View.OnClickListener {
  /**
   * Static launcher whose start method fills the "auto" and "account_id" extras this activity
   * reads.
   */
  public static final Launcher Companion = new Launcher(null);
  public WebLoginBinding binding;
  public Account2 account;
  public Activity activity;
  /**
   * Created in onCreate as a LinkPresenter bound to this activity; onClick sends it requestOtp
   * calls.
   */
  public ModeClickListener presenter;
  private Dialog dialog;

  private final String keeperKey = "secret_keeper";
  /**
   * Holds the "auto" request while the biometric prompt is outstanding; the success callback
   * consumes it once and clears it.
   */
  private boolean pendingAutoLogin;
  /**
   * Whether the copy icon is on; flipped on each tap of the icon.
   */
  private boolean copyActive;
  private ClipboardManager clipboardManager;
  private ArrayList<Object> otpCodes = new ArrayList<>();

  // Toggles whether the shown code is kept on the clipboard.
  private static final void toggleCopy(final ActivityWebLogin this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    // The flag is flipped first, so the branch below acts on the new state.
    this$0.copyActive = !this$0.copyActive;
    ClipboardManager clipboard =
        (ClipboardManager) this$0.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    this$0.clipboardManager = clipboard;
    if (this$0.copyActive) {
      this$0
          .getBinding()
          .copyTextIcon
          .setImageDrawable(this$0.getActivity().getDrawable(R.drawable.copy_active));
      // Copies whatever textCode shows at the moment of the tap; a later code is not recopied by
      // itself.
      ClipData clip =
          ClipData.newPlainText("webcode", this$0.getBinding().textCode.getText().toString());
      Intrinsics.checkNotNullExpressionValue(clip, "newPlainText(\"webcode\", \u2026ode.getText().toString())");
      ClipboardManager clipboardManager = this$0.clipboardManager;
      Intrinsics.checkNotNull(clipboardManager);
      clipboardManager.setPrimaryClip(clip);
    } else {
      // From API 28 the clip can be cleared; older versions overwrite it with two spaces instead.
      if (Build.VERSION.SDK_INT >= 28) {
        Intrinsics.checkNotNull(clipboard);
        clipboard.clearPrimaryClip();
      } else {
        ClipData clip = ClipData.newPlainText("webcode", "  ");
        Intrinsics.checkNotNullExpressionValue(clip, "newPlainText(\"webcode\", \"  \")");
        ClipboardManager clipboardManager = this$0.clipboardManager;
        Intrinsics.checkNotNull(clipboardManager);
        clipboardManager.setPrimaryClip(clip);
      }
      this$0
          .getBinding()
          .copyTextIcon
          .setImageDrawable(this$0.getActivity().getDrawable(R.drawable.copy_unactive));
    }
  }

  /**
   * Builds the heading from part one, a space, the link text, a space, part two and two trailing
   * spaces, then styles it with spans.
   */
  private final void setupAutoLoginText() {
    String autoLoginText = getString(R.string.auto_login_link);
    Intrinsics.checkNotNullExpressionValue(autoLoginText, "getString(R.string.auto_login_link)");

    String text = getString(R.string.auto_login_part_one) + " ";
    String text1 = " " + getString(R.string.auto_login_part_two) + "  ";
    String fullMessage = text + autoLoginText + text1;

    SpannableStringBuilder spannableString = new SpannableStringBuilder(fullMessage);
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    ForegroundColorSpan foregroundColorSpan =
        new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_color));
    ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_auto_login_click);

    // The link text begins right after part one and its trailing space, so this span covers
    // exactly the link.
    int startIndex = text.length();
    int endIndex = startIndex + autoLoginText.length();
    spannableString.setSpan(
        boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    // The three characters before the trailing spaces are bold and coloured.
    int startIndex1 = fullMessage.length() - 5;
    // If part two ends in "xyz", the message ends "xyz  ", so for length L the span runs from L-5
    // to L-2 exclusive and covers exactly "xyz". A part two shorter than three characters would
    // take in the space before it.
    int endIndex1 = startIndex1 + 3;
    spannableString.setSpan(
        boldSpan, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannableString.setSpan(
        foregroundColorSpan, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    // The final character, the second trailing space, is replaced by the auto-login icon.
    spannableString.setSpan(imageSpan, fullMessage.length() - 1, fullMessage.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    getBinding().textHeading.setText(spannableString);
    // Clicks on the generate button go to onClick.
    getBinding().generateCodeButton.setOnClickListener(this);
  }

  /**
   * Shown only when offline with no stored codes; the dialog is not cancelable, so only the ok
   * button closes it.
   */
  private final void showNoInternetDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("" + getString(R.string.no_internet));
    builder.setTitle("Alert!");
    builder.setCancelable(false);

    builder.setPositiveButton(
        "ok",
        (DialogInterface.OnClickListener)
            (dialog, which) -> {
              dismissDialog(dialog, which);
            });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Switches from the heading to the code view, disables the generate button and starts the
   * countdown. When the list is non-empty, its first entry is removed and the rest saved back
   * under the account id, so a stored code is used once: with three stored codes, showing the
   * first leaves two. When the timer's listener fires, the screen closes through onBackPressed.
   */
  private final void showOtp(String text, ArrayList<String> otpCodes) {
    getBinding().generateCodeButton.setEnabled(false);
    getBinding().codeLayout.setVisibility(View.VISIBLE);
    getBinding().textAfterCode.setVisibility(View.VISIBLE);
    getBinding().textHeading.setVisibility(View.GONE);
    getBinding().textCode.setText(text);
    CustomTimerView counter = getBinding().timerView;
    if (counter != null) {
      counter.start();
    }
    if (!otpCodes.isEmpty()) {
      otpCodes.remove(0);
      Log.e("TAG", "disableButton: " + otpCodes.size());
      Log.e("TAG", "disableButton1: " + otpCodes.size());
      LocalePrefs.saveStringList(getActivity(), otpCodes, "" + getIntent().getStringExtra("account_id"));
    }
    CustomTimerView counter2 = getBinding().timerView;
    if (counter2 != null) {
      counter2.setListener(() -> finishOnTimeout(this));
    }
  }

  private static final void finishOnTimeout(ActivityWebLogin this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.onBackPressed();
  }

  /**
   * Reverses showOtp: it re-enables the button, shows the heading again, stops the countdown and
   * detaches its listener so an old timer cannot close the screen. onNewIntent calls it before a
   * new launch is handled.
   */
  private final void showLoginForm() {
    getBinding().generateCodeButton.setEnabled(true);
    getBinding().codeLayout.setVisibility(View.GONE);
    getBinding().textAfterCode.setVisibility(View.GONE);
    getBinding().textHeading.setVisibility(View.VISIBLE);
    CustomTimerView counter = getBinding().timerView;
    if (counter != null) {
      counter.stop();
    }
    CustomTimerView counter2 = getBinding().timerView;
    if (counter2 != null) {
      counter2.setListener(null);
    }
  }

  /**
   * For the listed canAuthenticate results it only shows a toast; the prompt is still built and
   * shown afterwards in every case. Callbacks run on the main thread's executor.
   */
  private final void showBiometricPrompt() {
    BiometricManager biometricManager = BiometricManager.from(this);
    Intrinsics.checkNotNullExpressionValue(biometricManager, "from(this)");
    switch (biometricManager.canAuthenticate()) {
      case 1:
        Toast.makeText(this, "The biometric sensor is currently unavailable", Toast.LENGTH_LONG)
            .show();
        break;
      case 11:
        Toast.makeText(
                this,
                "Your device doesn't have fingerprint saved,please check your security settings",
                Toast.LENGTH_LONG)
            .show();
        break;
      case 12:
      case 15:
        Toast.makeText(this, "This device doesnot have a fingerprint sensor", Toast.LENGTH_LONG)
            .show();
        break;
    }
    Executor executor = ContextCompat.getMainExecutor(this);
    Intrinsics.checkNotNullExpressionValue(executor, "getMainExecutor(this)");
    BiometricPrompt biometricPrompt =
        new BiometricPrompt(
            this,
            executor,
            new BiometricPrompt.AuthenticationCallback() {
              @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
              public void onAuthenticationError(final int errorCode, CharSequence charSequence) {
                Intrinsics.checkNotNullParameter(charSequence, "errString");
                Log.e("errString", "" + charSequence);
                Toast.makeText(getActivity(), "" + charSequence, Toast.LENGTH_LONG).show();
                finish();
                super.onAuthenticationError(errorCode, charSequence);
              }

              @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
              public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                finish();
                Log.e("Failed---", "Cancel");
              }

              @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
              public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
                Intrinsics.checkNotNullParameter(authenticationResult, "result");
                super.onAuthenticationSucceeded(authenticationResult);
                K9.fingerprintRequired = false;
                if (pendingAutoLogin) {
                  pendingAutoLogin = false;
                  startWebLogin(true);
                }
              }
            });
    BiometricPrompt.PromptInfo promptInfo;
    // Up to Android Q the prompt has a Cancel button. Later versions also allow the device
    // credential and set no negative button.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      promptInfo =
          new BiometricPrompt.PromptInfo.Builder()
              .setTitle("Xgen")
              .setDescription("Use your fingerprint to continue ")
              .setAllowedAuthenticators(15)
              .setNegativeButtonText("Cancel")
              .build();
      Intrinsics.checkNotNullExpressionValue(
          promptInfo,
          "Builder().setTitle(\"Xgen\u2026                 .build()");
      biometricPrompt.authenticate(promptInfo);
    } else {
      promptInfo =
          new BiometricPrompt.PromptInfo.Builder()
              .setTitle("Xgen")
              .setDescription("Use your device credential to continue ")
              .setAllowedAuthenticators(32783)
              .setDeviceCredentialAllowed(true)
              .build();
      Intrinsics.checkNotNullExpressionValue(
          promptInfo,
          "Builder().setTitle(\"Xgen\u2026                 .build()");
      biometricPrompt.authenticate(promptInfo);
    }

  }

  /**
   * Looks up the account and stores it for onClick. Only account type 1 supports web login; for
   * it, autoLogin simulates a press of the generate button, which runs onClick. Any other type
   * just gets a toast naming the email.
   */
  private final void startWebLogin(boolean autoLogin) {
    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("account_id"))) {
      Preferences instance = Preferences.getPreferences(getActivity());
      Account2 account0 = instance.getAccount(getIntent().getStringExtra("account_id"));
      // A null account makes this check throw at once rather than at a later getAccount call.
      Intrinsics.checkNotNullExpressionValue(account0, "getPreferences(mActivity\u2026tStringExtra(ACCOUNT_ID))");
      setAccount(account0);
    } else {
      Account2 account1 = Preferences.getPreferences(this).getDefaultAccount();
      Intrinsics.checkNotNullExpressionValue(account1, "getPreferences(this).defaultAccount");
      setAccount(account1);
    }
    if (getAccount().getAccountType() == 1) {
      if (autoLogin) {
        getBinding().generateCodeButton.performClick();
      }
    } else {
      ToastHelper.show(getActivity(), "WebLogin is not supported on this email account=" + getAccount().getEmail());
    }
  }

  /**
   * Each setter rejects null, and the matching getter below throws if its field was never set.
   */
  public final void setBinding(WebLoginBinding webLoginBinding) {
    Intrinsics.checkNotNullParameter(webLoginBinding, "<set-?>");
    this.binding = webLoginBinding;
  }

  public final void setAccount(Account2 account2) {
    Intrinsics.checkNotNullParameter(account2, "<set-?>");
    this.account = account2;
  }

  public final void setActivity(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "<set-?>");
    this.activity = activity;
  }

  public final void setPresenter(ModeClickListener modeClickListener) {
    Intrinsics.checkNotNullParameter(modeClickListener, "<set-?>");
    this.presenter = modeClickListener;
  }

  @Override // contract.LoginView
  public void onOtpReceived(JSONObject jsonObject) {
    try {
      // The reply is encrypted under "var". The decrypted JSON must hold a true "status" before
      // the code is shown. A failure is logged and leaves the screen unchanged.
      org.json.JSONObject result = new org.json.JSONObject(CipherUtil.decrypt(jsonObject != null ? jsonObject.getString("var") : null));
      if (result.optBoolean("status")) {
        String otp = result.optString("otp");
        if (otp != null) {
          // Passes an empty list, so codes received online leave the stored list unchanged.
          showOtp(otp, (ArrayList<String>) new ArrayList());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    // Stops the countdown, then finishes; the timer's own listener also ends here through
    // finishOnTimeout.
    CustomTimerView counter = getBinding().timerView;
    if (counter != null) {
      counter.stop();
    }
    finish();
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View v) {
    if (CommonUtils.isNetworkAvailable(getActivity())) {
      getPresenter().requestOtp(getAccount() != null ? getAccount().getEmail() : null, getAccount() != null ? getAccount().getPassword() : null);
    } else {
      ArrayList<String> list = LocalePrefs.getStringList(getActivity(), "" + getIntent().getStringExtra("account_id"));
      if (list != null && list.size() > 0) {
        showOtp("" + list.get(0), list);
      } else {
        showNoInternetDialog();
      }
    }
  }

  @Override
  @SuppressLint({"NotifyDataSetChanged"})
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebLoginBinding inflate = WebLoginBinding.inflate(getLayoutInflater());
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
    setBinding(inflate);
    setContentView(getBinding().getRootView());
      setTitle(R.string.label_web_login);
    setActivity(this);
    setPresenter(new LinkPresenter(this));
    setupAutoLoginText();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
      boolean autoLogin = getIntent().getExtras()!=null ? getIntent().getExtras().getBoolean("auto", false) : false;
      if (K9.fingerprintRequired) {
        pendingAutoLogin = autoLogin;
        startWebLogin(false);
      } else {
        startWebLogin(autoLogin);
      }

    dialog = new Dialog(this);
    Log.e("MfingerPrint", "" + K9.fingerprintRequired);

    if (K9.fingerprintRequired) {
      showBiometricPrompt();
    }
    getBinding()
        .copyTextIcon
        .setOnClickListener(
            view -> {
              toggleCopy(this, view);
            });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    showLoginForm();
    boolean autoLogin = (intent != null ? intent.getExtras() : null) != null ? intent.getExtras().getBoolean("auto", false) : false;
    if (K9.fingerprintRequired) {
      pendingAutoLogin = autoLogin;
      startWebLogin(false);
    } else {
      startWebLogin(autoLogin);
    }
  }

  @Override // android.app.Activity
  protected void onRestart() {
    if (K9.fingerprintRequired) {
      showBiometricPrompt();
    }
    super.onRestart();
  }


  private static final void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Throws when read before onCreate sets the presenter; the return null after the throw is never
   * reached.
   */
  public final ModeClickListener getPresenter() {
    ModeClickListener modeClickListener = this.presenter;
    if (modeClickListener != null) {
      return modeClickListener;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
    return null;
  }

  @Override
  public void showProgress() {
    getBinding().progressBinding.layout.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    getBinding().progressBinding.layout.setVisibility(View.GONE);
  }

  @Override
  public void showError(String error) {
    // Presenter errors are shown as toasts.
    ToastHelper.show(getActivity(), error);
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public final WebLoginBinding getBinding() {
    WebLoginBinding webLoginBinding = this.binding;
    if (webLoginBinding != null) {
      return webLoginBinding;
    }
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    return null;
  }

  public final Account2 getAccount() {
    Account2 account = this.account;
    if (account != null) {
      return account;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mAccount");
    return null;
  }

  public final Activity getActivity() {
    Activity activity = this.activity;
    if (activity != null) {
      return activity;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mActivityContext");
    return null;
  }

  /**
   * Both arguments of start must be non-null. setFlags replaces any flags already on the intent.
   */
  public static final class Launcher {
    private Launcher() {
    }

    public Launcher(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final void start(Context context, boolean autoLogin, String accountId) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(accountId, "accountId");
      Intent intent = new Intent(context, ActivityWebLogin.class);
      intent.putExtra("auto", autoLogin);
      intent.putExtra("account_id", accountId);
      intent.setFlags(268435456);
      context.startActivity(intent);
    }
  }
}
