/*
 * Renders an iCalendar attachment as an event card. setAttachment finds the child views, hides the
 * card and starts LoadIcsTask. The task reads the attachment URI into text off the main thread,
 * and onPostExecute passes any non-empty text to showEvent on the main thread. showEvent parses
 * the text with Biweekly, fills the card from the first event, lists every event of the first
 * calendar by start time and title, and marks the card cancelled when the status says so. The
 * add-to-calendar text, the only click action, forwards the attachment to the callback's
 * onAttachmentOpen.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import biweekly.Biweekly;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import viewinfo.AttachmentInfo;
import biweekly.component.VEvent;
import biweekly.ICalendar;

public class IcsAttachmentView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private AttachmentInfo attachment;
    private AttachmentCallback callback;
    public static final String[] PROJECTION = new String[] {
            "name",
            "calendar_displayName",
            "calendar_color",
            "visible"
    };

    TextView addToCal;
    LinearLayout mainLayout,organizerLayout;
    TextView monthTv,dayNumber,weekdayTv,timeRangeTv,organizerTv,attendeeTv,cancelledTv;
    TextView titleTv;
    TextView fullDateTv;
    String location = "";
    /**
     * These fields hold the main event's values after showEvent runs, and they default to empty
     * strings when a property is absent.
     */
    String summary = "";
    String startTime = "";
    String endTime = "";
    String organizerName = "";
    String attendeeEmail = "";
    public String type="";



    public IcsAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The views are looked up before the task starts, so they are set by the time onPostExecute
     * calls showEvent. The attachment must already be non-null because its URI is read at the end.
     */
    private void initViews() {
        titleTv = (TextView) findViewById(R.id.title);
        mainLayout = (LinearLayout) findViewById(R.id.main);
        organizerLayout = (LinearLayout) findViewById(R.id.organLayout);
        monthTv = (TextView) findViewById(R.id.month);
        dayNumber = (TextView) findViewById(R.id.date_in);
        addToCal = (TextView) findViewById(R.id.add_to_cal);
        weekdayTv = (TextView) findViewById(R.id.watchTv);
        timeRangeTv = (TextView) findViewById(R.id.watchTimeTo);
        organizerTv = (TextView) findViewById(R.id.organTv);
        attendeeTv = (TextView) findViewById(R.id.attendeeTv);
        fullDateTv = (TextView) findViewById(R.id.dateTv);
        cancelledTv = (TextView) findViewById(R.id.cancelled);

        // The card stays hidden unless showEvent finds at least one event, so empty content, a
        // failed read or a calendar without events shows nothing.
        mainLayout.setVisibility(GONE);
        addToCal.setOnClickListener(this);

        // THREAD_POOL_EXECUTOR lets several ICS loads run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        new LoadIcsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attachment.uri);
    }

    /**
     * Reads the file in doInBackground and hands the text to showEvent in onPostExecute. Its own
     * onClick also calls addToCalendar.
     */
    public class LoadIcsTask extends AsyncTask<Uri, Void, String> implements OnClickListener {


        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            // An empty result, including a failed read, leaves the card hidden.
            if(!TextUtils.isEmpty(s)) showEvent(s);
        }

        @Override
        protected String doInBackground(Uri... uri) {


            // Only the first URI passed to the executor is read.
            return readIcsFile(uri[0]);


        }

        @Override
        public void onClick(View v) {
            addToCalendar();
        }
    }
    /**
     * Returns the whole content as UTF-8 text, with each line followed by '\n', so three lines
     * give a string ending in a newline. A failure to open the stream, or any exception other than
     * a read IOException, yields an empty string.
     */
    private String readIcsFile(Uri filePath){

        Log.e("UrlFile", ""+filePath);
        try {
            // Open an input stream for the file
            InputStream inputStream = getContext().getContentResolver().openInputStream(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            StringBuilder stringBuilder = new StringBuilder();

            // Create a BufferedReader to read the content
            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String line;

                // Read each line and append it to the StringBuilder
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
            } catch (IOException e) {
                // a read error keeps the content read so far
            } catch (Throwable e) {
                // Logs how much was read, then rethrows, and the outer catch turns an exception
                // into the empty result.
                Log.e("FGF", ""+stringBuilder.length());
                throw e;
            }
            String content = stringBuilder.toString();
            Log.e("FGF", ""+content.length());
            return content;

        } catch (Exception e) {

        }

        return "";
    }
    private void addToCalendar() {
        if (callback != null) {
            callback.onAttachmentOpen(attachment);
        }
    }

    /**
     * The argument is the ICS text returned by readIcsFile. Only the first calendar in it is used,
     * and the first event of that calendar fills the header fields.
     */
    public void showEvent(String uri){
        try {
            ICalendar ical = Biweekly.parse(uri).first();
            if (ical != null && ical.getEvents().size()>0) {
                VEvent event = ical.getEvents().get(0);
                // The card is made visible before its fields are set, so an exception further down
                // leaves it shown with only the values set so far.
                mainLayout.setVisibility(VISIBLE);

                summary = (event.getSummary()!=null)? event.getSummary().getValue():"";
                startTime = (event.getDateStart()!=null)? event.getDateStart().getValue().getRawComponents().toString():"";
                endTime =   (event.getDateEnd()!=null)?event.getDateEnd().getValue().getRawComponents().toString():"";
                String status = (event.getStatus()!=null)? event.getStatus().getValue():"";

                // The raw start and end components, as strings, go through
                // CommonUtils.parseTimestamp, and its result is used as epoch milliseconds for
                // each Date.
                Date startDate = new Date(CommonUtils.parseTimestamp(startTime));
                Date endDate = new Date(CommonUtils.parseTimestamp(endTime));
                // Format date to get month and day
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
                // These patterns use the default locale. In an English locale, a 14:05 start and a
                // 15:30 end show in timeRangeTv as "02:05 PM - 03:30 PM". weekdayTv joins the full
                // weekday, the short month and the two-digit day.
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
                SimpleDateFormat fullDate = new SimpleDateFormat("dd-MM-yyyy");

                titleTv.setText(summary+"");
                monthTv.setText(monthFormat.format(startDate)+"");
                dayNumber.setText(dayFormat.format(startDate)+"");
                fullDateTv.setText(fullDate.format(startDate)+"");
                timeRangeTv.setText(timeFormat.format(startDate)+" - "+timeFormat.format(endDate));
                weekdayTv.setText(weekdayFormat.format(startDate)+" "+monthFormat.format(startDate)+" "+dayFormat.format(startDate));

                LinearLayout llEventMain = findViewById(R.id.llMain);
                // Appends one row per event to llMain, the main event included. Each row holds the
                // start time, three spaces and the title, and an empty title becomes "No Subject".
                for(int i=0;i<ical.getEvents().size();i++){
                    VEvent events = ical.getEvents().get(i);
                    String eventTitle = (events.getSummary()!=null)? events.getSummary().getValue():"";
                    if(eventTitle.equals("")){
                        eventTitle = "No Subject";
                    }
                     String ses = (events.getDateStart()!=null)? events.getDateStart().getValue().getRawComponents().toString():"";
                                Date date = new Date(CommonUtils.parseTimestamp(ses));
                            TextView tv = new TextView(getContext());
                            LayoutParams lparams = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            tv.setLayoutParams(lparams);

                            // Html.fromHtml turns the title into styled text, but joining it to a
                            // String keeps only its plain characters, so a tag like <b> is dropped
                            // rather than rendered.
                            tv.setText(timeFormat.format(date) + "   " +Html.fromHtml(eventTitle));
                    // highlight the event this view is about
                    if(events.getUid().equals(event.getUid())){
                        tv.setTextColor(getContext().getResources().getColor(R.color.black));
                    }
                            llEventMain.addView(tv);

                }

                // Only the organizer's email is shown, with "(organizer)" appended, and only the
                // first attendee's email appears.
                organizerName = (event.getOrganizer() != null) ? event.getOrganizer().getEmail():"";
                Log.e("EventDetailes", organizerName+"");

                attendeeEmail = (event.getAttendees()!=null && !event.getAttendees().isEmpty())? event.getAttendees().get(0).getEmail():"";
                organizerTv.setText(organizerName+"(organizer)");
                attendeeTv.setText(attendeeEmail+"");
                // With no organizer email, the organizer row keeps the visibility set in the
                // layout.
                if(!organizerName.isEmpty()){
                    organizerLayout.setVisibility(VISIBLE);
                }


                // The status must be exactly "CANCELLED". Any other value, or no status, shows the
                // add text and hides the banner.
                if(status.equals("CANCELLED")){
                addToCal.setText("This event has been cancelled");
                addToCal.setTextColor(getContext().getResources().getColor(R.color.gray));
                cancelledTv.setVisibility(VISIBLE);
                cancelledTv.setBackgroundColor(getContext().getResources().getColor(R.color.red_light));
                cancelledTv.setText("This event has been cancelled.");
                }
                else{
                    addToCal.setText("Add to calender");
                    cancelledTv.setVisibility(GONE);
                }

            }

        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // initViews registers only the add-to-calendar view with this listener.
        switch (v.getId()) {
            case R.id.add_to_cal:
                addToCalendar();
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public void setAttachment(AttachmentInfo attachment) {
        this.attachment = attachment;
        initViews();
    }

    public IcsAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentInfo getAttachment() {
        return attachment;
    }

    /**
     * May be set before or after setAttachment, since addToCalendar reads this field at click
     * time. While it is null, clicks do nothing.
     */
    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    public void setType(String type) {
        this.type = type;
    }
}
