/*
 * Shows the user's tours in two tabs, upcoming and history, and handles the actions offered on
 * each tour. List loading, advance requests and cancellations go through one lazily created view
 * model, and claim submission goes through a second. Each request returns nothing directly: its
 * result arrives through a LiveData observer registered in onCreate. The selectedTab string ("0"
 * or "1") is the shared state that decides which list each refresh reloads, so tab clicks set it
 * before requesting. Observers exist before onResume triggers the first load, because Android runs
 * onCreate before onResume.
 */
package com.aldavel.travels.activity;

import com.bharatsync.communicator.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.UpcomingTourAdapter;
import app.binding.TourListBinding;
import app.core.AlertDialogs;
import app.core.AppSettings;

import com.aldavel.travels.model.UpcomingModel;
import com.aldavel.travels.view_model.ClaimListViewModel;
import com.aldavel.travels.view_model.UpComingViewModel;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import listener.TourListListener;

import prefs.PreferenceStore;

import dialogs.ProgressDialogHelper;

/**
 * Implements TourListListener and passes itself to each UpcomingTourAdapter it builds.
 */
public final class MyTourListActivity extends Hilt_MyTourListActivity implements TourListListener {
    private TourListBinding binding;
    private UpcomingTourAdapter adapter;
    private List<UpcomingModel> itemUpcoming;
    private List<UpcomingModel> itemHistory;
    /**
     * Holds whichever cancel or claim dialog was created most recently; the button handlers of
     * those dialogs dismiss through this field.
     */
    private AlertDialog dialog;
    /**
     * Progress dialog shown while a claim submission runs; the claim result observer dismisses it.
     */
    private Dialog progress;
    private AppSettings config;

    /**
     * Created on the first getValue from the activity's ViewModelStore, so the getters return the
     * same instance for the life of that store, including across configuration changes.
     */
    private final Lazy upcomingViewModel;
    private final Lazy claimViewModel;
    /**
     * Compared as a string: the result observers reload history only for "1", and refreshTourList
     * reloads upcoming only for "0".
     */
    private String selectedTab = "0"; // 0 for upcoming, 1 for history

    public MyTourListActivity() {
        DefaultFactoryProvider defaultFactoryProvider = new DefaultFactoryProvider(this);
        // The null producer makes the extras provider fall back to the activity's default creation
        // extras.
        this.upcomingViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(UpComingViewModel.class), new ViewModelStoreProvider(this), (Function0) defaultFactoryProvider, new CreationExtrasProvider((Function0) null, this));
        DefaultFactoryProviderAlt defaultFactoryProviderAlt = new DefaultFactoryProviderAlt(this);
        this.claimViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ClaimListViewModel.class), new ViewModelStoreProviderAlt(this), (Function0) defaultFactoryProviderAlt, new CreationExtrasProviderAlt((Function0) null, this));
    }

    private final UpComingViewModel getUpcomingViewModel() {
        return (UpComingViewModel) this.upcomingViewModel.getValue();
    }

    private final ClaimListViewModel getClaimViewModel() {
        return (ClaimListViewModel) this.claimViewModel.getValue();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.config = AppSettings.Companion.getInstance();

        TourListBinding tourBinding = TourListBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(tourBinding, "inflate(layoutInflater)");
        this.binding = tourBinding;
        setContentView(tourBinding.getRoot());

        // Built once here and reused for every claim submission.
        this.progress = ProgressDialogHelper.create(this);

        // Setup Header
        binding.header.titleText.setText(getResources().getString(R.string.tour_list));
        binding.header.backButton.setOnClickListener(view -> onBackPressed());

        // Setup Tabs
        binding.upcomingTab.setOnClickListener(view -> {
            // Clearing the empty view and showing the spinner first keeps stale state hidden until
            // the observer receives the new list.
            binding.emptyView.setVisibility(View.GONE);
            binding.loadingOverlay.loadingIndicator.setVisibility(View.VISIBLE);
            // Set before the request so that refreshes after later actions reload this tab.
            selectedTab = "0";
            
            binding.upcomingTab.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.btn_selected_background_upcoming));
            binding.upcomingTab.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.statusWaiting));
            binding.historyTab.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.btn_selected_background_upcoming2));
            binding.historyTab.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.grey_text));

            // The result arrives in the upcoming observer below, which hides the spinner again.
            getUpcomingViewModel().createList(this);
        });

        binding.historyTab.setOnClickListener(view -> {
            binding.emptyView.setVisibility(View.GONE);
            binding.loadingOverlay.loadingIndicator.setVisibility(View.VISIBLE);
            selectedTab = "1";

            binding.historyTab.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.btn_selected_background_upcoming));
            binding.historyTab.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.statusWaiting));
            binding.upcomingTab.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.btn_selected_background_upcoming2));
            binding.upcomingTab.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.grey_text));

            // The result lands in the history observer, which hides the spinner.
            getUpcomingViewModel().createListHistory(this);
        });

        // Show initial loading
        binding.loadingOverlay.loadingIndicator.setVisibility(View.VISIBLE);

        // Observe Upcoming
        getUpcomingViewModel().getUpcomingLiveData().observe(this, data -> {
            binding.loadingOverlay.loadingIndicator.setVisibility(View.GONE);
            // An empty list shows the empty view instead; the recycler keeps its old adapter but
            // is hidden.
            if (data.size() > 0) {
                MyTourListActivity activity = MyTourListActivity.this;
                itemUpcoming = data;
                binding.emptyView.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are built on every emission rather than
                // updating the old adapter, so the recycler always shows exactly the latest list;
                // the third argument is "upcoming" here and "history" in the history observer.
                adapter = new UpcomingTourAdapter(itemUpcoming, activity, "upcoming");
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                binding.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
            }
        });

        // Observe History
        getUpcomingViewModel().getHistoryLiveData().observe(this, data -> {
            binding.loadingOverlay.loadingIndicator.setVisibility(View.GONE);
            // Same handling as the upcoming observer. Both observers drive the same recycler, so
            // whichever emits last decides what is shown.
            if (data.size() > 0) {
                binding.emptyView.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                itemHistory = data;
                MyTourListActivity activity = MyTourListActivity.this;
                adapter = new UpcomingTourAdapter(itemHistory, activity, "history");
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                binding.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
            }
        });

        // Observe action results
        getUpcomingViewModel().getAddAdvanceResponse().observe(this, response -> {
            binding.loadingOverlay.loadingIndicator.setVisibility(View.GONE);
            // A true status shows a success alert and a false one an error alert, both carrying
            // the server message.
            if (response.getStatus()) {
                AlertDialogs.showSuccess$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            } else {
                AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            }
            // After either outcome the selected tab is reloaded so the list reflects the change.
            if (Intrinsics.areEqual(selectedTab, "1")) {
                getUpcomingViewModel().createListHistory(this);
            } else {
                getUpcomingViewModel().createList(this);
            }
        });

        // Observe cancel results
        getUpcomingViewModel().getCancelTourResponse().observe(this, response -> {
            binding.loadingOverlay.loadingIndicator.setVisibility(View.GONE);
            if (response.getStatus()) {
                // NoOpAction makes closing the alert do nothing; the reload below runs at once
                // instead.
                AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.cancelled_tour), response.getMessage(), NoOpAction.INSTANCE);
            } else {
                AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            }
            if (Intrinsics.areEqual(selectedTab, "1")) {
                getUpcomingViewModel().createListHistory(this);
            } else {
                getUpcomingViewModel().createList(this);
            }
        });

        // Observe claim results
        getClaimViewModel().getSubmitLiveData().observe(this, response -> {
            // Dismisses the progress dialog shown by the OK button in showSubmitClaimDialog,
            // whatever the outcome.
            progress.dismiss();
            if (response.getStatus()) {
                String message = response.getMessage();
                String coloredText = "Note:- Don't forget to submit/courier hard copies of bills/invoices to " + response.getData() + ".";
                Spannable spannable = new SpannableString(coloredText);
                // Colours characters 0 to 5, exactly the six-character prefix "Note:-", in red.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The result reads: the server message, a blank line, then the partly red note.
                CharSequence finalMsg = TextUtils.concat(message, "\n\n", spannable);

                // On success the list reloads only when the user closes this alert; on failure
                // nothing is reloaded.
                AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.claim_submited), finalMsg, () -> {
                    if (Intrinsics.areEqual(selectedTab, "1")) {
                        getUpcomingViewModel().createListHistory(this);
                    } else {
                        getUpcomingViewModel().createList(this);
                    }
                    return Unit.INSTANCE;
                });
            } else {
                AlertDialogs.showError$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab every time the activity resumes, which also performs the first
        // load after onCreate.
        refreshTourList();

        PreferenceStore preference = new PreferenceStore(this);
        // When the shared settings hold no start date, it is filled from the stored "base_url"
        // preference; checkNotNull throws a NullPointerException if that preference is null.
        if (TextUtils.isEmpty(AppSettings.Companion.getInstance().getStartDate())) {
            AppSettings settings = AppSettings.Companion.getInstance();
            String baseUrl = preference.getString("base_url");
            Intrinsics.checkNotNull(baseUrl);
            settings.setStartDate(baseUrl);
        }
    }

    @Override
    public void onTourActionClicked(UpcomingModel upcomingModel, String type) {
        Intrinsics.checkNotNullParameter(upcomingModel, "upcomingModel");
        Intrinsics.checkNotNullParameter(type, "type");
        // The status decides the action: "Approved" opens the claim dialog, "Pending" opens the
        // cancel dialog, and any other status does nothing.
        if (Intrinsics.areEqual(upcomingModel.getStatus(), "Approved")) {
            showClaimTourDialog(this, upcomingModel);
        } else if (Intrinsics.areEqual(upcomingModel.getStatus(), "Pending")) {
            showCancelTourDialog(this, upcomingModel);
        }
    }

    @Override
    public void onApplyTourClicked(UpcomingModel upcomingModel, String type) {
        Intrinsics.checkNotNullParameter(upcomingModel, "upcomingModel");
        Intrinsics.checkNotNullParameter(type, "type");
        Intent intent = new Intent(this, ApplyTourActivity.class);
        // The tour model is handed to ApplyTourActivity under the "data" key.
        intent.putExtra("data", upcomingModel);
        startActivity(intent);
    }

    public final void showSubmitClaimDialog(Context context, String tourCode, String amount) {
        Intrinsics.checkNotNullParameter(tourCode, "tourCode");
        Intrinsics.checkNotNullParameter(amount, "amount");
        // Inflated with a null parent because the dialog supplies the container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit_claim_my_tour, null);
        Intrinsics.checkNotNullExpressionValue(view, "factory.inflate(R.layout\u2026bmit_claim_my_tour, null)");
        // Throws before the builder is used if context is null.
        Intrinsics.checkNotNull(context);
        androidx.appcompat.app.AlertDialog securityDialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        Intrinsics.checkNotNullExpressionValue(securityDialog, "Builder(\n            context!!\n        ).create()");
        securityDialog.setView(view);
        // Not cancelable, so a back press or an outside tap cannot close it; only the close icon,
        // OK or Cancel do.
        securityDialog.setCancelable(false);
        View closeIcon = view.findViewById(R.id.titleImage);

        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.claim_amount, new StringBuilder().append('\u20b9').append(amount).toString()));
        closeIcon.setOnClickListener(view2 -> securityDialog.dismiss());
        Button btnOk = view.findViewById(R.id.okButton);
        btnOk.setOnClickListener(view3 -> {
            // Progress is shown before submitting; the claim observer dismisses it when the
            // submitExpense result arrives.
            progress.show();
            getClaimViewModel().submitExpense(tourCode);
            securityDialog.dismiss();
        });

        Button btnCancel = view.findViewById(R.id.cancelButton);
        btnCancel.setOnClickListener(view4 -> securityDialog.dismiss());
        securityDialog.show();
    }

    @Override
    public void onClaimSubmitRequested(String type, String code, String amount) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(amount, "amount");
        // "submit" opens the confirmation dialog. Any other type is sent straight away as an
        // advance request, and the add-advance observer hides the spinner again.
        if (Intrinsics.areEqual(type, "submit")) {
            showSubmitClaimDialog(this, code, amount);
        } else {
            binding.loadingOverlay.loadingIndicator.setVisibility(View.VISIBLE);
            getUpcomingViewModel().addAdvanceAmount(this, code, amount);
        }
    }

    @SuppressLint("CutPasteId")
    public final void showCancelTourDialog(Context context, final UpcomingModel code) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(code, "code");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_cancel_tour, null);

        builder.setView(view);

        // Stored in the shared field because the click handlers below dismiss through it.
        dialog = builder.create();
        dialog.setContentView(view);
        // Not cancelable, so only the close icon, the btn_ok view or a successful submit close it.
        dialog.setCancelable(false);

        View closeIcon = dialog.findViewById(R.id.cancelIcon);
        View cancelButton = dialog.findViewById(R.id.btn_ok);
        TextView tourMsg = dialog.findViewById(R.id.tour_msg);
        EditText etRemark = dialog.findViewById(R.id.et_remark);
        Button submitBtn = dialog.findViewById(R.id.submitRemark);
        submitBtn.setOnClickListener(v -> {
            // A remark that is empty after trimming is rejected with a toast and the dialog stays
            // open; otherwise the untrimmed text is sent.
            if (StringsKt.trim(etRemark.getText().toString()).length() == 0) {
                Toast.makeText(MyTourListActivity.this, "Remark can not be empty", Toast.LENGTH_SHORT).show();
            } else {
                binding.loadingOverlay.loadingIndicator.setVisibility(View.VISIBLE);
                getUpcomingViewModel().cancelTour(MyTourListActivity.this, code.getTourNo(), etRemark.getText().toString());
                dialog.dismiss();
                // The list is requested again at once; the cancel observer requests it once more
                // after the result arrives.
                refreshTourList();
            }
        });

        tourMsg.setText("Do you want to cancel tour no: " + code.getTourNo() + " ?");

        closeIcon.setOnClickListener(v -> dialog.dismiss());
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @SuppressLint("CutPasteId")
    public final void showClaimTourDialog(Context context, UpcomingModel code) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(code, "code");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_claim_tour, null);

        builder.setView(view);

        // Uses the same shared field as the cancel dialog; this dialog offers only the two close
        // controls.
        dialog = builder.create();
        dialog.setContentView(view);
        dialog.setCancelable(false);

        View closeIcon = dialog.findViewById(R.id.cancelIcon);
        View cancelButton = dialog.findViewById(R.id.btn_ok);
        closeIcon.setOnClickListener(v -> dialog.dismiss());

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public final void refreshTourList() {
        // "0" loads upcoming and any other value loads history; for example, "1" loads history.
        if (Intrinsics.areEqual(selectedTab, "0")) {
            getUpcomingViewModel().createList(this);
        } else {
            getUpcomingViewModel().createListHistory(this);
        }
    }

    @Override
    public void onTourDetailsClicked(UpcomingModel upcomingModel, String type) {
        Intrinsics.checkNotNullParameter(upcomingModel, "upcomingModel");
        Intrinsics.checkNotNullParameter(type, "type");
        Intent tourDetails = new Intent(this, TourDetailsActivity.class);
        // TourDetailsActivity receives the caller's type string under "tourType" and the model
        // under "data".
        tourDetails.putExtra("tourType", type);
        tourDetails.putExtra("data", upcomingModel);

        startActivity(tourDetails);
    }
}
