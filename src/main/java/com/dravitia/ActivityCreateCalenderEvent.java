/*
 * Collects a meeting's subject, times, time zone, location, description and attendee emails. It
 * builds an iCalendar event from them with ical4j, writes it to a .ics file and returns the path
 * to the launching activity. onCreate wires the views, sets a default slot of one hour starting
 * now, and fills the date and time buttons and both spinners. The save menu item validates the
 * input and, below API level TIRAMISU, checks storage permission before calling createInvite.
 * createInvite builds the calendar on a background thread and, on the main thread, may pass the
 * event to CalendarHelper.addEvent before writeIcsFile. Every path through saving ends in
 * finishWithResult, which sets RESULT_OK or RESULT_CANCELED and finishes.
 */
package com.dravitia;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravitia.model.MyCalender;
import com.dravitia.model.MyTimeZone;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.CuType;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.util.FixedUidGenerator;
import net.fortuna.ical4j.util.UidGenerator;
import net.fortuna.ical4j.validate.ValidationException;

import calendarsync.CalendarHelper;
import calendarsync.PermissionUtils;
import calendarsync.ResIdPair;
import calendarsync.ResIdSingle;

import com.bharatsync.communicator.R;

import adapter.ContactEmailAdapter;
import adapter.ItemArrayAdapter;
import app.validation.EmailValidator;

public class ActivityCreateCalenderEvent extends AppCompatActivity implements View.OnClickListener {

    EditText subjectEdit;
    Button startTimeButton;
    Button startDateButton;
    Button endTimeButton;
    Button endDateButton;
    Spinner timeZoneSpinner;
    EditText locationEdit;
    RelativeLayout progressLayout;
    EditText descriptionEdit;
    CheckBox addToCalendarCheckBox;
    Spinner calendarSpinner;
	/**
	 * Holds the event start in the device's default zone. pickDate and pickTime change it in
	 * place, and createInvite reads its epoch millis.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Toolbar toolbar;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	/**
	 * Set by writeIcsFile just before finishWithResult(true) reads it for the result extras and
	 * data Uri.
	 */
	private String icsFilePath;
	/**
	 * Comes from the "email" extra. When it is null or empty, no Organizer property is added.
	 */
	private String organizerEmail;
	/**
	 * True only when checkPermissions finds all three permissions held, or when the latest
	 * permission result contained no denials.
	 */
	private boolean storagePermissionGranted;
    private ChipGroup attendeeChipGroup;
    private AutoCompleteTextView attendeeInput;
	private Context context;
    ArrayList<MyTimeZone> timeZones;
    ArrayList<MyCalender> calendars;
	/**
	 * Set only by the time-zone spinner listener. Its ID is used for the event's TZID and is
	 * passed to CalendarHelper.addEvent.
	 */
	private MyTimeZone selectedTimeZone;
	/**
	 * Null means no calendar is chosen: spinner position 0, or the add-to-calendar box unchecked.
	 * Saving is refused while the box is checked and this is null.
	 */
	private MyCalender selectedCalendar;
    private String chipColor = "SlateBlue";
    private final int requestCode = 1222;


    /**
     * Attendee addresses in the order they were added, with no exact duplicates. addAttendee and
     * each chip's close listener keep this list and the chip group in step.
     */
    private ArrayList<String> attendeeEmails = new ArrayList<>();

    static {
        // ical4j's default time-zone cache needs JCache, which Android lacks: use its map cache.
        if (System.getProperty("net.fortuna.ical4j.timezone.cache.impl") == null) {
            System.setProperty("net.fortuna.ical4j.timezone.cache.impl", "net.fortuna.ical4j.util.MapTimeZoneCache");
        }
    }

	/**
	 * The task's calendar field doubles as the success flag. Any exception while building leaves
	 * it null, so onPostExecute finishes with failure and writes no file.
	 */
	private void createInvite(String subject, String description, String location) {
		new AsyncTask<Void, Void, Void>() {
			net.fortuna.ical4j.model.Calendar calendar = null;
			@Override
			protected Void doInBackground(Void... voids) {
				try {
                    // Looks up the ical4j zone by the Java ID of the selected MyTimeZone. An
                    // exception from this lookup is caught below like any other.
                    VTimeZone timeZone = TimeZoneRegistryFactory.getInstance().createRegistry().getTimeZone(selectedTimeZone.getTimeZone().getID()).getVTimeZone();

					// Built from epoch millis, so the instant comes from the Calendar fields as
					// read in the device's default zone. The chosen zone only supplies the TZID
					// property added below.
					DateTime dateTimeStart =
							new DateTime(startCalendar.getTimeInMillis());

                    DateTime dateTimeEnd =
							new DateTime(endCalendar.getTimeInMillis());

					VEvent event = new VEvent(dateTimeStart, dateTimeEnd, subject);

						// generate unique identifier..
					UidGenerator ug = new FixedUidGenerator("uidGen");
					Uid uid = ug.generateUid();
					event.getProperties().add(uid);

					// Adds the selected zone's TZID property to the event.
					event.getProperties().add(timeZone.getTimeZoneId());

					Description eventDes = new Description(description);
					event.getProperties().add(eventDes);

					Location eventLocation = new Location(location);
					event.getProperties().add(eventLocation);

					// add Organiser
					if (!TextUtils.isEmpty(organizerEmail)) {
						// The organizer becomes a mailto URI, and the same address is used as its
						// common name.
						Organizer org = new Organizer(URI.create("mailto:" + organizerEmail));
						org.getParameters().add(new Cn(organizerEmail));
						event.getProperties().add(org);
					}

						// add attendees..
					if (attendeeEmails.size() > 0) {

						// Each address becomes a required individual participant with status
						// NEEDS_ACTION, in list order. An empty list adds none.
						for (String attendee : attendeeEmails) {
							Attendee dev1 = new Attendee(URI.create("mailto:" + attendee));
							dev1.getParameters().add(Role.REQ_PARTICIPANT);
							dev1.getParameters().add(new Cn(attendee));
							dev1.getParameters().add(CuType.INDIVIDUAL);
							dev1.getParameters().add(PartStat.NEEDS_ACTION);
							event.getProperties().add(dev1);
						}


					}

						// Create a calendar
					calendar = new net.fortuna.ical4j.model.Calendar();
					// Calendar-level properties written ahead of the single event component.
					calendar.getProperties().add(new ProdId("-//SampleApp//iCal 1.0//EN"));
					calendar.getProperties().add(Version.VERSION_2_0);
					calendar.getProperties().add(CalScale.GREGORIAN);
					// Add the event
					calendar.getComponents().add(event);

				} catch (Exception e) {
					// The exception is only logged. Because calendar stays null, the failure
					// reaches onPostExecute.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Runs on the main thread after doInBackground has finished, so reading the
				// calendar field here is ordered after its assignment.
				if (calendar != null) {
					if (addToCalendarCheckBox.isChecked()) {
						// The save checks guarantee selectedCalendar is non-null whenever the box
						// is checked, so getmCalendarId is called on a set value.
						CalendarHelper.addEvent(context, subject, description, location, startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), selectedTimeZone.getTimeZone().getID(), selectedCalendar.getmCalendarId(), attendeeEmails);
					}
					writeIcsFile(calendar);
				} else {
					finishWithResult(false);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress overlay stays visible until finishWithResult hides it.
				progressLayout.setVisibility(View.VISIBLE);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The caller picks the request code. The organizer address travels under the "email" extra
	 * that onCreate reads.
	 */
	public static void launchForResult(Activity activity, String organizerEmail, int requestCode) {
		Intent starter = new Intent(activity, ActivityCreateCalenderEvent.class);
		starter.putExtra("email", organizerEmail);
		activity.startActivityForResult(starter, requestCode);
	}

	/**
	 * Cuts the trimmed subject to at most 15 characters before adding the suffix. For example,
	 * "Quarterly planning review" becomes "Quarterly plann_invite".
	 */
	private String buildFileName() {
		String s = subjectEdit.getText().toString().trim();
		if (s.length() > 15) {
			s = s.substring(0, 15);
		}
		return s + "_invite";
	}
	private void submitInvite() {
		createInvite(subjectEdit.getText().toString().trim(), descriptionEdit.getText().toString().trim(), locationEdit.getText().toString().trim());
	}

	private void initViews() {

	    // Runs the permission check before the contacts query below, which reads the contact data
	    // the check covers.
	    checkPermissions();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        progressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
        subjectEdit = (EditText)findViewById(R.id.subjectEdit);
        startTimeButton = (Button)findViewById(R.id.startTimeButton);
        startTimeButton.setOnClickListener(this);
        startDateButton = (Button)findViewById(R.id.startDateButton);
        startDateButton.setOnClickListener(this);
        endTimeButton = (Button)findViewById(R.id.endTimeButton);
        endTimeButton.setOnClickListener(this);
        endDateButton = (Button)findViewById(R.id.endDateButton);
        endDateButton.setOnClickListener(this);
        timeZoneSpinner = (Spinner)findViewById(R.id.timeZoneSpinner);
        locationEdit = (EditText)findViewById(R.id.locationEdit);
        descriptionEdit = (EditText)findViewById(R.id.descriptionEdit);
        attendeeChipGroup = (ChipGroup) findViewById(R.id.attendeeChipGroup);

        attendeeInput = (AutoCompleteTextView) findViewById(R.id.attendeeInput);

        // The cursor has every contact email row, with no projection, filter or sort, and backs
        // the autocomplete suggestions.
        final Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,null,null,null);
        final ContactEmailAdapter adapter = new ContactEmailAdapter(context, emails);
        attendeeInput.setAdapter(adapter);
        attendeeInput.setHint("Type Attendee Email");
        attendeeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Assumes each suggestion row is a TextView. Its trimmed text becomes the attendee
                // address.
                TextView itemView = (TextView) view;
                addAttendee(itemView.getText().toString().trim());
                attendeeInput.setText("");

            }
        });

        attendeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // && binds tighter than ||, so this fires for text that has an "@" and ends in a
                // space, or for any text that ends in a comma.
                if (charSequence.toString().contains("@") && charSequence.toString().endsWith(" ")
                        || charSequence.toString().endsWith(",")) {

                    String attendeeEmail = charSequence.toString().substring(0,charSequence.toString().length()-1).replaceAll(" ","");
                    EmailValidator emailValidator = new EmailValidator();
                    if (emailValidator.isValid(attendeeEmail)) {
                        addAttendee(attendeeEmail);
                        attendeeInput.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        calendarSpinner = (Spinner) findViewById(R.id.calendarSpinner);
        addToCalendarCheckBox = (CheckBox) findViewById(R.id.addToCalendarCheckBox);
        addToCalendarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Hiding the spinner also clears the chosen calendar, so saving with the box
                // unchecked needs no calendar.
                calendarSpinner.setVisibility(b ? View.VISIBLE: View.GONE);
                if (!b)
                    selectedCalendar = null;
            }
        });
    }

	/**
	 * Writes year, month and day into the given Calendar in place and keeps its time of day. The
	 * picker's month is zero-based, like Calendar.MONTH.
	 */
	private void pickDate(final Calendar calendar, final Button button) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

				calendar.set(Calendar.YEAR, i);
				calendar.set(Calendar.MONTH, i1);
				calendar.set(Calendar.DAY_OF_MONTH, i2);

				button.setText(dateFormat.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		// The earliest date offered is now, so past dates can't be chosen. An earlier time on
		// today's date can still be set through pickTime.
		datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
		datePickerDialog.show();

	}

	/**
	 * Sets hour and minute in place, keeping date and seconds. The final false makes the dialog
	 * use 12-hour mode, matching timeFormat.
	 */
	private void pickTime(final Calendar calendar, final Button button) {
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int i, int i1) {
				calendar.set(Calendar.HOUR_OF_DAY, i);
				calendar.set(Calendar.MINUTE, i1);
				button.setText(timeFormat.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
		timePickerDialog.show();
	}
    /**
     * Names the file from the subject. An IOException or an ical4j ValidationException ends the
     * activity with RESULT_CANCELED.
     */
    private void writeIcsFile(net.fortuna.ical4j.model.Calendar calendar) {
	    try {
            icsFilePath = CalendarHelper.getIcsFilePath(buildFileName());
            File icsFile = new File(icsFilePath);
            FileOutputStream fout = new FileOutputStream(icsFile);
            CalendarOutputter outputter = new CalendarOutputter();
            outputter.output(calendar, fout);
            finishWithResult(true);
        } catch (IOException e) {
            e.printStackTrace();
            finishWithResult(false);
        }
        catch (ValidationException vex) {
	        vex.printStackTrace();
            finishWithResult(false);
        }
    }
    /**
     * Needs dateFormat, timeFormat and both Calendars, which is why onCreate calls it after
     * setting them.
     */
    private void populateFields() {
	    startDateButton.setText(dateFormat.format(startCalendar.getTime()));
        startTimeButton.setText(timeFormat.format(startCalendar.getTime()));
        endDateButton.setText(dateFormat.format(endCalendar.getTime()));
        endTimeButton.setText(timeFormat.format(endCalendar.getTime()));

        timeZones = CalendarHelper.getAllTimeZones();
        ArrayAdapter adapter = new ItemArrayAdapter<>(context, timeZones);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        timeZoneSpinner.setAdapter(adapter);
        timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes timeZones directly, because the adapter was built
                // from the same list.
                selectedTimeZone = timeZones.get(i);
                Log.d("ActivityCreateCalenderE", "onItemSelected: " + selectedTimeZone);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // selectedTimeZone gets a value only through the listener above, so this default selection
        // is what sets it before the user touches the spinner.
        timeZoneSpinner.setSelection(CalendarHelper.getDefaultTimeZoneIndex());


        calendars = CalendarHelper.getCalendars(context);
        ArrayAdapter calendarAdapter = new ItemArrayAdapter<>(context, calendars);
        calendarAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        calendarSpinner.setAdapter(calendarAdapter);
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("ActivityCreateCalenderE", "onItemSelected: " + selectedCalendar);
                // Position 0 is treated as "no calendar", so calendars.get(0) is never chosen.
                if (i == 0)
                {
                	selectedCalendar = null;
				} else {
					selectedCalendar = calendars.get(i);
				}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hides the progress overlay and sets the result, then always finishes the activity.
     */
    private void finishWithResult(boolean isSuccess) {
	    progressLayout.setVisibility(View.GONE);
	    if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("filePath", icsFilePath);
            if (attendeeEmails.size() > 0)
                intent.putExtra(Intent.EXTRA_CC, attendeeEmails.toArray(new String[attendeeEmails.size()]));
            intent.setData(Uri.fromFile(new File(icsFilePath)));
	        setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

	private void setupActionBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Meeting/Event");
	}

    private void addAttendee(String email) {
        if (!attendeeEmails.contains(email)) {
            final Chip chip = new Chip(context);
            chip.setText(email.toLowerCase());
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the same string that was added, so a chip's close button takes out
                    // exactly its own entry.
                    attendeeEmails.remove(email);
                    attendeeChipGroup.removeView(chip);
                }
            });
            attendeeChipGroup.addView(chip);
            attendeeEmails.add(email);
        } else {
            Toast.makeText(context, "Attendee already in list." +
                    "You cannot add duplicate attendee.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void checkPermissions() {
        // Shares request code 123 with the save path. onRequestPermissionsResult handles both
        // without checking the code.
        final String[] requiredPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
        };
        if (!PermissionUtils.hasAllPermissions(this, requiredPermissions)) {
            PermissionUtils.requestPermissions(this, requiredPermissions, 123);
        } else {
            storagePermissionGranted = true;
        }
    }

    @Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.startTimeButton) {
			pickTime(startCalendar, startTimeButton);
		} else if (id == R.id.startDateButton) {
			pickDate(startCalendar, startDateButton);
		} else if (id == R.id.endTimeButton) {
			pickTime(endCalendar, endTimeButton);
		} else if (id == R.id.endDateButton) {
			pickDate(endCalendar, endDateButton);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Inflates the layout before initViews looks up its views.
		setContentView(ResIdPair.firstResId);
		context = this;
		organizerEmail = getIntent().getStringExtra("email");
		initViews();
		setupActionBar();
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		// The hour is raised by one with the default lenient Calendar. At 23:30 this sets hour 24,
		// which rolls over to 00:30 the next day.
		endCalendar.set(Calendar.HOUR_OF_DAY, endCalendar.get(Calendar.HOUR_OF_DAY)+1);
		// Formats used for the button labels, for example "Mon,Jan 06,2025" and "3:05 PM" in an
		// English locale.
		dateFormat = new SimpleDateFormat("EEE,MMM dd,yyyy", Locale.getDefault());
		timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
		populateFields();


    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWithResult(false);
			return true;
		} else if (item.getItemId() == R.id.saveItem) {
			// The checks run in order (subject, then calendar choice, then times), and only the
			// first failing check shows a toast.
			if (TextUtils.isEmpty(subjectEdit.getText().toString())){
				Toast.makeText(context, "Enter Subject/Description", Toast.LENGTH_SHORT).show();
			} else if (addToCalendarCheckBox.isChecked() && selectedCalendar == null) {
				Toast.makeText(context, "Please select calendar to add event.", Toast.LENGTH_SHORT).show();
			}
			else if (!endCalendar.getTime().after(startCalendar.getTime())) {
				Toast.makeText(context, "To date-time must not greater than From date-time", Toast.LENGTH_SHORT).show();
			} else {
                // From API level TIRAMISU on, the invite is submitted without a storage permission
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    submitInvite();
                } else {
                    if (storagePermissionGranted)
                        submitInvite();
                    else {
                        if (!PermissionUtils.hasAllPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        })) {
                            // Only requests the permissions and doesn't submit. After granting,
                            // the user has to tap save again.
                            PermissionUtils.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            }, 123);

                        } else {
                            submitInvite();
                        }
                    }
                }
			}
			return true;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denial makes storagePermissionGranted false. An empty grantResults array leaves the
		// count at zero, which sets it true.
		int countDenied = 0;
		for (int i=0; i<grantResults.length; ++i) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ++countDenied;
            }
		}
		storagePermissionGranted = countDenied == 0;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Routes toolbar Up to onBackPressed. Unlike the home menu item, this path doesn't call
		// finishWithResult.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller gets the activity's default result,
		// RESULT_CANCELED, with no data.
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResIdSingle.resId, menu);
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
}
