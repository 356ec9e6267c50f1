/*
 * Screen for creating a new tour request, or for editing one passed in through the "data" intent
 * extra. The date pickers and the save button copy input into ApplyTourViewModel LiveData fields.
 * validateInputs then checks those fields in a fixed order, and the view model is asked to add or
 * update the tour. Results come back through two LiveData streams observed in onCreate. On success
 * an edit returns an updated UpcomingModel to the caller, while a new tour shows a dialog that can
 * open TourDetailsActivity. The duration type codes fromType and toType are shared by the two
 * spinners, syncTypeSelection and the request builders.
 */
package com.aldavel.travels.activity;

import com.bharatsync.communicator.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.aldavel.travels.model.UpcomingModel;
import com.aldavel.travels.respones.ApplyTourTravelRespones;
import com.aldavel.travels.respones.CommonResponse;
import com.aldavel.travels.rest.ApplyTourTravelRequest;
import com.aldavel.travels.rest.EditTourInformationRequest;
import com.aldavel.travels.view_model.ApplyTourViewModel;

import app.core.AlertDialogs;
import app.core.AppSettings;
import app.core.DateUtils;

import dagger.hilt.android.AndroidEntryPoint;

import app.binding.SettingsScreenBinding;

import kotlin.text.StringsKt;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;

import prefs.PreferenceStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;

@AndroidEntryPoint
public final class ApplyTourActivity extends Hilt_ApplyTourActivity {

    /**
     * Order matters: index 0 maps to the type code "FT" and index 1 to "HT", and every
     * setSelection call in this class relies on that order.
     */
    private final String[] durationOptions = {"Full-Day", "Half-Day"};
    /**
     * Set in onCreate before any listener is attached, so every listener below can use it.
     */
    private SettingsScreenBinding binding;
    // View model taken from the activity's store with the default factory and creation extras
    private final Lazy viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ApplyTourViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public ViewModelStore invoke() {
                    return ApplyTourActivity.this.getViewModelStore();
                }
            }, new Function0<ViewModelProvider.Factory>() {
        @Override
        public ViewModelProvider.Factory invoke() {
            return ApplyTourActivity.this.getDefaultViewModelProviderFactory();
        }
    }, new Function0<CreationExtras>() {
        @Override
        public CreationExtras invoke() {
            final Function0<CreationExtras> extrasProducer = null;
            if (extrasProducer != null) {
                CreationExtras extras = extrasProducer.invoke();
                if (extras != null) {
                    return extras;
                }
            }
            return ApplyTourActivity.this.getDefaultViewModelCreationExtras();
        }
    });


    private AppSettings config;

    /**
     * Holds the dialog built by showSuccessDialog so its button listeners can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * fromDate and toDate hold the dd/MM/yyyy text shown in the date labels and handed back to the
     * pickers. fromType and toType hold "FT", "HT" or, until a type is set, an empty string, and
     * go into the request unchanged.
     */
    private String fromDate = "", toDate = "", fromType = "", toType = "";
    /**
     * True only when the activity was started with a "data" extra; it chooses update over add on
     * save, sets the button label and decides how a success response is handled.
     */
    private boolean isEditMode;

    /**
     * Tour being edited; the success observer reads it again to carry over fields the form does
     * not edit, such as status and approved amounts.
     */
    public UpcomingModel receivedModel;

    /**
     * Empty for a new tour; in edit mode it is shown in the header and sent with the update
     * request.
     */
    private String tourNo = "";


    /**
     * Checks the view-model fields in a fixed order and stops at the first failure, so each tap
     * shows at most one toast. Here getTravelName and getTravelPurpose hold the picked from and to
     * dates, getStartDate and getEndDate hold the from and to places, and getRemark holds the
     * amount.
     */
    private boolean validateInputs() {
        if (getViewModel().getTravelName().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getTravelName().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorTravelNameRequired), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (getViewModel().getTravelPurpose().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getTravelPurpose().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorTravelPurposeRequired), Toast.LENGTH_SHORT).show();
            return false;
        }

        // When the two dates are equal, the from and to duration types must match.
        if (StringsKt.equals(getViewModel().getTravelName().getValue(), getViewModel().getTravelPurpose().getValue(), false)) {
            // Example: from and to dates picked as the same day with fromType "FT" and toType "HT"
            // fail here.
            if (!fromType.equals(toType)) {
                Toast.makeText(this, getString(R.string.errorTravelNameInvalid), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (getViewModel().getStartDate().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getStartDate().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorStartDateRequired), Toast.LENGTH_SHORT).show();
            return false;
        }
        DateUtils dateUtils = DateUtils.instance;
        // Rejects a from place that DateUtils.containsSpecialCharacters flags; the end-place check
        // below does the same for the to place.
        if (dateUtils.containsSpecialCharacters(String.valueOf(getViewModel().getStartDate().getValue()))) {
            Toast.makeText(this, getString(R.string.errorStartDateInvalid), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both places are trimmed and compared ignoring case, so " delhi" and "Delhi " count as
        // the same and are rejected. This runs before the end-place empty check; since the start
        // place is already known to be non-empty, an empty end place does not match and is caught
        // by the next check.
        if (StringsKt.equals(StringsKt.trim(String.valueOf(getViewModel().getStartDate().getValue())).toString(),
                StringsKt.trim(String.valueOf(getViewModel().getEndDate().getValue())).toString(), true)) {
            Toast.makeText(this, getString(R.string.errorSameDates), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (getViewModel().getEndDate().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getEndDate().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorEndDateRequired), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (dateUtils.containsSpecialCharacters(String.valueOf(getViewModel().getEndDate().getValue()))) {
            Toast.makeText(this, getString(R.string.errorEndDateInvalid), Toast.LENGTH_SHORT).show();
            return false;
        }

        // getDestination holds the reason text copied from passwordInput.
        if (getViewModel().getDestination().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getDestination().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorDestinationRequired), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (getViewModel().getRemark().getValue() == null || ((CharSequence) Objects.requireNonNull(getViewModel().getRemark().getValue())).length() == 0) {
            Toast.makeText(this, getString(R.string.errorAmountRequired), Toast.LENGTH_SHORT).show();
            return false;
        }

        // isDigitsOnly accepts digits only, so "12.5" or "-3" stop here. The parse below then sees
        // plain digits and rejects zero values such as "0" or "000", while "1500" passes.
        if (!TextUtils.isDigitsOnly(String.valueOf(getViewModel().getRemark().getValue()))) {
            Toast.makeText(this, getString(R.string.errorAmountNotDigits), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (Double.parseDouble(Objects.requireNonNull(getViewModel().getRemark().getValue())) <= 0) {
            Toast.makeText(this, getString(R.string.errorAmountNotPositive), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Clears the view-model values and the duration types, but not the text views or the fromDate
     * and toDate strings; clearInputs handles the views.
     */
    private void resetForm() {
        getViewModel().getTravelName().setValue(null);
        getViewModel().getTravelPurpose().setValue(null);
        getViewModel().getStartDate().setValue(null);
        getViewModel().getEndDate().setValue(null);
        getViewModel().getDestination().setValue(null);

        getViewModel().getRemark().setValue(null);
        getViewModel().getAdvanceCurrency().setValue(null);

        fromType = "";
        toType = "";
    }


    // A tour that starts and ends on the same day uses the same duration type on both ends
    private void syncTypeSelection() {
        // Objects.equals is also true when both dates are null. Example: from and to picked as the
        // same day with fromType "HT" sets toType to "HT" and moves the to spinner to index 1.
        // setActivated only changes the spinner's activated state; the to-spinner listener is what
        // keeps the forced choice.
        if (Objects.equals(getViewModel().getTravelName().getValue(), getViewModel().getTravelPurpose().getValue())) {
            if (Objects.equals(fromType, "FT")) {
                toType = "FT";
                binding.languageSpinner.setSelection(0);
            } else {
                toType = "HT";
                binding.languageSpinner.setSelection(1);
            }
            binding.languageSpinner.setActivated(false);
        } else{
            binding.languageSpinner.setActivated(true);
        }
    }

    /**
     * Returns the same instance on every call; the delegate creates it on first use.
     */
    private final ApplyTourViewModel getViewModel() {
        return (ApplyTourViewModel) viewModelDelegate.getValue();
    }

    /**
     * Clears the seven form views only. View-model values stay set, which the success observer
     * relies on when it builds the returned model right after calling this.
     */
    public final void clearInputs() {
        binding.footerLabel.setText(null);
        binding.versionLabel.setText(null);
        binding.notesInput.setText(null);
        binding.confirmInput.setText(null);
        binding.passwordInput.setText(null);
        binding.emailInput.setText(null);
        binding.phoneInput.setText(null);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppSettings.Companion.getInstance();

        // Views must exist before the edit-mode branch writes into them.
        binding = SettingsScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A "data" extra switches the screen to edit mode and fills both the view model and the
        // views from the UpcomingModel.
        if ((getIntent() != null) && getIntent().hasExtra("data")) {
            setReceivedModel(getIntent().getParcelableExtra("data"));
            fromType = getReceivedModel().getFromType();
            toType = getReceivedModel().getToType();
            tourNo = getReceivedModel().getTourNo();
            // The from date goes into getTravelName and fromDate, but the to date only goes into
            // getTravelPurpose and its label, so toDate stays empty here.
            getViewModel().getTravelName().setValue(getReceivedModel().getFromDate());
            fromDate = getReceivedModel().getFromDate();
            getViewModel().getTravelPurpose().setValue(getReceivedModel().getToDate());
            binding.footerLabel.setText(getReceivedModel().getFromDate());
            binding.versionLabel.setText(getReceivedModel().getToDate());
            binding.notesInput.setText(getReceivedModel().getFromPlace());
            binding.confirmInput.setText(getReceivedModel().getToPlace());
            binding.passwordInput.setText(getReceivedModel().getReason());
            binding.phoneInput.setText(getReceivedModel().getComments());
            // getAmount must be a numeric string, or Float.parseFloat throws; the value passes
            // through DateUtils.floatToIntString before display.
            binding.emailInput.setText(DateUtils.instance.floatToIntString(Float.parseFloat(getReceivedModel().getAmount())));
            binding.emailInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            isEditMode = true;
            // Header shows the titleTourNo text followed by the tour number.
            binding.actionItem.headerTitle.setText(getString(R.string.titleTourNo) + tourNo);
            binding.saveButton.setText(getString(R.string.buttonUpdate));
        } else{
            binding.actionItem.headerTitle.setText(getResources().getString(R.string.titleNewTour));
        }


        DateUtils dateUtils = DateUtils.instance;
        // Each required field label gets its text from a resource, with Color.RED passed for the
        // star.
        dateUtils.setTextWithColoredStar(binding.frDate, getString(R.string.from_date_), Color.RED);
        dateUtils.setTextWithColoredStar(binding.toDate, getString(R.string.to_date_), Color.RED);
        dateUtils.setTextWithColoredStar(binding.frLocation, getString(R.string.from_location_), Color.RED);
        dateUtils.setTextWithColoredStar(binding.tooLocation, getString(R.string.to_location_), Color.RED);
        dateUtils.setTextWithColoredStar(binding.prBug, getString(R.string.purpose_), Color.RED);
        dateUtils.setTextWithColoredStar(binding.budgetText, getString(R.string.approx_expenses_budget_), Color.RED);



        // Set up the Spinner with options (Full-Day, Half-Day)
        ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, durationOptions);
        fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.countrySpinner.setAdapter(fromAdapter);

        // Edit mode preselects the spinner from fromType; any value other than "FT", an empty one
        // included, selects Half-Day.
        if(isEditMode){
            // Select default value if in edit mode
            if (Objects.equals(fromType, "FT")) {
                binding.countrySpinner.setSelection(0); // Full-Day
            } else {
                binding.countrySpinner.setSelection(1); // Half-Day
            }
        }

        // Listen for Spinner selection
        binding.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label back to its type code; any position other than the
                // Full-Day one becomes "HT".
                fromType = Objects.equals(durationOptions[position], "Full-Day") ? "FT" : "HT";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        ArrayAdapter<String> toAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, durationOptions);
        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.languageSpinner.setAdapter(toAdapter);

        if(isEditMode){
            // Select default value if in edit mode
            if (Objects.equals(toType, "FT")) {
                binding.languageSpinner.setSelection(0); // Full-Day
            } else {
                binding.languageSpinner.setSelection(1); // Half-Day
            }
        }

        // Listen for Spinner selection
        binding.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While both dates are equal the user's pick is overridden: toType copies the from
                // type and the spinner is moved back to match. Otherwise toType follows the picked
                // label, as for the from spinner.
                if (Objects.equals(getViewModel().getTravelName().getValue(), getViewModel().getTravelPurpose().getValue())) {
                    if (Objects.equals(fromType, "FT")) {
                        toType = "FT";
                        binding.languageSpinner.setSelection(0);
                    } else {
                        toType = "HT";
                        binding.languageSpinner.setSelection(1);
                    }
                } else{
                    toType = Objects.equals(durationOptions[position], "Full-Day") ? "FT" : "HT";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // The button is disabled first so repeated taps during this handler do not submit twice;
        // every path below re-enables it.
        binding.saveButton.setOnClickListener(view -> {
            binding.saveButton.setEnabled(false);

            // Trimmed view text is copied into the view model: notesInput to getStartDate,
            // confirmInput to getEndDate, passwordInput to getDestination, emailInput to getRemark
            // and phoneInput to getAdvanceCurrency. validateInputs reads these values, so this
            // copy must come first.
            getViewModel().getStartDate().setValue(StringsKt.trim(String.valueOf(binding.notesInput.getText())).toString());
            getViewModel().getEndDate().setValue(StringsKt.trim(String.valueOf(binding.confirmInput.getText())).toString());
            getViewModel().getDestination().setValue(StringsKt.trim(String.valueOf(binding.passwordInput.getText())).toString());

            getViewModel().getRemark().setValue(StringsKt.trim(String.valueOf(binding.emailInput.getText())).toString());
            getViewModel().getAdvanceCurrency().setValue(StringsKt.trim(String.valueOf(binding.phoneInput.getText())).toString());


            if (validateInputs()) {
                // The progress bar stays visible until the tour response observer hides it.
                binding.profileSection.progressBar.setVisibility(View.VISIBLE);
                if(isEditMode) {
                    // The update request carries the same fields as the add request plus tourNo.
                    // Its last three values before tourNo come from AppSettings, not from the
                    // form.
                    getViewModel().updateTourTravelDetails(new EditTourInformationRequest(
                                    String.valueOf(getViewModel().getTravelName().getValue()),
                                    String.valueOf(getViewModel().getTravelPurpose().getValue()),
                                    fromType,
                                    toType,
                                    String.valueOf(getViewModel().getDestination().getValue()),
                                    String.valueOf(getViewModel().getRemark().getValue()),
                                    String.valueOf(getViewModel().getAdvanceCurrency().getValue()),
                                    String.valueOf(getViewModel().getStartDate().getValue()),
                                    String.valueOf(getViewModel().getEndDate().getValue()),
                                    AppSettings.Companion.getInstance().getTravelType(),
                                    AppSettings.Companion.getInstance().getExpenseName(),
                                    AppSettings.Companion.getInstance().getToLocation(),
                                    tourNo
                            ),
                                    this
                    );
                    // The button is re-enabled as soon as the request is handed to the view model,
                    // not when the response arrives.
                    binding.saveButton.setEnabled(true);
                } else {
                    getViewModel().addTourTravelDetails(new ApplyTourTravelRequest(
                                    String.valueOf(getViewModel().getTravelName().getValue()),
                                    String.valueOf(getViewModel().getTravelPurpose().getValue()),
                                    fromType,
                                    toType,
                                    String.valueOf(getViewModel().getDestination().getValue()),
                                    String.valueOf(getViewModel().getRemark().getValue()),
                                    String.valueOf(getViewModel().getAdvanceCurrency().getValue()),
                                    String.valueOf(getViewModel().getStartDate().getValue()),
                                    String.valueOf(getViewModel().getEndDate().getValue()),
                                    AppSettings.Companion.getInstance().getTravelType(),
                                    AppSettings.Companion.getInstance().getExpenseName(),
                                    AppSettings.Companion.getInstance().getToLocation()
                            ),
                            this
                    );
                    binding.saveButton.setEnabled(true);
                }
            } else {
                binding.saveButton.setEnabled(true);
            }
        });

        binding.actionItem.backButton.setOnClickListener(view -> onBackPressed());

        // Choosing a from date clears the to date in its label, the toDate field and the view
        // model, so a to date must be picked again after each from change. The view model keeps
        // the raw picker value, while the label shows the reformatted text.
        binding.footerLabel.setOnClickListener(view -> dateUtils.showDatePicker(this, fromDate, "", (selectDate) -> {
            fromDate = dateUtils.reformatDate(selectDate, "dd/MM/yyyy", "dd/MM/yyyy");
            binding.footerLabel.setText(fromDate);
            toDate = "";
            getViewModel().getTravelPurpose().setValue(null);
            binding.versionLabel.setText(null);
            getViewModel().getTravelName().setValue(selectDate);
            syncTypeSelection();
            return Unit.INSTANCE;
        }));
        // cityLabel opens the same from-date picker as footerLabel.
        binding.cityLabel.setOnClickListener(view -> dateUtils.showDatePicker(this, fromDate, "", (selectDate) -> {
            fromDate = dateUtils.reformatDate(selectDate, "dd/MM/yyyy", "dd/MM/yyyy");
            binding.footerLabel.setText(fromDate);
            toDate = "";
            getViewModel().getTravelPurpose().setValue(null);
            binding.versionLabel.setText(null);
            getViewModel().getTravelName().setValue(selectDate);
            syncTypeSelection();
            return Unit.INSTANCE;
        }));
        // The to picker gets the current from date as its third argument; picking a to date leaves
        // the from date untouched and reruns syncTypeSelection.
        binding.versionLabel.setOnClickListener(view -> dateUtils.showDatePicker(this, toDate, fromDate, (selectDate) -> {
            toDate = dateUtils.reformatDate(selectDate, "dd/MM/yyyy", "dd/MM/yyyy");
            binding.versionLabel.setText(toDate);
            getViewModel().getTravelPurpose().setValue(selectDate);
            syncTypeSelection();
            return Unit.INSTANCE;
        }));
        // badgeIcon opens the same to-date picker as versionLabel.
        binding.badgeIcon.setOnClickListener(view -> dateUtils.showDatePicker(this, toDate, fromDate, (selectDate) -> {
            toDate = dateUtils.reformatDate(selectDate, "dd/MM/yyyy", "dd/MM/yyyy");
            binding.versionLabel.setText(toDate);
            getViewModel().getTravelPurpose().setValue(selectDate);
            syncTypeSelection();
            return Unit.INSTANCE;
        }));

        // Handles add and update results. On failure the error message is shown and the form is
        // kept. On success the views are cleared but the view-model values remain, so they can
        // still be read below.
        getViewModel().getTourTravelResponseLive().observe(this, new FunctionObserver((Function1<ApplyTourTravelRespones, Unit>) response -> {
            if (!response.getStatus()) {
                binding.profileSection.progressBar.setVisibility(View.GONE);
                AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            } else {
                binding.profileSection.progressBar.setVisibility(View.GONE);
                clearInputs();
                if(isEditMode){
                    // Merges the edited fields with fields the form never edits, taken from
                    // receivedModel. The result goes back to the caller under "data" with
                    // RESULT_OK once the alert callback runs.
                    UpcomingModel model = new UpcomingModel(receivedModel.getEmployeeCode(), getTourNo(),
                            receivedModel.getStatus(), String.valueOf(getViewModel().getTravelName().getValue()),
                            String.valueOf(getViewModel().getTravelPurpose().getValue()),
                            String.valueOf(getViewModel().getStartDate().getValue()),
                            String.valueOf(getViewModel().getEndDate().getValue()), String.valueOf(getViewModel().getRemark().getValue()),
                            fromType, toType, String.valueOf(getViewModel().getDestination().getValue()),
                            String.valueOf(getViewModel().getAdvanceCurrency().getValue()),
                            receivedModel.getApprovedAmount(), receivedModel.getPendingAmount(),
                            receivedModel.getHodRemark(), receivedModel.getExpenseStatus(),
                            receivedModel.getExpenseAmount(), receivedModel.getHodApprovedAmount(),
                            receivedModel.getAcctApprovedAmount());
                    AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.tour_updated), response.getMessage(), () -> {
                        Intent intent = new Intent();
                        intent.putExtra("data", model);
                        setResult(RESULT_OK, intent);
                        finish();
                        return Unit.INSTANCE;
                    });
                } else{
                    // For a new tour getData must be an integer string. A positive value is taken
                    // as the new tour id and passed to the success dialog; zero or less shows the
                    // message as an error.
                    if (Integer.parseInt(response.getData()) > 0) {
                        showSuccessDialog(this, Integer.parseInt(response.getData()), response.getMessage());
                    } else {
                        AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
                    }
                }
            }
            return Unit.INSTANCE;
        }));

        // Shows each message from the view model's common response stream, as an alert on failure
        // and as a success message otherwise.
        getViewModel().getCommonResponseLive().observe(this, new FunctionObserver((Function1<CommonResponse, Unit>) response -> {
            if (!response.getStatus()) {
                AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            } else {
                AlertDialogs.showSuccess$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If AppSettings has no start date, it is filled from the "base_url" preference;
        // requireNonNull throws if that stored value comes back null.
        PreferenceStore preferenceStore = new PreferenceStore(this);
        AppSettings config = AppSettings.Companion.getInstance();
        if(TextUtils.isEmpty(config.getStartDate())){
            config.setStartDate(Objects.requireNonNull(preferenceStore.getString("base_url")));
        }
    }

    public final UpcomingModel getReceivedModel() {
        return receivedModel;
    }

    public final void setReceivedModel(UpcomingModel upcomingModel) {
        receivedModel = upcomingModel;
    }

    public final void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public final void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public final String getTourNo() {
        return tourNo;
    }



    /**
     * Shows a non-cancelable dialog after a new tour is saved; id is the tour number from the
     * response. Close resets the form and stays, cancel resets and finishes, and confirm finishes
     * and opens TourDetailsActivity.
     */
    @SuppressLint("CutPasteId")
    public final void showSuccessDialog(Context context, int id, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.success_dialog, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        ImageView closeButton = dialog.findViewById(R.id.closeIcon);
        Button confirmButton = dialog.findViewById(R.id.confirmButton);
        TextView cancelButton = dialog.findViewById(R.id.cancelButton);
        TextView messageText = dialog.findViewById(R.id.messageText);
        TextView titleText = dialog.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.successTitle));

        messageText.setText(message);

        closeButton.setOnClickListener(view -> {
                resetForm();
                dialog.dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            resetForm();
            dialog.dismiss();
            finish();
        });

        confirmButton.setOnClickListener(view -> {
            dialog.dismiss();
            finish();

            // The model is built from the view-model values before resetForm runs at the end;
            // resetting first would turn these fields into "null" strings. Fields the form lacks
            // get fixed defaults, such as status "Pending" and zero amounts.
            UpcomingModel model = new UpcomingModel("", String.valueOf(id), "Pending", String.valueOf(getViewModel().getTravelName().getValue()),
                    String.valueOf(getViewModel().getTravelPurpose().getValue()), String.valueOf(getViewModel().getStartDate().getValue()),
                    String.valueOf(getViewModel().getEndDate().getValue()), String.valueOf(getViewModel().getRemark().getValue()),
                    fromType, toType, String.valueOf(getViewModel().getDestination().getValue()),
                    String.valueOf(getViewModel().getAdvanceCurrency().getValue()), "0", "0", "",
                    "false", "0", "0", "0");
            Intent intent = new Intent(this, TourDetailsActivity.class);
            intent.putExtra("tourType", "advance");
            intent.putExtra("data", model);
            startActivity(intent);
            resetForm();

        });
        dialog.show();
    }
}
