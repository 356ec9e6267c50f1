/*
 * Appends tab-separated debug lines to a per-day text file in an ImapConnection folder under the
 * public Downloads directory, and echoes each line to Logcat. One instance is created on the first
 * getInstance call and reused after that. A static enabled flag controls the file writes but not
 * the Logcat echo. Because every write rebuilds the file path from the current date, entries
 * written after midnight go to the next day's file.
 */
package imap;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImapFileLogger {

    /**
     * Computed once, when the class loads.
     */
    public static final String logDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +  "ImapConnection";
    /**
     * Starts as false, so nothing is written to the file until setEnabled(true) is called.
     */
    public static boolean enabled;
    private static ImapFileLogger instance = null;
    public File logFile = null;

    private String lineSeparator = null;
    private char separator = '\t';
    /**
     * Uses the default pattern and locale, so the timestamp format depends on the device settings.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    private final String fileSuffix;


    private ImapFileLogger() {
        fileSuffix = "";
        createLogFile();
    }

    private void createLogFile() {
        try {
            File directory = new File(logDirectory);
            if (!directory.exists()) {
                // The result of mkdirs is ignored. If the folder can't be made, opening the file
                // later fails with FileNotFoundException, which writeEntry catches and prints.
                directory.mkdirs();
            }
            logFile = new File(directory, buildFileName(fileSuffix));
            Log.e("TAG", "createFile: "+ logFile );
            if (!logFile.exists()) {
                {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            lineSeparator = System.getProperty("line.separator");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static ImapFileLogger getInstance() {
        if (instance == null)
            instance = new ImapFileLogger();
        return instance;
    }

    /**
     * Builds the log file name from today's date (day-month name-year), the given suffix and a .txt extension.
     */
    private static String buildFileName(String suffix) {
        Calendar now = Calendar.getInstance();
        // The month name comes from the default locale, so the same day gets a different file name
        // on devices set to different languages.
        return now.get(Calendar.DAY_OF_MONTH) + "-" +
                now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + "-" +
                now.get(Calendar.YEAR) +
                suffix +
                ".txt";
    }


    private void writeEntry(String prefix, String sender, String msg) {
        // When logging is disabled, the method returns before touching the file system.
        if (!ImapFileLogger.isEnabled()) return;
        BufferedWriter buffWriter = null;
        try {
            // The file is rebuilt on every write so that its name follows the current date.
            createLogFile();
            buffWriter =
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
            buffWriter.write(dateFormat.format(new Date()));
            buffWriter.write(separator);
            buffWriter.write(prefix);
            buffWriter.write(separator);
            // Concatenating with "" turns a null sender or message into the text null instead of
            // throwing.
            buffWriter.write("" + sender);
            buffWriter.write(separator);
            buffWriter.write("" + msg);
            buffWriter.write(lineSeparator);

            buffWriter.flush();
            // The finally block closes the writer a second time, and closing an already closed
            // BufferedWriter has no effect.
            buffWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffWriter != null) {
                try {
                    buffWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void debug(String tag, String msg) {
        writeEntry("D : ", tag, msg);
        // This Logcat line runs even when file logging is disabled.
        Log.d("" + tag, "" + msg);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        // The flag is static, so it affects every caller of the shared instance.
        ImapFileLogger.enabled = enabled;
    }


}
