package com.alibaba.pdns.v;

/**
 * Lookups of cached resolved data.
 */
public interface a {
    /**
     * Answers the data the store keeps for the host and client IP, or null.
     */
    com.alibaba.pdns.model.a a(String host, String bizKey, String client, boolean isUseExpiredIps);

    /**
     * Like the lookup above, and on a miss fetches the data through DNSResolver when isOpenHttp.
     */
    com.alibaba.pdns.model.a a(String host, String bizKey, String client, boolean isUseExpiredIps, boolean isOpenHttp);
}
