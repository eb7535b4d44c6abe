package com.alibaba.pdns.v;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.pdns.r.e;

import dnsserver.DnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class bTest {
    private DnsServer dns;
    private final e store = new e();
    private final b cache = new b(store);

    @Before
    public void startDns() throws Exception {
        dns = new DnsServer(0);
        System.setProperty("pdns.service.url", dns.url());
    }

    @After
    public void stopDns() {
        dns.stop();
    }

    private static com.alibaba.pdns.model.a data(String host, long fetchTime) {
        return new com.alibaba.pdns.model.a(host, "10.0.0.1", new String[]{"192.0.2.7"}, 60, fetchTime);
    }

    @Test
    public void hitAnswersStoredDataAndCountsIt() {
        com.alibaba.pdns.model.a kept = data("game.example", System.currentTimeMillis());
        store.b(kept);
        assertSame(kept, cache.a("game.example", "biz", "10.0.0.1", false, false));
        assertSame(kept, cache.a("game.example", "biz", "10.0.0.1", false, true));
        assertEquals(2, kept.a_3.g.get());
        assertNull(cache.a("game.example", "biz", "10.0.0.2", false, false));
    }

    @Test
    public void expiredDataOnlyWhenAllowed() {
        com.alibaba.pdns.model.a old = data("old.example", System.currentTimeMillis() - 61_000);
        store.b(old);
        assertNull(cache.a("old.example", "biz", "10.0.0.1", false, false));
        assertSame(old, cache.a("old.example", "biz", "10.0.0.1", true, false));
    }

    @Test
    public void missFetchesTheHostThroughTheServiceAndStoresIt() {
        com.alibaba.pdns.model.a fetched = cache.a("localhost", "biz", "10.0.0.1", false, true);
        assertEquals("localhost", fetched.host);
        assertArrayEquals(new String[]{"127.0.0.1"}, fetched.n);
        assertEquals(60, fetched.ttl);
        assertEquals(0, fetched.a_3.g.get());
        assertSame(fetched, cache.a("localhost", "other", "10.0.0.1", false, false));
        assertEquals(1, fetched.a_3.g.get());

        store.b(new com.alibaba.pdns.model.a("localhost", "10.0.0.8", new String[0], 60, System.currentTimeMillis()));
        fetched = cache.a("localhost", "biz", "10.0.0.8", false, true);
        assertArrayEquals(new String[]{"127.0.0.1"}, fetched.n);
        assertSame(fetched, cache.a("localhost", "biz", "10.0.0.8", false, true));
        assertEquals(1, fetched.a_3.g.get());
    }

    @Test
    public void nullWithoutFetchingWithoutStoreOrForAnUnknownName() {
        assertNull(cache.a("localhost", "biz", "10.0.0.1", false, false));
        assertNull(new b(null).a("localhost", "biz", "10.0.0.1", false, true));
        assertNull(cache.a("no-such-host.invalid", "biz", "10.0.0.1", false, true));
        assertNull(store.a("no-such-host.invalid", "biz", "10.0.0.1", true));
    }
}
