/*
 * Shows one tour, passed as an UpcomingModel in the "data" extra, with actions chosen by the
 * "tourType" extra, the status and the expense status. onCreate calls bindTourDetails, which fills
 * the labels, loads the advance list through ApplyTourViewModel and, in "advance" mode, wires an
 * amount form posted through UpComingViewModel. updateStatusUI then picks the buttons. The edit
 * icon opens ApplyTourActivity and rebinds with the returned model; the claims button opens
 * ClaimListActivity, whose result updates the expense status and reruns updateStatusUI. These
 * callbacks share receivedModel, tourNo and binding.
 */
package com.aldavel.travels.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdvanceListAdapter;
import app.core.AlertDialogs;
import app.core.AppSettings;
import app.core.DateUtils;
import databinding.DetailScreenBinding;
import prefs.PreferenceStore;
import dialogs.ProgressDialogHelper;
import com.bharatsync.communicator.R;
import com.aldavel.travels.model.UpcomingModel;
import com.aldavel.travels.respones.AdvanceListRespones;
import com.aldavel.travels.respones.CommonResponse;
import com.aldavel.travels.respones.EmployeeAdvanceListRespones;
import com.aldavel.travels.view_model.ApplyTourViewModel;
import com.aldavel.travels.view_model.UpComingViewModel;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;

public final class TourDetailsActivity extends Hilt_TourDetailsActivity {
    /**
     * Inflated in onCreate; every method that touches views relies on onCreate having run first.
     */
    private DetailScreenBinding binding;
    /**
     * Built in the constructor but resolved only on the first getValue, through
     * getApplyTourViewModel, so the view model is taken from, or added to, this activity's
     * ViewModelStore.
     */
    private final Lazy applyTourViewModel;
    private final Lazy upComingViewModel;
    /**
     * Shown just before addAdvanceAmount is called, and dismissed by the add-advance observer in
     * bindTourDetails.
     */
    private Dialog progressDialog;
    /**
     * Registered in onCreate only when an intent is present. The edit icon launches
     * ApplyTourActivity with it, and its result replaces receivedModel.
     */
    public ActivityResultLauncher<Intent> launcher;
    /**
     * The tour on screen: set from the "data" extra, replaced by the edit result, and given a new
     * expense status by the claim list result.
     */
    public UpcomingModel receivedModel;
    /**
     * Copied from the model by bindTourDetails and sent to both the advance list request and
     * addAdvanceAmount.
     */
    private String tourNo;
    private String fromType;
    private String toType;
    private AppSettings appConfig;

    private final String tag;

    /**
     * Registered during construction, which meets the AndroidX rule that launchers be registered
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> claimListLauncher;

    /**
     * Each of the two ViewModelLazy instances pairs the activity's store, default factory and
     * default extras. No view model exists until bindTourDetails first reads one.
     */
    public TourDetailsActivity() {
        ApplyTourFactoryProvider applyTourFactory = new ApplyTourFactoryProvider(this);
        applyTourViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ApplyTourViewModel.class),
                new ApplyTourStoreProvider(this), applyTourFactory, new ApplyTourExtrasProvider(null, this));
        UpComingFactoryProvider upComingFactory = new UpComingFactoryProvider(this);
        upComingViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(UpComingViewModel.class),
                new UpComingStoreProvider(this), upComingFactory, new UpComingExtrasProvider(null, this));
        tourNo = "";
        fromType = "";
        toType = "";
        tag = "TourDetailsActivity";
        claimListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Applies the claim list's "status" extra as the new expense status only on RESULT_OK,
            // with both a loaded model and a result intent, then recomputes the buttons. For an
            // upcoming Approved tour, a returned "true" moves the screen into the your_claims
            // branch of updateStatusUI.
            if (result.getResultCode() == RESULT_OK && getReceivedModel() != null && result.getData() != null) {
                Log.e(tag, "CallBack: " + result.getData().getStringExtra("status"));
                getReceivedModel().setExpenseStatus(result.getData().getStringExtra("status"));
                updateStatusUI(getReceivedModel());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppSettings.Companion.getInstance();

        // Inflate the layout
        binding = DetailScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressDialog = ProgressDialogHelper.create(this);

        // Set back button click listener
        binding.leftIcon.setOnClickListener(view -> onBackPressed());

        // bindTourDetails reads the model at once, so the "data" extra must hold an UpcomingModel.
        if (getIntent() != null) {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("data");
            receivedModel = (UpcomingModel) parcelableExtra;
            bindTourDetails(receivedModel);

            // Launcher for editing
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    UpcomingModel data = null;
                    if (result.getData() != null) {
                        data = result.getData().getParcelableExtra("data");
                    }
                    setReceivedModel(data);
                    bindTourDetails(data);
                }
            });

            // Edit icon click
            binding.backIcon.setOnClickListener(view -> {
                // This icon is visible only for an upcoming Pending tour, as set in
                // bindTourDetails.
                UpcomingModel receivedModel = getReceivedModel();
                Intent applyTourIntent = new Intent(this, ApplyTourActivity.class);
                applyTourIntent.putExtra("data", receivedModel);
                getLauncher().launch(applyTourIntent);
            });

            // Passes the tour fields to ClaimListActivity inside the "intent_bundle" extra, tagged
            // with screenType "tourDetails". The field is read at click time, so a model replaced
            // by the edit result is the one sent. The result comes back through claimListLauncher.
            binding.backButton.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("tourNo", receivedModel.getTourNo());
                bundle.putString("employeeCode", receivedModel.getEmployeeCode());
                bundle.putString("expenseStatus", receivedModel.getExpenseStatus().toString());
                bundle.putString("status", receivedModel.getStatus());
                bundle.putString("tourType", getIntent().getStringExtra("tourType"));
                bundle.putString("toDate", receivedModel.getToDate());
                bundle.putString("fromDate", receivedModel.getFromDate());
                bundle.putString("screenType", "tourDetails");
                Intent intent = new Intent(this, ClaimListActivity.class);
                intent.putExtra("intent_bundle", bundle);
                claimListLauncher.launch(intent);
            });

            binding.cancelButton.setOnClickListener(view -> showSubmitDialog(this));

            // Runs after binding, so the status buttons reflect the model just shown.
            updateStatusUI(receivedModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The start date in AppSettings is refilled from the "base_url"
        // preference only when it is empty; a non-empty value is left as it is.
        PreferenceStore pref = new PreferenceStore(this);
        if (TextUtils.isEmpty(AppSettings.Companion.getInstance().getStartDate())) {
            AppSettings.Companion.getInstance().setStartDate(pref.getString("base_url"));
        }
    }

    /**
     * Called from onCreate and again after an edit result. It fills the labels, records tourNo,
     * requests the advance list and, in "advance" mode, wires the amount form; later calls
     * overwrite the same views.
     */
    private void bindTourDetails(UpcomingModel receivedModel) {
        fromType = receivedModel.getFromType();
        toType = receivedModel.getToType();
        tourNo = receivedModel.getTourNo();

        // --- SET DATA FROM MODEL ---

        binding.label10.setText(getString(R.string.tour_no_prefix) + receivedModel.getTourNo());
        binding.label5.setText(receivedModel.getFromDate());
        binding.label11.setText(receivedModel.getToDate());
        binding.label6.setText(receivedModel.getFromPlace());
        binding.label12.setText(receivedModel.getToPlace());
        binding.label8.setText(receivedModel.getReason());
        binding.label4.setText(receivedModel.getComments());
        // String concatenation turns the amount into text whatever its type, giving "null" for a
        // null value.
        binding.label3.setText("" + receivedModel.getAmount());

        // The remark box shows only when the remark text is neither empty nor the literal "null".
        // Its border follows the status; a status other than Pending, Approved or Rejected keeps
        // the current background.
        if (!TextUtils.isEmpty(receivedModel.getHodRemark().toString()) && !"null".equals(receivedModel.getHodRemark().toString())) {
            binding.container.setVisibility(View.VISIBLE);
            binding.titleText.setText(receivedModel.getHodRemark().toString());
            if ("Pending".equals(receivedModel.getStatus())) {
                binding.container.setBackground(
                        ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.rounded_stroke_pending));
            }
            if ("Approved".equals(receivedModel.getStatus())) {
                binding.container.setBackground(
                        ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.rounded_stroke_instant));
            }
            if ("Rejected".equals(receivedModel.getStatus())) {
                binding.container.setBackground(
                        ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.rounded_stroke_rejected));
            }
        } else {
            binding.container.setVisibility(View.GONE);
        }

        // --- FROM/TO TYPE UI ---
        fromType = "FT".equals(fromType) ? "Full-Day" : "Half-Day";
        toType = "FT".equals(toType) ? "Full-Day" : "Half-Day";

        // --- STATUS & BUTTONS ---
        String tourType = getIntent().getStringExtra("tourType");
        // Only an upcoming Pending tour gets the edit icon. The status label is shown either way,
        // and "advance" mode below hides both again.
        if ("upcoming".equals(tourType) && "Pending".equals(receivedModel.getStatus())) {
            binding.backIcon.setVisibility(View.VISIBLE);
            binding.label9.setVisibility(View.VISIBLE);
            binding.label9.setText(receivedModel.getStatus());
        } else {
            binding.backIcon.setVisibility(View.GONE);
            binding.label9.setVisibility(View.VISIBLE);
            binding.label9.setText(receivedModel.getStatus());
        }
        // The request is sent before observing; the observer fills the list once the LiveData
        // emits.
        getApplyTourViewModel().employeeAdvanceList(this, this.tourNo);
        getApplyTourViewModel().getEmployeeAdvanceListLive().observe(this, new LiveDataObserver(
                (Function1<EmployeeAdvanceListRespones, Unit>) response -> {
                    Log.e(tag, "uiDataSet: " + response);
                    // A false status hides the list without touching the adapter.
                    if (!response.getStatus()) {
                        binding.advanceListLayout.setVisibility(View.GONE);
                    } else {
                        ArrayList<AdvanceListRespones> toList1 = new ArrayList<>();
                        // In "advance" mode only Approved entries are listed, so entries Pending,
                        // Approved and Rejected yield one row. Other modes list every entry.
                        if ("advance".equals(getIntent().getStringExtra("tourType"))) {
                            for (AdvanceListRespones model : response.getData()) {
                                if ("Approved".equals(model.getStatus())) {
                                    toList1.add(model);
                                }
                            }
                        } else {
                            toList1.addAll(response.getData());
                        }
                        // An empty filtered list hides the section, but the adapter is still
                        // attached below.
                        if (toList1.isEmpty()) {
                            binding.advanceListLayout.setVisibility(View.GONE);
                        } else {
                            binding.advanceListLayout.setVisibility(View.VISIBLE);
                        }

                        RecyclerView.Adapter<AdvanceListAdapter.ViewHolder> adapter =
                                new AdvanceListAdapter(toList1, String.valueOf(getIntent().getStringExtra("tourType")));
                        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        binding.recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    return Unit.INSTANCE;
                }));

        // The add-advance observer is attached before the save button can be pressed, so each
        // response dismisses the progress dialog that the click showed.
        if ("advance".equals(getIntent().getStringExtra("tourType"))) {
            getUpComingViewModel().getAddAdvanceResponse().observe(this, new LiveDataObserver(
                    (Function1<CommonResponse, Unit>) response -> {
                        progressDialog.dismiss();
                        // Success shows a titled alert whose action is FinishAction; failure shows
                        // the response message as an error.
                        if (response.getStatus()) {
                            AlertDialogs.INSTANCE.showTitledAlert(
                                    this,
                                    getString(R.string.applied_advance),
                                    response.getMessage(),
                                    new FinishAction(this)
                            );
                        } else {
                            AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
                        }
                        return Unit.INSTANCE;
                    }));

            binding.advanceAmountLayout.setVisibility(View.VISIBLE);
            binding.advanceActionLayout.setVisibility(View.VISIBLE);
            binding.backIcon.setVisibility(View.GONE);
            binding.label9.setVisibility(View.GONE);
            binding.label9.setText(getString(R.string.pending));
            // Prefills the input only when the pending amount is numeric text above zero,
            // formatted by floatToIntString. The literal "null" is skipped before parsing.
            if (!"null".equals(receivedModel.getPendingAmount().toString())
                    && Double.parseDouble(receivedModel.getPendingAmount().toString()) > 0.0) {
                binding.searchInput.setText(
                        DateUtils.instance.floatToIntString(
                                Float.parseFloat(receivedModel.getPendingAmount().toString())
                        )
                );
            }
            binding.saveButton.setOnClickListener(view -> {
                // Checks run in order: digits only, then non-empty, then above zero.
                // TextUtils.isDigitsOnly returns true for empty text, so "" reaches the empty
                // check and gets tour_amount_enter_msg. "0" gets tour_amount_empty_msg, and "12.5"
                // or "-5" fail the digit check.
                if (TextUtils.isDigitsOnly(String.valueOf(binding.searchInput.getText()))) {
                    String amount = String.valueOf(binding.searchInput.getText());
                    if (!TextUtils.isEmpty(amount)) {
                        if (Double.parseDouble(amount) > 0.0) {
                            // With no pending amount the request is sent directly. Otherwise,
                            // input equal to the formatted pending amount is refused with
                            // claim_amount_equals_msg and nothing is sent; that is the same text
                            // the prefill wrote, so an untouched prefill is refused.
                            if ("null".equals(receivedModel.getPendingAmount().toString())) {
                                progressDialog.show();
                                getUpComingViewModel().addAdvanceAmount(
                                        this,
                                        tourNo,
                                        amount
                                );
                            } else {
                                if (amount.equals(DateUtils.instance.floatToIntString(
                                        Float.parseFloat(receivedModel.getPendingAmount().toString())
                                ))) {
                                    Toast.makeText(
                                            this,
                                            getString(R.string.claim_amount_equals_msg),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                } else {
                                    progressDialog.show();
                                    getUpComingViewModel().addAdvanceAmount(
                                            this,
                                            tourNo,
                                            amount
                                    );
                                }
                            }
                        } else {
                            Toast.makeText(
                                    this,
                                    getString(R.string.tour_amount_empty_msg),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.tour_amount_enter_msg),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    Toast.makeText(
                            this,
                            getString(R.string.amount_digits_required_error_msg),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            });
        } else {
            // Outside "advance" mode the amount form stays hidden.
            binding.advanceAmountLayout.setVisibility(View.GONE);
            binding.advanceActionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the visibility of the claims (backButton) and cancel buttons from "tourType", status
     * and expense status; every branch hides the cancel button. An Approved tour with expense
     * status "false" keeps the layout's button label while fromDate is today or later and toDate
     * is not past by the AppSettings day count. Otherwise the label becomes your_claims. Only
     * upcoming tours also get showAmounts.
     */
    private void updateStatusUI(UpcomingModel receivedModel) {
        Log.e(tag, "updateStatusUI: " + DateUtils.instance.isPastByDays(receivedModel.getToDate(),
                AppSettings.Companion.getInstance().getDayCount()));
        String tourType = getIntent().getStringExtra("tourType");
        if ("upcoming".equals(tourType)) {
            if ("true".equals(receivedModel.getExpenseStatus()) && "Approved".equals(receivedModel.getStatus())) {
                binding.backButton.setVisibility(View.VISIBLE);
                // Labels are never reset to the layout default, so once a call sets your_claims,
                // the button keeps that label on later calls.
                binding.backButton.setText(getString(R.string.your_claims));
                binding.cancelButton.setVisibility(View.GONE);
                showAmounts(receivedModel);
            } else if ("false".equals(receivedModel.getExpenseStatus()) && "Approved".equals(receivedModel.getStatus())) {
                if (DateUtils.instance.isTodayOrAfter(receivedModel.getFromDate()) && !DateUtils.instance.isPastByDays(
                        receivedModel.getToDate(),
                        AppSettings.Companion.getInstance().getDayCount()
                )) {
                    binding.backButton.setVisibility(View.VISIBLE);
                    binding.cancelButton.setVisibility(View.GONE);
                } else {
                    binding.backButton.setVisibility(View.VISIBLE);
                    binding.backButton.setText(getString(R.string.your_claims));
                    binding.cancelButton.setVisibility(View.GONE);
                }
                showAmounts(receivedModel);
            } else {
                binding.backButton.setVisibility(View.GONE);
                binding.cancelButton.setVisibility(View.GONE);
            }
        } else {
            // "advance" mode hides both buttons whatever the status. Other non-upcoming modes
            // follow the upcoming rules, but without showAmounts.
            if ("advance".equals(getIntent().getStringExtra("tourType"))) {
                binding.backButton.setVisibility(View.GONE);
                binding.cancelButton.setVisibility(View.GONE);
            } else if ("Approved".equals(receivedModel.getStatus())) {
                if ("true".equals(receivedModel.getExpenseStatus())) {
                    binding.backButton.setVisibility(View.VISIBLE);
                    binding.backButton.setText(getString(R.string.your_claims));
                    binding.cancelButton.setVisibility(View.GONE);
                } else {
                    if (DateUtils.instance.isTodayOrAfter(receivedModel.getFromDate()) && !DateUtils.instance.isPastByDays(
                            receivedModel.getToDate(),
                            AppSettings.Companion.getInstance().getDayCount()
                    )) {
                        binding.backButton.setVisibility(View.VISIBLE);
                        binding.cancelButton.setVisibility(View.GONE);
                    } else {
                        binding.backButton.setVisibility(View.VISIBLE);
                        binding.backButton.setText(getString(R.string.your_claims));
                        binding.cancelButton.setVisibility(View.GONE);
                    }
                }
            } else {
                binding.backButton.setVisibility(View.GONE);
                binding.cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each amount is parsed from its toString text, so it must be numeric; Double.parseDouble
     * throws NumberFormatException on other text such as "null".
     */
    private void showAmounts(UpcomingModel receivedModel) {
        // A positive HOD-approved amount takes priority: the chip shows it, plus row2 when the
        // expense amount is positive. Otherwise a positive expense amount goes to row2 for expense
        // status "true", or to row1 for "false".
        if (Double.parseDouble(receivedModel.getHodApprovedAmount().toString()) > 0.0) {
            binding.chipLayout.setVisibility(View.VISIBLE);
            binding.label1.setText(receivedModel.getHodApprovedAmount().toString());

            // row2
            if (Double.parseDouble(receivedModel.getExpenseAmount().toString()) > 0.0) {
                binding.row2Layout.setVisibility(View.VISIBLE);
                binding.label2.setText(receivedModel.getExpenseAmount().toString());
            }
        } else if ("true".equals(receivedModel.getExpenseStatus().toString())
                && Double.parseDouble(receivedModel.getExpenseAmount().toString()) > 0.0) {
            binding.row2Layout.setVisibility(View.VISIBLE);
            binding.label2.setText(receivedModel.getExpenseAmount().toString());
        } else if ("false".equals(receivedModel.getExpenseStatus().toString())
                && Double.parseDouble(receivedModel.getExpenseAmount().toString()) > 0.0) {
            binding.row1Layout.setVisibility(View.VISIBLE);
            binding.countText.setText(receivedModel.getExpenseAmount().toString());
        } else {
            // Only this branch hides the rows. The other branches set VISIBLE and leave rows that
            // earlier calls showed as they are.
            binding.chipLayout.setVisibility(View.GONE);
            binding.row2Layout.setVisibility(View.GONE);
            binding.row1Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tour_claims_sbmit layout in a non-cancelable dialog, so back presses and outside
     * taps do nothing. Only its two buttons close it, and each of them just dismisses it.
     */
    public final void showSubmitDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View deleteDialogView = factory.inflate(R.layout.tour_claims_sbmit, null);
        AlertDialog securityDialog = new AlertDialog.Builder(
                context
        ).create();
        securityDialog.setView(deleteDialogView);
        securityDialog.setCancelable(false);

        CheckBox catNoCheckBox =
                deleteDialogView.findViewById(R.id.check_claims_errors);
        Button button_copy_claims =
                deleteDialogView.findViewById(R.id.button_copy_claims);
        Button btYes =
                deleteDialogView.findViewById(R.id.bt_go_instant_claims);

        button_copy_claims.setOnClickListener(v -> {
            catNoCheckBox.isChecked();
            securityDialog.dismiss();
        });

        btYes.setOnClickListener(v -> securityDialog.dismiss());

        catNoCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });
        securityDialog.show();
    }

    public final void setLauncher(ActivityResultLauncher<Intent> launcher) {
        this.launcher = launcher;
    }

    public final void setReceivedModel(UpcomingModel receivedModel) {
        this.receivedModel = receivedModel;
    }

    public final ActivityResultLauncher<Intent> getLauncher() {
        return launcher;
    }

    public final UpcomingModel getReceivedModel() {
        return receivedModel;
    }

    /**
     * The first call builds or fetches the view model through ApplyTourStoreProvider,
     * ApplyTourFactoryProvider and ApplyTourExtrasProvider; later calls return the same instance.
     */
    private ApplyTourViewModel getApplyTourViewModel() {
        return (ApplyTourViewModel) applyTourViewModel.getValue();
    }

    /**
     * Same lazy lookup as getApplyTourViewModel, through the UpComing store, factory and extras
     * providers.
     */
    private UpComingViewModel getUpComingViewModel() {
        return (UpComingViewModel) upComingViewModel.getValue();
    }
}
