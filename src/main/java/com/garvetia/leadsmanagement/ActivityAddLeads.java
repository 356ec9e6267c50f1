/*
 * Collects one sales lead through a form and posts it as a multipart request to a server path
 * under the web URL passed in by the launching intent. onCreate reads the user id, web URL and
 * email from the intent and fills the service, service-type, country and currency spinners from
 * JSON saved in preferences under that email. The spinner listeners keep selectedServiceId,
 * selectedServiceType, selectedCountry and the currency fields current, an optional photo comes
 * from a system chooser or a media picker helper, and a contact picker can prefill name, email and
 * mobile. submitLead checks the fields in a fixed order and, when all pass and a network is
 * connected, starts SaveLeadTask, which snapshots the form on the UI thread, calls postLead in the
 * background and, on a "true" status, clears the form and opens the leads list for a result. When
 * that list returns RESULT_OK, this activity also finishes with RESULT_OK.
 */
package com.garvetia.leadsmanagement;

import com.bharatsync.communicator.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.leads.ui.CountryAdapter;
import app.leads.ui.CurrencyAdapter;

import callback.PathCallback;

import com.bumptech.glide.Glide;
import com.garvetia.leadsmanagement.pojo.CountryCurrencyPojo;
import com.garvetia.leadsmanagement.pojo.ListTypeServiceStatusPojo;
import com.garvetia.leadsmanagement.pojo.RawDetailServicesListPojo;
import com.garvetia.leadsmanagement.pojo.RawDetailServicesTypeListPojo;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.MultiContactPicker;
import com.wafflecopter.multicontactpicker.RxContacts.PhoneNumber;

import com.wafflecopter.multicontactpicker.LimitColumn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import picker.MediaPickerHelper;

import crypto.KeyGenerator2;
import util.HelpUtils;
import util.NetworkUtils;
import util.PrefsHelper;

import app.validation.EmailValidator;

public class ActivityAddLeads extends AppCompatActivity {
    Button photoButton, submitButton;
    ImageButton helpButton;
    ImageButton contactPickerButton;
    ImageView photoPreview;
    CardView photoCard;
    Spinner serviceSpinner, serviceTypeSpinner;
    EditText companyName, personName, email, city, amount, mobile, remarks;
    /**
     * The selected* values are written by the spinner listeners and read by submitLead and
     * postLead; an empty string stands for "nothing chosen", and TextUtils.isEmpty in submitLead
     * treats null the same way.
     */
    String userId, webUrl, photoPath, selectedServiceId, selectedServiceType, userEmail, selectedCountry, selectedCurrencyCode, selectedCurrencySymbol;
    MediaPickerHelper photoPicker;
    RelativeLayout progressLayout;
    /**
     * Maps each displayed service name to its service id, rebuilt by buildServiceNameList with the
     * placeholder mapped to "-1"; if two services share a name, the later id overwrites the
     * earlier one.
     */
    HashMap<String, String> serviceIdMap;
    /**
     * Holds every phone number of a picked contact that has more than one, so the user can choose
     * one in showContactNumberDialog; it is cleared before each new picker launch.
     */
    ArrayList<String> contactNumbers;
    /**
     * Passed to the contact picker and matched in onActivityResult to read the picked contacts.
     */
    int contactPickerRequestCode = 200;
    private Spinner currencySpinner;
    private CurrencyAdapter currencyAdapter;
    private Spinner countrySpinner;
    private CountryAdapter countryAdapter;
    /**
     * Both lists receive the same pojo instances from the saved currency details; only countryList
     * gets a placeholder at index 0, so the currency spinner starts on a real currency while the
     * country spinner starts on "no country".
     */
    ArrayList<CountryCurrencyPojo> currencyList = new ArrayList<>();
    ArrayList<CountryCurrencyPojo> countryList = new ArrayList<>();

    /**
     * Copies the picked content into the app cache so it can be previewed and uploaded by path.
     * Returns null for a null uri, or on IOException after the partial copy is deleted.
     */
    private File copyUriToCache(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The cache file takes only the last segment of the uri path, so a uri path ending in
        // "/media/57" becomes a cache file named "57", and two picks whose paths end the same way
        // write to the same cache file.
        File file = new File(new File(uri.getPath()).getName());
        file = new File(getCacheDir(), file.getName());
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 1 KB chunks until read returns -1 at the end of the stream;
            // try-with-resources closes both streams even when a read or write fails.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Calls the private File overload below, not Context.deleteFile(String), so a partial
            // copy is removed before null is returned.
            deleteFile(file);
            return null;
        }
        return file;
    }

    /**
     * Deletes only when the file exists; the boolean result of delete is ignored.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK are handled; any other result code returns without changing
        // the form.
        if (resultCode == RESULT_OK) {
            // Request code 30 is the one onPostExecute uses to open the leads list after a
            // successful save; when that list returns OK, this activity hands RESULT_OK to its own
            // caller and closes.
            if (requestCode == 30) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

            } else if (requestCode == 123) {
                // Request code 123 comes from pickPhoto's chooser on API 33 and above; the content
                // uri is copied to the cache so photoPath holds a plain file path that Glide can
                // load and postLead can upload as a File.
                if (data != null && data.getData() != null) {
                    Uri selectedUri = data.getData();

                    File file = copyUriToCache(selectedUri);

                    if (file != null) {
                        photoPath = file.getPath();
                        if (!TextUtils.isEmpty(photoPath)) {
                            // The button shows just the part after the last slash, so a cache path
                            // ending in "/57" shows "57".
                            photoButton.setText(photoPath.substring(photoPath.lastIndexOf("/") + 1));
                        }

                        photoCard.setVisibility(View.VISIBLE);
                        Glide.with(photoPreview).load(photoPath).into(photoPreview);

                    }
                }
                Log.d("TAG", "onActivityResult: " + "");
            } else if (requestCode == contactPickerRequestCode) {

                if (resultCode == Activity.RESULT_OK) {
                    // The user picked one or more contacts.
                    List<ContactResult> pickedContacts = MultiContactPicker.obtainResult(data);
                    // Only the first picked contact is used; its first email, if it has any, fills
                    // the email field.
                    if (pickedContacts.get(0).getEmails().size() > 0) {
                        email.setText("" + pickedContacts.get(0).getEmails().get(0));
                    }
                    personName.setText("" + pickedContacts.get(0).getDisplayName());

                    // Exactly one number fills the mobile field directly, more than one are
                    // collected and offered in a choice dialog, and a contact with none leaves the
                    // mobile field unchanged.
                    if (pickedContacts.get(0).getPhoneNumbers().size() == 1) {
                        mobile.setText("" + pickedContacts.get(0).getPhoneNumbers().get(0).getNumber());
                    } else if (pickedContacts.get(0).getPhoneNumbers().size() > 1) {
                        contactNumbers = new ArrayList<>();
                        for (int i = 0; i < pickedContacts.get(0).getPhoneNumbers().size(); i++) {

                            contactNumbers.add(pickedContacts.get(0).getPhoneNumbers().get(i).getNumber());
                        }

                        showContactNumberDialog(contactNumbers);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // The user closed the selection activity without picking a contact.
                    System.out.println("User closed the picker without selecting items.");
                }
            } else {
                // Any other request code belongs to the media picker helper used by pickPhoto
                // below API 33.
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leads);
        setTitle("Add Leads");
        // The up arrow is routed through onSupportNavigateUp, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // bindViews must run first because the spinners, buttons and text fields it assigns are
        // used by everything below.
        bindViews();

        Intent intent = getIntent();
        // The country and currency spinners are looked up here rather than in bindViews, before
        // any early return.
        countrySpinner = findViewById(R.id.country_spinner);
        currencySpinner = findViewById(R.id.currency_spinner);
        if (intent != null) {
            userId = intent.getStringExtra("user_id");
            webUrl = intent.getStringExtra("web_url");
            userEmail = intent.getStringExtra("email");
            // If any of the three intent values is empty, a toast is shown and the return stops
            // the rest of setup, so no spinner gets an adapter.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(userEmail)) {
                Toast.makeText(this, getString(R.string.invalid_user_details), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Index 0 placeholder with "NA" values; the country listener treats position 0 as no
        // country chosen.
        CountryCurrencyPojo countryCurrencyPojo = new CountryCurrencyPojo();
        countryCurrencyPojo.setCountry("Select Country");
        countryCurrencyPojo.setCode("NA");
        countryCurrencyPojo.setCurrency("NA");
        countryCurrencyPojo.setSymbol("NA");
        countryList.add(countryCurrencyPojo);

        // The service lists and currency details come from JSON saved in preferences under the
        // user's email and are parsed into ListTypeServiceStatusPojo with Gson.
        String stringServiceStatus = PrefsHelper.getSavedJson(this, userEmail).toString();

        ListTypeServiceStatusPojo responseListTypeStatus = new Gson().fromJson(stringServiceStatus, ListTypeServiceStatusPojo.class);
        // The currency adapter is attached while its list is still empty; the list is filled in
        // place below and the adapter is set again after that.
        currencyAdapter = new CurrencyAdapter(this, currencyList);
        currencySpinner.setAdapter(currencyAdapter);
        countryAdapter = new CountryAdapter(this, countryList);


        // With currency details present, both lists get the same entries; without them both
        // spinners are hidden and the three values are set to "", so submitLead skips the country
        // check and postLead sends empty strings.
        if (responseListTypeStatus.getCurrencyDetails() != null && responseListTypeStatus.getCurrencyDetails().size() > 0) {
            currencyList.addAll(responseListTypeStatus.getCurrencyDetails());
            countryList.addAll(responseListTypeStatus.getCurrencyDetails());
        } else {
            countrySpinner.setVisibility(View.GONE);
            currencySpinner.setVisibility(View.GONE);
            selectedCountry = "";
            selectedCurrencyCode = "";
            selectedCurrencySymbol = "";
        }

        countrySpinner.setAdapter(countryAdapter);
        currencySpinner.setAdapter(currencyAdapter);



        // buildServiceNameList also rebuilds serviceIdMap as a side effect, so it must run before
        // the service spinner listener reads the map.
        ArrayAdapter<String> adapterServiceName = new ArrayAdapter<String>(this, R.layout.spinner_item, buildServiceNameList(responseListTypeStatus.getRawDetailServicesList()));
        adapterServiceName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceSpinner.setAdapter(adapterServiceName);

        ArrayAdapter<String> adapterServiceType = new ArrayAdapter<String>(this, R.layout.spinner_item, buildServiceTypeList(responseListTypeStatus.getRawDetailServicesTypeList()));
        adapterServiceType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceTypeSpinner.setAdapter(adapterServiceType);

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder, or a missing map, clears selectedServiceId so submitLead
                // rejects the form with "Please select a service"; a name missing from the map
                // gives null, which is rejected the same way.
                if (serviceIdMap != null && !serviceSpinner.getSelectedItem().toString().equals("Select service name")) {
                    selectedServiceId = serviceIdMap.get(serviceSpinner.getSelectedItem().toString());
                } else {
                    selectedServiceId = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Code and symbol are taken straight from the pojo at the chosen position; there
                // is no placeholder in this list, so the first currency counts as chosen when the
                // spinner first reports a selection.
                CountryCurrencyPojo countryCurrencyPojo = (CountryCurrencyPojo) parent.getItemAtPosition(position);
                if (countryCurrencyPojo != null) {
                    selectedCurrencyCode = countryCurrencyPojo.getCode();
                    selectedCurrencySymbol = countryCurrencyPojo.getSymbol();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CountryCurrencyPojo countryCurrencyPojo = (CountryCurrencyPojo) parent.getItemAtPosition(position);
                if (countryCurrencyPojo != null) {
                    // Position 0 is the "Select Country" placeholder and maps to an empty country.
                    if(position!=0){
                        selectedCountry = countryCurrencyPojo.getCountry();
                    }else{
                        selectedCountry = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This compares with a literal, while buildServiceTypeList takes its placeholder
                // text from R.string.select_service_type; the placeholder clears the selection
                // only while the two texts are equal.
                if (!serviceTypeSpinner.getSelectedItem().toString().equals("Select service type")) {
                    // Labels carrying the timeframe suffix are reduced to their first word, so
                    // "HOT (With in 1 month)" splits on whitespace and yields "HOT"; the check is
                    // case-sensitive, and other labels are sent trimmed as shown.
                    if (serviceTypeSpinner.getSelectedItem().toString().trim().contains("With in")) {
                        String[] words = serviceTypeSpinner.getSelectedItem().toString().trim().split("\\s+"); // split on one or more whitespace
                        selectedServiceType = words[0];
                    } else {
                        selectedServiceType = serviceTypeSpinner.getSelectedItem().toString().trim();
                    }
                } else {
                    selectedServiceType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLead();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the media picker helper, which handles the photo
        // flow below API 33.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * The checks run in the order below and only the first failure is reported, either as a field
     * error or as a toast; the save task starts only when every check passes.
     */
    public void submitLead() {

        if (TextUtils.isEmpty(selectedServiceId)) {
            Toast.makeText(ActivityAddLeads.this, "Please select a service",
                    Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(companyName.getText().toString().trim())) {
            companyName.setError("Please enter company name");
        } else if (TextUtils.isEmpty(personName.getText().toString().trim())) {
            personName.setError("Please enter person name");
        } else if (TextUtils.isEmpty(email.getText().toString().trim())) {
            email.setError("Please enter email id");
        } else if (!new EmailValidator().isValid(email.getText().toString().replaceAll(" ", ""))) {
            email.setError("Please enter valid email id");
        } else if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
            mobile.setError("Please enter mobile number");
        } else if (mobile.getText().toString().length() < 10) {
            mobile.setError("Please enter valid mobile number");
        } else if (countPlusSigns(mobile.getText().toString()) > 1) {
            Toast.makeText(ActivityAddLeads.this, "Please enter valid mobile number",
                    Toast.LENGTH_LONG).show();
        } else if (countPlusSigns(mobile.getText().toString()) == 1 && mobile.getText().toString().charAt(0) != '+') {
            Toast.makeText(ActivityAddLeads.this, "Please enter valid mobile number",
                    Toast.LENGTH_LONG).show();
        } else if (countrySpinner.getVisibility() == View.VISIBLE && TextUtils.isEmpty(selectedCountry)) {
            Toast.makeText(ActivityAddLeads.this, "Please select country name",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(city.getText().toString().trim())) {
            city.setError("Please enter city name");
        } else if (TextUtils.isEmpty(selectedServiceType)) {
            Toast.makeText(ActivityAddLeads.this, "Please select a service type",
                    Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(amount.getText().toString().trim())) {
            amount.setError("Please enter amount");
        } else if (amount.getText().toString().trim().startsWith("0")) {
            amount.setError("Amount will not start with zero");
        } else {

            // Connectivity is checked before starting the task, and the task runs on the thread
            // pool executor rather than the default serial one.
            if (NetworkUtils.isConnected(this)) {
                new SaveLeadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(ActivityAddLeads.this, getString(R.string.no_internet),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void pickPhoto() {
        // From API 33 a system chooser is used with request code 123 and its result arrives in
        // onActivityResult; older versions use MediaPickerHelper, which returns a path through the
        // callback and must stay in photoPicker to receive forwarded results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, null), 123);
        } else {
            // The callback sets photoPath and the preview the same way the API 33 branch of
            // onActivityResult does.
            photoPicker = MediaPickerHelper.with(this).build().setCallback(new PathCallback<String>() {
                @Override
                public void onResult(String path) {
                    System.out.println("photo is " + path);
                    photoPath = path;
                    if (!TextUtils.isEmpty(photoPath)) {
                        photoButton.setText(photoPath.substring(photoPath.lastIndexOf("/") + 1));
                    }

                    photoCard.setVisibility(View.VISIBLE);
                    Glide.with(photoPreview).load(path).into(photoPreview);
                }
            });
            photoPicker.pick();
        }
    }

    /**
     * Counts every '+' character in the input: "+1+2" gives 2 and an empty string gives 0.
     */
    public int countPlusSigns(String input) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '+') {
                count++;
            }
        }
        return count;
    }

    public void bindViews() {
        submitButton = findViewById(R.id.submit_button);
        serviceSpinner = findViewById(R.id.service_spinner);
        companyName = findViewById(R.id.company_name);
        personName = findViewById(R.id.person_name);
        email = findViewById(R.id.email);
        city = findViewById(R.id.city);
        photoButton = findViewById(R.id.photo_button);
        serviceTypeSpinner = findViewById(R.id.service_type_spinner);
        amount = findViewById(R.id.amount);
        mobile = findViewById(R.id.mobile);
        remarks = findViewById(R.id.remarks);
        progressLayout = findViewById(R.id.progress_layout);
        photoPreview = findViewById(R.id.photo_preview);
        photoCard = findViewById(R.id.photo_card);
        helpButton = findViewById(R.id.help_button);
        contactPickerButton = findViewById(R.id.contact_picker_button);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpUtils.showHelp(ActivityAddLeads.this);
            }
        });

        contactPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old numbers are cleared so a new pick never shows numbers from an earlier
                // contact.
                if (contactNumbers != null && contactNumbers.size() > 0) {
                    contactNumbers.clear();
                }

                // The picker is launched with contactPickerRequestCode, and its result is read in
                // onActivityResult.
                new MultiContactPicker.Builder(ActivityAddLeads.this)
                        .hideScrollbar(false)
                        .showTrack(true)
                        .searchIconColor(-1)
                        .setChoiceMode(1)
                        .handleColor(ContextCompat.getColor(ActivityAddLeads.this, R.color.picker_color))
                        .bubbleColor(ContextCompat.getColor(ActivityAddLeads.this, R.color.picker_color))
                        .bubbleTextColor(Color.WHITE)
                        .setTitleText("Select Contacts")
                        .setLoadingType(0)
                        .limitToColumn(LimitColumn.NONE)
                        .setActivityAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                        .showPickerForResult(contactPickerRequestCode);

            }
        });
    }


    /**
     * Shows the numbers as single choices; tapping one puts it into the mobile field, and cancel
     * leaves the field unchanged.
     */
    public void showContactNumberDialog(ArrayList<String> numbers) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ActivityAddLeads.this);
        builderSingle.setTitle("Select One Contact Number:-");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ActivityAddLeads.this, android.R.layout.select_dialog_singlechoice);

        arrayAdapter.addAll(numbers);

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strName = arrayAdapter.getItem(which);
                mobile.setText("" + strName);
                dialog.dismiss();

            }
        });
        builderSingle.show();
    }

    /**
     * Sorts the names with String natural order (case-sensitive, uppercase before lowercase), then
     * puts the placeholder first; for example, services "Web" and "App" give ["Select service
     * name", "App", "Web"], and a null list gives just the placeholder.
     */
    public ArrayList<String> buildServiceNameList(ArrayList<RawDetailServicesListPojo> list) {
        ArrayList<String> names = new ArrayList<>();
        // The map is replaced on each call, so it reflects only the latest list.
        serviceIdMap = new HashMap<>();

        serviceIdMap.put("Select service name", "-1");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                serviceIdMap.put(list.get(i).getService_name(), list.get(i).getService_id());
                names.add(list.get(i).getService_name());
            }
        }

        Collections.sort(names);
        ArrayList<String> filteredNames = new ArrayList<>();
        filteredNames.add("Select service name");
        filteredNames.addAll(names);

        return filteredNames;
    }

    /**
     * Types equal to HOT, WARM or COLD, ignoring case, get a timeframe suffix while keeping their
     * own case, so "hot" becomes "hot (With in 1 month)", which the type spinner listener reduces
     * back to "hot"; the list is sorted before the placeholder is put first.
     */
    public ArrayList<String> buildServiceTypeList(ArrayList<RawDetailServicesTypeListPojo> list) {

        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getService_type().equalsIgnoreCase("HOT")) {
                    names.add(list.get(i).getService_type() + " (With in 1 month)");
                } else if (list.get(i).getService_type().equalsIgnoreCase("WARM")) {
                    names.add(list.get(i).getService_type() + " (With in 1 to 3 month)");
                } else if (list.get(i).getService_type().equalsIgnoreCase("COLD")) {
                    names.add(list.get(i).getService_type() + " (With in 3 to 6 month)");
                } else {
                    names.add(list.get(i).getService_type());
                }
            }
        }
        Collections.sort(names);
        ArrayList<String> filteredNames = new ArrayList<>();
        filteredNames.add(getString(R.string.select_service_type));
        filteredNames.addAll(names);

        return filteredNames;
    }

    /**
     * Makes a blocking network call, so it is called only from SaveLeadTask.doInBackground; it
     * returns the response body text, or "" when an IOException occurs.
     */
    public String postLead(String userId, String serviceId, String company, String city, String personName, String email, String type, String status, String amount, String mobile, String imagePath, String remark) {

        OkHttpClient client = new OkHttpClient();
        // request key: hash of the function code "al" and the lead fields
        String key = KeyGenerator2.generateKey("al" + userId + serviceId + company + city + personName
                + email + type + status + amount + mobile);

        RequestBody body;
        if (!TextUtils.isEmpty(imagePath)) {
            body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("oId", userId)
                    .addFormDataPart("k", key)
                    .addFormDataPart("f", "al")
                    .addFormDataPart("sid", serviceId)
                    .addFormDataPart("cn", company)
                    .addFormDataPart("c", city)
                    .addFormDataPart("cp", personName)
                    .addFormDataPart("cpe", email)
                    .addFormDataPart("t", type)
                    .addFormDataPart("st", status)
                    .addFormDataPart("amt", amount)
                    .addFormDataPart("cm", mobile)
                    .addFormDataPart("sn", remark)
                    .addFormDataPart("countryName", selectedCountry)
                    .addFormDataPart("currencyCode", selectedCurrencyCode)
                    .addFormDataPart("currencySymbol", selectedCurrencySymbol)
                    .addFormDataPart("fname"
                            , imagePath.substring(imagePath.lastIndexOf("/") + 1),
                            RequestBody.create(MediaType.parse("image/*"), new File(imagePath)))
                    .build();
        } else {
            body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("oId", userId)
                    .addFormDataPart("k", key)
                    .addFormDataPart("f", "al")
                    .addFormDataPart("sid", serviceId)
                    .addFormDataPart("cn", company)
                    .addFormDataPart("c", city)
                    .addFormDataPart("cp", personName)
                    .addFormDataPart("cpe", email)
                    .addFormDataPart("t", type)
                    .addFormDataPart("st", status)
                    .addFormDataPart("amt", amount)
                    .addFormDataPart("cm", mobile)
                    .addFormDataPart("sn", remark)
                    .addFormDataPart("countryName", selectedCountry)
                    .addFormDataPart("currencyCode", selectedCurrencyCode)
                    .addFormDataPart("currencySymbol", selectedCurrencySymbol)
                    .build();
        }

        // webUrl and the relative path are joined without a separator, so webUrl needs its own
        // trailing slash for the URL to be well formed.
        Request request = new Request.Builder()
                .url(webUrl + "webapi/ml/ml.jsp")
                .post(body)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .build();

        try {
            Response response = client.newCall(request).execute();
            // The whole response body is read into one string and returned to doInBackground.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The field initializers run when submitLead constructs the task on the UI thread, so the form
     * text is captured before the background work starts and later edits do not affect this save.
     */
    public class SaveLeadTask extends AsyncTask<String, String, String> {

        String company = companyName.getText().toString().trim();
        String city = ActivityAddLeads.this.city.getText().toString().trim();
        String name = personName.getText().toString().trim();
        String email = ActivityAddLeads.this.email.getText().toString().trim();
        String amount = ActivityAddLeads.this.amount.getText().toString().trim();
        String mobile = ActivityAddLeads.this.mobile.getText().toString().trim();
        String remark = remarks.getText().toString().trim();

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The status is always "OPEN"; any exception is caught and "" is returned, which
                // onPostExecute turns into the generic failure toast through JSONException.
                return postLead(userId, selectedServiceId, company, city, name, email, selectedServiceType, "OPEN", amount, mobile, photoPath, remark);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress overlay is hidden before parsing, whatever the outcome.
            progressLayout.setVisibility(View.GONE);
            try {
                // An empty or non-JSON response throws JSONException, which is caught, and an
                // error message is shown.
                JSONObject jsonObject = new JSONObject(s);
                // The status is compared as the string "true"; a missing "status" key throws
                // JSONException and shows the generic failure toast.
                if (jsonObject.getString("status").equals("true")) {
                    // On success only the selections and text fields set below are cleared; the
                    // remarks text and the spinner positions are left as they are.
                    selectedServiceId = "";
                    companyName.setText("");
                    ActivityAddLeads.this.city.setText("");
                    personName.setText("");
                    ActivityAddLeads.this.amount.setText("");
                    selectedServiceType = "";
                    ActivityAddLeads.this.mobile.setText("");
                    ActivityAddLeads.this.email.setText("");
                    // The uploaded photo file is deleted if it still exists, and photoPath is
                    // reset so the next lead starts without a photo.
                    if(!TextUtils.isEmpty(photoPath)) {
                        File file = new File(photoPath);
                        if(!TextUtils.isEmpty(photoPath)&& file.exists()){
                            deleteFile(file);
                        }
                    }
                    photoPath = "";
                    Toast.makeText(ActivityAddLeads.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityAddLeads.this, ActivityLeadsList.class);
                    intent.putExtra("fromadd", "add");
                    intent.putExtra("email", userEmail);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("web_url", webUrl);
                    // Started with request code 30 so onActivityResult can close this activity
                    // when the list returns OK.
                    startActivityForResult(intent, 30);
                } else {
                    Toast.makeText(ActivityAddLeads.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ActivityAddLeads.this, "Unable to save lead, please try again",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the overlay is showing while the
            // request is in flight.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the action bar's up button like a back press.
     *
     * @return true
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /***
     * this method is use to handle the on back press event of the activity
     */
    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so a caller waiting for a result gets
        // RESULT_CANCELED.
        finish();
    }
}
