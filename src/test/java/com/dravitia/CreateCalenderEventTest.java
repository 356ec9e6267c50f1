/*
 * Robolectric tests drive the event-creation screen the way a caller would. The caller launches it
 * for a result, the test builds the screen from the recorded intent, fills fields through the
 * screen's real date and time dialogs, and saves through the options menu. setUp runs before each
 * test: it installs stub calendar and contacts providers and inserts one calendar row, so the
 * calendar spinner and attendee suggestions have data. The tests then check either the returned
 * result intent, the written .ics file and the rows inserted into the calendar provider, or the
 * toasts shown when input is refused.
 */
package com.dravitia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bharatsync.communicator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.calendar.CalendarProviderStub;
import stubs.contacts.EmailContactsProvider;
import testing.TestAccounts;

/** The meeting/event creator as a caller starts it for a result. */
@RunWith(RobolectricTestRunner.class)
public class CreateCalenderEventTest {
    /**
     * The application's content resolver, which after setUp routes the calendar and contacts
     * authorities to the stub providers; tests use it both to seed data and to read back what the
     * screen wrote.
     */
    private ContentResolver resolver;
    /**
     * A plain activity that launches the screen; its shadow records the started intent so open can
     * build the screen from it.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // The providers are registered before the screen is built, so the screen's queries for
        // calendars and contact e-mails reach the stubs.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(EmailContactsProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        // The success test later picks calendarSpinner position 1 and expects calendar_id 1 on the
        // event, so it relies on this being the only inserted calendar.
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Goes through launchForResult rather than building the screen directly, so the intent under
     * test is exactly the one the public launcher builds from the organizer address and 7.
     */
    private ActivityCreateCalenderEvent open() {
        ActivityCreateCalenderEvent.launchForResult(caller, "boss@corp.example", 7);
        // Takes the intent the caller recorded as started for a result; setup() then runs the
        // screen through create, start and resume.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityCreateCalenderEvent.class, started).setup().get();
    }

    /** Sets a date then a time through the screen's own pickers. */
    private static void pick(Activity screen, int dateButton, int timeButton, int day, int hour) {
        // The year is fixed and month index 4 is zero-based, so the written date falls in month
        // 05; minutes are always 30, so hour 10 gives 10:30.
        screen.findViewById(dateButton).performClick();
        // The dialog just shown by the click is the latest one; the cast fails if the button
        // opened any other kind of dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2099, 4, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handlers queued by the positive button before the time button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(timeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Triggers the screen's save action through its options menu, the same route a user takes.
     */
    private static void save(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.saveItem);
    }

    @Test
    public void savedInviteIsWrittenAddedToTheCalendarAndReturned() throws Exception {
        // One seeded e-mail, so typing part of it later yields exactly one suggestion.
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "ravi@corp.example");
        resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, contact);

        ActivityCreateCalenderEvent screen = open();
        ((EditText) screen.findViewById(R.id.subjectEdit)).setText("Budget review meeting");
        ((EditText) screen.findViewById(R.id.locationEdit)).setText("Room 4");
        ((EditText) screen.findViewById(R.id.descriptionEdit)).setText("Numbers for Q3");
        // Start at 10:30 and end at 11:30 on day 12, so the end follows the start and validation
        // passes.
        pick(screen, R.id.startDateButton, R.id.startTimeButton, 12, 10);
        pick(screen, R.id.endDateButton, R.id.endTimeButton, 12, 11);
        Spinner zones = screen.findViewById(R.id.timeZoneSpinner);
        // Spinner labels end with a space and the zone ID; every matching item is selected in
        // turn, so the last match would win if several ended that way.
        for (int i = 0; i < zones.getCount(); i++) {
            if (zones.getItemAtPosition(i).toString().endsWith(" Asia/Kolkata")) {
                zones.setSelection(i);
            }
        }
        // one attendee picked from the contacts' addresses, one typed and ended with a comma
        AutoCompleteTextView attendee = screen.findViewById(R.id.attendeeInput);
        // Typing part of the address starts filtering; the wait holds until the adapter shows the
        // single seeded address.
        attendee.setText("ravi");
        TestAccounts.waitFor(() -> attendee.getAdapter().getCount() == 1);
        ListAdapter suggestions = attendee.getAdapter();
        // Calls the item-click listener directly with the first suggestion's view and a null
        // parent, as a tap on the drop-down would.
        attendee.getOnItemClickListener().onItemClick(null, suggestions.getView(0, null, null), 0, 0);
        // A trailing comma ends a typed address and makes it the second attendee; the CC order
        // asserted later follows this pick-then-type order.
        attendee.setText("meena@corp.example,");
        // Ticking the box turns on insertion into the device calendar, whose spinner is then set
        // to position 1.
        screen.findViewById(R.id.addToCalendarCheckBox).performClick();
        ((Spinner) screen.findViewById(R.id.calendarSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Saving completes asynchronously, so the test waits for isFinishing before reading the
        // result.
        save(screen);
        TestAccounts.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Both attendees come back as CC addresses, in the order they were entered.
        assertArrayEquals(new String[]{"ravi@corp.example", "meena@corp.example"}, result.getStringArrayExtra(Intent.EXTRA_CC));
        File ics = new File(result.getStringExtra("filePath"));
        // The expected name is the subject cut to its first 15 characters, "Budget review m",
        // followed by _invite.ics.
        assertEquals("Budget review m_invite.ics", ics.getName());
        assertEquals(ics, new File(result.getData().getPath()));
        // Removing CRLF followed by a space undoes iCalendar line folding, so long property lines
        // can be matched as single strings.
        String text = new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8).replace("\r\n ", "");
        assertTrue(text, text.contains("SUMMARY:Budget review meeting"));
        assertTrue(text, text.contains("LOCATION:Room 4"));
        assertTrue(text, text.contains("DESCRIPTION:Numbers for Q3"));
        assertTrue(text, text.contains("TZID:Asia/Kolkata"));
        // Month index 4 from pick appears here as 05, and hour 10 with the fixed minute 30 as
        // T1030.
        assertTrue(text, text.contains("DTSTART:20990512T1030"));
        assertTrue(text, text.contains("ORGANIZER;CN=boss@corp.example:mailto:boss@corp.example"));
        // The picked attendee is matched by its CN parameter and the typed one by its mailto
        // value.
        assertTrue(text, text.contains("CN=ravi@corp.example") && text.contains(":mailto:meena@corp.example"));

        // Exactly one event is expected, carrying the subject as title, the chosen zone and the
        // calendar chosen at spinner position 1.
        try (Cursor events = resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Budget review meeting", events.getString(events.getColumnIndexOrThrow("title")));
            assertEquals("Asia/Kolkata", events.getString(events.getColumnIndexOrThrow("eventTimezone")));
            assertEquals(1, events.getInt(events.getColumnIndexOrThrow("calendar_id")));
        }
        try (Cursor attendees = resolver.query(CalendarContract.Attendees.CONTENT_URI, null, null, null, null)) {
            // One attendee row for each of the two addresses.
            assertEquals(2, attendees.getCount());
        }
    }

    /**
     * A typed mixed-case address ending in a comma becomes a chip; closing that chip must drop the
     * address, so the result carries no CC extra at all.
     */
    @Test
    public void closingTheChipOfAnAddressWithCapitalsLeavesItOutOfTheInvite() {
        ActivityCreateCalenderEvent screen = open();
        ((EditText) screen.findViewById(R.id.subjectEdit)).setText("Standup");
        pick(screen, R.id.startDateButton, R.id.startTimeButton, 12, 10);
        pick(screen, R.id.endDateButton, R.id.endTimeButton, 12, 11);
        ((AutoCompleteTextView) screen.findViewById(R.id.attendeeInput)).setText("Meena@Corp.example,");
        com.google.android.material.chip.ChipGroup chips = screen.findViewById(R.id.attendeeChipGroup);
        ((com.google.android.material.chip.Chip) chips.getChildAt(0)).performCloseIconClick();
        // Closing the chip's icon removes the chip from the group at once.
        assertEquals(0, chips.getChildCount());

        save(screen);
        TestAccounts.waitFor(screen::isFinishing);
        // With no attendees left, the EXTRA_CC key is absent rather than holding an empty array.
        assertFalse(shadowOf(screen).getResultIntent().hasExtra(Intent.EXTRA_CC));
    }

    /**
     * Each refusal shows a toast and leaves the screen open.
     */
    @Test
    public void missingSubjectAndEndBeforeStartAreRefused() {
        ActivityCreateCalenderEvent screen = open();
        // With an empty subject the save is refused before any date check.
        save(screen);
        assertEquals("Enter Subject/Description", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.subjectEdit)).setText("Standup");
        pick(screen, R.id.startDateButton, R.id.startTimeButton, 12, 10);
        // An end at 9:30 on the same day as a 10:30 start puts the end before the start.
        pick(screen, R.id.endDateButton, R.id.endTimeButton, 12, 9);
        save(screen);
        assertEquals("To date-time must not greater than From date-time", ShadowToast.getTextOfLatestToast());
        // The refused end time stays on the button as picked, in 12-hour form.
        assertEquals("9:30 AM", ((TextView) screen.findViewById(R.id.endTimeButton)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
