package com.tencent.tp.download.util;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {
    private static final Set<String> records = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The APK's file name for a file key.
     */
    public static String getFileName(String fileKey) {
        return fileKey.endsWith(".apk") ? fileKey : fileKey + ".apk";
    }

    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    /**
     * Whether the record was already made under the key; it is recorded if not.
     */
    public static boolean isRecorded(String verifyKey, String record) {
        return !records.add(verifyKey + "|" + record);
    }
}
