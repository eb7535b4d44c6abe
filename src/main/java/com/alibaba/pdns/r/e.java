/*
 * Keeps the latest resolved data per host and client pair in a concurrent map, so lookups and
 * stores from several threads need no extra locking. A newer store for the same pair replaces the
 * older one.
 */
package com.alibaba.pdns.r;

import com.alibaba.pdns.model.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of resolved data, one entry per host and client IP.
 */
public class e {
    private final Map<String, a> data = new ConcurrentHashMap<>();

    /**
     * Joins the parts with '|', so each host and client pair maps to one entry; a null client
     * becomes the text "null".
     */
    private static String key(String host, String client) {
        return host + "|" + client;
    }

    /**
     * Answers the data kept for the host and client IP; expired data only when useExpired.
     */
    public a a(String host, String bizKey, String client, boolean useExpired) {
        // bizKey plays no part in the lookup.
        a kept = data.get(key(host, client));
        // Expired data is still returned when useExpired is set, which lets a caller fall back to
        // stale addresses.
        if (kept == null || (kept.isExpired() && !useExpired)) {
            return null;
        }
        return kept;
    }

    /**
     * Keeps the data; a null from a failed fetch is not kept.
     */
    public void b(a resolved) {
        if (resolved != null) {
            data.put(key(resolved.host, resolved.clientIp), resolved);
        }
    }
}
