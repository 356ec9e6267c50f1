/*
 * Binds a list of attendance records into history rows. Each row gets a start or end caption, the
 * capture date and 12-hour time, a clickable address, an icon when the face mark is "0", and a
 * morning, afternoon or evening icon beside the time. Every shown value comes from the record's
 * capture text in yyyy-MM-dd HH:mm:ss form. The date and time are parsed in the device zone and
 * moved forward 5 hours 30 minutes. The day-period icon instead reads the same text parsed as GMT
 * and shown in the device zone.
 */
package com.melletix.k9.attendance;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.XgenUtils;
import com.melletix.k9.utility.pojo.Attendance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.HistoryViewHolder> {
    /**
     * Held as passed in, not copied, and read directly by getItemCount and onBindViewHolder, so
     * changes to it appear only after the adapter is notified.
     */
    private List<Attendance> attendances;

    public AttendanceHistoryAdapter(List<Attendance> attendances) {
        this.attendances = attendances;
    }

    /**
     * Picks the caption from two codes. A start/stop type of "1" means a start and any other value
     * an end. Address type "1" is office, "2" home, "3" or "4" out of office and "5" leave; any
     * other value gives an empty caption. It also hides the divider for starts and shows it for
     * ends, so the caption and divider change together on each bind. Both codes must be non-null,
     * since equals is called on them.
     */
    private String getStatusLabel(Attendance attendance, HistoryViewHolder holder) {
        String label = "";
        String status = attendance.getAddressType();
        boolean isStartType = attendance.getAttanceStartStopType().equals("1");
        if (isStartType) {
            holder.dividerView.setVisibility(View.GONE);
            if (status.equals("1")) {
                label = "Started from Office at :";
            } else if (status.equals("2")) {
                label = "Started from Home at :";
            } else if (status.equals("3") || status.equals("4")) {
                label = "Started from Out of Office at :";
            } else if (status.equals("5")) {
                label = "Your leave :";
            }
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            if (status.equals("1")) {
                label = "Ended from Office at :";
            } else if (status.equals("2")) {
                label = "Ended from Home at :";
            } else if (status.equals("3") || status.equals("4")) {
                label = "Ended from Out of Office at :";
            } else if (status.equals("5")) {
                label = "Your leave :";
            }
        }
        return label;
    }

    /**
     * Returns the day of the capture time after the +5:30 shift. A capture at 20:00:00 moves to
     * 01:30 and so shows the next day. A parse failure returns an empty string.
     */
    private String formatDate(Attendance attendance) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        try {
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(attendance.getLocationCaptureDt());
            cal.setTime(date);
            // shift by UTC+5:30
            cal.add(Calendar.HOUR, 5);
            cal.add(Calendar.MINUTE, 30);
            return sdf2.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the capture text as GMT and renders it in the device zone. Type 0 returns 24-hour
     * HH:mm. Type 1 takes the hour and minute from the hh:mm form and the AM/PM from the HH:mm
     * hour, so a local 13:05 gives "01:05 PM". A parse failure returns an empty string.
     */
    private String formatTime(Attendance attendance, int getValueType) {
        String date = "";
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat sdf3 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        DateFormat sdf4 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(attendance.getLocationCaptureDt()));
            date = sdf3.format(cal.getTime());
            String time = sdf4.format(cal.getTime());
            if (getValueType == 1) {
                String arrAM_PM[] = date.split(":");//date
                String arrHrsMs[] = time.split(":");// Time

                String AM_PM = " AM";
                int HH = Integer.parseInt(arrHrsMs[0]);
                int MM = Integer.parseInt(arrHrsMs[1]);
                // We need to Convert 24Hrs to 12Hrs Time AM & PM
                int HH24 = Integer.parseInt(arrAM_PM[0]);
                if (HH24 >= 12) {
                    AM_PM = " PM";
                }
                if (HH == 0) {
                    HH = 12;
                }
                date = String.format("%02d:%02d", HH, MM);
                date = date + AM_PM;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Uses the same parse and +5:30 shift as formatDate, rendered as hh:mm a. A stored 08:00:00
     * becomes 01:30 PM, and the marker text follows the default locale. A parse failure returns an
     * empty string.
     */
    private String formatTimeAmPm(Attendance attendance) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        try {
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(attendance.getLocationCaptureDt());
            cal.setTime(date);
            // shift by UTC+5:30
            cal.add(Calendar.HOUR, 5);
            cal.add(Calendar.MINUTE, 30);
            return sdf2.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks each row view up once by id, so binding only sets text, visibility and drawables.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView startedAtText, startDateText, startedTimeText;
        private AppCompatImageView markedFaceIcon;
        public View dividerView;
        public TextView addressText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            startedAtText = (TextView) itemView.findViewById(R.id.tvStartedAt);
            startedTimeText = (TextView) itemView.findViewById(R.id.tvStartedTime);
            startDateText = (TextView) itemView.findViewById(R.id.tvStartDate);
            addressText = (TextView) itemView.findViewById(R.id.tvStartedAddress);
            markedFaceIcon = (AppCompatImageView) itemView.findViewById(R.id.ivMarkFaceMorning);
            dividerView = itemView.findViewById(R.id.veiw_divider);
        }
    }

    /**
     * Sets every view in both branches because holders are reused across rows; a view left
     * untouched would keep the previous record's state. The face icon shows only when the mark is
     * non-empty and exactly "0".
     */
    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        final Attendance attendance = attendances.get(position);

        if (!TextUtils.isEmpty(attendance.getMarked_by_face()) && attendance.getMarked_by_face().equals("0")) {
            holder.markedFaceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.markedFaceIcon.setVisibility(View.GONE);
        }
        holder.startedAtText.setText(getStatusLabel(attendance, holder));
        holder.startDateText.setText(formatDate(attendance));
        holder.startedTimeText.setText(formatTimeAmPm(attendance));
        // The link movement method lets any link spans in the address respond to taps. A failure
        // here is logged and the rest of the row still binds.
        try {
            holder.addressText.setText(attendance.getAddress());
            holder.addressText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDayPeriodIcon(attendance, holder);
    }

    /**
     * Picks the icon from the 24-hour time: 01:00–11:59 morning, 12:00–16:59 afternoon,
     * 17:00–23:59 evening. Times from 00:00 to 00:59 match no branch and show no icon. An empty
     * time from a failed parse shows no icon.
     */
    private void setDayPeriodIcon(Attendance attendance, HistoryViewHolder holder) {
        // Clears the icon first, since a recycled row keeps its old drawable and a time matching
        // no range would otherwise still show it.
        holder.startedTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Uses the 24-hour form, so "13:05" splits into hour 13 and minute 5.
        String arrayTime[] = formatTime(attendance, 0).split(":");
        // A failed parse gives an empty string, which splits into one element, so the method
        // returns with the icon cleared.
        if (arrayTime.length < 2) {
            return;
        }
        // Each bound and the row's hour and minute pass through the same helper before comparing.
        // For 13:05 the first range fails and the second passes, which gives the afternoon icon.
        if (XgenUtils.getTodayTimeInMillis(1, 0) <=
                        XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))
                        &&  XgenUtils.getTodayTimeInMillis(11, 59) >=
                        XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))
        ) {
            holder.startedTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_morning, 0, 0, 0);
        } else if (XgenUtils.getTodayTimeInMillis(12, 0) <=
                XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))
                && XgenUtils.getTodayTimeInMillis(16, 59) >=
                XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))) {
            holder.startedTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_afternoon, 0, 0, 0);
        } else if (XgenUtils.getTodayTimeInMillis(17, 0) <=
                XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))
                && XgenUtils.getTodayTimeInMillis(23, 59) >=
                XgenUtils.getTodayTimeInMillis(Integer.parseInt(arrayTime[0]), Integer.parseInt(arrayTime[1]))) {
            holder.startedTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_evening, 0, 0, 0);
        }
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView adds each item view to the
     * parent itself.
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_history_list_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }
}
