/*
 * Installs a process-wide uncaught-exception handler that, on a crash, queues a three-entry text
 * list with a LogUploader: a start marker with the handler's name and the local time, the full
 * stack trace, and an end marker. It then passes the crash to whichever default handler was
 * installed before it. Each instance owns its own uploader, built from the given context.
 */
package com.renvitix.exceptionhandler;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExceptionHandler {

    Thread.UncaughtExceptionHandler thisUncaughtExceptionHandler = null;
    LogUploader logUploader = null;
    String name;

    public ExceptionHandler(String name, Context context) {
        this.name = name;
        logUploader = new LogUploader(context);
        // The handler that was there before this one, which each crash is handed on to.
        Thread.UncaughtExceptionHandler originUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        thisUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The timestamp uses the device's default time zone and 24-hour time, for example
                // "2020-01-31 23:59:59".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String localDate = formatter.format(new Date());
                Log.d("[ExceptionHandler]", name + " post logs =========== localDate: " + localDate);
                List<String> logTextList = new ArrayList<>();
                logTextList.add(name + " start =========== localDateTime: " + localDate);
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);

                // Send to server
                logTextList.add(sw.toString());
                logTextList.add(name + " end ===========");
                // This returns as soon as the list is queued, and the actual sending happens later
                // on the uploader's timer thread.
                logUploader.postLogTextToServer(logTextList);
                // When no default handler existed beforehand, handling ends here once the log is
                // queued.
                if (originUncaughtExceptionHandler != null) {
                    originUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            }

        };
        // This replaces the default handler for every thread. A second instance hands each
        // crash on to the first.
        Thread.setDefaultUncaughtExceptionHandler(thisUncaughtExceptionHandler);
    }
}
