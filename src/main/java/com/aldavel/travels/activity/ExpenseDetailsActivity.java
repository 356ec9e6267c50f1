/*
 * Shows one tour's expense claims for HOD approval, where each claim can be accepted or denied
 * with a remark and its photo can be opened. onResume shows a progress dialog and asks the view
 * model for the claims of tourNo. The claim-list observer hides that dialog, fills the shared
 * claimList with pending claims first and binds it to a ClaimAdapter. Adapter callbacks reach
 * onExpenseAction, which opens an accept or deny dialog, and submitting sends an
 * ExpenseHodApprovalRequest. The common-response observer shows the server message and reloads the
 * list from the alert's callback.
 */
package com.aldavel.travels.activity;

import com.bharatsync.communicator.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.adapter.ClaimAdapter;
import app.binding.ListPanelBinding;
import app.core.AlertDialogs;
import app.core.AppSettings;

import com.aldavel.travels.respones.ClaimList;
import com.aldavel.travels.respones.ClaimListResponse;
import com.aldavel.travels.respones.CommonResponse;
import com.aldavel.travels.rest.ExpenseHodApprovalRequest;
import com.aldavel.travels.view_model.ClaimListViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Lazy;
import kotlin.Unit;

import dialogs.ProgressDialogHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;

@AndroidEntryPoint
public final class ExpenseDetailsActivity extends Hilt_ExpenseDetailsActivity implements ClaimAdapter.ClaimActionListener {
    private ListPanelBinding binding;
    /**
     * Shown before each view-model request and dismissed by both LiveData observers.
     */
    private Dialog progressDialog;
    private AppSettings sessionHolder;
    /**
     * Resolves the ClaimListViewModel on the first getValue call, using this activity's
     * ViewModelStore, its default factory and its default creation extras, so the same instance is
     * returned while the store keeps it.
     */
    private final Lazy viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ClaimListViewModel.class), () -> {
        return this.getViewModelStore();
    }, () -> {
        return this.getDefaultViewModelProviderFactory();
    }, () -> {
        Function0<CreationExtras> extrasProducer = null;
        CreationExtras extras;
        if (extrasProducer != null) {
            extras = extrasProducer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        extras = this.getDefaultViewModelCreationExtras();
        return extras;
    });

    /**
     * Every view-model call goes through here, so the first call is the one that creates the view
     * model.
     */
    private final ClaimListViewModel getViewModel() {
        return (ClaimListViewModel) viewModelLazy.getValue();
    }

    /**
     * Replaced by the "tourNo" string from the launching intent's nested bundle; it stays empty
     * only when that bundle is absent.
     */
    private String tourNo = "";
    private final String TAG = "ExpenseDetailsActivity";
    /**
     * Holds the last loaded claims with pending ones first; the same list object is handed to the
     * adapter and counted by showActionDialog to decide whether a final remark is needed.
     */
    private ArrayList<ClaimList> claimList = new ArrayList<>();
    private AlertDialog actionDialog;
    private AlertDialog remarkDialog;

    /**
     * Second step, used when the claim being acted on is the only pending one: it asks for a
     * non-blank final remark and sends the earlier remark and the final remark together; type is 1
     * for accept and 0 for deny, as in showActionDialog.
     */
    private void showRemarkDialog(int type, String remark, ClaimList expenseData, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialog_final_remark, null);
        builder.setView(dialogLayout);
        remarkDialog = builder.create();

        remarkDialog.setContentView(dialogLayout);
        remarkDialog.setCancelable(false);
        ImageView closeButton = remarkDialog.findViewById(R.id.iv_close);
        EditText finalRemarkInput = remarkDialog.findViewById(R.id.et_final_remark);
        Button doneBtn = remarkDialog.findViewById(R.id.btn_submit);
        doneBtn.setOnClickListener(v -> {
            // Input is trimmed before the check, so a remark of only spaces counts as empty, shows
            // the toast and keeps the dialog open.
            if (StringsKt.trim(finalRemarkInput.getText().toString()).toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show();
            } else {
                String finalRemark = StringsKt.trim(finalRemarkInput.getText().toString()).toString();
                Log.e(TAG, "finalRemark: " + finalRemark);
                progressDialog.show();
                // Arguments are travel type, destination, expense detail id, action type, remark
                // and final remark; the first two come from the shared AppSettings instance.
                ExpenseHodApprovalRequest request = new ExpenseHodApprovalRequest(
                        AppSettings.Companion.getInstance().getTravelType(),
                        AppSettings.Companion.getInstance().getToLocation(),
                        expenseData.getExpDetailId(),
                        type,
                        remark, finalRemark

                );
                getViewModel().hodApproveExpense(request);
                // The dialog closes only on a valid submit or through the close icon, because it
                // is not cancelable.
                remarkDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(v -> {
            remarkDialog.dismiss();
        });

        remarkDialog.show();
    }

    /**
     * type 1 inflates the accept layout and any other value the deny layout; both layouts must
     * contain every view id looked up below, and onExpenseAction passes only 1 or 0.
     */
    private void showActionDialog(int type, String remark, ClaimList expenseData, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        if (type == 1) {
            View dialogLayout = inflater.inflate(R.layout.dialog_accept, null);
            builder.setView(dialogLayout);
            actionDialog = builder.create();
            actionDialog.setContentView(dialogLayout);
            actionDialog.setCancelable(false);
        } else {
            View dialogLayout = inflater.inflate(R.layout.dialog_deny, null);
            builder.setView(dialogLayout);
            actionDialog = builder.create();
            actionDialog.setContentView(dialogLayout);
            actionDialog.setCancelable(false);
        }

        ImageView closeButton = actionDialog.findViewById(R.id.iv_close);
        EditText remarkInput = actionDialog.findViewById(R.id.et_remark);

        TextView title = actionDialog.findViewById(R.id.tv_title);
        TextView message = actionDialog.findViewById(R.id.tv_message);

        if (type == 0) {
            title.setText(getString(R.string.deny_expense));
            // The expense name is formatted into the string resource, so the message names the
            // claim being denied.
            message.setText(getString(R.string.deny_expense_message, expenseData.getExpenseName()));

        } else {
            title.setText(getString(R.string.accept_expense));
            message.setText(getString(R.string.accept_expense_message, expenseData.getExpenseName()));
        }
        Button doneBtn = actionDialog.findViewById(R.id.btn_submit);
        doneBtn.setOnClickListener(v -> {
            if (StringsKt.trim(remarkInput.getText().toString()).toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show();
            } else {
                // Only one pending expense left: ask for a final remark first
                if (claimList.stream().filter(data -> "Pending".equals(data.getHodStatus())).collect(Collectors.toList()).size() == 1) {
                    actionDialog.dismiss();
                    showRemarkDialog(type, remarkInput.getText().toString(), expenseData, position);
                } else {
                    progressDialog.show();

                    ExpenseHodApprovalRequest request = new ExpenseHodApprovalRequest(
                            AppSettings.Companion.getInstance().getTravelType(),
                            AppSettings.Companion.getInstance().getToLocation(),
                            expenseData.getExpDetailId(),
                            type,
                            StringsKt.trim(remarkInput.getText().toString()).toString(), ""

                    );
                    getViewModel().hodApproveExpense(request);
                }

                actionDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(v -> {
            actionDialog.dismiss();
        });

        actionDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionHolder = AppSettings.Companion.getInstance();
        binding = ListPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created here so that it exists before onResume shows it.
        progressDialog = ProgressDialogHelper.create(this);

        if (getIntent() != null) {
            Intent intent = getIntent();
            // Extras are read from a bundle nested under "intent_bundle"; with no extras or no
            // nested bundle, tourNo keeps its empty default.
            Bundle bundle = intent.getExtras() != null ? intent.getExtras().getBundle("intent_bundle") : null;
            tourNo = bundle != null ? bundle.getString("tourNo") : tourNo;
            binding.searchBar.tvTitle.setText("Expense Details : " + tourNo);

        }

        binding.searchBar.ivBack.setOnClickListener(view -> {
            finish();
        });

        // Runs on each new claim list and dismisses the progress dialog first, whatever the
        // status.
        getViewModel().getClaimListLiveData().observe(this, new LiveDataObserver((Function1<ClaimListResponse, Unit>) (ClaimListResponse data) -> {
            progressDialog.dismiss();
            if (data.getStatus()) {

                // An empty result shows titleText in place of the list.
                if (data.getData().isEmpty()) {
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.listView.setVisibility(View.GONE);
                } else {
                    // Two passes split the claims on HOD status "Pending", and each group keeps
                    // server order; e.g. [Approved X, Pending Y, Rejected Z] becomes [Y, X, Z].
                    List<ClaimList> havePending = data.getData().stream().filter(claim -> "Pending".equals(claim.getHodStatus())).collect(Collectors.toList());
                    List<ClaimList> noPending = data.getData().stream().filter(claim -> !"Pending".equals(claim.getHodStatus())).collect(Collectors.toList());

                    claimList.clear();
                    claimList.addAll(havePending);
                    claimList.addAll(noPending);

                    // With nothing pending the list is hidden, although claimList still holds the
                    // decided claims.
                    if (havePending.isEmpty()) {
                        binding.titleText.setVisibility(View.VISIBLE);
                        binding.listView.setVisibility(View.GONE);
                    } else {
                        binding.titleText.setVisibility(View.GONE);
                        binding.listView.setVisibility(View.VISIBLE);
                        // A new adapter over the shared claimList is set on each load, with this
                        // activity as its action listener.
                        ClaimAdapter adapter = new ClaimAdapter(claimList, this);
                        binding.listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }


            } else {
                // On a false status only titleText is made visible, and listView keeps its earlier
                // visibility and content.
                binding.titleText.setVisibility(View.VISIBLE);

            }


            return Unit.INSTANCE;

        }));

        // Runs after each approval request, and reloading from the alert's callback refreshes
        // claimList and with it the pending count used by showActionDialog.
        getViewModel().getCommonLiveData().observe(this, new LiveDataObserver((Function1<CommonResponse, Unit>) (CommonResponse data) -> {
            progressDialog.dismiss();
            AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.submitted_expense), data.getMessage(), () -> {
                getViewModel().getClaimList(tourNo);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;

        }));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first start and again on return from ImageViewActivity, so the list is
        // reloaded each time the screen comes back.
        progressDialog.show();
        getViewModel().getClaimList(tourNo);

    }

    @Override
    public void onExpenseAction(ClaimList expenseData, String action, String remark, int position) {
        // Dispatches on the adapter's action string: "accept" maps to type 1, "deny" to type 0,
        // and any other string does nothing.
        switch (action) {
            case "accept":
                showActionDialog(1, remark, expenseData, position);
                break;

            case "deny":
                showActionDialog(0, remark, expenseData, position);
                break;

            case "view":
                Intent intent = new Intent(this, ImageViewActivity.class);
                // Opens ImageViewActivity with the claim's photo URL and type "view".
                intent.putExtra("url", expenseData.getExpensePhoto());
                intent.putExtra("type", "view");
                startActivity(intent);
                break;
        }
    }
}
