/*
 * Collects one transport expense for a tour and posts it. onCreate reads the tour number, employee
 * code and date range from the "intent_bundle" extra, fills the type spinner and wires the date,
 * bill and save controls. The bill photo comes from the camera or the gallery, passes through the
 * cropper and reaches onActivityResult, which copies the crop into app storage as file. submit()
 * checks the fields in a fixed order, builds a TransportExpenseRequest and shows progress. The
 * response observer hides the progress and either finishes after an alert or leaves the form open
 * for another try.
 */
package com.aldavel.travels.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.aldavel.travels.rest.TransportExpenseRequest;
import com.aldavel.travels.view_model.TransportViewModel;
import com.bharatsync.communicator.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.binding.IncludedLayoutBinding;
import app.core.AlertDialogs;
import app.core.AppSettings;
import app.core.DateUtils;
import app.core.ExpenseOptions;
import app.picker.ImagePickerUtil;
import dialogs.ProgressDialogHelper;
import kotlin.Pair;
import kotlin.Unit;

/**
 * Adds a transport expense to a tour (opened from the claim-type sheet with the tour's number,
 * employee code and dates under "intent_bundle"): kind, date within the tour, from and to places,
 * kilometres, toll, amount, remark and the bill photo (camera or gallery, through the cropper),
 * posted with TransportViewModel.
 */
public final class TransportClaimActivity extends Hilt_TransportClaimActivity {
    private TransportViewModel viewModel;
    private ImagePickerUtil imagePickerUtil;
    private Dialog progress;
    /**
     * Pairs of a label and (type id, subtype id), in the same order as the spinner labels, so one
     * spinner position indexes both.
     */
    private List<Pair<String, Pair<Integer, Integer>>> expenseTypes;
    /**
     * Stays 0 until the spinner reports a choice; submit() treats 0 as no type chosen.
     */
    private int selectedTypeId;
    private int selectedSubTypeId;
    private String selectedDate = "";
    private String tourNo;
    private String employeeCode;
    /**
     * The app-storage copy of the cropped bill; it is null until a crop has been copied, and
     * submit() refuses to post without it.
     */
    private File file;

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started; its callback only runs later, when imagePickerUtil is already set.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // A photo taken successfully is cropped from the file the picker wrote, and
                    // the cropper reports back through onActivityResult with its own request code.
                    CropImage.activity(Uri.fromFile(imagePickerUtil.getCameraFile())).setCropMenuCropButtonTitle("send").start(this);
                }
            });

    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // The picked image's Uri comes from the result Intent, so a result without data is
                // ignored.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    CropImage.activity(result.getData().getData()).setCropMenuCropButtonTitle("send").start(this);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_claim);
        viewModel = new ViewModelProvider(this).get(TransportViewModel.class);
        imagePickerUtil = new ImagePickerUtil(this);
        progress = ProgressDialogHelper.create(this);

        Bundle args = getIntent().getBundleExtra("intent_bundle");
        // Both values are later parsed with Integer.parseInt in submit(), so the caller has to
        // pass numeric strings.
        tourNo = args.getString("tourNo");
        employeeCode = args.getString("employeeCode");
        String fromDate = args.getString("fromDate");
        String toDate = args.getString("toDate");

        IncludedLayoutBinding header = IncludedLayoutBinding.bind(findViewById(R.id.header));
        header.titleText.setText(R.string.transport_expense);
        header.backButton.setOnClickListener(v -> finish());
        header.saveButton.setVisibility(View.VISIBLE);
        header.saveButton.setOnClickListener(v -> submit());
        ((TextView) findViewById(R.id.tour_no_text)).setText(getString(R.string.transport_tour_no, tourNo));

        expenseTypes = ExpenseOptions.instance.buildSubTypeList("Transport Expense", getString(R.string.transport_type));
        List<String> labels = new ArrayList<>();
        for (Pair<String, Pair<Integer, Integer>> type : expenseTypes) {
            labels.add(type.getFirst());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = findViewById(R.id.expense_type_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTypeId = expenseTypes.get(position).getSecond().getFirst();
                selectedSubTypeId = expenseTypes.get(position).getSecond().getSecond();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button dateButton = findViewById(R.id.date_button);
        // The picker is given the tour's from and to dates, and the chosen string is kept for the
        // request and shown on the button.
        dateButton.setOnClickListener(v -> DateUtils.instance.showDateRangePicker(this, fromDate, toDate, date -> {
            selectedDate = date;
            dateButton.setText(date);
            return Unit.INSTANCE;
        }));
        findViewById(R.id.bill_image).setOnClickListener(v -> imagePickerUtil.showPickerOptions(cameraLauncher, galleryLauncher));

        viewModel.getResponse().observe(this, response -> {
            // Progress is hidden on every reply; success closes the screen only after the alert's
            // action, and failure leaves the form filled for another try.
            progress.dismiss();
            if (response.getStatus()) {
                AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.transport_submitted), response.getMessage(), () -> {
                    finish();
                    return Unit.INSTANCE;
                });
            } else {
                AlertDialogs.INSTANCE.showAlert(this, response.getMessage(), null);
            }
        });
    }

    /** The cropped bill is copied into the app's own files and shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            return;
        }
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        // A cancelled crop or an empty result leaves any earlier bill in place.
        if (resultCode != RESULT_OK || result == null) {
            return;
        }
        try {
            File dir = new File(getFilesDir(), "bills");
            dir.mkdirs();
            // The name carries the current time in milliseconds, so each crop gets its own file
            // and earlier copies are not overwritten.
            File copy = new File(dir, "transport_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(result.getUri());
                 OutputStream out = new FileOutputStream(copy)) {
                in.transferTo(out);
            }
            // file is set only after the copy has finished, so a failed copy keeps the previous
            // bill while the catch below shows the error as a toast.
            file = copy;
            ((ImageView) findViewById(R.id.bill_image)).setImageURI(Uri.fromFile(copy));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Returns true when Double.parseDouble accepts the text: "12.5" gives true, while "" or "abc"
     * gives false.
     */
    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void submit() {
        EditText from = findViewById(R.id.from_place_input);
        EditText to = findViewById(R.id.to_place_input);
        EditText kilometer = findViewById(R.id.kilometer_input);
        EditText toll = findViewById(R.id.toll_input);
        EditText amount = findViewById(R.id.amount_input);
        EditText remark = findViewById(R.id.remark_input);
        // 0 means no problem was found; the checks run in this order and only the first failing
        // one is reported.
        int message = 0;
        if (selectedTypeId == 0) {
            message = R.string.transport_select_type;
        } else if (TextUtils.isEmpty(selectedDate)) {
            message = R.string.transport_select_date;
        } else if (text(from).isEmpty() || text(to).isEmpty()) {
            message = R.string.transport_enter_places;
        } else if (text(amount).isEmpty() || !isNumber(text(amount))) {
            message = R.string.transport_enter_amount;
        } else if (Double.parseDouble(text(amount)) == 0.0) {
            message = R.string.transport_amount_not_zero;
        } else if (file == null) {
            message = R.string.transport_attach_bill;
        }
        if (message != 0) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        // getTravelType() holds what the travel home stored from the account's email, and
        // getToLocation() is read from the same singleton.
        AppSettings settings = AppSettings.getInstance();
        // Optional fields get defaults: an empty kilometre field becomes 0, and a toll that is
        // empty or not a number becomes 0.0. The amount, tour number and employee code are parsed
        // as given.
        TransportExpenseRequest request = new TransportExpenseRequest(settings.getTravelType(), settings.getToLocation(),
                selectedTypeId, selectedSubTypeId, Integer.parseInt(tourNo), text(from), text(to),
                text(kilometer).isEmpty() ? 0 : Integer.parseInt(text(kilometer)),
                !isNumber(text(toll)) ? 0.0 : Double.parseDouble(text(toll)),
                Double.parseDouble(text(amount)), selectedDate, text(remark), Integer.parseInt(employeeCode), file);
        progress.show();
        viewModel.addTransportExpense(request);
    }
}
