package com.renvitix.exceptionhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import logserver.LogServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {
    private LogServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        server.stop();
    }

    private String crash(String name) throws Exception {
        // As in a new process, the handler before this one is the platform's: here a recorder.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> handedOn.add(crash));
        new ExceptionHandler(name, context);
        Thread thread = new Thread(() -> { throw new IllegalStateException("boom " + "x".repeat(500)); });
        thread.start();
        thread.join();
        String batch = server.batches.poll(10, TimeUnit.SECONDS);
        assertNotNull(batch);
        return batch;
    }

    @Test
    public void uncaughtExceptionIsUploadedGzippedWithTheSessionKeptAcrossRestarts() throws Exception {
        server = new LogServer(0);
        System.setProperty("log.server.url", server.url());
        String[] first = crash("first").split("\n");
        assertEquals(1, handedOn.size());
        String[] headers = first[0].split(" ");
        assertEquals("1", headers[0]);
        assertTrue(headers[1].startsWith("device_"));
        assertEquals("gzip", headers[2]);
        assertTrue(first[1].startsWith("first start =========== localDateTime: "));
        assertTrue(first[2].startsWith("java.lang.IllegalStateException: boom xxx"));
        assertEquals("first end ===========", first[first.length - 1]);

        String[] second = crash("second").split("\n")[0].split(" ");
        assertEquals(headers[1], second[1]);
    }

    @Test
    public void shortBatchIsSentPlain() throws Exception {
        server = new LogServer(0);
        System.setProperty("log.server.url", server.url());
        assertTrue(new LogUploader(context).postLogTextToServerInternal(Collections.singletonList("short")));
        assertTrue(server.batches.take().endsWith(" null\nshort\n"));
    }

    @Test
    public void batchStaysQueuedWhileTheServerIsUnreachable() throws Exception {
        server = new LogServer(0);
        int port = Integer.parseInt(server.url().split("[:/]")[4]);
        server.stop();
        System.setProperty("log.server.url", server.url());
        new LogUploader(context).postLogTextToServer(Collections.singletonList("kept"));
        Thread.sleep(2000);
        server = new LogServer(port);
        assertEquals("kept\n", server.batches.poll(10, TimeUnit.SECONDS).split("\n", 2)[1]);
    }
}
