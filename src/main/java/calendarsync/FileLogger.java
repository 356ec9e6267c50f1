/*
 * Appends tab-separated debug lines to a log file in external storage and echoes them to logcat.
 * One instance is created lazily by getInstance. Each write calls setupLogFile again, which
 * re-resolves the folder and file name and recreates them if they were deleted. Failures while
 * setting up or writing are swallowed or only printed, so logging never throws to the caller.
 */
package calendarsync;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import calendarutils.AttendeeUtils;

public class FileLogger {

    final boolean enabled = true;
    public File logFile = null;
    private static FileLogger instance;
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    private String lineSeparator = null;
    private char fieldSeparator = '\t';

    private FileLogger() {
        setupLogFile();

    }

    /**
     * From API 30 the folder is "DraviTia" under the public Documents directory; on older versions
     * it sits at the external storage root. The file name comes from AttendeeUtils.getLogFileName
     * on every call.
     */
    private void setupLogFile() {
        File fileLog = null;

        try {
            if (Build.VERSION.SDK_INT >= 30) {
                fileLog = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS)
                        + File.separator + "DraviTia");
            } else {
                fileLog = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "DraviTia");
            }
            if (!fileLog.exists()) {
                fileLog.mkdirs();
            }
            logFile = new File(fileLog, AttendeeUtils.getLogFileName());
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                }
            }
            lineSeparator = System.getProperty("line.separator");
        } catch (Exception e) {
        }
    }

    public static FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }

        return instance;
    }

    /**
     * Each line reads date stamp, level, tag and message separated by tabs, and ends with the
     * system line separator. A null tag or message is written as "null". The file is opened in
     * append mode and closed after each line.
     */
    private void writeLog(String level, String tag, String message) {
        try {
            setupLogFile();
            String dateStamp = dateFormat.format(new Date());
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
            try {
                bw.write(dateStamp);
                bw.write(fieldSeparator);
                bw.write(level);
                bw.write(fieldSeparator);
                bw.write(tag + "");
                bw.write(fieldSeparator);
                bw.write(message + "");
                bw.write(lineSeparator);
                bw.flush();
            } finally {
                bw.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The level string "D : " marks debug lines in the file.
     */
    public void debug(String tag, String message) {
        writeLog("D : ", tag, message);
        Log.d(tag + "", message + "");
    }


}
