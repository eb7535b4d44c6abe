/*
 * Holds one resolved result for a host and client IP pair, with a freshness window computed from
 * fetchTime and ttl and a hit counter that several threads can increment without locking.
 */
package com.alibaba.pdns.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One host's resolved data, as fetched for one client IP.
 */
public class a {
    public String host;
    public String clientIp;
    /**
     * The host's addresses.
     */
    public String[] n;
    /**
     * Seconds the data stays fresh after fetchTime.
     */
    public long ttl;
    /**
     * When the data was fetched, in milliseconds.
     */
    public long fetchTime;
    /**
     * Final, so every reader increments the same counter object.
     */
    public final Stats a_3 = new Stats();

    public a(String host, String clientIp, String[] n, long ttl, long fetchTime) {
        this.host = host;
        this.clientIp = clientIp;
        this.n = n;
        this.ttl = ttl;
        this.fetchTime = fetchTime;
    }

    /**
     * ttl is in seconds and fetchTime in milliseconds, hence the * 1000. Fetched at 10000 ms with
     * ttl 60, the data expires once the clock passes 70000 ms.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > fetchTime + ttl * 1000;
    }

    /**
     * The data's statistics.
     */
    public static class Stats {
        /**
         * Cache hits.
         */
        public final AtomicLong g = new AtomicLong();
    }
}
