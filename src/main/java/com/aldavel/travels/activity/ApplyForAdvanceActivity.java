/*
 * Shows the tour passed in the launching intent's "intent_bundle" extra and lets the user request
 * an advance amount for it. onCreate copies the bundle strings into fields, turns the day and
 * shift codes into labels, fills the text views, and wires the back and submit buttons. Submit
 * checks that the amount is a positive whole number, shows the shared progress dialog and hands
 * the amount to ApplyTourViewModel. The view model's response LiveData is observed, so each
 * response dismisses that dialog and shows either a success dialog that finishes the activity or
 * an alert. onResume copies the stored "base_url" preference into the shared settings when that
 * value is empty.
 */
package com.aldavel.travels.activity;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import com.aldavel.travels.respones.CommonResponse;
import com.aldavel.travels.view_model.ApplyTourViewModel;

import app.core.AlertDialogs;
import app.core.AppSettings;

import app.binding.FormScreenBinding;

import dialogs.ProgressDialogHelper;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import prefs.PreferenceStore;

public final class ApplyForAdvanceActivity extends Hilt_ApplyForAdvanceActivity {

   /**
    * Assigned in onCreate; every later read checks for null and throws an uninitialized-property
    * exception instead of continuing.
    */
   private FormScreenBinding binding;
   private Dialog progressDialog;
   private AppSettings appConfig;
   private String tourCode;
   private String fromDate;
   private String toDate;
   private String fromLocation;
   private String toLocation;
   private String approxExpenses;
   private String dayType;
   private String shiftType;
   /**
    * Resolved only on the first getViewModel call, from the activity's ViewModelStore, default
    * factory and default creation extras, so that call must come after the activity is attached.
    */
   private final Lazy viewModelDelegate;

   public ApplyForAdvanceActivity() {
      ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(this);
      // A null producer makes CreationExtrasProvider fall back to the activity's default creation
      // extras.
      this.viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ApplyTourViewModel.class), new ViewModelStoreProvider(this), factoryProvider, new CreationExtrasProvider(null, this));
      // Every tour field starts as an empty string so it is non-null even when no bundle arrives.
      this.tourCode = "";
      this.fromDate = "";
      this.toDate = "";
      this.fromLocation = "";
      this.toLocation = "";
      this.approxExpenses = "";
      this.dayType = "";
      this.shiftType = "";
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FormScreenBinding inflated = FormScreenBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
      this.binding = inflated;
      FormScreenBinding rootBinding;
      FormScreenBinding backBinding;
      if (inflated == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         rootBinding = null;
      } else {
         rootBinding = inflated;
      }

      // The root must be set as content before any child view is given text or listeners below.
      this.setContentView(rootBinding.getRoot());
      this.appConfig = AppSettings.Companion.getInstance();
      // The single progress dialog is shown by onSubmitClick and dismissed by the response
      // handler, so both rely on this field being set here.
      this.progressDialog = ProgressDialogHelper.create(this);
      Bundle extras = this.getIntent().getExtras();
      BaseBundle tourBundle;
      // With no extras the bundle stays null, which sends control to onBackPressed further down.
      if (extras != null) {
         tourBundle = extras.getBundle("intent_bundle");
      } else {
         tourBundle = null;
      }

      FormScreenBinding currentBinding = this.binding;
      if (currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         backBinding = null;
      } else {
         backBinding = currentBinding;
      }

      backBinding.actionItem.iconView.setOnClickListener(view -> onBackClick(this, view));
      if (tourBundle != null) {
         String value = tourBundle.getString("code");
         // Each key must be present: a missing "code", "fromDate" or other key makes checkNotNull
         // throw and onCreate fails.
         Intrinsics.checkNotNull(value);
         this.tourCode = value;
         value = tourBundle.getString("fromDate");
         Intrinsics.checkNotNull(value);
         this.fromDate = value;
         value = tourBundle.getString("toDate");
         Intrinsics.checkNotNull(value);
         this.toDate = value;
         value = tourBundle.getString("fromLocation");
         Intrinsics.checkNotNull(value);
         this.fromLocation = value;
         value = tourBundle.getString("toLocation");
         Intrinsics.checkNotNull(value);
         this.toLocation = value;
         value = tourBundle.getString("approxExpenses");
         Intrinsics.checkNotNull(value);
         this.approxExpenses = value;
         value = tourBundle.getString("daySelectValue");
         Intrinsics.checkNotNull(value);
         this.dayType = value;
         value = tourBundle.getString("shiftelectValue");
         Intrinsics.checkNotNull(value);
         this.shiftType = value;
         // Logs the raw day and shift codes at error level before they are replaced by labels.
         StringBuilder builder = new StringBuilder();
         Log.e("TAG", builder.append("onCreate: ").append(this.dayType).append("  ").append(this.shiftType).toString());
         // "FT" selects a full day, anything else a half day
         String label;
         if (Intrinsics.areEqual(this.dayType, "FT")) {
            label = "Full-Day";
         } else {
            label = "Half-Day";
         }

         this.dayType = label;
         // The shift code follows the same rule as the day code, so "FT" becomes "Full-Day" and,
         // for example, "" becomes "Half-Day".
         if (Intrinsics.areEqual(this.shiftType, "FT")) {
            label = "Full-Day";
         } else {
            label = "Half-Day";
         }

         this.shiftType = label;
         FormScreenBinding textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         builder = new StringBuilder();
         // For a code of "T42" the view reads "Tour No:- #T42".
         textBinding.errorView.setText(builder.append("Tour No:- #").append(this.tourCode).toString());
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.statusView.setText(this.fromDate);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.headerView.setText(this.toDate);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.summaryView.setText(this.fromLocation);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.detailView.setText(this.dayType);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.counterView.setText(this.toLocation);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         textBinding.footerView.setText(this.shiftType);
         textBinding = this.binding;
         if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
         }

         // The expenses text is shown exactly as received; nothing here parses it as a number.
         textBinding.hintView.setText(String.valueOf(this.approxExpenses));
      } else {
         // Leaving via back does not return early: the submit listener and the response observer
         // below are still set up.
         this.onBackPressed();
      }

      FormScreenBinding submitBinding = this.binding;
      if (submitBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         submitBinding = null;
      }

      submitBinding.submitButton.setOnClickListener(view -> onSubmitClick(this, view));
      // Observing with the activity as lifecycle owner delivers responses only while it is started
      // and drops the observer when it is destroyed.
      LiveData responseLive = this.getViewModel().getCommonResponseLive();
      // Adapts the response callback to a one-argument Kotlin function, which ObserverWrapper then
      // turns into a LiveData Observer.
      final class ResponseHandler extends Lambda implements Function1 {

         public final void invoke(CommonResponse response) {
            Dialog current = ApplyForAdvanceActivity.getProgressDialog(ApplyForAdvanceActivity.this);
            Dialog progress = current;
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("progress");
               progress = null;
            }

            // The progress dialog is dismissed before either result dialog opens, whatever the
            // outcome.
            progress.dismiss();
            // Both checks must pass: a response with status true but code 500 still goes to the
            // alert branch.
            if (response.getStatus() && response.getCode() == 200) {
               AlertDialogs dialogs = AlertDialogs.INSTANCE;
               ApplyForAdvanceActivity activity = ApplyForAdvanceActivity.this;
               // FinishAction closes this activity when the success dialog invokes its callback.
               dialogs.showSuccess(activity, response.getMessage(), new FinishAction(activity));
            } else {
               // Leaves the callback argument at its default value
               AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, ApplyForAdvanceActivity.this, response.getMessage(), null, 4, null);
            }

         }

         ResponseHandler() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            invoke((CommonResponse) value);
            return Unit.INSTANCE;
         }
      }

      ResponseHandler handler = new ResponseHandler();
      responseLive.observe(this, new ObserverWrapper(handler));
   }

   @Override
   protected void onResume() {
      super.onResume();
      PreferenceStore preferences = new PreferenceStore(this);
      AppSettings.Companion companion = AppSettings.Companion;
      // Restores the stored "base_url" value when the shared settings have none
      if (TextUtils.isEmpty(companion.getInstance().getStartDate())) {
         AppSettings settings = companion.getInstance();
         String baseUrl = preferences.getString("base_url");
         // When the settings value is empty and the preference is also missing, checkNotNull
         // throws here.
         Intrinsics.checkNotNull(baseUrl);
         settings.setStartDate(baseUrl);
      }

   }

   /**
    * The first call creates or looks up the view model through the lazy delegate, and later calls
    * return that same instance.
    */
   private final ApplyTourViewModel getViewModel() {
      return (ApplyTourViewModel)this.viewModelDelegate.getValue();
   }

   private static final void onBackClick(ApplyForAdvanceActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.finish();
   }

   /**
    * Checks run in order: blank input, then a non-integer, then a value below 1, each showing its
    * own toast. Only input that passes all three shows the progress dialog and sends the request.
    * For example, "  250 " is trimmed to "250" and sent, "12.5" or "99999999999" (beyond int
    * range) fails parsing, and "0" gets the less-than-1 toast.
    */
   private static final void onSubmitClick(ApplyForAdvanceActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      FormScreenBinding inputBinding = activity.binding;
      Dialog dialog = null;
      if (inputBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         inputBinding = null;
      }

      boolean hasAmount;
      // The text is trimmed first, so input made only of spaces counts as empty.
      if (StringsKt.trim(String.valueOf(inputBinding.nameInput.getText())).toString().length() > 0) {
         hasAmount = true;
      } else {
         hasAmount = false;
      }

      if (hasAmount) {
         FormScreenBinding amountBinding = activity.binding;
         if (amountBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            amountBinding = null;
         }

         // The trimmed text is what gets sent; the parsed int is used only for the range check.
         String amount = StringsKt.trim(String.valueOf(amountBinding.nameInput.getText())).toString();
         int parsedAmount;
         try {
            parsedAmount = Integer.parseInt(amount);
         } catch (NumberFormatException e) {
            Toast.makeText(activity, "Advance Amount must be a whole number", Toast.LENGTH_SHORT).show();
            return;
         }
         if (parsedAmount > 0) {
            Dialog progress = activity.progressDialog;
            if (progress == null) {
               Intrinsics.throwUninitializedPropertyAccessException("progress");
            } else {
               dialog = progress;
            }

            dialog.show();
            // The request carries the tour code read from the bundle, which stays "" if no bundle
            // arrived.
            activity.getViewModel().addAdvanceAmount(activity, activity.tourCode, amount);
         } else {
            Toast.makeText(activity, "Advance Amount can not be less then 1", Toast.LENGTH_SHORT).show();
         }
      } else {
         Toast.makeText(activity, "Advance Amount can not be empty", Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Static accessor that lets the response handler reach the private dialog field.
    */
   public static final Dialog getProgressDialog(ApplyForAdvanceActivity activity) {
      return activity.progressDialog;
   }
}
