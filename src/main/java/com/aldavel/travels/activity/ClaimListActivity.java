/*
 * Screen listing the expense claims of one tour, described by strings read from the launch
 * intent's bundle. onCreate registers observers on the view model's claim-list, common and
 * expense-master LiveData, and onResume shows the progress dialog and requests the claim list each
 * time the screen returns. The list observer fills the adapter, decides whether the submit button
 * shows, and stores per-category totals that showSubmitDialog later reads. Deletes start in
 * onDetailClick and run through the $d callbacks, which reach private state through the static
 * accessors below. Button visibility depends on the status strings and on a date window from
 * fromDate to toDate plus a configured day count.
 */
package com.aldavel.travels.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ExpenseAdapter;
import ui.claims.ClaimTypeSheet;
import app.core.AlertDialogs;
import app.core.AppSettings;
import app.core.DateUtils;
import app.core.ExpenseOptions;
import app.binding.DetailScreenBinding;
import dialogs.ProgressDialogHelper;
import prefs.PreferenceStore;
import com.bharatsync.communicator.R;
import com.aldavel.travels.respones.ClaimList;
import com.aldavel.travels.respones.ClaimListResponse;
import com.aldavel.travels.respones.CommonResponse;
import com.aldavel.travels.respones.Data;
import com.aldavel.travels.respones.ExpenseMasterResponse;
import com.aldavel.travels.view_model.ClaimListViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class ClaimListActivity extends Hilt_ClaimListActivity implements ExpenseAdapter.ExpenseActionListener {

  /**
   * The view model is created on the first getValue and scoped to this activity's ViewModelStore,
   * so every later call returns the same instance.
   */
  private final Lazy<ClaimListViewModel> viewModelLazy;
    private DetailScreenBinding binding;
    /**
     * These are set once in onCreate from the launch bundle; the status fields are compared
     * against literal strings such as "true", "false" and "Approved".
     */
    private String tourNo, employeeCode, expenseStatus, status, tourType, toDate, fromDate;
    /**
     * The callback classes reach this dialog through getProgress; it is shown before each request
     * and dismissed by the observers.
     */
    private Dialog progress;
   private AppSettings appConfig;
    /**
     * The list observer writes these and showSubmitDialog reads them. They stay 0.0 until the
     * first list response arrives, so a dialog opened before then shows only a ₹0 grand total.
     */
    private double transportTotal, foodTotal, stayTotal, grandTotal,miscTotal;

  public ClaimListActivity() {

    Function0<ViewModelProvider.Factory> factoryProducer = new ClaimListActivity$g(this);
    // The extras producer gets a null initializer, so it always falls back to the activity's
    // default creation extras.
    this.viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ClaimListViewModel.class), new ClaimListActivity$h(this), factoryProducer, new ClaimListActivity$i(null, this));
  }


    private static final void onSecurityCheckChanged(CompoundButton compoundButton, boolean b) {
    }

    private static final void dismissDialog(AlertDialog securityDialog, View view) {
        securityDialog.dismiss();
  }

    /**
     * Submits only when the declaration checkbox is ticked; otherwise a toast asks the user to
     * accept it and the dialog stays open. The progress dialog is left showing for an observer to
     * dismiss.
     */
    private static final void onSubmitClicked(CheckBox box, ClaimListActivity claimListActivity, AlertDialog securityDialog,
                                              View view) {

        if (box.isChecked()) {
            claimListActivity.progress.show();
            claimListActivity.obtainViewModel().submitExpense(claimListActivity.tourNo);
            securityDialog.dismiss();
        } else {
            Toast.makeText(claimListActivity, claimListActivity.getString(R.string.msg_accept_declaration), Toast.LENGTH_SHORT).show();
        }
  }
    private static final void dismissSubmitDialog(AlertDialog submitDialog, View view) {
        submitDialog.dismiss();
  }

    private static final void onBackClicked(ClaimListActivity claimListActivity, View view) {
        claimListActivity.finish();
    }
    /**
     * Opens the claim-type sheet with the same four arguments that onCreate passes for the
     * myTourList screen type.
     */
    private static final void onViewExpensesClicked(ClaimListActivity claimListActivity, View view) {
        Bundle arguments = new Bundle();
        arguments.putString("tourNo", claimListActivity.tourNo);
        arguments.putString("employeeCode", claimListActivity.employeeCode);
        arguments.putString("toDate", claimListActivity.toDate);
        arguments.putString("fromDate", claimListActivity.fromDate);
        ClaimTypeSheet bs = new ClaimTypeSheet();
        bs.setArguments(arguments);
        bs.show(claimListActivity.getSupportFragmentManager(), bs.getTag());
    }

    private static final void onSubmitButtonClicked(ClaimListActivity claimListActivity, View view) {
        claimListActivity.showSubmitDialog(claimListActivity);
    }

    /**
     * Builds a confirmation dialog from the category totals the list observer last stored. The
     * context is used only to inflate and build the dialog, while the strings come from this
     * activity.
     */
    public final void showSubmitDialog (Context context) {
        // Inflate layout
        @SuppressLint("InflateParams") View factory = LayoutInflater.from(context).inflate(R.layout.my_claims_sbmit, null);
        AlertDialog.Builder srbBuilder = new AlertDialog.Builder(context);
        final CheckBox checkbox;
        final Button submitButton, dismissButton;
        ImageView view;
        TextView grandTotalView, travelView, foodView, stayView, miscView;
        int transport, food, stay, misc;
        view = factory.findViewById(R.id.close_button);
        checkbox = factory.findViewById(R.id.check_box);
        grandTotalView = factory.findViewById(R.id.grandTotal);
        // Each total is truncated, not rounded: a food total of 200.5 shows as ₹200. Each category
        // is truncated on its own, so food 0.6 and stay 0.6 both show 0 and are hidden, while the
        // grand total of 1.2 shows ₹1.
        transport = (int) transportTotal;
        travelView = factory.findViewById(R.id.travelEx);
        food = (int) foodTotal;
        foodView = factory.findViewById(R.id.foodEx);
        stay = (int) stayTotal;
        stayView = factory.findViewById(R.id.stayEx);
        misc = (int) miscTotal;
        miscView = factory.findViewById(R.id.miscEx);
        travelView.setText(getString(R.string.transport_expense_total, "₹" + transport));
        foodView.setText(getString(R.string.food_expense_total, "₹" + food));
        stayView.setText(getString(R.string.stay_expense_total, "₹" + stay));
        miscView.setText(getString(R.string.misc_expense_total, "₹" + misc));
        grandTotalView.setText(getString(R.string.grand_total, "₹" + (int) grandTotal));
        // A category whose truncated total is 0 is hidden; the grand total is always shown.
        if (transport == 0) {
            travelView.setVisibility(View.GONE);
        }
        if (food == 0) {
            foodView.setVisibility(View.GONE);
        }
        if (stay == 0) {
            stayView.setVisibility(View.GONE);
        }
        if (misc == 0) {
            miscView.setVisibility(View.GONE);
        }

        final AlertDialog securityDialog = srbBuilder.create();
        securityDialog.setView(factory);

        // The back key and outside taps cannot close the dialog, so only the close and dismiss
        // buttons, or a submit with the box ticked, end it.
        securityDialog.setCancelable(false);

        view.setOnClickListener(v -> dismissDialog(securityDialog, v));

        submitButton = factory.findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(v -> onSubmitClicked(checkbox, this, securityDialog, v));
        dismissButton = factory.findViewById(R.id.dismissBtn);
        dismissButton.setOnClickListener(v -> dismissSubmitDialog(securityDialog, v));

        checkbox.setOnCheckedChangeListener(ClaimListActivity::onSecurityCheckChanged);
        securityDialog.show();
  }

    @Override
    public void onFileView(String url,String date) {
        Log.e("TAG", "onItemViewImage: "+url );
        Intent intent = new Intent(ClaimListActivity.this, ImageViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", "view");
        intent.putExtra("tourNo", tourNo);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppSettings.Companion.getInstance();
        binding = DetailScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progress = ProgressDialogHelper.create(this);
        // Launch contract: the extras must hold a bundle under intent_bundle with non-null tourNo,
        // employeeCode, expenseStatus, status, tourType, toDate and fromDate. A missing bundle or
        // value throws NullPointerException here.
        Bundle intent = getIntent().getExtras();
        intent = intent.getBundle("intent_bundle");
        tourNo = Objects.requireNonNull(intent.getString("tourNo"));
        employeeCode = Objects.requireNonNull(intent.getString("employeeCode"));
        expenseStatus = Objects.requireNonNull(intent.getString("expenseStatus"));
        status = Objects.requireNonNull(intent.getString("status"));
        tourType = Objects.requireNonNull(intent.getString("tourType"));
        toDate = Objects.requireNonNull(intent.getString("toDate"));
        fromDate = Objects.requireNonNull(intent.getString("fromDate"));
        binding.itemList.setLayoutManager(new LinearLayoutManager(this));
        // Coming from the tour list opens the claim-type sheet at once; when screenType is absent
        // this step is simply skipped.
        if("myTourList".equals(intent.getString("screenType"))){
            Bundle arguments = new Bundle();
            arguments.putString("tourNo", tourNo);
            arguments.putString("employeeCode", employeeCode);
            arguments.putString("toDate", toDate);
            arguments.putString("fromDate", fromDate);
            ClaimTypeSheet bs = new ClaimTypeSheet();
            bs.setArguments(arguments);
            bs.show(getSupportFragmentManager(), bs.getTag());
        }
        binding.actionItem.toolbarTitle.setText(getString(R.string.my_claims));
        binding.actionItem.backButton.setOnClickListener(v -> onBackClicked(ClaimListActivity.this, v));

        final ClaimListActivity claimListActivity = this;

        // Handles submit results. The progress dialog goes away first. On success a
        // claim-submitted alert appends a note built from the response data, and its callback
        // finishes this screen with RESULT_OK; on failure the plain message alert is shown.
        final Function1<CommonResponse, Unit> submitObserver = response -> {

            progress.dismiss();

              if (response.getStatus()) {
                  SpannableString spannableString = new SpannableString("Note:- Don't forget to submit/courier hard copies of bills/invoices to "+response.getData()+".");
                  ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                  spannableString.setSpan(foregroundColorSpan, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                  String message=response.getMessage()+"\n\n"+spannableString;
                  AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.claim_submited), message, new ClaimListActivity$a$a(this));
              } else {
                  AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, this, response.getMessage(), null, 4, null);
            }
            return Unit.INSTANCE;
        };
      obtainViewModel().getCommonLiveData().observe(this, new ClaimListActivity$f(submitObserver));

        binding.primaryButton.setOnClickListener(v -> onViewExpensesClicked(claimListActivity, v));
        binding.secondaryButton.setOnClickListener(v -> onSubmitButtonClicked(claimListActivity, v));

        if (tourType.equals("upcoming") && expenseStatus.equals("true") && status.equals("Approved")) {
            binding.primaryButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.GONE);
        } else if (tourType.equals("upcoming") && expenseStatus.equals("false") && status.equals("Approved")) {
            binding.primaryButton.setVisibility(View.VISIBLE);
            binding.secondaryButton.setVisibility(View.VISIBLE);
        } else if (tourType.equals("history")){
            if (DateUtils.instance.addDaysToDate(toDate,3).compareTo(DateUtils.instance.getCurrentDate()) >= 0){
                binding.primaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setVisibility(View.VISIBLE);
            }else {
                binding.primaryButton.setVisibility(View.GONE);
                binding.secondaryButton.setVisibility(View.GONE);

            }
        }

        // Every branch here sets both buttons, so this block, adjusted by the date checks below,
        // decides the initial visibility: both buttons show only when expenseStatus is "false" and
        // status is "Approved".
        if (expenseStatus.equals("true") && status.equals("Approved")) {
            binding.primaryButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.GONE);
        } else if (expenseStatus.equals("false") && status.equals("Approved")) {
            binding.primaryButton.setVisibility(View.VISIBLE);
            binding.secondaryButton.setVisibility(View.VISIBLE);
        }else {
            binding.primaryButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.GONE);
        }

        // Buttons are hidden before the tour starts and after the allowed days past its end
        DateUtils dateUtils = DateUtils.instance;
        // Either date may fail to parse and come back null; that side of the window is then not
        // checked.
        Calendar fromDateCalendar = dateUtils.parseCalendar(fromDate, "dd/MM/yyyy");
        Calendar toCalendar = dateUtils.parseCalendar(toDate, "dd/MM/yyyy");
        if (toCalendar != null) {
            // The window runs past the tour's end by the configured day count: with a count of 3,
            // the buttons stay available until three days after the parsed end date.
            toCalendar.add(Calendar.DAY_OF_MONTH, AppSettings.Companion.getInstance().getDayCount());
        }
        Calendar currentCalendar = Calendar.getInstance();

        // Before the tour starts, both buttons are hidden whatever the status checks decided.
        if (fromDateCalendar != null && currentCalendar.compareTo(fromDateCalendar)<0){
            binding.secondaryButton.setVisibility(View.GONE);
            binding.primaryButton.setVisibility(View.GONE);
        }

        // Once toDate plus the day count has passed, both buttons are hidden as well.
        if (toCalendar != null && toCalendar.compareTo(currentCalendar)<0){
            binding.secondaryButton.setVisibility(View.GONE);
            binding.primaryButton.setVisibility(View.GONE);
        }


        // Runs on every claim-list response, both after each onResume and after each reload that
        // follows a delete. An empty list hides the submit button. Otherwise, unless the claim is
        // already submitted and approved, the submit button is shown again and the same date
        // window is applied again, which may hide both buttons.
        final Function1<ClaimListResponse, Unit> listObserver = response -> {
            if (response.getData().size()==0){
                binding.secondaryButton.setVisibility(View.GONE);
            }else {
                if (!(expenseStatus.equals("true") && status.equals("Approved"))) {
                    binding.secondaryButton.setVisibility(View.VISIBLE);
                    DateUtils dateUtils1 = DateUtils.instance;

                    Calendar fromDateCalendar1 = dateUtils1.parseCalendar(fromDate, "dd/MM/yyyy");

                    Calendar toCalendar1 = dateUtils1.parseCalendar(toDate, "dd/MM/yyyy");
                    if (toCalendar1 != null) {
                        toCalendar1.add(Calendar.DAY_OF_MONTH, AppSettings.Companion.getInstance().getDayCount());
                    }
                    Calendar currentCalendar1 = Calendar.getInstance();

                    if (currentCalendar1.compareTo(fromDateCalendar1)<0){
                        binding.secondaryButton.setVisibility(View.GONE);
                        binding.primaryButton.setVisibility(View.GONE);
                    }

                    if (toCalendar1.compareTo(currentCalendar1)<0){
                        binding.secondaryButton.setVisibility(View.GONE);
                        binding.primaryButton.setVisibility(View.GONE);
                    }


                }
            }
            // Each category total sums the amounts whose expense name matches exactly; other
            // entries add 0. For example, Food 120.5, Food 80 and Stay 300 give foodTotal 200.5,
            // stayTotal 300 and grandTotal 500.5. An entry with any other name counts in no total,
            // the grand total included.
            List<Double> transportAmounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(response.getData(), 10));
            for (ClaimList entry : response.getData()) {
                transportAmounts.add("Transport Expense".equals(entry.getExpenseName()) ? entry.getAmount() : 0.0);
            }
            transportTotal = CollectionsKt.sumOfDouble(transportAmounts);

            List<Double> foodAmounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(response.getData(), 10));
            for (ClaimList entry : response.getData()) {
                foodAmounts.add("Food Expense".equals(entry.getExpenseName()) ? entry.getAmount() : 0.0);
            }
            foodTotal = CollectionsKt.sumOfDouble(foodAmounts);

            List<Double> stayAmounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(response.getData(), 10));
            for (ClaimList entry : response.getData()) {
                stayAmounts.add("Stay Expense".equals(entry.getExpenseName()) ? entry.getAmount() : 0.0);
            }
            stayTotal = CollectionsKt.sumOfDouble(stayAmounts);

            List<Double> miscAmounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(response.getData(), 10));
            for (ClaimList entry : response.getData()) {
                miscAmounts.add("Miscellaneous Expense".equals(entry.getExpenseName()) ? entry.getAmount() : 0.0);
            }
            miscTotal = CollectionsKt.sumOfDouble(miscAmounts);

            grandTotal = transportTotal + foodTotal + stayTotal + miscTotal;

              progress.dismiss();
              // flag tells the adapter that the claim is submitted and approved, the same
              // condition that hides the buttons above.
              boolean flag = status.equals("Approved") && expenseStatus.equals("true");

              // The title view is shown only when the list is empty.
              if (response.getData().size() == 0) {
                  binding.titleView.setVisibility(View.VISIBLE);
              } else {
                  binding.titleView.setVisibility(View.GONE);
              }

              // A new adapter is built for each response rather than updating the old one.
              final ExpenseAdapter adapter = new ExpenseAdapter(response.getData(), flag, expenseStatus, claimListActivity);
                binding.itemList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            return Unit.INSTANCE;
        };
      obtainViewModel().getClaimListLiveData().observe(this, new ClaimListActivity$f(listObserver));
      // The master request is sent before its observer is attached below. LiveData hands its
      // latest value to an observer once the activity is started, so a response that arrives early
      // is not lost.
      obtainViewModel().getExpenseMaster();

        // Stores the master list and a de-duplicated list of (name, id) pairs in the shared
        // ExpenseOptions. A pair is skipped only when that name and id already appear together:
        // Food/1, Food/1, Food/2 yield Food/1 and Food/2, kept in first-seen order.
        final Function1<ExpenseMasterResponse, Unit> masterObserver = response -> {
            if (!response.getStatus()) {
                Toast.makeText(ClaimListActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                List<Pair<String, Integer>> pairs = new ArrayList<>();
                ExpenseOptions.instance.setDataList(response.getData());
                for (Data data : response.getData()) {
                    int expenseId = data.getExpenseId();
                    boolean notExist = true;

                    if (!pairs.isEmpty()) {
                        notExist = pairs.stream().noneMatch(pair -> Objects.equals(pair.getFirst(), data.getExpenseName()) && Objects.equals(pair.getSecond(), expenseId));
                    }

                    if (notExist) {
                        pairs.add(TuplesKt.to(data.getExpenseName(), expenseId));
                    }
                }
                ExpenseOptions.instance.setNameIdPairs(pairs);
            }

            return Unit.INSTANCE;
        };
      obtainViewModel().getExpenseMasterLiveData().observe(this, new ClaimListActivity$f(masterObserver));
  }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested on every resume, so the screen refreshes after the user returns
        // from another activity such as the image viewer.
        progress.show();
        obtainViewModel().getClaimList(tourNo);
        PreferenceStore pref = new PreferenceStore(this);
        if (TextUtils.isEmpty(AppSettings.Companion.getInstance().getStartDate())){
            AppSettings.Companion.getInstance().setStartDate(Objects.requireNonNull(pref.getString("base_url")));
        }
    }

    /**
     * Static accessors let the callback classes reach private state: $d and $d$a use the view
     * model and the progress dialog, and $d$a$a uses the view model and the tour number.
     */
    public static final ClaimListViewModel getViewModel(ClaimListActivity activity) {
        return activity.obtainViewModel();
    }

    public static final Dialog getProgress(ClaimListActivity activity) {
        return activity.progress;
    }

    public static final String getTourNo(ClaimListActivity activity) {
        return activity.tourNo;
    }

    private final ClaimListViewModel obtainViewModel() {
        return viewModelLazy.getValue();
    }

    /**
     * Asks for confirmation before deleting: confirming runs $d with this id, and cancelling runs
     * the shared no-op $e.
     */
    @Override
    public void onDetailClick(int id) {
        Function0<Unit> doNothing = ClaimListActivity$e.INSTANCE;
        AlertDialogs.INSTANCE.showAlertWithCallbacks(this, getString(R.string.msg_delete_expense_alert), new ClaimListActivity$d(id, this), doNothing);
  }
}
