/*
 * Writes log messages both to Android logcat and, when K9 debug logging is on, to a text file in
 * StorageDirs.dir. Callers get the shared instance from getInstance, which lazily runs the private
 * constructor. Each write first reruns initLogFile to pick the file, then appends one
 * tab-separated line. All file errors are swallowed, so logging never throws to the caller and a
 * failed write is simply lost.
 */
package com.melletix.k9.utility;

import android.os.Environment;
import android.util.Log;

import com.melletix.k9.K9;
import com.melletix.k9.StorageDirs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to print log messages to logcat and a file.
 */
public class FileLogger
{
    /**
     * Built once at class load from the external storage root; it is only printed by logDebug,
     * while the log file itself goes under StorageDirs.dir.
     */
    public static final String LOG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Example Mail";


    private static FileLogger instance = null;
    public File logFile = null;

    private String lineSeparator = null;
    private char fieldDelimiter = '\t';
    /**
     * Uses the default pattern of the default locale; it formats the timestamp that starts every
     * file entry.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    
    private FileLogger()
    {
        initLogFile();
    }

    /**
     * Creates the directory and an empty file if they are absent; any failure leaves logFile
     * possibly null or not on disk, and the next call retries.
     */
    private void initLogFile()
    {
        try
        {
            File fileDir = new File(StorageDirs.dir);
            if (!fileDir.exists())
                fileDir.mkdirs();
            
            // The name comes from the current date, so running this again after midnight switches
            // to a new day's file.
            logFile = new File(fileDir, buildLogFileName());
            if (!logFile.exists())
            {
                try
                {
                    logFile.createNewFile();
                }
                catch (IOException e)
                {
                    // Hmm, can't write to the file, will try again next time.
                }
            }

            lineSeparator = System.getProperty("line.separator");
        }
        catch (Exception e)
        {
            // not bad to ignore, just log will not be updated.
        }
    }
    
    public static FileLogger getInstance()
    {
        if (instance == null) 
        {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * For the 5th of March this gives a name like 5-Mar-YYYY.txt, with the month abbreviated in
     * the default locale and the day unpadded.
     */
    private static String buildLogFileName()
    {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + "-" + cal.get(Calendar.YEAR) + ".txt";
    }

    /**
     * Does nothing unless debug logging is enabled; otherwise it appends one line of timestamp,
     * level, tag and message, separated by tabs, in append mode.
     */
    private void writeEntry(String level, String tag, String message)
    {

        if(!K9.isDebugLoggingEnabled())
            return;
        BufferedWriter writer = null;
        try
        {
            // Rerun on every entry so that a date change or a deleted directory is handled before
            // writing.
            initLogFile();
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile,  true)));
            writer.write(dateFormat.format(new Date()));
            writer.write(fieldDelimiter);
            writer.write(level);
            writer.write(fieldDelimiter);
            // Concatenating with an empty string writes a null tag or message as the text "null"
            // instead of failing.
            writer.write("" + tag);
            writer.write(fieldDelimiter);
            writer.write("" + message);
            writer.write(lineSeparator);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            // not bad to ignore, just log will not be updated.
        }
        finally
        {
            // Covers the case where a write throws before the explicit close; closing an already
            // closed BufferedWriter has no effect.
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * The file entry depends on the debug flag, but both logcat calls run every time.
     */
    public void logDebug(String tag, String message)
    {
        writeEntry("D : ",tag, message);
        Log.e("PATH Main : ", LOG_DIR_PATH);
        Log.d("" + tag, "" + message);
    }

    public void logError(String tag, String message)
    {
        writeEntry("E : ", tag, message);
        Log.e("" + tag, "" + message);
    }


    /**
     * log, logDetail, info and debug all go through logDebug, so they share its level marker and
     * logcat output.
     */
    public void log(String tag, String message) {
        logDebug(tag, message);
    }

    public void logDetail(String tag, String message) {
        logDebug(tag, message);
    }

    public void info(String tag, String message) {
        logDebug(tag, message);
    }

    public void debug(String tag, String message) {
        logDebug(tag, message);
    }
}
