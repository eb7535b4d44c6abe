/*
 * Resolves a host name to IPv4 addresses by querying a DNS-over-HTTPS JSON endpoint, and packs the
 * answer into a model.a with the addresses, the smallest record TTL and the fetch time. One shared
 * instance serves all callers. Each call opens and closes its own connection, so calls share no
 * state. Every failure ends in null, from a bad HTTP status to a missing JSON field, and the store
 * in r.e declines to keep a null.
 */
package com.alibaba.pdns;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the public DNS service's JSON endpoint for a host's A records.
 */
public class DNSResolver {
    private static final DNSResolver instance = new DNSResolver();

    public static DNSResolver getInstance() {
        return instance;
    }

    /**
     * Answers the host's data, the client IP sent as the EDNS client subnet, or null when the
     * service fails or the name has no records. The service's address is the pdns.service.url
     * setting, which a run points at this machine.
     */
    public com.alibaba.pdns.model.a getPDnsData(String host, String clientIp) {
        String service = System.getProperty("pdns.service.url", "https://dns.alidns.com/resolve");
        HttpURLConnection connection = null;
        try {
            // type=1 asks for A records. Host and client IP are URL-encoded so characters such as
            // '&' or spaces cannot break the query string.
            String query = "?name=" + URLEncoder.encode(host, "UTF-8") + "&type=1";
            if (clientIp != null && !clientIp.isEmpty()) {
                query += "&edns_client_subnet=" + URLEncoder.encode(clientIp, "UTF-8");
            }
            connection = (HttpURLConnection) new URL(service + query).openConnection();
            connection.setRequestProperty("Accept", "application/dns-json");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any non-200 reply returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject reply = new JSONObject(body);
            JSONArray answer = reply.optJSONArray("Answer");
            // A nonzero Status, which is a DNS error code, or a missing Answer array both mean
            // there is no usable data.
            if (reply.getInt("Status") != 0 || answer == null) {
                return null;
            }
            List<String> addresses = new ArrayList<>();
            // Starts at Long.MAX_VALUE so the first A record's TTL always replaces it. With TTLs
            // 300 and 60 the result is 60, so the data expires with its shortest-lived record.
            long ttl = Long.MAX_VALUE;
            for (int i = 0; i < answer.length(); i++) {
                JSONObject record = answer.getJSONObject(i);
                // Only type-1 records count; records of other types in the answer add neither an
                // address nor a TTL.
                if (record.getInt("type") == 1) {
                    addresses.add(record.getString("data"));
                    ttl = Math.min(ttl, record.getLong("TTL"));
                }
            }
            // An answer holding only other record types still ends in null.
            if (addresses.isEmpty()) {
                return null;
            }
            com.alibaba.pdns.u.a.a("resolved " + host + " to " + addresses);
            return new com.alibaba.pdns.model.a(host, clientIp, addresses.toArray(new String[0]), ttl,
                    System.currentTimeMillis());
        } catch (Exception e) {
            // Network errors and malformed JSON land here alike, and so do absent keys, because
            // getInt, getString and getLong throw when a key is missing; callers only ever see
            // null.
            com.alibaba.pdns.u.a.a("resolve " + host + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
