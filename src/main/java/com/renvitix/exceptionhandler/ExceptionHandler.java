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
        // Each crash becomes one batch: a start marker with local time, the stack trace, then an
        // end marker.
        thisUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Thread.UncaughtExceptionHandler originUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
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
                // This only queues the batch. Sending happens on the uploader's timer thread, so
                // it may not finish before the process ends.
                logUploader.postLogTextToServer(logTextList);
            }

        };
        // This replaces the default handler for every thread. Building a second instance
        // overwrites the first.
        Thread.setDefaultUncaughtExceptionHandler(thisUncaughtExceptionHandler);
    }
}
