/*
 * Shows one tour or advance request, passed in the launching intent as a DataList under "data",
 * and lets the reviewer accept or deny it when the intent's "listType" is "pending". onCreate
 * fills the fields and picks the visible rows and buttons from the request type, list type, status
 * and amounts. For non-pending lists it also loads the tour's advances through ApplyTourViewModel
 * into a RecyclerView. Both action buttons open showActionDialog, which checks the input, shows
 * the progress dialog and calls HodApprovalViewModel. The two LiveData observers registered at the
 * end of onCreate dismiss the progress dialog and show the outcome, and accepting a tour that has
 * a requested advance chains a second dialog for that advance.
 */
package com.aldavel.travels.activity;

import com.bharatsync.communicator.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdvanceListAdapter;
import app.core.AlertDialogs;
import app.core.AppSettings;
import app.core.DateUtils;
import databinding.CommonLayoutHodApprovalBinding;
import prefs.PreferenceStore;
import dialogs.ProgressDialogHelper;

import com.aldavel.travels.respones.AdvanceListRespones;
import com.aldavel.travels.respones.CommonResponseWithTitle;
import com.aldavel.travels.respones.DataList;
import com.aldavel.travels.respones.EmployeeAdvanceListRespones;
import com.aldavel.travels.view_model.ApplyTourViewModel;
import com.aldavel.travels.view_model.HodApprovalViewModel;

import kotlin.text.StringsKt;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.collections.CollectionsKt;

public final class HodApprovalDetailsActivity extends Hilt_HodApprovalDetailsActivity {
    /**
     * Inflated in onCreate; every view on the screen is reached through it, so no method may touch
     * it before onCreate has run.
     */
    private CommonLayoutHodApprovalBinding binding;
    private AppSettings appConfig;
    /**
     * Shown just before each acceptDeny or acceptDenyAdvance call, and dismissed by whichever
     * result observer receives the response.
     */
    private Dialog progressDialog;
    /**
     * The action dialog last built by showActionDialog. Its click handlers dismiss this field, not
     * a local copy, so each new call replaces what they close.
     */
    private AlertDialog dialog;

    /**
     * Resolved on the first getValue from the activity's store, default factory and default
     * extras; later calls return the same instance.
     */
    private final Lazy hodApprovalViewModel$delegate =
            new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(HodApprovalViewModel.class),
                    new HodViewModelStoreProvider(this),
                    new HodViewModelFactoryProvider(this),
                    new HodCreationExtrasProvider(null, this));

    private final HodApprovalViewModel getHodApprovalViewModel() {
        return (HodApprovalViewModel) this.hodApprovalViewModel$delegate.getValue();
    }

    /**
     * Resolved the same way as the HOD model. It is used only to fetch and observe the advance
     * list for non-pending requests.
     */
    private final Lazy applyTourViewModel$delegate =
            new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ApplyTourViewModel.class),
                    new ApplyTourViewModelStoreProvider(this),
                    new ApplyTourViewModelFactoryProvider(this), new ApplyTourCreationExtrasProvider(null, this));

    private final ApplyTourViewModel getApplyTourViewModel() {
        return (ApplyTourViewModel) this.applyTourViewModel$delegate.getValue();
    }

    /**
     * Holds "tour" or "advance" once onCreate has read the intent and is empty before that.
     * getTourType exposes it to the list observer and the adapter.
     */
    private String tourType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appConfig = AppSettings.Companion.getInstance();
        binding = CommonLayoutHodApprovalBinding.inflate(getLayoutInflater());
        progressDialog = ProgressDialogHelper.create(this);

        setContentView(binding.getRoot());
        // Placeholder title. It is overwritten with the tour number below when the intent carries
        // data.
        binding.valueEight.setText(getResources().getString(R.string.approval_details_title));

        if (getIntent() != null) {
            // A missing "data" extra fails checkNotNull here, before any field is filled.
            DataList data = getIntent().getParcelableExtra("data");
            Intrinsics.checkNotNull(data);

            // Any type other than exactly "Tour", including null, is treated as an advance
            // request.
            if (Intrinsics.areEqual(data.getType(), "Tour")) {
                tourType = "tour";
            } else {
                tourType = "advance";
            }

            // listType may be null; only the exact value "pending" enables the accept and deny
            // buttons below.
            String listType = getIntent().getStringExtra("listType");

            binding.valueEight.setText("Tour NO: " + data.getTourNo());
            binding.valueSeven.setText(data.getStatus());
            binding.valueFive.setText(data.getEmployeeName());
            binding.valueFour.setText(data.getFromPlace());
            binding.labelNine.setText(String.valueOf(data.getBudgetedAmount()));
            binding.valueEleven.setText(data.getToPlace());
            binding.valueThree.setText(DateUtils.instance.convertIsoToDisplayDate(data.getFromDate()));
            binding.valueTen.setText(DateUtils.instance.convertIsoToDisplayDate(data.getToDate()));
            binding.valueSix.setText(data.getReason());
            binding.labelTen.setText(data.getComments());
            // The final HOD remark must be non-null. An empty remark hides the whole content
            // layout instead of showing a blank value.
            Intrinsics.checkNotNull(data.getHodFinalRemark());
            if (data.getHodFinalRemark().length() > 0) {
                binding.valueTwo.setText(data.getHodFinalRemark());
            } else {
                binding.contentLayout.setVisibility(View.GONE);
            }


            if (Intrinsics.areEqual(listType, "pending")) {
                binding.labelEight.setVisibility(View.VISIBLE);
                binding.valueOne.setVisibility(View.VISIBLE);
            } else {
                binding.labelEight.setVisibility(View.GONE);
                binding.valueOne.setVisibility(View.GONE);
                binding.valueSeven.setVisibility(View.VISIBLE);
            }

            // Both listeners are attached whatever the list type; for non-pending lists only the
            // GONE visibility keeps the buttons out of reach.
            binding.labelEight.setOnClickListener(v -> {
                showActionDialog(HodApprovalDetailsActivity.this, data, "accept", tourType, "");
            });

            binding.valueOne.setOnClickListener(v -> {
                showActionDialog(HodApprovalDetailsActivity.this, data, "deny", tourType, "");
            });

            // Tours hide the advance amount views. A pending tour shows its requested advance in
            // rowLayoutFour only when that amount is positive, and a decided tour shows its
            // approved amount there instead.
            if (Intrinsics.areEqual(tourType, "tour")) {
                binding.labelTwo.setVisibility(View.GONE);
                binding.iconImage.setVisibility(View.GONE);
                binding.valueNine.setVisibility(View.GONE);
                if (Intrinsics.areEqual(listType, "pending")) {
                    if (data.getRequestAdvanceAmount() > 0) {
                        binding.rowLayoutFour.setVisibility(View.VISIBLE);
                        binding.titleText.setText(String.valueOf(data.getRequestAdvanceAmount()));
                    }
                    // Pending tours never show the action button; reviewing happens through the
                    // accept and deny buttons.
                    binding.actionButton.setVisibility(View.GONE);
                } else {
                    if (data.getApprovedAmount() > 0) {
                        binding.rowLayoutFour.setVisibility(View.VISIBLE);
                        binding.labelOne.setText(getString(R.string.approved_amount));
                        binding.titleText.setText(String.valueOf(data.getApprovedAmount()));
                    }

                    // Expense rows appear only for approved tours whose expenseStatus is the
                    // string "true". Example: approved amount 5000 and expense amount 1200 show
                    // rowLayoutOne with the HOD approved amount and rowLayoutThree with 1200. An
                    // approved amount of 0 with the same expense amount shows only rowLayoutThree.
                    if (Intrinsics.areEqual(data.getExpenseStatus(), "true") && Intrinsics.areEqual(data.getStatus(), "Approved")) {
                        double approvedAmount = Double.parseDouble(String.valueOf(data.getApprovedAmount()));

                        if (approvedAmount > 0.0) {
                            binding.rowLayoutOne.setVisibility(View.VISIBLE);
                            binding.labelSix.setText(String.valueOf(data.getHodApprovedAmount()));
                            if (Double.parseDouble(String.valueOf(data.getExpenseAmount())) > 0) {
                                binding.rowLayoutThree.setVisibility(View.VISIBLE);
                                binding.labelSeven.setText(String.valueOf(data.getExpenseAmount()));
                            }
                        } else if (Intrinsics.areEqual(String.valueOf(data.getExpenseStatus()), "true")
                                && Double.parseDouble(String.valueOf(data.getExpenseAmount())) > 0) {
                            binding.rowLayoutThree.setVisibility(View.VISIBLE);
                            binding.labelSeven.setText(String.valueOf(data.getExpenseAmount()));
                        } else if (Intrinsics.areEqual(String.valueOf(data.getExpenseStatus()), "false")
                                && Double.parseDouble(String.valueOf(data.getExpenseAmount())) > 0) {
                            binding.rowLayoutTwo.setVisibility(View.VISIBLE);
                            binding.labelFive.setText(String.valueOf(data.getExpenseAmount()));
                        } else {
                            binding.rowLayoutOne.setVisibility(View.GONE);
                            binding.rowLayoutThree.setVisibility(View.GONE);
                            binding.rowLayoutTwo.setVisibility(View.GONE);
                        }
                    }

                    // Decided tours get a button that opens ClaimListActivity, with the tour's
                    // identifiers and dates packed in a Bundle under "intent_bundle".
                    binding.actionButton.setVisibility(View.VISIBLE);
                    binding.actionButton.setText(getString(R.string.view_claims));
                    binding.actionButton.setOnClickListener(v -> {
                        Intent claimListIntent = new Intent(HodApprovalDetailsActivity.this, ClaimListActivity.class);
                        DateUtils dateUtils = DateUtils.instance;
                        String fromDate = dateUtils.convertIsoToDate(data.getFromDate());
                        String toDate = dateUtils.convertIsoToDate(data.getToDate());
                        Bundle bundle = new Bundle();
                        bundle.putString("tourNo", data.getTourNo());
                        bundle.putString("employeeCode", data.getEmployeeCode());
                        bundle.putString("expenseStatus", "true");
                        bundle.putString("status", data.getStatus());
                        // The "tourType" key carries listType, not the tour/advance value held in
                        // the tourType field.
                        bundle.putString("tourType", listType);
                        bundle.putString("toDate", toDate);
                        bundle.putString("fromDate", fromDate);
                        bundle.putString("screenType", "hodDetails");
                        claimListIntent.putExtra("intent_bundle", bundle);
                        startActivity(claimListIntent);

                    });
                }
            } else {
                // Advance requests show the requested amount in valueNine and never use
                // rowLayoutFour.
                binding.labelTwo.setVisibility(View.VISIBLE);
                binding.iconImage.setVisibility(View.VISIBLE);
                binding.valueNine.setVisibility(View.VISIBLE);
                binding.rowLayoutFour.setVisibility(View.GONE);
                binding.valueNine.setText(String.valueOf(data.getRequestAdvanceAmount()));
            }

            // advance list

            if (!Intrinsics.areEqual(listType, "pending")) {
                // String.valueOf turns a null remark into "null", so this test shows the header
                // only when a remark exists. The header background follows the status, and any
                // status other than the three checked keeps the layout's own background.
                if (!Intrinsics.areEqual(String.valueOf(data.getHodRemark()), String.valueOf("null"))) {
                    binding.headerLayout.setVisibility(View.VISIBLE);
                    binding.subtitleText.setText(String.valueOf(data.getHodRemark()));
                    Log.e("StatusStatusStatus", "Status: " + data.getStatus());

                    if (Intrinsics.areEqual(data.getStatus(), "Pending")) {
                        binding.headerLayout.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.bg_pending));
                    }

                    if (Intrinsics.areEqual(data.getStatus(), "Approved")) {
                        binding.headerLayout.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.bg_approved));
                    }

                    if (Intrinsics.areEqual(data.getStatus(), "Rejected")) {
                        binding.headerLayout.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), R.drawable.bg_rejected));
                    }
                } else {
                    binding.headerLayout.setVisibility(View.GONE);
                }

                // Starts fetching this tour's advances. The result arrives through the LiveData
                // observed below with this activity as lifecycle owner, so it is delivered only
                // while the activity is active.
                getApplyTourViewModel().employeeAdvanceList(this, data.getTourNo());
                LiveData advanceListLive = getApplyTourViewModel().getEmployeeAdvanceListLive();

                Function1<EmployeeAdvanceListRespones, Unit> advanceListObserver = it -> {

                    // A false status shows the server message and leaves the list as it was.
                    if (!it.getStatus()) {
                        Toast.makeText(HodApprovalDetailsActivity.this, it.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<AdvanceListRespones> list = new ArrayList<>();


                        // Advance requests list only advances whose status is "Approved", while
                        // tours list all of them. Example: statuses Approved, Pending, Approved
                        // give two rows for an advance request and three for a tour.
                        if (Intrinsics.areEqual(this.getTourType(), "advance")) {
                            for (AdvanceListRespones advance : it.getData()) {
                                if (Intrinsics.areEqual(advance.getStatus(), "Approved")) {
                                    list.add(advance);
                                }
                            }
                        } else {
                            list.addAll(it.getData());
                        }

                        // An empty result hides the labelFour heading, but an adapter with no rows
                        // is still attached.
                        if (list.isEmpty()) {
                            binding.labelFour.setVisibility(View.GONE);
                        }

                        // The adapter receives a copy made by toList, so later changes to list do
                        // not reach it.
                        RecyclerView.Adapter<AdvanceListAdapter.ViewHolder> advanceAdapter = new AdvanceListAdapter(CollectionsKt.toList(list), this.getTourType());

                        // Each emission builds a new adapter and layout manager, replacing
                        // whatever the RecyclerView showed before.
                        binding.itemList.setLayoutManager(new LinearLayoutManager(HodApprovalDetailsActivity.this));
                        binding.itemList.setAdapter(advanceAdapter);
                        advanceAdapter.notifyDataSetChanged();
                    }

                    return Unit.INSTANCE;
                };
                advanceListLive.observe(this, new LiveDataObserver(advanceListObserver));

                // advance list end
                binding.labelTwo.setVisibility(View.GONE);
                // Decided lists hide the advance amount views again, overriding what the advance
                // branch above made visible.
                binding.iconImage.setVisibility(View.GONE);
                binding.valueNine.setVisibility(View.GONE);

            }else {
                // Pending lists load no advances, so the list heading is hidden.
                binding.labelFour.setVisibility(View.GONE);
            }

        }

        // The back icon behaves like the system back action.
        binding.leftIcon.setOnClickListener(v -> {
            onBackPressed();
        });

        // Result of acceptDeny. Every response dismisses the progress dialog shown before
        // the call, whatever the code.
        LiveData liveAldaVel = getHodApprovalViewModel().getAcceptDenyLive();
        Function1<CommonResponseWithTitle, Unit> tourStatusObserver = it -> {
            progressDialog.dismiss();

            // Only HTTP 200 counts as success. Any other code shows the message in a plain alert
            // and leaves the screen open for another try.
            if (it.getCode() == HttpURLConnection.HTTP_OK) {
                // The title echoes the action taken. An accepted tour with a positive requested
                // advance does not close yet: it opens the accept_deny dialog so the advance can
                // be approved or denied, and that result arrives in the advance observer below.
                if (Intrinsics.areEqual(it.getTitle(), "accept")) {
                    if (it.getDataList().getRequestAdvanceAmount() > 0) {
                        this.showActionDialog(this, it.getDataList(), "accept_deny", "advance", it.getMessage());
                    } else {
                        String approved = getString(R.string.tour_approved);
                        // The finisher passed to the alert closes this activity through the
                        // alert's callback; the denial branch does the same.
                        AlertDialogs.INSTANCE.showTitledAlert(this, approved, it.getMessage(), new TourApprovedFinisher(this));
                    }
                } else {
                    String denied = getString(R.string.tour_deny);
                    AlertDialogs.INSTANCE.showTitledAlert(this, denied, it.getMessage(), new TourDeniedFinisher(this));
                }
            } else {
                AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, this, it.getMessage(), null, 4, null);
            }

            return Unit.INSTANCE;
        };
        // Both result observers are registered on every onCreate and bound to this activity's
        // lifecycle.
        liveAldaVel.observe(this, new LiveDataObserver(tourStatusObserver));


        // Result of acceptDenyAdvance, reached directly or through the chained dialog. Accept
        // and deny both close the screen after their alert.
        LiveData liveDataAdvanceTour = getHodApprovalViewModel().getAdvanceLive();
        Function1<CommonResponseWithTitle, Unit> advanceStatusObserver = it -> {
            progressDialog.dismiss();

            if (it.getCode() == HttpURLConnection.HTTP_OK) {
                if (Intrinsics.areEqual(it.getTitle(), "accept")) {
                    String approved = getString(R.string.tour_advance_approved);
                    AlertDialogs.INSTANCE.showTitledAlert(this, approved, it.getMessage(), new AdvanceApprovedFinisher(this));
                } else {
                    String denied = getString(R.string.tour_advance_denied);
                    AlertDialogs.INSTANCE.showTitledAlert(this, denied, it.getMessage(), new AdvanceDeniedFinisher(this));
                }
            } else {
                AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, this, it.getMessage(), null, 4, null);
            }
            return Unit.INSTANCE;
        };
        liveDataAdvanceTour.observe(this, new LiveDataObserver(advanceStatusObserver));


    }

    /**
     * Builds and shows a modal dialog for one action. "accept" picks the advance or tour accept
     * layout by type, "accept_deny" picks the chained advance layout, and any other action picks
     * the deny layout. message is used only as the title of the accept_deny dialog.
     */
    @SuppressLint("CutPasteId")
    public final void showActionDialog(Context context, DataList dataList, String action, String type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        int layoutRes;
        if (Intrinsics.areEqual(action, "accept")) {
            layoutRes = Intrinsics.areEqual(type, "advance") ? R.layout.dialog_accept_advance : R.layout.dialog_accept_tour;
        } else if (Intrinsics.areEqual(action, "accept_deny")) {
            layoutRes = R.layout.dialog_accept_deny;
        } else {
            layoutRes = R.layout.dialog_deny_request;
        }

        View view = inflater.inflate(layoutRes, null);
        builder.setView(view);
        dialog = builder.create();
        dialog.setContentView(view);
        // With cancelable off, back presses and outside taps leave the dialog open; only the close
        // icon and the submit and deny handlers dismiss it.
        dialog.setCancelable(false);

        // These views are looked up by id in whichever layout was inflated. A layout without one
        // returns null, and the first use of it below throws.
        ImageView cancelIcon = dialog.findViewById(R.id.close_icon);
        TextView headerText = dialog.findViewById(R.id.message_text);
        TextView headerTitle = dialog.findViewById(R.id.title_text);
        EditText remarkEditText = dialog.findViewById(R.id.remark_edit);

        if (Intrinsics.areEqual(action, "accept_deny")) {
            // Only the accept_deny layout has a deny button. It denies the advance with flag 0 and
            // the originally requested amount, without reading the edit field.
            Button denyButton = dialog.findViewById(R.id.deny_button);
            denyButton.setOnClickListener(v -> {
                progressDialog.show();
                getHodApprovalViewModel().acceptDenyAdvance(dataList.getTourNo(), 0, String.valueOf(dataList.getRequestAdvanceAmount()), dataList);
                dialog.dismiss();
            });
        }

        // For advance accepts the edit field becomes a numeric amount field filled with the
        // requested advance, which the reviewer may lower or raise. For tour accepts it stays a
        // remark field. When denying, it is hidden for advances and shown for tours.
        if (Intrinsics.areEqual(action, "accept") || Intrinsics.areEqual(action, "accept_deny")) {
            if (Intrinsics.areEqual(type, "advance")) {
                remarkEditText.setHint(getResources().getString(R.string.advance_amount_hint));
                remarkEditText.setText(String.valueOf(dataList.getRequestAdvanceAmount()));
                remarkEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else {
            if (Intrinsics.areEqual(type, "advance")) {
                remarkEditText.setVisibility(View.GONE);
            } else {
                remarkEditText.setVisibility(View.VISIBLE);
            }
        }

        Button okButton = dialog.findViewById(R.id.submit_button);
        // Accepting requires a non-blank field after trimming. A blank field shows a toast and
        // returns before dismiss, so the dialog stays open for correction.
        okButton.setOnClickListener(v -> {
            if (Intrinsics.areEqual(action, "accept") || Intrinsics.areEqual(action, "accept_deny")) {
                if (Intrinsics.areEqual(type, "advance")) {
                    if (StringsKt.trim(remarkEditText.getText().toString()).toString().length() == 0) {
                        Toast.makeText(this, getString(R.string.enter_advance_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (StringsKt.trim(remarkEditText.getText().toString()).toString().length() == 0) {
                        Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // In both view model calls the flag argument is 1 for accept and 0 for deny.
            if (Intrinsics.areEqual(action, "accept") || Intrinsics.areEqual(action, "accept_deny")) {
                if (Intrinsics.areEqual(type, "advance")) {
                    String advanceAmount = remarkEditText.getText().toString();
                    // Example: "2500" parses to 2500.0 and is sent as the string "2500.0". A value
                    // of 0 shows the invalid-amount toast, and the dialog still closes because
                    // only the blank checks return early.
                    double advAmt = Double.parseDouble(advanceAmount);

                    if (advAmt > 0) {
                        progressDialog.show();
                        getHodApprovalViewModel().acceptDenyAdvance(dataList.getTourNo(), 1, String.valueOf(advAmt), dataList);
                    } else {
                        Toast.makeText(this, getString(R.string.invalid_advance_amount), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (StringsKt.trim(remarkEditText.getText().toString()).toString().length() == 0) {
                        Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        progressDialog.show();
                        getHodApprovalViewModel().acceptDeny(dataList.getTourNo(), 1, remarkEditText.getText().toString(), dataList);
                    }
                }
            } else {
                // Denying an advance sends the requested amount unchanged and needs no input.
                // Denying a tour needs a non-blank remark, which is sent as typed, untrimmed.
                if (Intrinsics.areEqual(type, "advance")) {
                    progressDialog.show();
                    getHodApprovalViewModel().acceptDenyAdvance(dataList.getTourNo(), 0, String.valueOf(dataList.getRequestAdvanceAmount()), dataList);
                } else {
                    if (StringsKt.trim(remarkEditText.getText().toString()).toString().length() == 0) {
                        Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        progressDialog.show();
                        getHodApprovalViewModel().acceptDeny(dataList.getTourNo(), 0, remarkEditText.getText().toString(), dataList);
                    }
                }
            }
            // Reached after a request is sent or after the invalid-amount toast; the early returns
            // above skip it.
            dialog.dismiss();
        });

        // The accept_deny dialog uses the tour-acceptance server message as its title, and the
        // plain advance accept uses the fixed title. Both put the tour number in the body text;
        // the tour texts also name the destination when accepting.
        if (Intrinsics.areEqual(action, "accept") || Intrinsics.areEqual(action, "accept_deny")) {
            if (Intrinsics.areEqual(type, "advance")) {
                if (Intrinsics.areEqual(action, "accept_deny")) {
                    TextView messageTitle = dialog.findViewById(R.id.title_text);
                    Log.e("TAG", "acceptDenyDialog: " + message);
                    messageTitle.setText(message);
                } else {
                    headerTitle.setText(getResources().getString(R.string.accept_advance_title));
                }
                headerText.setText(getString(R.string.accept_advance_message, dataList.getTourNo()));

            } else {
                headerTitle.setText(getString(R.string.accept_tour_title));
                headerText.setText(getString(R.string.accept_tour_message, dataList.getToPlace(), dataList.getTourNo()));
            }
        } else {
            if (Intrinsics.areEqual(type, "advance")) {
                headerTitle.setText(getString(R.string.deny_advance_title));
                headerText.setText(getString(R.string.deny_advance_message, dataList.getTourNo()));
            } else {
                headerTitle.setText(getString(R.string.deny_tour_title));
                headerText.setText(getString(R.string.deny_tour_message, dataList.getTourNo()));
            }
        }

        // Closing by the icon sends no request, so the progress dialog is never shown for it.
        cancelIcon.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Read by the advance-list observer to filter rows and passed on to AdvanceListAdapter.
     */
    public final String getTourType() {
        return tourType;
    }

    /**
     * On each resume, an empty start date in AppSettings is filled from the stored "base_url"
     * preference. If that preference is missing, checkNotNull throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PreferenceStore preferences = new PreferenceStore(this);
        if (TextUtils.isEmpty(AppSettings.Companion.getInstance().getStartDate())) {
            String baseUrl = preferences.getString("base_url");
            Intrinsics.checkNotNull(baseUrl);
            AppSettings.Companion.getInstance().setStartDate(baseUrl);
        }
    }
}
