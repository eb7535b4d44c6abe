/*
 * Queues batches of log lines and uploads them by HTTP POST from a timer thread. On first use,
 * postLogTextToServer starts a Timer that calls flushLogCache at once and then every three
 * seconds. flushLogCache joins a snapshot of every queued batch and sends it through
 * postLogTextToServerInternal, removing the batches only after that returns true. Each upload
 * carries a per-call LOG-ID and a SESSION-ID persisted in SharedPreferences, gzips text of 500
 * characters or more, and makes up to three attempts.
 */
package com.renvitix.exceptionhandler;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {

    /**
     * Incremented once per upload call, so the retries of one call share a LOG-ID, while
     * successive calls get 1, 2, 3 and so on.
     */
    private AtomicInteger logId = new AtomicInteger(0);
    private BlockingQueue<List<String>> logCacheQueue = new LinkedBlockingQueue<>(); // 日志缓存队列
    /**
     * When this is set, flushLogCache returns without sending anything.
     */
    private AtomicBoolean isSendingLog = new AtomicBoolean(false); // 是否正在发送日志

    private Timer flushTimer;
    private static final int FLUSH_INTERVAL = 3; // 每 3 秒执行一次上传队列日志的操作

    /**
     * This is empty when no Context was given, and the SESSION-ID header is then sent empty.
     */
    private String SessionId = "";
    private final String LogSessionIdName = "LogSessionId";

    private void Log(String s) {
        System.out.println(s);
    }

    private void flushLogCache() {
        if (logCacheQueue.isEmpty() || isSendingLog.get()) {
            return;
        }

        // Once more than 600 batches have piled up, all of them are dropped unsent instead of
        // being uploaded.
        if (logCacheQueue.size() > 600) {
            logCacheQueue.clear();
            return;
        }

        List<String> logsToSend = new ArrayList<>();
        // Iterating over a copy fixes how many batches this flush covers. Batches offered
        // meanwhile go to the tail of the FIFO queue, so polling count times removes exactly the
        // sent ones; with three queued, three polls leave any newer batch in place.
        Iterator<List<String>> iterator = new ArrayList<>(logCacheQueue).iterator();
        int count = 0;
        while (iterator.hasNext()) {
            List<String> logs = iterator.next();
            logsToSend.addAll(logs);
            count++;
        }

        try {
            isSendingLog.set(true); // 设置为正在发送状态

            // On failure nothing is removed, so the same batches are sent again on the next tick.
            if (postLogTextToServerInternal(logsToSend)) {
                for (int i = 0; i < count; i++) {
                    logCacheQueue.poll();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isSendingLog.set(false); // 发送完成后重置状态
        }
    }

    LogUploader(Context context) {

        SessionId = getOrCreateSessionId(context);
        Log("LogUploader id: " + SessionId);

    }


    /**
     * This builds an ID such as "device_" plus the current milliseconds, "_" and a number from 0
     * to 999, then stores it with apply, which writes asynchronously.
     */
    private String generateUniqueSessionId(SharedPreferences prefs) {
        String uniqueId = "device_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LogSessionIdName, uniqueId);
        editor.apply();
        return uniqueId;
    }

    private String getOrCreateSessionId(Context context) {

        SharedPreferences prefs = null;

        if (context != null) {
            prefs = context.getSharedPreferences("LogSessionIdPref", Context.MODE_PRIVATE);
        }

        String uniqueId = "";

        // Once stored, the ID is reused on every later construction, even across app restarts.
        if (prefs != null) {
            uniqueId = prefs.getString(LogSessionIdName, "");
            if (uniqueId.isEmpty()) {
                uniqueId = generateUniqueSessionId(prefs);
            }
        }

        return uniqueId;
    }

    public byte[] compressGzip(byte[] data) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
            gzipOutputStream.write(data);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The method is synchronized so that concurrent first calls create only one Timer.
     */
    public synchronized void postLogTextToServer(List<String> logTextList) {
        logCacheQueue.offer(logTextList);

        if (flushTimer == null) {
            // 启动定时器，每3秒发送一次缓存的日志
            flushTimer = new Timer();
            flushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        flushLogCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, FLUSH_INTERVAL * 1000);
        }
    }

    public boolean postLogTextToServerInternal(List<String> logTextList) throws IOException {
        // This sets a process-wide system property on every call, not just for this connection.
        System.setProperty("http.keepAlive", "false"); // 禁用 keep-alive 连接

        // The log server's address: the log.server.url setting, which a run points at this machine.
        String serverUrl = System.getProperty("log.server.url", "https://logs.example/log/app");
        URL url;
        HttpURLConnection connection = null;
        OutputStream dos;
        byte[] postData;
        String contentEncoding = null;

        // 拼接日志
        StringBuilder logBuilder = new StringBuilder();
        for (String log : logTextList) {
            logBuilder.append(log).append("\n");
        }

        String logText = logBuilder.toString();

        // The length is measured in chars, not bytes, so 499 characters are sent raw and 500 are
        // gzipped with a Content-Encoding: gzip header.
        if (logText.length() < 500) {
            // 如果日志小于 500 字符，直接发送
            postData = logText.getBytes(StandardCharsets.UTF_8);
        } else {
            // 日志不少于500字符则压缩
            postData = compressGzip(logText.getBytes(StandardCharsets.UTF_8));
            contentEncoding = "gzip";
        }

        String LogId = String.valueOf(logId.incrementAndGet());

        int RetryCount = 3;
        for (int i = RetryCount; i > 0; i--) {
            BufferedReader br = null;
            try {
                url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setInstanceFollowRedirects(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain");
                connection.setRequestProperty("LOG-ID", LogId);
                connection.setRequestProperty("SESSION-ID", SessionId);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                if (contentEncoding != null) {
                    connection.setRequestProperty("Content-Encoding", contentEncoding);
                }

                dos = connection.getOutputStream();
                dos.write(postData);
                dos.close();

                int responseCode = connection.getResponseCode();
                // Only status 200 reads the body; any other status falls through to the pause and
                // the next attempt.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Only the first line of the body is parsed. An "err" of 0 means success; a
                    // missing field or malformed JSON counts as a failure with no retry.
                    String line = br.readLine();
                    // 解析服务器返回的json
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        int errCode = jsonObject.getInt("err");

                        if (errCode != 0) {
                            String errMsg = jsonObject.getString("msg");
                            Log("[LogUploader]Failed to post to log server, err " + errCode + ": " + errMsg);
                            return false;
                        } else {
                            Log("[LogUploader] success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }

                    return true;

                }

            } catch (IOException e) {
                // Exceptions are matched by simple class name. Only these four network failures
                // lead to another attempt, and any other IOException ends the upload with false.
                switch (e.getClass().getSimpleName()) {
                    case "ConnectException": // 连接被拒绝 net::ERR_CONNECTION_REFUSED
                    case "SocketTimeoutException": // 连接超时
                    case "UnknownHostException": // 无法解析主机名
                    case "NoRouteToHostException": // 无法访问目标主机
                        e.printStackTrace();
                        break;
                    default:
                        return false;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // The pause grows with each attempt, 113 × 3 = 339 ms, then 452 ms, then 565 ms.
                // It also runs after the last failed attempt, before the method gives up.
                Thread.sleep(113 * (RetryCount - i + 3));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // When this point is reached, flushLogCache keeps the batches queued and tries them again
        // on the next tick.
        Log("[LogUploader]Failed to upload log " + LogId + " to " + serverUrl + "/" + SessionId + ", log lost");
        return false;
    }
}
