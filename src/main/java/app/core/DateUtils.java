/*
 * Converts and checks dates held as day/month/year text, mostly in the pattern dd/MM/yyyy, and
 * opens DatePickerDialog pickers that hand the chosen day back in that pattern. Every
 * SimpleDateFormat is built per call in the default locale, except the one in parseToMillis, which
 * uses Locale.US. Parse failures leave as the original exception through sneakyThrow, except in
 * parseCalendar, which prints the stack trace and returns null. The two pickers read their start
 * day with parseCalendar and bound the selectable days with parseToMillis and compareWithToday.
 * They deliver the pick through onPickerDateSet or onRangeDateSet.
 */
package app.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bharatsync.communicator.R;

public final class DateUtils {

    public static final DateUtils instance = new DateUtils();

    private DateUtils() {
    }

    /**
     * Input must start with the pattern yyyy-MM-dd'T'HH:mm:ss. parse reads only that prefix, so
     * trailing text such as fractional seconds is ignored, and text that does not fit throws a
     * ParseException.
     */
    @NotNull
    public final String formatIsoToDateTime(@NotNull String inputDateStr) {
        try {
            Intrinsics.checkNotNullParameter(inputDateStr, "inputDateStr");
            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // hh is the 12-hour clock, so an input time of 14:30 prints as 02:30 PM.
            Format outputFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            Date inputDate = inputFormatter.parse(inputDateStr);
            Intrinsics.checkNotNullExpressionValue(inputDate, "inputFormatter.parse(inputDateStr)");
            return outputFormatter.format(inputDate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final String convertIsoToDisplayDate(@NotNull String inputDateStr) {
        try {
            Intrinsics.checkNotNullParameter(inputDateStr, "inputDateStr");
            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Format outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
            Date inputDate = inputFormatter.parse(inputDateStr);
            Intrinsics.checkNotNullExpressionValue(inputDate, "inputFormatter.parse(inputDateStr)");
            return outputFormatter.format(inputDate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The parsed millis are boxed to a Long, which Format.format accepts as a time. The picker
     * handlers pass the same pattern on both sides, which pads single digits: "5/3/" plus the year
     * comes out as "05/03/" plus the year.
     */
    private final String convertDateFormat(String inputPattern, String outputPattern, String dateString) {
        try {
            Format outputFormat = new SimpleDateFormat(outputPattern);
            Date date = (new SimpleDateFormat(inputPattern)).parse(dateString);
            return outputFormat.format(date != null ? date.getTime() : null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final String convertIsoToDate(@NotNull String inputDateStr) {
        try {
            Intrinsics.checkNotNullParameter(inputDateStr, "inputDateStr");
            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Format outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
            Date inputDate = inputFormatter.parse(inputDateStr);
            Intrinsics.checkNotNullExpressionValue(inputDate, "inputFormatter.parse(inputDateStr)");
            return outputFormatter.format(inputDate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes the exact text 'T'HH:mm:ss from formatReceived before parsing, so
     * yyyy-MM-dd'T'HH:mm:ss becomes yyyy-MM-dd. parse stops at the end of that shorter pattern, so
     * a full ISO string still parses and its time is discarded. A formatReceived without that text
     * is used unchanged.
     */
    @NotNull
    public final String reformatDate(@NotNull String date, @NotNull String formatReceived, @NotNull String formatNeeds) {
        try {
            Intrinsics.checkNotNullParameter(date, "date");
            Intrinsics.checkNotNullParameter(formatReceived, "formatReceived");
            Intrinsics.checkNotNullParameter(formatNeeds, "formatNeeds");
            String datePattern = StringsKt.replace(formatReceived, "'T'HH:mm:ss", "", false);
            Date newDate = (new SimpleDateFormat(datePattern)).parse(date);

            Intrinsics.checkNotNullExpressionValue(newDate, "spf.parse(datePattern)");
            return (new SimpleDateFormat(formatNeeds)).format(newDate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares midnight of the parsed day with the current moment. A date of today therefore
     * already gives a negative result at any time after midnight, and only later days give a
     * positive one.
     */
    private final int compareWithToday(String dateString) {
        try {
            Date currentDate = new Date();
            Date date = (new SimpleDateFormat("dd/MM/yyyy")).parse(dateString);
            Intrinsics.checkNotNull(date);
            return date.compareTo(currentDate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final String addDaysToDate(@NotNull String dateString, int days) {
        try {
            Intrinsics.checkNotNullParameter(dateString, "dateString");

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            Date date = dateFormat.parse(dateString);

            // Adds whole 24-hour blocks of milliseconds. The long cast comes before the multiply
            // so large counts do not overflow int; for example, 30 days is 2,592,000,000 ms, above
            // the int maximum. Negative days move the date back.
            Date datePlusDays = new Date(date.getTime() + (long)days * 24 * 60 * 60 * 1000);

            return dateFormat.format(datePlusDays);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True when any character is outside ASCII letters, digits and the space; an empty string
     * gives false. Example: "Trip 2" gives false, while "Trip-2" and accented letters give true.
     */
    public final boolean containsSpecialCharacters(@NotNull String inputText) {
        Intrinsics.checkNotNullParameter(inputText, "inputText");
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9 ]");
        Matcher matcher = pattern.matcher(inputText);
        return matcher.find();
    }

    @NotNull
    public final String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date currentDate = new Date();
        String formatted = formatter.format(currentDate);
        Intrinsics.checkNotNullExpressionValue(formatted, "formatter.format(currentDate)");
        return formatted;
    }

    @NotNull
    public final String floatToIntString(float value) {
        // The cast truncates toward zero: 3.9f gives "3", -3.9f gives "-3", and NaN gives "0".
        int intValue = (int)value;
        return String.valueOf(intValue);
    }



    /**
     * True when the current moment is at or after midnight of the given day, so today and every
     * earlier day give true and any later day gives false.
     */
    public final boolean isTodayOrAfter(@NotNull String stringDate) {
        try {
            Intrinsics.checkNotNullParameter(stringDate, "stringDate");
            Calendar calendar = Calendar.getInstance();
            Date date = (new SimpleDateFormat("dd/MM/yyyy")).parse(stringDate);
            calendar.setTime(date);
            return Calendar.getInstance().compareTo(calendar) >= 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True once the current moment is later than midnight of the parsed day plus days; with days
     * 0, today already counts as past.
     */
    public final boolean isPastByDays(@NotNull String dateString, int days) {
        try {
            Intrinsics.checkNotNullParameter(dateString, "dateString");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding days carries over month and year ends.
            calendar.add(Calendar.DAY_OF_YEAR, days);
            Date targetTime = calendar.getTime();
            Date now = new Date();
            return now.after(targetTime);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final void setTextWithColoredStar(@NotNull TextView textView, @NotNull String text, int color) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(text, "text");
        SpannableString spannable = new SpannableString(text);
        // indexOf from 0 finds only the first star, so later stars keep the view's color.
        int starIndex = StringsKt.indexOf(text, "*", 0, false);
        if (starIndex != -1) {
            // The span covers only the character at starIndex. With -1 the text is set unstyled.
            spannable.setSpan(new ForegroundColorSpan(color), starIndex, starIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
    }

    /**
     * Three outcomes: empty text gives the current date and time, a failed parse gives null after
     * the stack trace is printed, and otherwise the parsed moment. Blank but non-empty text is not
     * treated as empty and fails to parse.
     */
    @Nullable
    public final Calendar parseCalendar(@NotNull String dateString, @NotNull String format) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        Intrinsics.checkNotNullParameter(format, "format");
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(dateString))
            return calendar;
        DateFormat dateFormat = new SimpleDateFormat(format);
        try {
            Date date = dateFormat.parse(dateString);
            if (date != null) {
                calendar.setTime(date);
                return calendar;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final long parseToMillis(@NotNull String dateString) {
        try {
            Intrinsics.checkNotNullParameter(dateString, "dateString");
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date date = formatter.parse(dateString);
            return date != null ? date.getTime() : 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Opens on selectDate, or on today when selectDate is empty, and blocks days before toDate, or
     * before now when toDate is blank; no upper bound is set. A selectDate that fails to parse
     * makes parseCalendar return null and the checkNotNull below throw.
     */
    public final void showDatePicker(@NotNull Context mContext, @NotNull String selectDate, @NotNull String toDate, @NotNull Function1<? super String, Unit> onSelectDate) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(selectDate, "selectDate");

        Intrinsics.checkNotNullParameter(toDate, "toDate");
        Intrinsics.checkNotNullParameter(onSelectDate, "onSelectDate");
        Calendar calendar = this.parseCalendar(selectDate, "dd/MM/yyyy");
        Intrinsics.checkNotNull(calendar);
        // MONTH is zero-based, the form DatePickerDialog takes.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener = (picker, pickedYear, pickedMonth, pickedDay) -> onPickerDateSet(onSelectDate, picker, pickedYear, pickedMonth, pickedDay);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.datePickerTheme, listener, mYear, mMonth, mDay);
        calendar.set(1950, Calendar.JANUARY, 1);
        Log.e("TAG", "showDatePicker: "+toDate);

        if (!StringsKt.isBlank(toDate)) {
            // The minimum is midnight of toDate in the local time zone, so that whole day stays
            // selectable.
            datePickerDialog.getDatePicker().setMinDate(this.parseToMillis(toDate));
        }else{
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }


        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog.show();
        } else {
            datePickerDialog.show();
        }

    }

    /**
     * The lower bound is fromdate, or now when fromdate is blank, and the upper bound comes from
     * toDate as below. The picker then jumps to today, whatever fromdate was.
     */
    public final void showDateRangePicker(@NotNull Context mContext, @NotNull String fromdate, @NotNull String toDate, @NotNull Function1<? super String, Unit> onSelectDate) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(fromdate, "fromdate");
        Intrinsics.checkNotNullParameter(toDate, "toDate");
        Intrinsics.checkNotNullParameter(onSelectDate, "onSelectDate");
        Calendar calendar = this.parseCalendar(fromdate, "dd/MM/yyyy");
        Intrinsics.checkNotNull(calendar);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener = (picker, pickedYear, pickedMonth, pickedDay) -> onRangeDateSet(onSelectDate, picker, pickedYear, pickedMonth, pickedDay);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.datePickerTheme, listener, mYear, mMonth, mDay);

        calendar.set(1950, Calendar.JANUARY, 1);

        if (!StringsKt.isBlank(fromdate)) {
            datePickerDialog.getDatePicker().setMinDate(this.parseToMillis(fromdate));
        }else{
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }

        if (!StringsKt.isBlank(toDate)) {
            // The two tests together mean a negative result. Since compareWithToday measures from
            // that day's midnight, a toDate of today or earlier sets the max to toDate, while a
            // later toDate caps it at now.
            if (this.compareWithToday(toDate) <= 0 && this.compareWithToday(toDate) != 0) {
                datePickerDialog.getDatePicker().setMaxDate(this.parseToMillis(toDate));
            }else {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        }else{
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Runs after the bounds are set, replacing the fromdate position given to the constructor
        // with today's date.
        datePickerDialog.getDatePicker().updateDate(year, month, day);
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog.show();
        } else {
            datePickerDialog.show();
        }
    }

    // The picker's month is zero-based
    private static final void onPickerDateSet(Function1 onSelectDate, DatePicker picker, int year, int month, int dayOfMonth) {
        Intrinsics.checkNotNullParameter(onSelectDate, "$onSelectDate");
        // Builds d/M/yyyy text from the picker values and reformats it, so day 5 of month index 2
        // reaches the callback as "05/03/" followed by the year.
        onSelectDate.invoke(instance.convertDateFormat("dd/MM/yyyy", "dd/MM/yyyy", dayOfMonth + "/" + (month + 1) + "/" + year));
    }

    // The picker's month is zero-based
    private static final void onRangeDateSet(Function1 onSelectDate, DatePicker picker, int year, int month, int dayOfMonth) {
        Intrinsics.checkNotNullParameter(onSelectDate, "$onSelectDate");
        // Same conversion as onPickerDateSet, for the range picker.
        onSelectDate.invoke(instance.convertDateFormat("dd/MM/yyyy", "dd/MM/yyyy", dayOfMonth + "/" + (month + 1) + "/" + year));
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the cast is unchecked and the
        // original exception, checked or not, leaves unchanged. The return type only lets callers
        // write throw in front of the call.
        throw (T) thrown;
    }

}
