/*
 * Writes debug and error messages to logcat and appends them, timestamped, to log.txt in the app's
 * files directory, but only when HelpMoreState.config.debugEnabled is set, so config must be
 * non-null whenever anything logs. The log file is resolved once, when the class first loads, and
 * only if HelpMoreState.context is set by then; otherwise file output is skipped for the life of
 * the process.
 */
package com.brivirel.helpmore.net;

import android.util.Log;

import com.brivirel.helpmore.HelpMoreState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HelpLogger {

    /**
     * The pattern gives hours, minutes and seconds, then day and month, with no year.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("HH:mm:ss dd/MM");
    private static File logFile;

    static {
        if (HelpMoreState.context != null) {
            logFile = new File(HelpMoreState.context.getFilesDir(), "log.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logDebug(String s) {
        if (HelpMoreState.config.debugEnabled) {
            Log.d("helpmorelib#", s);

            appendToFile(s);
        }
    }

    public static void logError(String s) {
        if (HelpMoreState.config.debugEnabled) {
            appendToFile(s);
            Log.e("helpmorelib#", s);
        }
    }

    // Synchronized: the date format is shared and callers log from several threads.
    private static synchronized void appendToFile(String s) {
        // Each call opens the file in append mode, writes one "[time]message" line ending in \r\n,
        // and closes both streams.
        if (logFile != null && logFile.exists()) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(logFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (outputStream != null) {
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);

                try {
                    writer.append("[" + timestampFormat.format(new Date()) + "]" +
                            s + "\r\n");
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        writer.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
